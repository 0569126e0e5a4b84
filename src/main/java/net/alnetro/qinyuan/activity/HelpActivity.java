/*
 * Shows the help screen with two tappable rows, each of which opens WebViewActivity with a page
 * address and a title passed as intent extras.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.alnetro.qinyuan.R;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private View instructionsLayout;
	private View solutionLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// initViews runs right after setContentView because the title and fun-button helpers below
		// work on the views it looks up.
		initViews();

		hideFunButton();
		setTitleText(R.string.use_help);

		instructionsLayout = findViewById(R.id.instructions_layout);
		solutionLayout = findViewById(R.id.solution_layout);

		instructionsLayout.setOnClickListener(this);
		solutionLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both rows pass the same address and differ only in the title string, so the web page is
		// the same for each.
		switch (v.getId()) {
		case R.id.instructions_layout:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("webview_url", "http://www.vendor.example/");
			intent.putExtra("activityTitle", getString(R.string.instructions));
			startAnimatedActivity(intent);

			break;
		case R.id.solution_layout:
			Intent solutionsIntent = new Intent(this, WebViewActivity.class);
			solutionsIntent.putExtra("webview_url", "http://www.vendor.example/");
			solutionsIntent.putExtra("activityTitle", getString(R.string.bug_solutions));
			startAnimatedActivity(solutionsIntent);

			break;

		default:
			break;
		}

	}

	@Override
	public final void onRetryLoading() {
	}
}
