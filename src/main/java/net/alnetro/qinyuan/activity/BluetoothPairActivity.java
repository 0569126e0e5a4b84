/*
 * Bluetooth pairing screen that switches between three panels: prepare, pairing and failed, one
 * visible at a time. startPairing shows the prepare panel and asks the Bluetooth device manager to
 * begin. The static showPairing and showPairFailed take the activity as an argument and switch
 * panels, so helper classes such as the pair listener can drive the page from outside. A Timer
 * runs DotAnimationTask over the eight dot views every 300 ms. onDestroy cancels the timer and
 * unregisters the pair listener.
 */
package net.alnetro.qinyuan.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.alnetro.linkus.sdk.listener.BleDevicePairListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;

public class BluetoothPairActivity extends BaseActivity {
	View prepareLayout;
	private TextView wizardOpenBluetoothText;
	private ImageView bluetoothDeviceIcon;

	View pairingLayout;
	private LinearLayout connectingWaitLayout;
	/**
	 * Eight dots, built in initPairingViews and added hidden; dotIndex is package-visible state
	 * for the dot task to move through them.
	 */
	View[] dotViews = new View[8];
	private ImageView wifiIconLeft, wifiIconRight;
	int dotIndex;

	View failedLayout;
	private TextView tryOpenBluetoothText;
	private Button retryButton;

	/**
	 * One timer per screen; once onDestroy cancels it, no task can be scheduled on it again.
	 */
	private Timer timer = new Timer();
	/**
	 * A single instance is kept so the object registered in onCreate is the one the manager holds
	 * until onDestroy removes it.
	 */
	private BleDevicePairListener pairListener = new BluetoothPairListener(this);

	static void showPairFailed(BluetoothPairActivity activity) {
		activity.setTitleText(R.string.ble_pair_failed);
		activity.prepareLayout.setVisibility(View.GONE);
		activity.pairingLayout.setVisibility(View.GONE);
		activity.failedLayout.setVisibility(View.VISIBLE);
	}

	static void showPairing(BluetoothPairActivity activity) {
		activity.setTitleText(R.string.bluetooth_pairing);
		activity.prepareLayout.setVisibility(View.GONE);
		activity.pairingLayout.setVisibility(View.VISIBLE);
		activity.failedLayout.setVisibility(View.GONE);
	}

	private void initPairingViews() {
		pairingLayout = findViewById(R.id.layout_pairing);
		wifiIconLeft = (ImageView) findViewById(R.id.icon_wifi_left);
		wifiIconRight = (ImageView) findViewById(R.id.icon_wifi_right);

		connectingWaitLayout = (LinearLayout) findViewById(R.id.connecting_wait);
		for(int i = 0; i < dotViews.length; i++) {
			View view = new View(this);
			// The dot width sets both the size and the margins. The left margin is 0, so adjacent
			// dots are one width apart, with one width above and below.
			int margin = getResources().getDimensionPixelSize(R.dimen.connecting_wait_dot_width);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, margin);
			params.setMargins(0, margin, margin, margin);
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.bluedot);
			view.setVisibility(View.INVISIBLE);
			dotViews[i] = view;
			connectingWaitLayout.addView(view);
		}

		TimerTask task = new DotAnimationTask(this);
		// First run after 1 ms, then every 300 ms, on the Timer's own background thread rather
		// than the UI thread.
		timer.schedule(task, 1, 300);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_pair);
		initViews();

		prepareLayout = findViewById(R.id.layout_pair_prepare);
		wizardOpenBluetoothText = (TextView) findViewById(R.id.wizard_open_bluetooth_phone);
		bluetoothDeviceIcon = (ImageView) findViewById(R.id.icon_bluetooth_device);

		String tip1 = getString(R.string.ble_pair_tip1);
		// The index of the last '%' in the raw template is where the inserted text begins after
		// formatting. This holds only when that placeholder comes last and nothing before it
		// changes length. With a template like "Please %s", '%' is at 7 and a 14-character insert
		// gets colored over 7 to 21.
		int start = tip1.lastIndexOf("%");
		String bluetoothText = getString(R.string.open_bluetooth);
		tip1 = String.format(tip1, bluetoothText);
		SpannableStringBuilder builder = new SpannableStringBuilder(tip1);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.base_color));
		// EXCLUSIVE_INCLUSIVE lets text typed right at the span's end take the same color.
		builder.setSpan(span, start, start + bluetoothText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		wizardOpenBluetoothText.setText(builder);
		wizardOpenBluetoothText.setOnClickListener(new BluetoothSettingsListener(this));

		float bluetoothIconTranslate = getResources().getDimension(R.dimen.wizard_bluetooth_device_width);
		// Slides the device icon in from one icon width to the right to its resting place over 2
		// s; fillAfter keeps it there once the animation ends.
		Animation bluetoothIconAnim = new TranslateAnimation(bluetoothIconTranslate, 0, 0, 0);
		bluetoothIconAnim.setDuration(2000);
		bluetoothIconAnim.setFillAfter(true);
		bluetoothDeviceIcon.setAnimation(bluetoothIconAnim);
		bluetoothIconAnim.start();

		// Must run before startPairing, which hides pairingLayout and would fail on a null view;
		// failedLayout is looked up before it for the same reason.
		initPairingViews();

		failedLayout = findViewById(R.id.layout_pair_failed);
		tryOpenBluetoothText = (TextView) findViewById(R.id.wizard_try_open_bluetooth_phone);
		retryButton = (Button) findViewById(R.id.btn_retry);

		String tip3 = getString(R.string.wizard_try_open_bluetooth_phone);
		start = tip3.lastIndexOf("%");
		bluetoothText = getString(R.string.open_bluetooth);
		tip3 = String.format(tip3, bluetoothText);
		builder = new SpannableStringBuilder(tip3);
		span = new ForegroundColorSpan(getResources().getColor(R.color.base_color));
		builder.setSpan(span, start, start + bluetoothText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tryOpenBluetoothText.setText(builder);
		tryOpenBluetoothText.setOnClickListener(new BluetoothSettingsListener(this));
		retryButton.setOnClickListener(new RetryPairingClickListener(this));

		// The listener is set first so the callbacks of this pairing reach the page.
		ManagerFactory.getBlueToothDeviceManager().setBleDevicePairListener(pairListener);
		startPairing();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dot task and detaches the listener so the manager no longer calls back into a
		// finished screen.
		timer.cancel();
		ManagerFactory.getBlueToothDeviceManager().removeBleDevicePairListener();
	}

	final void startPairing() {
		setTitleText(R.string.bluetooth_pair);
		prepareLayout.setVisibility(View.VISIBLE);
		pairingLayout.setVisibility(View.GONE);
		failedLayout.setVisibility(View.GONE);

		ManagerFactory.getBlueToothDeviceManager().startPairingDevice();
	}

	@Override
	public final void onRetryLoading() {
	}

	@Override
	protected final void onBackClicked() {
		super.onBackClicked();
		// Leaving by back also stops the pairing the manager is running.
		ManagerFactory.getBlueToothDeviceManager().stopPairingDevice();
	}

	@Override
	protected void onResume() {
		// The two Wi-Fi icons' drawables must be AnimationDrawable, or these casts throw; the
		// animations restart on each resume.
		super.onResume();
		((AnimationDrawable) wifiIconLeft.getDrawable()).start();
		((AnimationDrawable) wifiIconRight.getDrawable()).start();
	}
}
