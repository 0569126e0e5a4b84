package net.alnetro.qinyuan.view.popup;

import android.view.View;

import net.alnetro.qinyuan.R;

/**
 * Album row of the basic sheet: reports from_photo_album and hides the sheet, but only when a
 * listener is set.
 */
final class PickAlbumListener implements View.OnClickListener {
	final PhotoActionSheet sheet;

	PickAlbumListener(PhotoActionSheet sheet) {
		this.sheet = sheet;
	}

	public final void onClick(View v) {
		if (sheet.listener != null) {
			sheet.listener.onMenuItemClick(R.id.from_photo_album);
			sheet.hide();
		}
	}
}
