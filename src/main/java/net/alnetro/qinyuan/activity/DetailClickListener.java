/*
 * Dispatches clicks on the device detail screen by view id. Reboot and factory reset first pass
 * DetailActivity.checkPermission, then show a ConfirmDialog stored on the activity; its positive
 * button runs RebootConfirmListener or ResetConfirmListener, which start the matching task. The
 * other ids scan a code, open skin choice, authorization, a help page, the version screen or a
 * delete confirmation. Unknown ids fall to default and do nothing.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.view.View;

import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.qinyuan.R;

final class DetailClickListener implements View.OnClickListener {
	final DetailActivity activity;

	DetailClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.reboot:
			if (DetailActivity.checkPermission(this.activity)) {
				activity.rebootDialog = new ConfirmDialog(activity, activity.getString(R.string.tips), activity.getString(R.string.plz_confirm_reboot), activity.getString(R.string.confirm));
				activity.rebootDialog.setPositiveListener(new RebootConfirmListener(this));
				activity.rebootDialog.show();
			}
			break;
		case R.id.reset:
			if (DetailActivity.checkPermission(this.activity)) {
				// The reset confirmation is kept in resetDialog, which ResetConfirmListener
				// dismisses.
				activity.resetDialog = new ConfirmDialog(activity, activity.getString(R.string.tips), activity.getString(R.string.plz_confirm_reset_factory), activity.getString(R.string.confirm));
				activity.resetDialog.setPositiveListener(new ResetConfirmListener(this));
				activity.resetDialog.show();
			}
			break;
		case R.id.barcode_layout:
			// 12 is the request code for the scan result.
			activity.startQrScanForResult(12);
			break;
		case R.id.choose_skin_layout:
			// The skin chooser opens only when rejectIfLocalDevice returns false.
			if (!activity.rejectIfLocalDevice(activity.rosterItem))
				activity.openSkinChooser();
			break;
		case R.id.authorize_layout:
			activity.checkOwnerAndAuth();
			break;
		case R.id.help_layout:
			Intent helpIntent = new Intent(activity, WebViewActivity.class);
			helpIntent.putExtra("activityTitle", activity.getString(R.string.use_help));
			// The help page is picked by the roster item's device type: a type of X1 yields the
			// page X1.html under the faq path.
			helpIntent.putExtra(
					"webview_url",
					String.format("http://www.devicemaker.example/faq/%1$s.html",
							activity.rosterItem.devicetype));
			activity.startAnimatedActivity(helpIntent);
			break;
		case R.id.version_layout:
			Intent versionIntent = new Intent(activity, DeviceVersionActivity.class);
			versionIntent.putExtra("deviceInfo", activity.deviceInfo);
			versionIntent.putExtra("wifiFirmwareUpdateInfo", activity.firmwareUpdateInfos);
			versionIntent.putExtra("rosterItemDB", activity.rosterItem);
			// barcode is added only when set, so the version screen may get no barcode extra at
			// all.
			if (activity.barcode != null)
				versionIntent.putExtra("barcode", activity.barcode);
			activity.startAnimatedActivity(versionIntent);
			break;
		case R.id.del_btn:
			// When rejectIfLocalDevice returns true, the click ends here and no delete dialog is
			// shown.
			if(activity.rejectIfLocalDevice(activity.rosterItem))
				break;
			// Owners and non-owners see different confirmation texts, and both go through the
			// activity's showConfirmDialog.
			if (activity.rosterItem.isAuthOwner())
				activity.showConfirmDialog(activity.getString(R.string.delete_device),
						activity.getString(R.string.plz_confirm_remove_device_as_owner));
			else
				activity.showConfirmDialog(activity.getString( R.string.delete_device),
						activity.getString(R.string.plz_confirm_remove_device));
			break;
		}
	}
}
