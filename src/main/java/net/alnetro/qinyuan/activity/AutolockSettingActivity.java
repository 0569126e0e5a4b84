/*
 * Lets the user pick the auto-lock delay from the autolock_delay array resource. One row is built
 * for each delay value, with dividers between rows, and itemViews maps each delay to its row.
 * highlightDelay marks the chosen row and updates selectedDelay. The value is written to
 * SettingsStore only when the title bar's back action runs.
 */
package net.alnetro.qinyuan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.settings.SettingsStore;

public class AutolockSettingActivity extends BaseActivity {

	private int[] delayValues;

	private LayoutInflater inflater;

	int selectedDelay;

	private HashMap<Integer, View> itemViews;

	private LinearLayout delayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_autolock_setting);
		initViews();
		setTitleText(R.string.autolock);
		delayValues = getResources().getIntArray(R.array.autolock_delay);
		delayList = (LinearLayout) findViewById(R.id.autolock_delay_list);
		inflater = LayoutInflater.from(getApplicationContext());
		selectedDelay = SettingsStore.getInstance().getAutolockDelay();
		if (delayValues != null) {
			itemViews = new HashMap<Integer, View>();
			for (int i = 0; i < delayValues.length; i++) {
				RelativeLayout item = (RelativeLayout) inflater.inflate(
						R.layout.item_autolock, null);
				// The row's view id is set to its delay value, and itemViews uses the same value
				// as its key.
				item.setId(delayValues[i]);
				item.setOnClickListener(clickListener);
				((TextView) item.findViewById(R.id.item_title)).setText(delayValues[i]
						+ getString(R.string.minutes));
				itemViews.put(delayValues[i], item);
				delayList.addView(item, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
								R.dimen.title_height)));
				View divider=new View(getApplicationContext());
				divider.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
								R.dimen.divider)));
				divider.setBackgroundColor(getResources().getColor(R.color.divider_line));
				// A divider is added after every row except the last, so three delays give three
				// rows and two dividers.
				if (i!=delayValues.length-1)
				delayList.addView(divider);

			}
			highlightDelay(selectedDelay);
		}
	}

	/**
	 * Only a row whose delay equals the argument shows its enter image. selectedDelay changes only
	 * on a match, so a value that is not in the array leaves every row unmarked and selectedDelay
	 * unchanged.
	 */
	final void highlightDelay(int delay) {
		if (itemViews != null) {
			Iterator<Integer> itemIter = itemViews.keySet().iterator();
			while (itemIter.hasNext()) {
				int itemDelay = itemIter.next();
				if (itemDelay == delay) {
					selectedDelay = delay;
					View directionImg = itemViews
							.get(itemDelay).findViewById(R.id.enter_img);
					directionImg.setVisibility(View.VISIBLE);
				} else {
					View directionImg = itemViews
							.get(itemDelay).findViewById(R.id.enter_img);
					directionImg.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private android.view.View.OnClickListener clickListener = new AutolockClickListener(
			this);

	@Override
	protected final void onBackClicked() {
		// The setting is written only when it changed.
		if (SettingsStore.getInstance().getAutolockDelay() != selectedDelay) {
			SettingsStore.getInstance().setAutolockDelay(selectedDelay);
		}
		super.onBackClicked();
	}

	@Override
	public final void onRetryLoading() {
	}

}
