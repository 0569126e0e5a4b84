/*
 * Confirmation dialog built on BaseDialog. Its window is 300dp wide, and some constructors add a
 * Cancel button in setupContent. Which buttons show depends on the constructor chosen.
 */
package net.alnetro.linkus.helper.dialog;

import android.content.Context;
import android.view.View;

import net.alnetro.linkus.helper.StringResources;

public final class ConfirmDialog extends BaseDialog {
	boolean showNegative;
	boolean showTitle;

	public ConfirmDialog(Context context, String title, String message) {
		// Delegates to the byte-flag constructor, so this dialog has only the confirm button and
		// no Cancel.
		this(context, title, message, context.getString(StringResources.confirm), (byte) 0);
	}

	public ConfirmDialog(Context context, String title, String message,
			String positiveText) {
		super(context);
		setMessage(message);
		setPositiveText(positiveText);
		showNegative = true;
		showTitle = true;
		setTitle(title);
	}

	/**
	 * Positive button only: showNegative is false, so setupContent adds no Cancel text.
	 */
	public ConfirmDialog(Context context, String title, String message,
			String positiveText, byte flag) {
		super(context);
		setMessage(message);
		setPositiveText(positiveText);
		showNegative = false;
		showTitle = true;
		setTitle(title);
	}

	public ConfirmDialog(Context context, String message, String positiveText,
			String negativeText, String title, boolean cancelable) {
		super(context);
		setMessage(message);
		setPositiveText(positiveText);
		// showNegative stays false so that setupContent does not overwrite the caller's
		// negativeText with Cancel.
		showNegative = false;
		setNegativeText(negativeText);
		showTitle = true;
		setTitle(title);
		setDialogCancelable(cancelable);
	}

	public ConfirmDialog(Context context, View contentView, String title,
			String positiveText) {
		super(context);
		setPositiveText(positiveText);
		this.contentView = contentView;
		showNegative = true;
		showTitle = true;
		setTitle(title);
	}

	@Override
	protected final void setupContent() {
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 300dp to pixels, rounded to nearest: density 1.5 gives 450.5 and so 450 pixels.
		setWidth((int) (density * 300.0F + 0.5F));
		if (showNegative) {
			setNegativeText(context.getString(StringResources.cancel));
		}
		
		if (!showTitle) {
			hideTitle();
		}
	}

	@Override
	protected final boolean onPositiveClick() {
		if (positiveListener != null) {
			// Listeners receive which = 1 here and 0 from onNegativeClick.
			positiveListener.onClick(this, 1);
		}
		return true;
	}

	@Override
	protected final void onNegativeClick() {
		if (negativeListener != null)
			negativeListener.onClick(this, 0);
	}

	@Override
	protected final void onDismissed() {
	}
}
