/*
 * The same instance runs twice: first on the timer thread, then again through runOnUiThread, and
 * the view work happens only on that second run.
 */
package net.alnetro.linkus.helper.app;

import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * Focuses the field and opens the soft keyboard; run from the timer, it reposts itself to the UI
 * thread.
 */
final class ShowKeyboardTask extends TimerTask {
	final AbstractActivity activity;
	final EditText editText;

	ShowKeyboardTask(AbstractActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void run() {
		// View and input-method calls belong on the main thread, so a run off it only reposts
		// itself and returns; the reposted run passes this check.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(this);
			return;
		}
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
