/*
 * Shows a web page whose URL and title arrive as "webview_url" and "activityTitle" intent extras.
 * A loading layout is shown first, WebPageClient receives the page events, and JavaScript with a
 * wide viewport is enabled.
 */
package net.alnetro.qinyuan.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.alnetro.qinyuan.R;

public class WebViewActivity extends BaseActivity {

	private String url = "";
	private String title = "";
	private WebView webView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		url = this.getIntent().getStringExtra("webview_url");
		title = this.getIntent().getStringExtra("activityTitle");

		this.initViews();
		this.hideBackButton();
		this.hideFunButton();

		this.initLoadingLayout();
		this.showLoading();

		webView = (WebView) this.findViewById(R.id.webview);
		webView.setWebViewClient(new WebPageClient(this));

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);

		if (title != null) {
			this.setTitleText(title);
			// The Discover page, matched case-insensitively, hides the back button and turns
			// toasts off.
			if (title.equalsIgnoreCase(this.getString(R.string.discover))) {
				this.hideBackButton();
				this.setToastEnabled(false);
			}
		}

		// A missing URL extra leaves the page blank with the loading layout still showing.
		if (webView != null && url != null)
			webView.loadUrl(url);
	}

	@Override
	public final void onRetryLoading() {

	}

}
