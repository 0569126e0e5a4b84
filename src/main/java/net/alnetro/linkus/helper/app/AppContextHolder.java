/*
 * Eagerly created singleton holding one Context. init stores the application context rather than
 * the caller's own, so an activity passed in is not kept.
 */
package net.alnetro.linkus.helper.app;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public final class AppContextHolder {
	private static final AppContextHolder instance = new AppContextHolder();
	private Context context;

	public static AppContextHolder getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
