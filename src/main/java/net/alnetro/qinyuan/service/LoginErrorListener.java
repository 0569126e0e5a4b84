/*
 * Reacts to login errors only while the app counts as logged in, and only for codes -1009 and
 * -1007: in the process whose name equals the package name it posts LoginErrorRestartTask to the
 * service's main-thread handler; in any other process it only logs out with the error.
 */
package net.alnetro.qinyuan.service;

import net.alnetro.linkus.helper.AppUtils;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.listener.ErrorListener;
import net.alnetro.qinyuan.LinkusApplication;

final class LoginErrorListener implements ErrorListener {
	final CoreService service;

	LoginErrorListener(CoreService coreService) {
		service = coreService;
	}

	@Override
	public final void onError(LinkusException error) {
        if (LinkusApplication.isLoggedIn()) {
            switch(error.getCode()) {
                case -1009:
                case -1007:
                    if (service.getPackageName().equals(AppUtils.getCurrentProcessName(service))) {
                        service.mainHandler.post(new LoginErrorRestartTask(this, error));
                    } else {
                        LinkusApplication.getInstance().logout(error);
                    }
            }
        }
	}
}
