package net.alnetro.qinyuan.view.popup;

import android.app.Activity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.listener.MenuItemListener;

/**
 * An action sheet that offers photo choices to a MenuItemListener. The two-argument constructor
 * builds shoot, album and cancel rows. The three-argument one adds a delete row and uses the
 * edit-mode listeners. Each choice row is inflated from a shared layout, given the common height
 * and a top, middle or bottom background, and appended to contentView. The choice rows report
 * photograph, from_photo_album or del_btn and then hide the sheet; cancel only hides it.
 */
public final class PhotoActionSheet extends ActionSheet {
	/**
	 * Package-visible so the row listeners can read it; while it is null, the choice rows ignore
	 * taps.
	 */
	MenuItemListener listener;

	public PhotoActionSheet(Activity activity, MenuItemListener listener) {
		// The superclass builds the popup first, so inflater, resources and contentView are ready
		// before any rows are added.
		super(activity);
		this.listener = listener;
		RelativeLayout photographButton = (RelativeLayout) inflater.inflate(R.layout.action_sheet_common_button, null);
		// Each row is inflated with no parent, so explicit params set full width and the common
		// action-sheet height.
		photographButton.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.common_action_sheet_height)));
		photographButton.setBackgroundResource(R.drawable.actionsheet_top);
		photographButton.setOnClickListener(new TakePhotoListener(this));
		((TextView) (photographButton.findViewById(R.id.action_sheet_button))).setText(R.string.shoot_photo);

		// The order of addView calls is the on-screen order from top to bottom.
		contentView.addView(photographButton);
		RelativeLayout selectFromAlbumButton = (RelativeLayout) inflater.inflate(R.layout.action_sheet_common_button, null);
		selectFromAlbumButton.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.common_action_sheet_height)));
		selectFromAlbumButton.setBackgroundResource(R.drawable.actionsheet_bottom);
		selectFromAlbumButton.setOnClickListener(new PickAlbumListener(this));
		((TextView) (selectFromAlbumButton.findViewById(R.id.action_sheet_button))).setText(R.string.select_photo_from_album);

		contentView.addView(selectFromAlbumButton);
		// Cancel uses its own layout, and its listener goes on the inner button rather than on the
		// row.
		RelativeLayout cancelButton = (RelativeLayout) inflater.inflate(R.layout.action_sheet_cancel_button, null);
		((Button) cancelButton.findViewById(R.id.action_sheet_btnCancel)).setOnClickListener(new SheetCancelListener(this));
		contentView.addView(cancelButton);
	}

	/**
	 * The extra byte argument selects this overload, which inserts a delete row between album and
	 * cancel.
	 */
	public PhotoActionSheet(Activity activity, MenuItemListener listener, byte variant) {
		super(activity);
		this.listener = listener;
		RelativeLayout photographButton = (RelativeLayout) inflater.inflate(R.layout.action_sheet_common_button, null);
		photographButton.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.common_action_sheet_height)));
		photographButton.setBackgroundResource(R.drawable.actionsheet_top);
		photographButton.setOnClickListener(new TakePhotoFromEditListener(this));
		((TextView) photographButton.findViewById(R.id.action_sheet_button)).setText(R.string.shoot_photo);
		contentView.addView(photographButton);

		RelativeLayout selectFromAlbumButton = (RelativeLayout) inflater.inflate(R.layout.action_sheet_common_button, null);
		selectFromAlbumButton.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.common_action_sheet_height)));
		// Takes the middle background because the delete row now closes the group.
		selectFromAlbumButton.setBackgroundResource(R.drawable.actionsheet_middle);
		selectFromAlbumButton.setOnClickListener(new PickAlbumFromEditListener(this));
		((TextView) selectFromAlbumButton.findViewById(R.id.action_sheet_button)).setText(R.string.select_photo_from_album);
		contentView.addView(selectFromAlbumButton);

		RelativeLayout deleteButton = (RelativeLayout) inflater.inflate(R.layout.action_sheet_common_button, null);
		deleteButton.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.common_action_sheet_height)));
		deleteButton.setBackgroundResource(R.drawable.actionsheet_bottom);
		deleteButton.setOnClickListener(new DeleteListener(this));
		((TextView) deleteButton.findViewById(R.id.action_sheet_button)).setText(R.string.delete);

		// Delete is added after album, so the order is shoot, album, delete, cancel.
		contentView.addView(deleteButton);
		RelativeLayout cancelButton = (RelativeLayout) inflater.inflate(R.layout.action_sheet_cancel_button, null);
		((Button) cancelButton.findViewById(R.id.action_sheet_btnCancel)).setOnClickListener(new EditCancelListener(this));
		contentView.addView(cancelButton);
	}
}
