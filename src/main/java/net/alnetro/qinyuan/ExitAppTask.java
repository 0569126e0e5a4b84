/*
 * Runnable that closes the SDK connection with the reason "user exit app"; exitApp runs it on a
 * new thread.
 */
package net.alnetro.qinyuan;

import net.alnetro.linkus.sdk.manager.ManagerFactory;

final class ExitAppTask implements Runnable {
	
	final LinkusApplication application;

	ExitAppTask(LinkusApplication app) {
		this.application = app;
	}
	@Override
	public void run() {
			ManagerFactory.getConnectionManager()
					.closeConnectionAndInvoke("user exit app");
	}
}
