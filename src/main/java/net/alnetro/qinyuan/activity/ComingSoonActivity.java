/*
 * Placeholder discover screen with its back button hidden; its only behavior is the tap on the
 * wizard text, handled by ComingSoonClickListener.
 */
package net.alnetro.qinyuan.activity;

import android.os.Bundle;
import android.widget.TextView;

import net.alnetro.qinyuan.R;

public class ComingSoonActivity extends BaseActivity {
	@Override
	public final void onRetryLoading() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coming_soon);
		initViews();
		hideBackButton();
		setTitleText(R.string.discover);

		TextView wizardText = (TextView) findViewById(R.id.wizard_text);
		wizardText.setOnClickListener(new ComingSoonClickListener(this));
	}
}
