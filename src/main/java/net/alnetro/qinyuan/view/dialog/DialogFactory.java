package net.alnetro.qinyuan.view.dialog;

import android.content.Context;
import android.view.Gravity;

import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.ApkVersionInfo;

/**
 * Builds and shows ConfirmDialogs and returns them to the caller. One is a fixed notice about a
 * missing SMS code. The other is an update prompt whose two buttons receive the same
 * ApkVersionInfo, through UpdateConfirmListener and DelayUpdateListener.
 */
public final class DialogFactory {

	public static ConfirmDialog showSmsCodeError(Context context) {
		ConfirmDialog dialog = new ConfirmDialog(context, context.getString(R.string.can_not_get_smscode), context.getString(R.string.can_not_get_smscode_reason));
		dialog.show();
		return dialog;
	}

	public static ConfirmDialog showUpdateDialog(Context context, ApkVersionInfo versionInfo) {
		// The message is the release description, the buttons read update now and later, and the
		// title is the version_update string followed by version_name.
		ConfirmDialog dialog = new ConfirmDialog(context, versionInfo.description, context.getString(R.string.update_now), context.getString(R.string.later_on), context.getString(R.string.version_update) + versionInfo.version_name, false);
		dialog.setPositiveListener(new UpdateConfirmListener(versionInfo));
		dialog.setNegativeListener(new DelayUpdateListener(versionInfo));
		dialog.show();
		// Left-aligns the description text, which can run over several lines.
		dialog.getMessageView().setGravity(Gravity.LEFT);
		return dialog;
	}
}
