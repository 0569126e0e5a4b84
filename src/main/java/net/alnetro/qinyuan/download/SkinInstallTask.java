package net.alnetro.qinyuan.download;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.alnetro.linkus.helper.FileUtils;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

/**
 * 皮肤安装任务
 */
final class SkinInstallTask implements Runnable
{
	/**
	 * Unpacks one downloaded skin archive into its install directory and records the result. On
	 * failure the skin is removed from the manager.
	 */
	private final String filePath;// 下载后压缩包的路径
	private final SkinInfo skinInfo;// 皮肤相关信息
	final SkinManager manager;// SkinManager的实例
	
	SkinInstallTask(SkinManager manager, String filePath, SkinInfo skinInfo)
	{
		this.manager = manager;
		this.filePath = filePath;
		this.skinInfo = skinInfo;
	}

	@Override
	public final void run()
	{
		try
		{
			SkinManager.logger.e("FilePath: " + filePath);
			manager.downloadManager.notifyInstallStarted(skinInfo);// 告诉系统开始安装
			// submitInstallTask put the path in queuedPaths; the finally block removes it on both
			// success and failure.
			// The install folder is named by skin_md5, so reinstalling the same package resolves
			// to the same directory. localUri is compared with it further down.
			File to = new File(manager.getSkinDirectory(), skinInfo.skin_md5);
			String dest = to.getAbsolutePath();// 获取路径后该目录下并没有被建立
			
			// 调用解压工具包解压文件,将压缩的皮肤包文件解压到目录下
			File zipFile = new File(filePath);
			ZipFile zip = new ZipFile(zipFile);
			if (!zip.isValidZipFile())
				throw new ZipException("压缩文件不合法,可能被损坏.");
			File destFile = new File(dest);
			if ((destFile.isDirectory()) && (!destFile.exists()))
				destFile.mkdir();
			// 没有密码,加密的压缩包在这里会失败
			if (zip.isEncrypted())
				zip.setPassword(((String) null).toCharArray());
			// Every entry is checked before extractAll, so nothing is written if any entry would
			// land outside destFile.
			checkEntries(zip, destFile);
			zip.extractAll(dest);
			
			// 更新更改后的内容至皮肤列表自定义适配器中
			skinInfo.installedVersion = skinInfo.downloadVersion;// 先更改安装成功后的版本信息
			DaoFactory.getSkinInfoDao().updateSkin(skinInfo);// 保存皮肤信息到数据库
			
			// 将所下载的皮肤包加入到皮肤管理类中的原有队列
			manager.cacheSkin(skinInfo);
			
			// 修改rosterItem相关信息
			RosterItemStore.setSkinIdByDeviceType(skinInfo.device_type, skinInfo.skin_id);
			
			// 删除原有路径的文件,将dest替换原来localUri
			if ((!TextUtils.isEmpty(skinInfo.localUri)) && (!skinInfo.localUri.equals(dest)))
				FileUtils.delete(new File(skinInfo.localUri));
			skinInfo.localUri = dest;
			SkinManager.logger.e("localUri: " + skinInfo.localUri);
			manager.downloadManager.notifyInstallSucceeded(skinInfo);// 告诉系统安装成功
		}
		catch (Exception e)
		{
			manager.downloadManager.remove(new long[] { skinInfo.downloadId });
			skinInfo.downloadId = 0;// 出现异常时将下载id值清空
			manager.removeSkin(skinInfo.skin_id);
			manager.downloadManager.notifyInstallFailed(skinInfo);// 告诉系统安装失败
			e.printStackTrace();
		}
		finally
		{
			// Runs on success and on failure. This second update is what stores the new localUri,
			// which the update above did not have yet.
			manager.downloadManager.remove(new long[] { skinInfo.downloadId });
			DaoFactory.getSkinInfoDao().updateSkin(skinInfo);
			// only now, with the download gone, may bindView submit an install of this path again
			manager.queuedPaths.remove(filePath);
		}
	}

	// 检查压缩包内各条目解压后的路径都位于目标目录之内
	private static void checkEntries(ZipFile zip, File destDir) throws ZipException, IOException
	{
		// Canonical paths resolve "..". Example: base /skins/abc with entry "../x" gives /skins/x,
		// which fails the prefix test.
		String base = destDir.getCanonicalPath();
		// The trailing separator stops a sibling such as /skins/abcd from passing as inside
		// /skins/abc.
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		List<?> headers = zip.getFileHeaders();
		// A null header list means there is nothing to check.
		if (headers == null)
			return;
		for (Object header : headers)
		{
			String name = ((FileHeader) header).getFileName();
			String path = new File(destDir, name).getCanonicalPath();
			// A path equal to base is allowed, for an entry that names the directory itself.
			if (!path.equals(base) && !path.startsWith(basePrefix))
				throw new ZipException("压缩文件条目路径不合法: " + name);
		}
	}
}
