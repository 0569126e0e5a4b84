/*
 * Loader callbacks shared by every DataLoader. The adapter creates a DataAsyncLoader for the owner
 * and passes the finished data to onResult. Then, for owners built with an automatic id, it
 * destroys the loader.
 */
package net.alnetro.linkus.helper.app;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

final class LoaderCallbacksAdapter implements LoaderManager.LoaderCallbacks {
	final DataLoader owner;

	LoaderCallbacksAdapter(DataLoader owner) {
		this.owner = owner;
	}

	@Override
	public final Loader onCreateLoader(int loaderId, Bundle args) {
		return new DataAsyncLoader(owner.context, owner);
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		// The result is delivered before destroyLoader runs, so onResult sees the data even for
		// one-shot loaders.
		owner.onResult(data);
		if (owner.destroyOnFinish) {
			try {
				owner.loaderManager.destroyLoader(owner.loaderId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		
	}
}
