/*
 * Bridges the support AsyncTaskLoader to DataLoader: loadInBackground calls the owner's loadData
 * off the main thread. Each start forces a fresh load, with no cached result, and stop or reset
 * cancels the running one.
 */
package net.alnetro.linkus.helper.app;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

final class DataAsyncLoader<D> extends AsyncTaskLoader<D> {
	private DataLoader<D> owner;

	public DataAsyncLoader(Context context, DataLoader<D> owner) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected final void onStartLoading() {
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected final void onReset() {
		super.onReset();
		cancelLoad();
	}

	@Override
	public final D loadInBackground() {
		return owner.loadData();
	}
}
