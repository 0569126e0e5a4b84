/*
 * Handles the WebView lifecycle for the device data page. When a page finishes loading, it
 * refreshes device data, posts the config to the page and hides the loading indicator. A load
 * error shows loadSkinLayout. URLs with the linkusopenurl: prefix are opened through an
 * ACTION_VIEW intent instead of inside the WebView.
 */
package net.alnetro.qinyuan.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DeviceDataWebViewClient extends WebViewClient {

	final DeviceDataActivity activity;

	DeviceDataWebViewClient(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.refreshDeviceData();
		DeviceDataActivity.postSetConfig(activity);
		activity.hideLoading();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.loadSkinLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		DeviceDataActivity.logger.e("shouldOverrideUrlLoading----" + url);
		boolean override = false;
		if (url.startsWith("linkusopenurl:")) {
			String target = url.substring(14, url.length());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(target));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			override = true;
		}
		return override;
	}
}
