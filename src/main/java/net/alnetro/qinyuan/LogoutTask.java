/*
 * Thread started by logout; it unsubscribes the local device through the SDK, then closes the
 * connection with the reason "user logout".
 */
package net.alnetro.qinyuan;

import net.alnetro.linkus.sdk.manager.ManagerFactory;

final class LogoutTask extends Thread {

	final LinkusApplication application;

	LogoutTask(LinkusApplication app) {
		this.application = app;
	}

	@Override
	public void run() {
		ManagerFactory.getDeviceManager().unSubscibeLocalDevice();
		ManagerFactory.getConnectionManager()
				.closeConnectionAndInvoke("user logout");
	}
}
