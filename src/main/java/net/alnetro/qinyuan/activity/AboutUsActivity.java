/*
 * Shows the about screen. It fills the version label with the version name of this app's installed
 * package, sends taps on the new-text and feedback views to one shared AboutUsClickListener, and
 * starts an ApkVersionCheckTask bound to this activity when the screen is created.
 */
package net.alnetro.qinyuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.alnetro.linkus.helper.AppUtils;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.R;

public class AboutUsActivity extends BaseActivity {

	static LinkusLogger logger = LinkusLogger.getLogger(AboutUsActivity.class
			.getName());

	private View feedbackView;
  
	private TextView versionText;

	TextView newText;

	int tapCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initViews();

		setTitleText(R.string.about_us);

		versionText = (TextView) findViewById(R.id.version_text);
		newText = (TextView) findViewById(R.id.new_text);
		versionText.setText(AppUtils.getVersionName(getApplicationContext(), getPackageName()));
		newText.setOnClickListener(clickListener);
		feedbackView = findViewById(R.id.textView2);
		feedbackView.setOnClickListener(clickListener);
		new ApkVersionCheckTask(this).start();
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * is already set when onCreate attaches it, even though it is declared lower in the class.
	 */
	private View.OnClickListener clickListener = new AboutUsClickListener(this);

	@Override
	public final void onRetryLoading() {
	}

}
