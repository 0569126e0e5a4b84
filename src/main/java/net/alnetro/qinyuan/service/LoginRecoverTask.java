/*
 * Retries login for a user who was logged in, making at most two attempts one second apart.
 */
package net.alnetro.qinyuan.service;

import net.alnetro.linkus.helper.NetworkHelper;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.User;

final class LoginRecoverTask implements Runnable {

	final CoreService service;

	LoginRecoverTask(CoreService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// The loop ends early when the app is logged out, when the connection already reports a
		// login, or when login fails with code -1007, which also stops the command executor.
		for (int i = 0; i < 2 && LinkusApplication.isLoggedIn(); i++) {
			// try to login again if logged in earlier
			final User user = LinkusApplication.getCurrentUser();
			if (NetworkHelper.isNetworkAvailable(service)) {
				if (ManagerFactory.getConnectionManager().isLogin())
					break;
				CoreService.logger.i("recoverLogin..." + i + "....");
				try {
					ManagerFactory.getConnectionManager().login(user.username, user.password);
				} catch (LinkusException e) {
					if (e.getCode() == -1007) {
						CoreService.stopCommandExecutor();
						break;
					}
					CoreService.logger.e(e);
				} catch (Throwable e) {
					CoreService.logger.e(e);
				}
			}
			try {
				// This sleep runs even when there is no network, so a pass without network still
				// counts toward the two.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				CoreService.logger.e(e1);
			}
		}
	}
}
