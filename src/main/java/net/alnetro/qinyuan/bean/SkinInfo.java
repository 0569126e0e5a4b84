/*
 * Skin package for a device type, mixing catalogue fields from the server with local download and
 * install state. ORMLite persists only the fields marked @DatabaseField, with skin_id as the
 * primary key. copy takes both catalogue fields and local state from another skin, while
 * copyFromDB overlays just the local state (download id, versions, localUri, isDefault) from a
 * stored row. Equality and hashing use skin_id alone.
 */
package net.alnetro.qinyuan.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.io.Serializable;

public class SkinInfo implements Serializable
{
	private static final long serialVersionUID = -913248220089177003L;

	@DatabaseField(id = true)
	public long skin_id;
	@DatabaseField
	public int device_type;
	/**队列下载的下载id**/
	@DatabaseField
	public long downloadId;
	/**当前版本号：用于检测升级**/
	public String skin_version;
	@DatabaseField
	public String skin_name;
	
	public long skin_version_id;
	@DatabaseField
	public long skin_size;
	@DatabaseField
	public String skin_url;
	public String skin_md5;
	@DatabaseField
	public String skin_icon;
	public String langs;
	public long downloads;
	
	/**已安装版本**/
	@DatabaseField
	public String installedVersion;
	
	/**已下载版本**/
	@DatabaseField
	public String downloadVersion;
	
	/**
	 * 如果没有安装，将为 null <br>
	 * 默认皮肤的值是assets 的路径 <br>
	 * 下载皮肤的值是本地目录
	 */
	@DatabaseField
	public String localUri;
	
	/**
	 * 是否是默认的皮肤
	 */
	@DatabaseField
	public boolean isDefault;

	public SkinInfo copy(SkinInfo skinInfo)
	{
		// isDefault, skin_size, langs and downloads are left as they were on this object.
		skin_id = skinInfo.skin_id;
		device_type = skinInfo.device_type;
		downloadId = skinInfo.downloadId;
		downloadVersion = skinInfo.downloadVersion;
		installedVersion = skinInfo.installedVersion;
		localUri = skinInfo.localUri;
		skin_icon = skinInfo.skin_icon;
		skin_md5 = skinInfo.skin_md5;
		skin_name = skinInfo.skin_name;
		skin_url = skinInfo.skin_url;
		skin_version = skinInfo.skin_version;
		skin_version_id = skinInfo.skin_version_id;
		return this;
	}

	public SkinInfo copyFromDB(SkinInfo skin)
	{
		downloadId = skin.downloadId;
		installedVersion = skin.installedVersion;
		localUri = skin.localUri;
		downloadVersion = skin.downloadVersion;
		isDefault = skin.isDefault;
		return this;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		SkinInfo other = (SkinInfo)o;
		if (skin_id != other.skin_id)
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int)(skin_id ^ (skin_id >>> 32));
		return result;
	}

	/**
	 * 是否已安装皮肤
	 */
	public boolean isInstalled()
	{
		// A skin counts as installed when localUri and installedVersion are both non-empty and the
		// skin is either an Android asset URI or a directory holding index.html; a downloaded
		// directory without index.html counts as not installed.
		return !TextUtils.isEmpty(localUri)
				&& !TextUtils.isEmpty(installedVersion)
				&& (localUri.startsWith("file:///android_asset/") || new File(localUri, "index.html").exists());
	}

}
