/*
 * On every successful login, forwards the JID to the gesture pattern store, sets
 * rosterSyncPending, and subscribes any device waiting in pendingQrInfo. The skin check is
 * submitted only on the service's first login, guarded by firstLoginDone.
 */
package net.alnetro.qinyuan.service;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.TaskEngine;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;

final class LoginSuccessListener implements SuccessListener<String> {
	final CoreService service;

	LoginSuccessListener(CoreService coreService) {
		service = coreService;
	}

	@Override
	public final void onSuccess(String jid) {
		if (!service.firstLoginDone) {
			TaskEngine.getInstance().submit(new SkinUpdateTask(service));
			service.firstLoginDone = true;
		}
		LinkusApplication.getInstance().getGesturePatternStore().onLoginSuccess(jid);
		service.rosterSyncPending = true;
		if (CoreService.pendingQrInfo != null) {
			try {
				service.logger.e("add device after login:" + CoreService.pendingQrInfo.LID);
				// pendingDeviceLid is set before subscribing so saveRosterItem can match the new
				// row and open DeviceFillActivity; if subscribeDevice throws, pendingQrInfo stays
				// set and is tried again on the next login.
				CoreService.pendingDeviceLid = CoreService.pendingQrInfo.LID;
				ManagerFactory.getDeviceManager().subscribeDevice(CoreService.pendingQrInfo, true);
				CoreService.pendingQrInfo = null;
			} catch (LinkusException e) {
				e.printStackTrace();
			}
		}
	}
}
