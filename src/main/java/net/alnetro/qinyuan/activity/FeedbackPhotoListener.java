/*
 * Handles the photo chooser menu: take a photo, pick one from the album, or clear the current
 * photo. The index argument is matched against view resource ids, not list positions.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.listener.MenuItemListener;

final class FeedbackPhotoListener implements MenuItemListener {

	final FeedbackActivity activity;
	
	FeedbackPhotoListener(FeedbackActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onMenuItemClick(int index) {
		switch (index) {
		case R.id.photograph:
			activity.capturePhoto();
			break;
		case R.id.from_photo_album:
			activity.pickPhoto();
			break;
		case R.id.del_btn:
			FeedbackActivity.clearPhoto(activity);
			break;
		}
		
	}

}
