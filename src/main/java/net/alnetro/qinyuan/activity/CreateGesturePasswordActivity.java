/*
 * Runs a two-step pattern setup driven by uiStage. Every stage change goes through updateStage,
 * which sets the header, the right button, whether drawing is allowed, and any follow-up such as
 * clearing the view. The pattern listener and the retry button are handed the activity itself and
 * see its package-visible fields. The right button moves FirstChoiceValid on to NeedToConfirm and
 * saves in ChoiceConfirmed. ClearPatternRunnable is posted two seconds after an error stage, and
 * chosenPattern holds the first drawing until it is saved or Introduction drops it.
 */
package net.alnetro.qinyuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.alnetro.linkus.helper.view.LockPatternUtils;
import net.alnetro.linkus.helper.view.LockPatternView;
import net.alnetro.linkus.helper.view.PatternCell;
import net.alnetro.qinyuan.R;

/**
 * Sets a new gesture password: the pattern is drawn, then drawn again to confirm. On confirm it is
 * saved and the screen returns RESULT_OK to its caller (request 32).
 */
public class CreateGesturePasswordActivity extends BaseActivity implements View.OnClickListener {

	/** Header text, whether the pattern can be drawn, and the right button's text (0: hidden). */
	enum Stage {
		Introduction(R.string.lockpattern_settings_help_how_to_record, true, R.string.lockpattern_continue_button_text),
		ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, true, R.string.lockpattern_continue_button_text),
		FirstChoiceValid(R.string.lockpattern_pattern_entered_header, false, R.string.lockpattern_continue_button_text),
		/**
		 * Drawing is enabled in both confirm stages, while the right button stays disabled there.
		 */
		NeedToConfirm(R.string.lockpattern_need_to_confirm, true, R.string.lockpattern_confirm_button_text),
		ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, true, R.string.lockpattern_confirm_button_text),
		ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, false, R.string.lockpattern_confirm_button_text);

		final int headerMessage;
		final boolean patternEnabled;
		final int rightText;

		Stage(int headerMessage, boolean patternEnabled, int rightText) {
			this.headerMessage = headerMessage;
			this.patternEnabled = patternEnabled;
			this.rightText = rightText;
		}
	}

	LockPatternView lockPatternView;
	TextView headerText;
	private Button retryButton;
	private Button rightButton;
	/**
	 * onClick reads this to decide what the right button does.
	 */
	Stage uiStage = Stage.Introduction;
	List<PatternCell> chosenPattern;
	/**
	 * A single instance is kept so that removeCallbacks in updateStage can cancel a pending clear
	 * before a new one is posted.
	 */
	Runnable clearPatternRunnable = new ClearPatternRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesturepassword_create);
		initViewsWithTitle(R.string.gesture_based_unlocking);
		hideFunButton();
		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		headerText = (TextView) findViewById(R.id.gesturepwd_create_text);
		retryButton = (Button) findViewById(R.id.reset_btn);
		rightButton = (Button) findViewById(R.id.right_btn);
		lockPatternView.setOnPatternListener(new GesturePatternListener(this));
		lockPatternView.setTactileFeedbackEnabled(false);
		retryButton.setOnClickListener(new RetryGestureClickListener(this));
		rightButton.setOnClickListener(this);
		// Sets the first texts and enabled states, and clears both the view and chosenPattern.
		updateStage(this, Stage.Introduction);
	}

	/** The right button: continue to the confirmation, or save the confirmed pattern. */
	@Override
	public void onClick(View v) {
		// Other stages leave the button disabled, and a click in them does nothing.
		if (uiStage == Stage.FirstChoiceValid) {
			updateStage(this, Stage.NeedToConfirm);
		} else if (uiStage == Stage.ChoiceConfirmed) {
			// Saved only once the confirm stage is reached, using the pattern kept from the first
			// drawing.
			LockPatternUtils.saveLockPattern(chosenPattern);
			setResult(RESULT_OK);
			finishWithAnimation();
		}
	}

	/**
	 * Nothing loads on this screen, so the retry hook is empty.
	 */
	@Override
	public final void onRetryLoading() {
	}

	static void updateStage(CreateGesturePasswordActivity activity, Stage stage) {
		// Written first so that onClick sees the new stage.
		activity.uiStage = stage;
		activity.headerText.setText(stage.headerMessage);
		activity.rightButton.setText(stage.rightText);
		// Only FirstChoiceValid and ChoiceConfirmed enable the right button; in the other stages
		// it shows its text but can't be pressed.
		activity.rightButton.setEnabled(stage == Stage.FirstChoiceValid || stage == Stage.ChoiceConfirmed);
		activity.lockPatternView.setEnabled(stage.patternEnabled);
		// Reset to Correct for every stage, and the error stages switch it back to Wrong below.
		activity.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
		switch (stage) {
		case Introduction:
			// Back at the start, the remembered first pattern is dropped.
			activity.chosenPattern = null;
			activity.lockPatternView.clearPattern();
			break;
		case ChoiceTooShort:
		case ConfirmWrong:
			activity.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			// Removing first means two quick errors give one clear, two seconds after the later
			// one, rather than one clear for each.
			activity.lockPatternView.removeCallbacks(activity.clearPatternRunnable);
			activity.lockPatternView.postDelayed(activity.clearPatternRunnable, 2000);
			break;
		case NeedToConfirm:
			// The first drawing is wiped from the view, but chosenPattern is left as it is.
			activity.lockPatternView.clearPattern();
			break;
		// FirstChoiceValid and ChoiceConfirmed keep the drawn pattern on screen with drawing
		// disabled.
		default:
			break;
		}
	}
}
