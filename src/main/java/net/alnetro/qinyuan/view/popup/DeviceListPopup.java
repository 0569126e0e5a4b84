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
 * A small floating menu with fun and delete buttons, shown against a list row. The popup is built
 * once in the constructor and reused. Both buttons share one handler that reports the clicked id
 * and dismisses. show() positions the menu from the row's top, using a different background and
 * offset for rows near the top of their parent.
 */
public final class DeviceListPopup {
	MenuItemListener listener;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private Resources resources;
	private View menuView;
	private Button funButton;
	private Button delButton;
	/**
	 * A field initializer, so it is set before the constructor body calls initPopup, which
	 * attaches it to both buttons.
	 */
	private View.OnClickListener clickListener = new DeviceListClickListener(this);

	public DeviceListPopup(Context context, MenuItemListener listener) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = context.getResources();
		this.listener = listener;
		initPopup();
	}

	private void initPopup() {
		if (popupWindow == null) {
			menuView = inflater.inflate(R.layout.list_pop, null);
			funButton = (Button) menuView.findViewById(R.id.fun_btn);
			delButton = (Button) menuView.findViewById(R.id.del_btn);

			popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.update();
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable together with outside-touchable is what lets a touch outside
			// the menu close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			funButton.setOnClickListener(clickListener);
			delButton.setOnClickListener(clickListener);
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
		int height = resources.getDimensionPixelSize(R.dimen.list_pop_height);
		// If the row's top is at or above list_pop_height, the menu switches to the list_pop_bg_r
		// background and is placed below the row.
		if (view.getTop() <= height) {
			menuView.setBackgroundResource(R.drawable.list_pop_bg_r);
			// Example: with list_pop_height 60, row top 40 and row height 80, the y offset is 60 +
			// 40 + 80 = 180 from the top.
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, height + view.getTop() + view.getHeight());
		} else {
			menuView.setBackgroundResource(R.drawable.list_pop_bg_n);
			// Example: with row top 300 and list_pop_down 20, the y offset is 320.
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, view.getTop() + resources.getDimensionPixelSize(R.dimen.list_pop_down));
		}
	}
}
