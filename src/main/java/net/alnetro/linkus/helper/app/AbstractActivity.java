/*
 * Base activity that adds a shared navigation bar, a loading overlay with tap-to-retry, toast and
 * error helpers, and slide-animated navigation on top of the swipe-back activity. A subclass sets
 * its content view and then calls initViews or initViewsWithTitle, which bind the bar and overlay
 * views by id. The later helpers null-check these views, so a layout may leave out any of them
 * except the back button. The hardware back key and the bar's back button both end in
 * onBackClicked. The overlay moves between loading, error and no-data states, and nextRequestCode
 * supplies the ids that DataLoader uses.
 */
package net.alnetro.linkus.helper.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.alnetro.linkus.helper.AnimRes;
import net.alnetro.linkus.helper.IdRes;
import net.alnetro.linkus.helper.StringResources;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;

public abstract class AbstractActivity extends SwipeBackActivity {
	private static LinkusLogger logger = LinkusLogger.getLogger(AbstractActivity.class.getSimpleName());
	/**
	 * Per-activity counter for request and loader ids. getAndIncrement hands out 1000, 1001, 1002
	 * and so on, and the atomic type keeps ids unique even across threads.
	 */
	private final AtomicInteger requestCounter = new AtomicInteger(1000);
	/**
	 * When false, showToast and showToastResource drop messages without showing anything.
	 */
	protected boolean toastEnabled = true;
	private boolean loadingEnabled = true;

	public RelativeLayout navigateLayout;
	
	public View funButton;
	public TextView funText;
	public ImageView funImage;
	public View backButton;

	public TextView titleView;
	/**
	 * Package-private so LoadingClickListener can check whether the spinner is showing.
	 */
	ProgressBar loadingProgress;
	private TextView loadingText;
	public View loadingLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The back key skips the default handling: it goes to onBackClicked and the method returns
		// false. Every other key is passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClicked();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Hook shared by the back key and by the navigation back button through BackClickListener. The
	 * default finishes with the slide-right animation, and subclasses override it to change what
	 * leaving does.
	 */
	protected void onBackClicked() {
		finishWithAnimation();
	}
	
	@Override
	public Resources getResources(){
		// Every call resets the resources to a fresh default Configuration before returning them,
		// so lookups made through this activity use that default configuration.
		Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
	}
	
	public final void startAnimatedActivity(Intent intent) {
		startActivity(intent);
		// Must come right after startActivity to affect this transition. Forward navigation uses
		// the slide-left pair, and finishWithAnimation uses the slide-right pair.
		overridePendingTransition(AnimRes.slide_left_in, AnimRes.slide_left_out);
	}

	public final void startAnimatedActivityForResult(Intent intent,
			int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(AnimRes.slide_left_in, AnimRes.slide_left_out);
	}

