package net.alnetro.qinyuan.download;

import java.io.File;

import net.alnetro.linkus.helper.FileUtils;
import net.alnetro.qinyuan.bean.SkinInfo;

/**
 * 删除皮肤包文件
 */
final class SkinFileDeleteTask implements Runnable
{
	private final SkinInfo skinInfo;// 皮肤相关信息
	final SkinManager manager;// SkinManager的实例
	
	SkinFileDeleteTask(SkinManager manager, SkinInfo skinInfo)
	{
		this.manager = manager;
		this.skinInfo = skinInfo;
	}
	
	/**
	 * Deletes whatever localUri points at; a skin never installed has none. skinInfo itself is left
	 * unchanged.
	 */
	@Override
	public final void run()
	{
		if (skinInfo.localUri != null)
			FileUtils.delete(new File(skinInfo.localUri));
	}
}
