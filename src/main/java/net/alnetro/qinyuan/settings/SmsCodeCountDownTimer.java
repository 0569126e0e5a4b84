package net.alnetro.qinyuan.settings;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down 60 seconds on the get-code button after an SMS code was asked for. The button is off
 * meanwhile and shows the seconds left; then it shows its own text again.
 */
public final class SmsCodeCountDownTimer extends CountDownTimer {

	private final Button button;
	private final CharSequence text;

	public SmsCodeCountDownTimer(Button button) {
		super(60000, 1000);
		this.button = button;
		this.text = button.getText();
	}

	/** Starts the countdown and turns the button off. */
	public final void begin() {
		button.setEnabled(false);
		start();
	}

	/** Ends the countdown early, e.g. when the request failed. */
	public final void reset() {
		cancel();
		onFinish();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		button.setText(text + " (" + (millisUntilFinished / 1000) + ")");
	}

	@Override
	public final void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
