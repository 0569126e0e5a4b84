package net.alnetro.qinyuan.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Iterator;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.bean.User;
import net.alnetro.qinyuan.view.avatar.AvatarLoader;

final class AccountTextWatcher implements TextWatcher {
	final LoginActivity activity;

	AccountTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	/**
	 * Only this callback does work. It shows the avatar of a saved user whose uid, username or
	 * mobile exactly equals the text, or the default portrait otherwise. All users are scanned,
	 * and the last match wins.
	 */
	@Override
	public final void onTextChanged(CharSequence s,
			int start, int before, int count) {
		RosterItemDB localRosterItemDB = null;
		if ((activity.savedUsers != null) && (!activity.savedUsers.isEmpty())) {
			Iterator<User> localIterator = activity.savedUsers.iterator();
			while (localIterator.hasNext()) {
				User localUser = localIterator.next();
				if ((s.toString().equals(localUser.uid))
						|| (s.toString().equals(localUser.username))
						|| (s.toString().equals(localUser.mobile)))
					localRosterItemDB = localUser.toRosterItemDB();
			}
		}
		if (localRosterItemDB != null)
			AvatarLoader.getInstance().displayAvatar(localRosterItemDB,
					activity.loginIcon);
		else
			activity.loginIcon.setImageResource(R.drawable.ic_portrait);
	}
}
