/*
 * Serves rows from activity.rosterItems, which is read afresh on every call, so changes to that
 * list and its favorite flags appear on the next getView. Each row is inflated once with its views
 * kept in a FavoritePickerViewHolder tag, and every bind sets the name, avatar and check state.
 * Section lookups scan the list, checking the first character of compareSpell against the alphabet
 * string.
 */
package net.alnetro.qinyuan.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.settings.SubsequenceChecker;
import net.alnetro.qinyuan.view.avatar.AvatarLoader;

/**
 * Adapter for the favorite picker, read straight from activity.rosterItems, with a "#" plus A–Z
 * section index for fast scrolling.
 */
final class FavoritePickerAdapter extends BaseAdapter implements SectionIndexer {
	final AddFavoriteActivity activity;
	/**
	 * Index 0 is '#', then A to Z at 1 to 26; getSections and getPositionForSection both index
	 * into it.
	 */
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private LayoutInflater inflater;
	/**
	 * A shared AvatarLoader; getView hands it each item together with the row's ImageView.
	 */
	public AvatarLoader imageLoader = AvatarLoader.getInstance();

	public FavoritePickerAdapter(AddFavoriteActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	private RosterItemDB getRosterItem(int index) {
		return activity.rosterItems.get(index);
	}

	@Override
	public int getCount() {
		return activity.rosterItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getRosterItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no distinct IDs; every position returns 0.
		return 0;
	}

	// Section 0 ("#") matches entries starting with a digit; if a section has no entries, earlier sections are tried.
	@Override
	public int getPositionForSection(int section) {
		// The first match in the highest non-empty section at or below the one asked for wins. If
		// no section matches, the result is 0.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				// Empty compareSpell values are skipped because charAt(0) would throw on them.
				if (getRosterItem(j).compareSpell.length() > 0) {
					if (i == 0) {
						// Each digit 0 to 9 is checked against the first character.
						for (int k = 0; k <= 9; k++) {
							if (SubsequenceChecker.isSubsequence(
									String.valueOf(getRosterItem(j).compareSpell.charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						// Example: section 3 checks against 'C'; if no item matches, the outer
						// loop drops to 'B' at 2, then 'A' at 1, then the digit pass at 0.
						if (SubsequenceChecker.isSubsequence(
								String.valueOf(getRosterItem(j).compareSpell.charAt(0)), String.valueOf(alphabet
										.charAt(i))))
							return j;
					}
				}
			}

		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}

	@Override
	public Object[] getSections() {

		// Built fresh on each call as 27 one-character strings, so section i is
		// alphabet.charAt(i).
		String[] sections = new String[alphabet.length()];
		for (int i = 0; i < alphabet.length(); i++) {
			sections[i] = String.valueOf(alphabet.charAt(i));
		}

		return sections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoritePickerViewHolder holder = null;
		// Rows are recycled, and the holder stored as the tag saves repeated findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_favorite_item, null);
			// The holder gets the activity; only its three view fields are filled here.
			holder = new FavoritePickerViewHolder(activity);
			holder.avatar = (ImageView) convertView.findViewById(R.id.item_img);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (FavoritePickerViewHolder) convertView.getTag();
		}
		// The check state is set on every bind because a recycled row still shows the previous
		// item's state.
		if (getRosterItem(position).favorite) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		// The name and avatar are rebound on every call, for the same reason as the check state.
		holder.nickname.setText(getRosterItem(position).displayName);
		imageLoader.displayAvatar(getRosterItem(position), holder.avatar);
		return convertView;
	}

}
