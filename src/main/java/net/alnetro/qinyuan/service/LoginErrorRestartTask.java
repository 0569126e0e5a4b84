/*
 * Runs on the main thread after a login error: logs out, starts LoginActivity with the exception
 * as the "LinkusException" extra, then ends the process with System.exit(-1).
 */
package net.alnetro.qinyuan.service;

import android.content.Intent;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.activity.LoginActivity;

final class LoginErrorRestartTask implements Runnable {
	final LoginErrorListener listener;
	private final LinkusException error;

	LoginErrorRestartTask(LoginErrorListener loginErrorListener, LinkusException linkusException) {
		listener = loginErrorListener;
		error = linkusException;
	}
	@Override
	public final void run() {
		// Logout runs before the activity start; NEW_TASK is needed because the start comes from a
		// Service context.
		LinkusApplication.getInstance().logout(error);
		Intent intent = new Intent(listener.service, LoginActivity.class);
		intent.putExtra("LinkusException", error);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		listener.service.startActivity(intent);
		System.exit(-1);
	}

}