	protected void hideKeyboard(IBinder windowToken) {
		// A null token, as a view that is not attached returns, is ignored.
		if (windowToken == null) {
			return;
		}
		InputMethodManager inputManager = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(windowToken,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public final void finishWithAnimation() {
		finish();
		overridePendingTransition(AnimRes.slide_right_in, AnimRes.slide_right_out);
	}

	public final void openActivity(Class<? extends Activity> cls) {
		startAnimatedActivity(new Intent(this, cls));
	}

	public final void openActivityForResult(Class<? extends Activity> cls) {
		// Uses the fixed request code 32 for every class. For distinct codes, use
		// startAnimatedActivityForResult with nextRequestCode.
		startAnimatedActivityForResult(new Intent(this, cls), 32);
	}

	public final void showKeyboardDelayed(EditText editText) {
		Timer timer = new Timer();
		// Runs ShowKeyboardTask once, on the Timer's own thread, 1000 ms from now.
		timer.schedule(new ShowKeyboardTask(this, editText), 1000L);
	}

	public final void showToast(String message) {
		if (toastEnabled) {
			// Lets callers on loader or timer threads show toasts: runOnUiThread posts the task to
			// the UI thread, or runs it at once when already on it.
			runOnUiThread(new ShowMessageTask(this, message));
		}
	}

	public final void setToastEnabled(boolean enabled) {
		toastEnabled = enabled;
	}

	/** With loading off, showLoading leaves the overlay hidden. */
	public final void setLoadingEnabled(boolean enabled) {
		loadingEnabled = enabled;
	}

	public final void showToastResource(int resId) {
		if (toastEnabled) {
			showToast(getString(resId));
		}
	}

	public final void showError(LinkusException e) {
		if (e != null) {
			// A null exception shows nothing; otherwise ErrorMessages maps the code to the text
			// shown.
			showToast(ErrorMessages.getErrorMessage(e, this));
		}
	}
	
	public final int nextRequestCode() {
		return requestCounter.getAndIncrement();
	}
	
	public final void setTitleText(int resId) {
		if (titleView != null) {
			titleView.setText(resId);
		}
	}
	
	public final void setTitleText(String value) {
		if (titleView != null) {
			titleView.setText(value);
		}
	}
	
	public void setFunImage(int resId) {
		if (funImage != null) {
			funImage.setVisibility(View.VISIBLE);
			funImage.setImageResource(resId);
		}
	}

	/**
	 * Must run after the subclass sets its content view. The other views may be missing and are
	 * null-checked later, but the back button is used directly, so the layout has to contain it.
	 */
	public void initViews() {
		navigateLayout = (RelativeLayout) findViewById(IdRes.navigate_layout);
		funButton = findViewById(IdRes.fun_btn);
		titleView = (TextView)findViewById(IdRes.title);
		funText = (TextView)findViewById(IdRes.fun_tv);
		funImage = (ImageView)findViewById(IdRes.fun_img);
		backButton = findViewById(IdRes.back_btn);
		backButton.setOnClickListener(new BackClickListener(this));
		initLoadingLayout();
	}
	
	public final void initViewsWithTitle(int titleId) {
		initViews();
		setTitleText(titleId);
	}
	
	public final void setNavigateBackground(int color) {
		if (navigateLayout != null) {
			navigateLayout.setBackgroundColor(color);
		}
	}

	public final void hideBackButton() {
		// Looks the view up again, so this works even when initViews has not run.
		backButton = findViewById(IdRes.back_btn);
		if (backButton != null) {
			backButton.setVisibility(View.GONE);
		}
	}
	
	public final void hideFunButton() {
		if (funButton != null) {
			funButton.setVisibility(View.GONE);
		}
	}

	public final void setFunText(int resId) {
		if (funText != null) {
			funText.setVisibility(View.VISIBLE);
			funText.setText(resId);
		}
	}

	protected final void initLoadingLayout() {
		// A layout without the loading view leaves the overlay fields null, which turns
		// showLoading, hideLoading and the error methods into no-ops.
		loadingLayout = findViewById(IdRes.loading);
		if (loadingLayout == null) {
			logger.v("loadingLayout not exist...");
			return;
		}
		loadingProgress = (ProgressBar) findViewById(IdRes.dialogMainIcon);
		loadingText = (TextView) findViewById(IdRes.loadingText);
		// Taps on the overlay let the user retry after an error; see LoadingClickListener.
		loadingLayout.setOnClickListener(new LoadingClickListener(this));
	}

	public void showLoading() {
		// Skipped after setLoadingEnabled(false) or when any overlay view is missing. Sets the
		// text back to the loading string that the error states replace.
		if (loadingEnabled && (loadingLayout != null) && (loadingText != null) && (loadingProgress != null)) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.VISIBLE);
			loadingText.setText(StringResources.loading);
		}
	}

	public void hideLoading() {
		if ((loadingLayout != null) && (loadingProgress != null)) {
			loadingLayout.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
		}
	}

	public final void showLoadingError() {
		if ((loadingLayout != null) && (loadingProgress != null) && (loadingText != null)) {
			loadingLayout.setVisibility(View.VISIBLE);
			// Hiding the spinner marks the error state: LoadingClickListener retries only while
			// the spinner is not visible.
			loadingProgress.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(StringResources.loading_error);
		}
	}
	
	/**
	 * e must not be null. Code -1004 puts the no-data text in the overlay; every other code falls
	 * back to the generic loading error.
	 */
	public final void showLoadError(LinkusException e) {
		// -1004: nothing to show
		if (e.getCode() == -1004) {
			if ((loadingLayout != null) && (loadingProgress != null) && (loadingText != null)) {
				loadingLayout.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.GONE);
				loadingText.setVisibility(View.VISIBLE);
				loadingText.setText(StringResources.no_data);
			}
			return;
		}
		showLoadingError();
	}

	/**
	 * Called after a tap on the overlay in its error or no-data state, once the loading state is
	 * shown again. Empty by default.
	 */
	public void onRetryLoading() {
	}
}
