package net.alnetro.qinyuan.view.popup;

import android.view.View;

import net.alnetro.qinyuan.R;

/**
 * Album row of the edit-mode sheet: reports from_photo_album to the listener and hides the sheet;
 * with no listener, the tap does nothing.
 */
final class PickAlbumFromEditListener implements View.OnClickListener {
	final PhotoActionSheet sheet;

	PickAlbumFromEditListener(PhotoActionSheet sheet) {
		this.sheet = sheet;
	}

	public final void onClick(View v) {
		if (sheet.listener != null) {
			sheet.listener.onMenuItemClick(R.id.from_photo_album);
			sheet.hide();
		}
	}
}
