/*
 * Loads the skin list for one skin type from the device API on a background load and shows it in
 * SkinMgrListActivity. Each server entry is merged with the locally stored copy of the same skin
 * id, and entries with a non-zero downloadId are passed to the download manager's cache. On
 * success a new SkinDownloadAdapter replaces the list's adapter and loading is hidden; on failure
 * the error is shown both as a message and as the screen's load-error state.
 */
package net.alnetro.qinyuan.activity;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.adapter.SkinDownloadAdapter;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.db.dao.SkinInfoDao;
import net.alnetro.qinyuan.remote.ApiProvider;

public final class SkinListLoadTask extends DataLoader {
    final SkinMgrListActivity activity;
    private LinkusException error;
    private int skinType;

    public SkinListLoadTask(SkinMgrListActivity skinMgrListActivity, int skinType) {
        super(skinMgrListActivity, 0);
        this.activity = skinMgrListActivity;
        this.skinType = skinType;
    }

    private ArrayList<SkinInfo> loadSkins() {
        ArrayList<SkinInfo> skins = null;
        try {
            skins = ApiProvider.getDeviceApi().getSkinList(this.skinType);
            for (int i = 0; i < skins.size(); i++) {
                SkinInfo skinInfo = skins.get(i);
                // Merge the locally stored state of the same skin into the server entry
                SkinInfo storedSkin = this.activity.skinDb.getSkinById(skinInfo.skin_id);
                if (storedSkin == null) {
                    // Fallback when no stored row has this id: the version info for the skin type
                    // is loaded, and it is merged only if its skin_id matches this entry.
                    storedSkin = this.activity.skinDb.loadVersionInfo(this.activity, this.skinType);
                }
                if (!(storedSkin == null || skinInfo.skin_id != storedSkin.skin_id)) {
                    skinInfo.copyFromDB(storedSkin);
                }
                if (skinInfo.downloadId != 0) {
                    this.activity.skinDownloadManager.cacheSkin(skinInfo);
                }
            }
        } catch (LinkusException e) {
            SkinMgrListActivity.logger.w(e);
            this.error = e;
        } catch (Exception e2) {
            SkinMgrListActivity.logger.w(e2);
            this.error = new LinkusException(-1000);
        }
        // On error this may be null or a partly merged list; onResult does not use it then.
        return skins;
    }

    @Override
    protected final Object loadData() {
        return loadSkins();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Cleared before each run so a restart does not show an earlier failure.
        this.error = null;
        this.activity.showLoading();
    }

    @Override
    protected final void onResult(Object obj) {
        ArrayList skins = (ArrayList) obj;
        super.onResult(skins);
        if (this.error == null) {
            SkinMgrListActivity skinMgrListActivity = this.activity;
            Context applicationContext = this.activity.getApplicationContext();
            SkinInfoDao skinManager = this.activity.skinDb;
            Handler handler = this.activity.handler;
            skinMgrListActivity.skinAdapter = new SkinDownloadAdapter(applicationContext, skins, handler);
            this.activity.skinListView.setAdapter(this.activity.skinAdapter);
            this.activity.hideLoading();
            return;
        }
        this.activity.showError(this.error);
        this.activity.showLoadError(this.error);
    }
}
