/*
 * Wraps a focusable PopupWindow built from a shared layout, for subclasses that show icon-and-text
 * rows in it. The constructor stores the activity and size, then builds the window at once through
 * initPopup. createAdapter turns matching icon and string resource arrays into a SimpleAdapter,
 * and findListView looks up a view inside the inflated content. showAsDropDown shows the window
 * under an anchor and dismiss hides it.
 */
package net.alnetro.linkus.helper.view.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alnetro.linkus.helper.IdRes;
import net.alnetro.linkus.helper.LayoutRes;
import net.alnetro.linkus.helper.app.AbstractActivity;
import net.alnetro.qinyuan.R;

public class PopupBase {

	protected LayoutInflater inflater;
	protected LinearLayout contentView;
	protected Resources resources;
	protected PopupWindow popupWindow;
	public AbstractActivity activity;
	private int width,height;

	@SuppressWarnings("deprecation")
	public PopupBase(final AbstractActivity activity,int width,int height) {
		this.activity = activity;
		this.resources = activity.getResources();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.width = width;
		this.height = height;
		initPopup();
	}
	
	/**
	 * Each row map holds img_id, the resolved string under content, and id as the row index; for
	 * {a,b} and {x,y}, row 1 holds b, the text of y and 1. Arrays of different length throw
	 * instead of pairing icons with the wrong text.
	 */
	private List<? extends Map<String, ?>> buildItems(int[] resIconIds, int[] contentResIds) {
		if (resIconIds.length != contentResIds.length) {
			throw new IllegalArgumentException("iconResIds length != contentResIds length");
		}
		
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < contentResIds.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("img_id", resIconIds[i]);
			item.put("content", resources.getString(contentResIds[i]));
			item.put("id", i);
			items.add(item);
		}
		return items;
	}
	
	/**
	 * Only img_id and content are bound to row views; id stays unbound in the map.
	 */
	protected final SimpleAdapter createAdapter(int[] resIconIds, int[] contentResIds) {
		return new SimpleAdapter(activity, buildItems(resIconIds, contentResIds), 
				LayoutRes.item_popup_base, new String[] { "img_id", "content" }, new int[] { IdRes.popup_icon, IdRes.popup_content });
	}
	
	
	@SuppressWarnings("deprecation")
	protected void initPopup() {
		// 创建弹出菜单实例
		if (popupWindow == null) {
			contentView = (LinearLayout) inflater.inflate(LayoutRes.popup_base, null);
			// The final true makes the window focusable.
			popupWindow = new PopupWindow(contentView, width, height, true);

			popupWindow.setOutsideTouchable(true);
			// Outside-touch dismissal needs a background, which an empty BitmapDrawable supplies.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
	}

	/**
	 * 下拉显示的位置
	 */
	public final void showAsDropDown(View anchor) {
		if (popupWindow == null) {
			initPopup();
		}
		popupWindow.showAsDropDown(anchor, 0, 0);
	}

	protected final View findListView() {
		return contentView.findViewById(R.id.popup_base_list);
	}

	/**
	 * 隐藏菜单
	 */
	public final void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
