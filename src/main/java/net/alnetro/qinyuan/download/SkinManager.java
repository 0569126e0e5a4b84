/*
 * Singleton that shows skins in list rows and runs their downloads and installs through the
 * DownloadManager singleton, where it registers as a listener. Skins whose download is started or
 * resumed are cached in memory by skin id, so download events can be matched back to them.
 * updateViewState chooses each row's state from the install record and the download status. A
 * finished download is installed by SkinInstallTask on TaskEngine; the task is submitted from
 * onDownloadSuccessful or bindView and deduplicated by file path. deleteSkin removes a skin's
 * download, database row, roster links and files.
 */
package net.alnetro.qinyuan.download;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.alnetro.linkus.helper.FileUtils;
import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.linkus.helper.download.DownloadListener;
import net.alnetro.linkus.helper.download.DownloadManager;
import net.alnetro.linkus.helper.download.Helpers;
import net.alnetro.linkus.helper.download.Request;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.TaskEngine;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.remote.ApiProvider;
import net.alnetro.qinyuan.view.avatar.ImageOptions;

public class SkinManager implements DownloadListener {

	private Resources resources;
	/**
	 * In memory only and keyed by skin id, so a newer SkinInfo for the same id replaces the old
	 * one. After each process start it stays empty until cacheSkin is called.
	 */
	private HashMap<Long, SkinInfo> skinInfos = new HashMap<Long, SkinInfo>();
	DownloadManager downloadManager;
	private Context context;
	net.alnetro.qinyuan.db.dao.SkinInfoDao skinDao;
	/**
	 * Paths of the downloads whose install is submitted and not yet done; each is installed once.
	 */
	List<String> queuedPaths = Collections.synchronizedList(new ArrayList<String>());

	private static SkinManager instance;
	static LinkusLogger logger = LinkusLogger.getLogger(SkinManager.class
			.getName());

	private SkinManager(Context context, net.alnetro.qinyuan.db.dao.SkinInfoDao skinDao) {
		this.skinDao = skinDao;
		this.downloadManager = DownloadManager.getInstance();
		this.context = context;
		this.resources = context.getResources();
		// Stays registered for the manager's lifetime; finalize unregisters it.
		downloadManager.addListener(this);
	}

	public static SkinManager getInstance() {
		if (instance == null) {
			instance = new SkinManager(LinkusApplication.getInstance(), DaoFactory.getSkinInfoDao());
		}
		return instance;
	}

