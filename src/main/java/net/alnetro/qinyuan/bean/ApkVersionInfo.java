/*
 * Describes an available app update (package, version, download url and md5) plus local state for
 * postponing the update prompt and tracking its download.
 */
package net.alnetro.qinyuan.bean;

import java.io.Serializable;

public class ApkVersionInfo implements Serializable
{
	private static final long serialVersionUID = 704110177152684329L;
	
	public static final int INSTALL_CONTROL_OPTION = 0;
	public static final int INSTALL_CONTROL_FORCE = 1;

	public String package_name; // 软件包
	/**客户端版本升级标识<br>
	 * 0：非强制更新<br>
	 * 1：强制更新*/
	public int install_control;
	public int version_code;
	public String version_name;
	/**版本描述*/
	public String description;
	public String app_url;
	public String app_md5;
	
	/*------分割--控制延时更新-----------*/
	/** 上次延时更新的时间 */
	public long delayUpdateTime;
	/** 下载文件对应的id */
	public long downloadId;
	
	public boolean updateDelayExpire()
	{
		// 0 means the update was never postponed, so the prompt is due at once; otherwise it is
		// due once more than 259,200,000 ms, three days, have passed.
		if (delayUpdateTime == 0)
			return true;
		long current = System.currentTimeMillis();
		// 延时3天
		return (current - delayUpdateTime) > 3 * 24 * 60 * 60 * 1000l;
	}
}
