/*
 * Forwards each CwmprpcIQ the device manager reports to CoreService.handleCwmprpcIq, which turns
 * alarm informs into notifications.
 */
package net.alnetro.qinyuan.service;

import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.listener.SuccessListener;

final class CwmprpcListener implements SuccessListener<CwmprpcIQ> {
	final CoreService service;

	CwmprpcListener(CoreService coreService) {
		service = coreService;
	}

	@Override
	public final void onSuccess(CwmprpcIQ iq) {
		service.handleCwmprpcIq(iq);
	}
}
