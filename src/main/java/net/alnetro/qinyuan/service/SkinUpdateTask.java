/*
 * Checks after the first login whether the server has different versions of local skins: collects
 * local skin ids, asks the device API for their latest versions, and matches each reply to its
 * local record with indexOf, which depends on SkinInfo.equals. Device types with a changed version
 * go into one skin-update notification; a LinkusException is logged as a warning.
 */
package net.alnetro.qinyuan.service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.remote.ApiProvider;
import net.alnetro.qinyuan.settings.NotificationHelper;

final class SkinUpdateTask implements Runnable {
	final CoreService service;

	SkinUpdateTask(CoreService coreService) {
		service = coreService;
	}

	@Override
	public final void run() {
        List<SkinInfo> localSkins = DaoFactory.getSkinInfoDao().getAllSkins();
        HashSet<Long> skinIds = new HashSet<Long>();
        Iterator<SkinInfo> it = localSkins.iterator();
        while (it.hasNext()) {
        	SkinInfo localSkin = it.next();
			skinIds.add(localSkin.skin_id);
		}

		try {
			ArrayList<SkinInfo> latestSkins = ApiProvider.getDeviceApi().getInstalledLatestSkins(skinIds);
			HashSet<Integer> updateDeviceTypes = new HashSet<Integer>();
			for (SkinInfo skinInfo : latestSkins) {
				// A reply with no equal local skin gives -1 and is skipped.
				int index = localSkins.indexOf(skinInfo);
				if (index >= 0) {
					SkinInfo localSkin = localSkins.get(index);
					// Any difference counts, not just a higher version: server "1.2" against
					// installed "1.3" still adds the device type.
					if (!skinInfo.skin_version.equals(localSkin.installedVersion)) {
						updateDeviceTypes.add(skinInfo.device_type);
					}
				}
			}

			// An empty set shows nothing, so no notification appears when all skins match.
			if (updateDeviceTypes.size() > 0) {
				NotificationHelper.getInstance().showSkinUpdateNotification(updateDeviceTypes);
			}
		} catch (LinkusException e) {
            service.logger.w(e);
		}
	}
}
