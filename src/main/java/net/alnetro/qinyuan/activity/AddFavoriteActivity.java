package net.alnetro.qinyuan.activity;

import android.os.Bundle;

import java.util.ArrayList;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.view.IndexableListView;

public class AddFavoriteActivity extends BaseActivity {

	private IndexableListView listView;

	ArrayList<RosterItemDB> rosterItems;

	int favoriteCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_favorite);
		initViews();
		rosterItems = RosterItemStore.getAllRosterItems();
		// Caps the favorites at seven in list order. The count goes up for each favorite, and any
		// favorite that would push it past 7 is unmarked and the count is stepped back. With nine
		// favorites loaded, the first seven stay marked and the last two are cleared in the
		// in-memory list.
		for (RosterItemDB rosterItemDB : rosterItems) {
			if (rosterItemDB.favorite) {
				favoriteCount++;
				if (favoriteCount > 7) {
					rosterItemDB.favorite = false;
					favoriteCount--;
				}
			}

		}
		// The adapter gets this activity twice, once as a context and once as the owner,
		// presumably so it can read rosterItems.
		FavoritePickerAdapter adapter = new FavoritePickerAdapter(this, this);
		listView = (IndexableListView) findViewById(R.id.listview);

		listView.setOnItemClickListener(new FavoriteItemClickListener(this));
		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(true);

	}

	/**
	 * onCreate calls this before any click handling, so the confirm button gets its
	 * AddFavoriteClickListener at that point.
	 */
	@Override
	public final void initViews() {
		super.initViews();
		super.setFunText(R.string.confirm);
		super.setTitleText(R.string.manage_favorites);
		super.funButton.setOnClickListener(new AddFavoriteClickListener(this));
	}

	@Override
	public final void onRetryLoading() {
	}

}
