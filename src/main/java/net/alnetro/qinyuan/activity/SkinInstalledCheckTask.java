/*
 * Checks in the background whether the device's skin has a newer version on the server and, if it
 * does, shows the skin upgrade warning. The skin is the roster item's installed skin, or else the
 * one loadVersionInfo returns for the device type. That skin's id is sent to the API. Any returned
 * entry with the same id whose skin_version differs from installedVersion counts as an update.
 */
package net.alnetro.qinyuan.activity;

import java.util.HashSet;
import java.util.List;

import net.alnetro.linkus.helper.app.AbstractActivity;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.remote.ApiProvider;

/**
 * 检测当前设备的皮肤是否有更新
 * 
 */
final class SkinInstalledCheckTask extends DataLoader {

	final DeviceDataActivity activity;

	public SkinInstalledCheckTask(DeviceDataActivity activity, AbstractActivity parent) {
		super(parent, 1);
		this.activity = activity;
	}

	private boolean checkSkinInstalled() {
		SkinInfo skin = activity.skinDb.getSkinById(
				activity.rosterItem.skinId);
		HashSet<Long> skinIds = new HashSet<Long>();
		if (skin != null && skin.isInstalled()) {// 自定义皮肤
			skinIds.add(activity.rosterItem.skinId);
		} else {
			skin = activity.skinDb.loadVersionInfo(
					activity, activity.rosterItem.devicetype);
			if (skin == null) {// 空皮肤
				return false;
			}
			skinIds.add(skin.skin_id);
		}
		try {
			List<SkinInfo> latestSkins = ApiProvider.getDeviceApi().getInstalledLatestSkins(
					skinIds);
			for (SkinInfo latestSkin : latestSkins) {
				if (skin.skin_id == latestSkin.skin_id) {
					if (!latestSkin.skin_version.equals(skin.installedVersion)) {
						return true;
					}
				}
			}
		} catch (LinkusException e) {
			// A failed request is logged and reported as no update.
			DeviceDataActivity.logger.w(e);
		}
		return false;
	}

	@Override
	protected final void onResult(Object result) {
		boolean updated = (Boolean) result;
		if (updated) {
			DeviceDataActivity.showSkinUpgradeWarning(this.activity);
		}
	}

	@Override
	protected final Object loadData() {
		return checkSkinInstalled();
	}

}
