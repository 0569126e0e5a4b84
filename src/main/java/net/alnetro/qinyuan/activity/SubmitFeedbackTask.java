/*
 * Sends the feedback text, the email and an optional photo to the feedback API, along with the app
 * name, version, device model and Android release. onResult decides its branch from the error
 * field only. With no error it clears the form fields and the photo; otherwise it shows the error.
 */
package net.alnetro.qinyuan.activity;

import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

import net.alnetro.linkus.helper.FileUtils;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.remote.ApiProvider;
import net.alnetro.qinyuan.remote.FeedbackApi;

public final class SubmitFeedbackTask extends DataLoader {
	
	final FeedbackActivity activity;
	/**
	 * Set only when submitFeedback catches a LinkusException. In onResult, null means success
	 * whatever Boolean was returned.
	 */
	LinkusException error;
	
	public SubmitFeedbackTask(FeedbackActivity activity) {
		super(activity);
		this.activity = activity;
	}


	@Override
	protected final Object loadData() {
		return submitFeedback();
	}

	@Override
	protected final void onPreExecute() {
		activity.showLoading();
	}
	
	@Override
	protected final void onResult(Object result) {
		activity.hideLoading();
		if (error == null) {
			activity.feedbackEdit.setText("");
			activity.emailEdit.setText("");
			activity.photoView.setImageResource(R.drawable.btn_photo_normal);
			activity.photoUri = null;
			activity.showToastResource(R.string.feedback_success);
		} else {
			activity.showError(error);
		}
	}

	private Boolean submitFeedback() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		try {
			File photo = null;
			// A photo is attached only when photoUri is set; the uri is first turned into a file
			// path through FileUtils.
			if (activity.photoUri != null) {
				String path = FileUtils.getPath(activity, activity.photoUri);
				photo = new File(path);
			}
			ApiProvider.getFeedbackApi();
			// The OS value is "Android" followed directly by the release string, with no space
			// between them.
			return FeedbackApi.submitFeedback(activity.getString(R.string.app_name), activity.versionName, Build.MODEL, "Android" + Build.VERSION.RELEASE, LinkusApplication.getCurrentUser().username, activity.feedbackEdit.getText().toString(), activity.emailEdit.getText().toString(),
					photo);
		} catch (LinkusException e1) {
			this.error = e1;
			FeedbackActivity.logger.e(e1);
		}
		
		return false;
	}
	
}