	/**
	 * The skin is cached first so the success event can find it. The title is the skin id, which
	 * findSkinByDownload uses as a fallback match, and the description marks the download as a
	 * skin for onDownloadSuccessful. downloadVersion records which version is being fetched, and
	 * the new id is saved to the database.
	 */
	void startSkinDownload(SkinInfo si) {
		cacheSkin(si);
		Uri uri = Uri.parse(si.skin_url);
		Request request = new Request(uri);
		request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(getSkinDirectory()), "/"));
		request.setTitle(String.valueOf(si.skin_id));
		request.setMd5(si.skin_md5);
		request.setDescription("skinDescription");
		si.downloadId = downloadManager.enqueue(request);
		si.downloadVersion = si.skin_version;
		skinDao.saveSkin(si);
	}

	void pauseSkinDownload(SkinInfo si) {
		downloadManager.pauseDownload(new long[] { si.downloadId });
	}

	void resumeSkinDownload(SkinInfo si) {
		// The skin is cached again because the in-memory map does not survive a process restart.
		cacheSkin(si);
		downloadManager.resumeDownload(new long[] { si.downloadId });
	}

	public void removeSkin(long skinId) {
		skinInfos.remove(skinId);
	}

	public void bindViewAsync(Handler handler, final SkinViewHolder vh,
			final SkinInfo si) {
		// Posts a SkinActionTask to the handler's thread.
		handler.post(new SkinActionTask(this, vh, si));
	}

	/**
	 * The checks run in order. A current install whose file exists, or whose URI is an asset,
	 * shows as installed. A row with no download id shows the download state. Otherwise the
	 * download status selects installing, paused, waiting or running, and a failed or missing
	 * download falls through to the download state at the end.
	 */
	public void updateViewState(SkinViewHolder vh, SkinInfo si) {
		if (si.isInstalled() && si.installedVersion.equals(si.skin_version)) {
			File file = new File(si.localUri);
			// a built-in skin is in the assets, not a file
			if (si.localUri.startsWith("file:///android_asset/") || file.exists()) {
				vh.actionButton.setVisibility(View.INVISIBLE);
				vh.sizeLayout.setVisibility(View.VISIBLE);
				vh.statusView.setVisibility(View.VISIBLE);
				vh.statusView.setText(resources.getString(R.string.installed));
				if (vh.speedLayout !=null) {
					vh.speedLayout.setVisibility(View.GONE);
					vh.speedView.setVisibility(View.GONE);
				}
				vh.updateHintView.setVisibility(View.GONE);
				vh.progressBar.setVisibility(View.INVISIBLE);
				vh.versionView.setText(resources.getString(R.string.version)
						+ si.installedVersion);
				if(vh.installHintView != null)
					vh.installHintView.setVisibility(View.GONE);
				return;
			}
			// The installed file is gone, so the install record is dropped and the row falls
			// through to the download state.
			si.installedVersion = null;
		} else if (si.downloadId == 0) {
			this.bindDownloadState(vh, si);
			return;
		} else {
			DownloadInfo di = downloadManager.getDownloadInfo(si.downloadId);
			if (di != null) {
				int status = DownloadManager.translateStatus(di.status);
				// 8: successful, 16: failed, 4: paused, 1: pending, otherwise running
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					// A finished download whose version is already installed shows the download or
					// update button instead of "installing".
					if (si.installedVersion != null
							&& si.installedVersion.equals(si.downloadVersion)) {
						this.bindDownloadState(vh, si);
						return;
					}
					vh.actionButton.setVisibility(View.INVISIBLE);
					vh.versionView.setText(resources.getString(R.string.version)
							+ si.skin_version);
					vh.sizeLayout.setVisibility(View.VISIBLE);
					vh.statusView.setVisibility(View.VISIBLE);
					vh.statusView.setText(R.string.installing);
					if (vh.speedLayout !=null) {
						vh.speedLayout.setVisibility(View.GONE);
						vh.speedView.setVisibility(View.GONE);
					}
					vh.progressBar.setVisibility(View.INVISIBLE);
					return;
				} else if (status == DownloadManager.STATUS_PAUSED) {
					vh.versionView.setText(resources.getString(R.string.version)
							+ si.skin_version);
					if (vh.speedLayout !=null) {
						vh.speedLayout.setVisibility(View.GONE);
						vh.speedView.setVisibility(View.GONE);
					}
					// A paused download of an older version than skin_version is discarded through
					// deleteSkin, which resets the download id and redraws the row.
					if (si.skin_version.equals(si.downloadVersion)) {
						vh.actionButton.setTag("continue");
						vh.actionButton.setVisibility(View.VISIBLE);
						if (vh.useTransparentButton) vh.actionButton.setBackgroundResource(R.drawable.tran_btn_bg);
						vh.actionButton.setText(R.string.continue_);
						int progress = Helpers.getProgress(di.totalBytes, di.currentBytes);
						vh.progressBar.setProgress(progress);
						vh.progressBar.setVisibility(View.VISIBLE);
						vh.sizeLayout.setVisibility(View.VISIBLE);
						vh.statusView.setVisibility(View.VISIBLE);
						vh.statusView.setText(Helpers.formatSize(context, si.skin_size));
					} else {
						deleteSkin(vh, si);
					}
					return;
				} else if (status != DownloadManager.STATUS_FAILED) {
					if (status == DownloadManager.STATUS_PENDING) {
						vh.sizeLayout.setVisibility(View.VISIBLE);
						vh.statusView.setVisibility(View.VISIBLE);
						vh.statusView.setText(R.string.waiting);
						if (vh.speedView!= null) vh.speedView.setVisibility(View.GONE);
						if (vh.speedLayout !=null) vh.speedLayout.setVisibility(View.GONE);
					} else {
						vh.sizeLayout.setVisibility(View.VISIBLE);
						vh.statusView.setVisibility(View.VISIBLE);
						vh.statusView.setText(Helpers.formatSize(context, si.skin_size));
						if (vh.speedLayout !=null) {
							vh.speedLayout.setVisibility(View.VISIBLE);
							vh.speedView.setVisibility(View.VISIBLE);
							vh.speedView.setText(Helpers.formatSize(context, di.speed)
									+ "/s");
						}
					}
					vh.progressBar.setVisibility(View.VISIBLE);
					// While running, progress uses the advertised skin size as the total; the
					// paused branch uses the download's totalBytes instead.
					int progress = Helpers.getProgress(si.skin_size,
							di.currentBytes);
					vh.progressBar.setProgress(progress);
					vh.actionButton.setTag("pause");
					vh.actionButton.setVisibility(View.VISIBLE);
					if (vh.useTransparentButton) vh.actionButton.setBackgroundResource(R.drawable.tran_btn_bg);
					vh.actionButton.setText(R.string.pause);
	
					vh.updateHintView.setVisibility(View.GONE);
					return;
				}
			}
		}
		this.bindDownloadState(vh, si);
	}

	private void bindDownloadState(SkinViewHolder vh, SkinInfo si) {
		// A skin that was never installed gets a download button and no update hint. One with an
		// older install gets an update button and the hint. Both get the tag "download".
		if (si.installedVersion == null) {
			vh.versionView.setVisibility(View.VISIBLE);
			vh.versionView.setText(resources.getString(R.string.version)
					+ si.skin_version);
			vh.statusView.setText(Helpers.formatSize(context, si.skin_size));
			if (vh.speedLayout !=null) {
				vh.speedLayout.setVisibility(View.GONE);
				vh.speedView.setVisibility(View.GONE);
			}
			vh.actionButton.setText(R.string.download);
			vh.updateHintView.setVisibility(View.GONE);
		} else {
			vh.actionButton.setText(R.string.update);
			vh.versionView.setVisibility(View.VISIBLE);
			vh.versionView.setText(resources.getString(R.string.version)
					+ si.skin_version);
			vh.sizeLayout.setVisibility(View.VISIBLE);
			vh.statusView.setVisibility(View.VISIBLE);
			vh.statusView.setText(Helpers.formatSize(context, si.skin_size));
			vh.updateHintView.setVisibility(View.VISIBLE);
		}
		vh.progressBar.setVisibility(View.INVISIBLE);
		vh.actionButton.setTag("download");
		vh.actionButton.setVisibility(View.VISIBLE);
		if (vh.speedLayout !=null) {
			vh.speedLayout.setVisibility(View.GONE);
			vh.speedView.setVisibility(View.GONE);
		}
	}

	public void deleteSkin(SkinViewHolder vh, SkinInfo si) {
		// The download is removed only if DownloadManager still has a record of it.
		if (downloadManager.getDownloadInfo(si.downloadId) != null) {
			downloadManager.getDownloadInfo(si.downloadId);
			downloadManager.remove(new long[] { si.downloadId });
		}
		si.downloadId = 0;
		si.installedVersion = null;
		// A skin_id of 0 has no database row. Otherwise the row is deleted, roster entries using
		// this skin are cleared, and entries of the same device type are pointed at that type's
		// default skin when one exists.
		if (si.skin_id != 0) {
			skinDao.deleteSkin(si);
			DaoFactory.getRosterDao().clearSkinId(si.skin_id);
			SkinInfo ds = skinDao.getDefaultSkin(si.device_type);
			if (ds != null) {
				DaoFactory.getRosterDao().setSkinIdByDeviceType(si.device_type,ds.skin_id);
			}
		}

		// File deletion is submitted to TaskEngine, and the row is redrawn at once from the reset
		// state.
		SkinFileDeleteTask fileDeleteTask = new SkinFileDeleteTask(this, si);
		TaskEngine.getInstance().submit(fileDeleteTask);
		updateViewState(vh, si);
	}

	public void bindView(SkinViewHolder vh, SkinInfo si) {
		if(vh == null || si == null) return;
		
		vh.nameView.setText(si.skin_name);
		if (si.skin_icon != null && !si.skin_icon.equals("")) {
			ImageLoader.getInstance().displayImage(
					si.skin_icon,
					vh.iconView,
					ImageOptions
							.deviceIconOptions());
		}
		vh.versionView.setText(resources.getString(R.string.version)
				+ si.skin_version);
		vh.statusView.setText(Helpers.formatSize(context, si.skin_size));
		if(vh.langsView != null && !TextUtils.isEmpty(si.langs)) {
			vh.langsView.setVisibility(View.VISIBLE);
			vh.langsView.setText(context.getString(R.string.langs) + si.langs);
		}
		vh.actionButton.setOnClickListener(new SkinActionListener(this, si,vh));

		DownloadInfo di = downloadManager.getDownloadInfo(si.downloadId);
		// A finished download whose version differs from the installed one is passed to
		// submitInstallTask, which drops duplicates.
		if(di != null && DownloadManager.translateStatus(di.status) == DownloadManager.STATUS_SUCCESSFUL) {
			if(si.installedVersion == null || !si.installedVersion.equals(si.downloadVersion)) {
				submitInstallTask(si,di._data);
			}
			
		}
		
		updateViewState(vh, si);
	}

	public File getSkinDirectory() {
		File dir = new File(FileUtils.getAppDir(context),
				".skinCache");
		// Hidden .skinCache folder under the app directory, created on first use.
		if(!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}

	@Override
	protected void finalize() throws Throwable {
		downloadManager.removeListener(this);
		super.finalize();
	}

	public void cacheSkin(SkinInfo info) {
		if (info != null)
			skinInfos.put(info.skin_id, info);
	}

	/**
	 * Only success events are acted on; the other DownloadListener callbacks do nothing.
	 */
	@Override
	public void onDownloadAdded(DownloadInfo download) {

	}

	@Override
	public void onDownloadStarted(DownloadInfo download) {
	}

	@Override
	public void onDownloadPaused(DownloadInfo download) {
	}

	@Override
	public void onDownloadSuccessful(DownloadInfo download) {
		// Downloads without the skin description are ignored. A matched skin is installed and its
		// version id is reported through updateDownloads; an unmatched skin download is removed.
		if ("skinDescription".equals(download.description)) {
			SkinInfo findSkin = findSkinByDownload(download);
			if (findSkin != null) {
				submitInstallTask(findSkin, download._data);
				ApiProvider.getDeviceApi().updateDownloads(
						findSkin.skin_version_id);
			} else {
				downloadManager.remove(new long[] { download._id });
			}
		}
	}

	private void submitInstallTask(SkinInfo skin, String data) {
		// an installed package's download is removed, so a late success event installs nothing
		if (queuedPaths.contains(data) || downloadManager.getDownloadInfo(skin.downloadId) == null) {
			return;
		}
		// The path is recorded before submission, so a second call for the same file, from
		// bindView or the success event, returns early.
		queuedPaths.add(data);
		SkinInstallTask installTask = new SkinInstallTask(this, data, skin);
		TaskEngine.getInstance().submit(installTask);
	}

	public SkinInfo findSkinByDownload(DownloadInfo download) {
		if (download != null) {
			// Linear scan that matches on download id, or on a title equal to the skin id. When
			// several skins match, the first one in HashMap iteration order is returned, and that
			// order is not defined.
			for (Long key : skinInfos.keySet()) {
				SkinInfo skin = skinInfos.get(key);
				if (skin.downloadId == download._id
						|| String.valueOf(skin.skin_id).equals(download.title)) {
					return skin;
				}
			}
		}

		return null;
	}

	@Override
	public void onDownloadFailed(DownloadInfo download) {

	}

	@Override
	public void onDownloadRemoved(DownloadInfo download) {

	}

	@Override
	public void onDownloadProgress(DownloadInfo download) {

	}
	
}
