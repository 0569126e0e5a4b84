package net.alnetro.qinyuan.view.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.listener.MenuItemListener;

/**
 * A floating menu with a single move-group button, shown against a row. The popup is built once in
 * the constructor and reused. show() picks the background and vertical offset from the row's top,
 * using a fixed 45-pixel threshold where DeviceListPopup uses a dimension resource.
 */
public final class DeviceMenuPopup {
	MenuItemListener listener;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private Resources resources;
	private View menuView;
	/**
	 * A field initializer, so it exists before the constructor's initPopup call attaches it to the
	 * button.
	 */
	private View.OnClickListener clickListener = new DeviceMenuClickListener(this);

	public DeviceMenuPopup(Context context, MenuItemListener listener) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = context.getResources();
		this.listener = listener;
		initPopup();
	}

	private void initPopup() {
		if (popupWindow == null) {
			menuView = inflater.inflate(R.layout.device_relative_menu, null);
			Button moveGroup = (Button) menuView.findViewById(R.id.move_group);
			moveGroup.setOnClickListener(clickListener);
			popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.update();
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
	}

	public final void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public final void show(View view) {
		if (popupWindow == null) {
			initPopup();
		}
		// The literal 45 is raw pixels, used both as the threshold and as the added offset.
		if (view.getTop() <= 45) {
			menuView.setBackgroundResource(R.drawable.list_pop_bg_r);
			// Example: with row top 30 and row height 100, the y offset is 45 + 30 + 100 = 175.
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 45 + view.getTop() + view.getHeight());
		} else {
			menuView.setBackgroundResource(R.drawable.list_pop_bg_n);
			// Example: with row top 200 and list_pop_down 20, the y offset is 220.
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, view.getTop() + resources.getDimensionPixelSize(R.dimen.list_pop_down));
		}
	}
}
