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

	AccountTextWatcher(LoginActivity activity1) {
		activity = activity1;
	}

	@Override
	public final void afterTextChanged(Editable paramEditable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	/**
	 * Only this callback does work. It shows the avatar of a saved user whose uid, username or
	 * mobile exactly equals the text, or the default portrait otherwise. All users are scanned,
	 * and the last match wins.
	 */
	@Override
	public final void onTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
		RosterItemDB localRosterItemDB = null;
		if ((activity.savedUsers != null) && (!activity.savedUsers.isEmpty())) {
			Iterator<User> localIterator = activity.savedUsers.iterator();
			while (localIterator.hasNext()) {
				User localUser = localIterator.next();
				if ((paramCharSequence.toString().equals(localUser.uid))
						|| (paramCharSequence.toString().equals(localUser.username))
						|| (paramCharSequence.toString().equals(localUser.mobile)))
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
