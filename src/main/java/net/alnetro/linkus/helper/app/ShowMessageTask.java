/*
 * Runnable that shows the message as a short toast with the activity as context; it does no thread
 * switching of its own.
 */
package net.alnetro.linkus.helper.app;

import android.widget.Toast;

final class ShowMessageTask implements Runnable {
	final AbstractActivity activity;
	final String message;

	ShowMessageTask(AbstractActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
