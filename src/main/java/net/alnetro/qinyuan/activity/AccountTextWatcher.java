/*
 * Updates the login screen's avatar as the account field is typed. Each text change compares the
 * full input with the uid, username and mobile of every saved user, then shows the matched user's
 * avatar or the default portrait. Only onTextChanged does any work; the other two callbacks are
 * empty.
 */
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

	@Override
	public final void onTextChanged(CharSequence s,
			int start, int before, int count) {
		// The loop does not stop at a match, so when several saved users match, the last one in
		// iteration order decides the avatar.
		RosterItemDB matchedItem = null;
		if ((activity.savedUsers != null) && (!activity.savedUsers.isEmpty())) {
			Iterator<User> iterator = activity.savedUsers.iterator();
			while (iterator.hasNext()) {
				User user = iterator.next();
				if ((s.toString().equals(user.uid))
						|| (s.toString().equals(user.username))
						|| (s.toString().equals(user.mobile)))
					matchedItem = user.toRosterItemDB();
			}
		}
		if (matchedItem != null)
			AvatarLoader.getInstance().displayAvatar(matchedItem,
					activity.loginIcon);
		else
			activity.loginIcon.setImageResource(R.drawable.ic_portrait);
	}
}
