/*
 * Template for the app's dialogs: callers and subclasses store title, message, button texts,
 * listeners and size through setters. onCreate turns them into views when the dialog is first
 * created, so the setters must be called before it is shown. onCreate inflates dialog_base and
 * calls the setupContent hook. It then builds the title bar, the message or custom content, the
 * two buttons, the key listener, the window size and the cancel behaviour. The caller's dismiss
 * listener is kept in a field and run through DialogDismissListener after onDismissed and a
 * reference cleanup.
 */
package net.alnetro.linkus.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.alnetro.linkus.helper.DrawableRes;
import net.alnetro.linkus.helper.IdRes;
import net.alnetro.linkus.helper.LayoutRes;
import net.alnetro.linkus.helper.StyleResources;

public abstract class BaseDialog extends Dialog {
	private final int windowFlags = -1;
	/**
	 * Read in onCreate for cancelling on outside touches and the back key, and by BackKeyListener
	 * before it dismisses.
	 */
	private boolean cancelable = true;

	private boolean fullScreen = false;
	private boolean showTitle = true;
	/**
	 * Sizes in pixels; 0 keeps the window's own size. In onCreate the fixed sizes override width
	 * and height, and fullScreen overrides both.
	 */
	private int width = 0;
	private int height = 0;
	private int fixedWidth = 0;
	private int fixedHeight = 0;
	private int gravity = 0;

	/**
	 * Cleared to null by DialogDismissListener, so it is usable only until the dialog is
	 * dismissed.
	 */
	protected Context context;
	private String title;
	private int titleColor;
	private String message;
	private String positiveText;
	private String negativeText;

	protected TextView messageView;
	protected View contentView;

	protected Button positiveButton;
	protected Button negativeButton;

	protected DialogInterface.OnClickListener positiveListener;
	protected DialogInterface.OnClickListener negativeListener;
	protected DialogInterface.OnDismissListener dismissListener;

	public BaseDialog(Context context) {
		super(context, StyleResources.Dialog);
		this.context = context;
	}

	protected final void setWidth(int width) {
		this.width = width;
	}

	public final void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setDialogCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public final boolean isCancelable() {
		return cancelable;
	}

	/**
	 * Only stores the listener. onCreate registers DialogDismissListener with the platform, and
	 * that listener calls this one after cleanup, passing null.
	 */
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}

	/**
	 * Called from onCreate after the base layout is set but before any stored setting is read, so
	 * subclasses can still change width, texts and title here.
	 */
	protected abstract void setupContent();

	public final void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	protected final void setMessage(String message) {
		this.message = message;
	}

	protected final void setPositiveText(String text) {
		this.positiveText = text;
	}

	/**
	 * Run by PositiveClickListener before it dismisses the dialog.
	 */
	protected abstract boolean onPositiveClick();

	protected abstract void onNegativeClick();

	protected final void setNegativeText(String text) {
		this.negativeText = text;
	}

	/**
	 * Called first on dismissal, while the views and context are still set.
	 */
	protected abstract void onDismissed();

	public final void hideTitle() {
		showTitle = false;
	}

	public final TextView getMessageView() {
		return messageView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.dialog_base);
		setupContent();

		LinearLayout topPanel = (LinearLayout) findViewById(IdRes.dialog_top);
		View titleLine = findViewById(IdRes.title_line);
		if (showTitle) {
			topPanel.setVisibility(View.VISIBLE);
			TextView titleView = (TextView) findViewById(IdRes.dialog_title);
			titleView.setText(title);
			if (titleColor != 0) {
				titleLine.setBackgroundColor(titleColor);
				titleView.setTextColor(titleColor);
			}
		} else {
			topPanel.setVisibility(View.GONE);
			titleLine.setVisibility(View.GONE);
		}

		messageView = (TextView) findViewById(IdRes.dialog_message);
		messageView.setText(message);

		// Custom content fills the custom panel and replaces the message panel; without it the
		// custom panel is hidden and the message shows.
		if (contentView != null) {
			FrameLayout customPanel = (FrameLayout) findViewById(IdRes.dialog_custom);
			customPanel.addView(contentView, new WindowManager.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT));

			View contentPanel = findViewById(IdRes.dialog_contentPanel);
			contentPanel.setVisibility(View.GONE);
		} else {
			View customPanel = findViewById(IdRes.dialog_customPanel);
			customPanel.setVisibility(View.GONE);
		}

		positiveButton = (Button) findViewById(IdRes.dialog_positivebutton);
		negativeButton = (Button) findViewById(IdRes.dialog_negativebutton);

		// A null or empty text hides the button and the divider, and the other button takes the
		// dialog_btn_bg background.
		if (positiveText != null && positiveText.length() > 0) {
			positiveButton.setText(positiveText);
			positiveButton.setOnClickListener(new PositiveClickListener(this));
		} else {
			positiveButton.setVisibility(View.GONE);
			findViewById(IdRes.positiveBtnDivLine).setVisibility(View.GONE);
			negativeButton.setBackgroundResource(DrawableRes.dialog_btn_bg);
		}

		if (negativeText != null && negativeText.length() > 0) {
			negativeButton.setText(negativeText);
			negativeButton.setOnClickListener(new NegativeClickListener(this));
		} else {
			negativeButton.setVisibility(View.GONE);
			findViewById(IdRes.positiveBtnDivLine).setVisibility(View.GONE);
			positiveButton.setBackgroundResource(DrawableRes.dialog_btn_bg);
		}
		
		// Checks only for null: empty texts hide both buttons but keep the bottom line.
		if (negativeText == null && positiveText == null) {
			findViewById(IdRes.bottom_line).setVisibility(View.GONE);
		}

		// Adds dismissal on the back and search keys for cancelable dialogs.
		setOnKeyListener(new BackKeyListener(this));

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Precedence example: width 600 with fixedWidth 400 gives 400, and fullScreen turns both
		// into MATCH_PARENT.
		if (width > 0) {
			params.width = width;
		}
		if (height > 0) {
			params.height = height;
		}
		if (fixedWidth > 0) {
			params.width = fixedWidth;
		}
		if (fixedHeight > 0) {
			params.height = fixedHeight;
		}
		if (fullScreen) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		// Cancelling by outside touch and by the back key both follow the same flag.
		if (cancelable) {
			setCanceledOnTouchOutside(true);
			setCancelable(true);
		} else {
			setCanceledOnTouchOutside(false);
			setCancelable(false);
		}
		getWindow().setAttributes(params);
		// Registered on super, since the override above only stores the caller's listener.
		super.setOnDismissListener(new DialogDismissListener(this));
		// ADJUST_RESIZE shrinks the window when the soft keyboard opens, so inputs in the custom
		// content stay visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
