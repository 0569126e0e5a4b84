/*
 * Stores one pattern hash per user id in private SharedPreferences, keyed by the uid set through
 * initUser or onLoginSuccess. The constructor publishes itself as the static instance the other
 * helpers fetch, so it must run before any of them. A uid must also be set before reads or writes
 * do anything.
 */
package net.alnetro.linkus.helper.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the gesture lock of the current user: the hash of each user's pattern, stored per uid in
 * the "gesture" preferences. GestureLockHelper, GestureStore and LockPatternUtils read and write
 * it through the one instance the application creates.
 */
public class GesturePatternStore {
	private static GesturePatternStore instance;
	private final SharedPreferences preferences;
	private String uid;

	public GesturePatternStore(Context context) {
		preferences = context.getSharedPreferences("gesture", Context.MODE_PRIVATE);
		instance = this;
	}

	static GesturePatternStore getInstance() {
		return instance;
	}

	public void initUser(String uid) {
		this.uid = uid;
	}

	/** The user is the local part of the bare or full JID. */
	public void onLoginSuccess(String jid) {
		// A jid without '@' is taken whole; otherwise the text before the first '@' is the uid.
		int at = jid.indexOf('@');
		initUser(at < 0 ? jid : jid.substring(0, at));
	}

	/** Null when no user is set or the user has no pattern. */
	String getPatternHash() {
		return uid == null ? null : preferences.getString(uid, null);
	}

	void setPatternHash(String hash) {
		if (uid != null) {
			if (hash == null) {
				preferences.edit().remove(uid).commit();
			} else {
				preferences.edit().putString(uid, hash).commit();
			}
		}
	}
}
