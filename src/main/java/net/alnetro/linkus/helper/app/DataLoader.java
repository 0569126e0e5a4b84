/*
 * Runs loadData in the background through the activity's support LoaderManager and hands the
 * result to onResult. start and restart first call onPreExecute on the calling thread, then
 * register LoaderCallbacksAdapter under loaderId. The adapter builds the DataAsyncLoader that
 * calls back into loadData.
 */
package net.alnetro.linkus.helper.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;

public abstract class DataLoader<D> {
	private LoaderCallbacks<D> callbacks = new LoaderCallbacksAdapter(this);
	int loaderId;
	private Bundle args;
	Context context;
	LoaderManager loaderManager;
	boolean destroyOnFinish;

	public DataLoader(AbstractActivity activity) {
		// Takes an automatic id from nextRequestCode; this loader is destroyed once its result
		// arrives.
		this(activity, activity.nextRequestCode(), true);
	}

	/**
	 * Uses an id chosen by the caller; this loader stays registered after its result.
	 */
	public DataLoader(AbstractActivity activity, int loaderId) {
		this(activity, loaderId, false);
	}
	
	private DataLoader(AbstractActivity activity, int loaderId, boolean destroyOnFinish){
		// Holds the application context, so the loader does not keep a reference to the activity.
		this.context = activity.getApplicationContext();
		this.loaderManager = activity.getSupportLoaderManager();
		this.loaderId = loaderId;
		this.destroyOnFinish = destroyOnFinish;
	}

	public final void start() {
		onPreExecute();
		try {
			loaderManager.initLoader(loaderId, args, callbacks);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void restart() {
		onPreExecute();
		try {
			loaderManager.restartLoader(loaderId, args, callbacks);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void cancel() {
		// The cast holds because LoaderCallbacksAdapter builds only DataAsyncLoader instances.
		DataAsyncLoader<D> loader = (DataAsyncLoader<D>) loaderManager
				.getLoader(loaderId);
		if (loader != null) {
			loader.cancelLoad();
		}
	}

	protected void onPreExecute() {
	}

	/**
	 * Runs on the loader's background thread, not the main thread.
	 */
	protected abstract D loadData();

	/**
	 * Receives loadData's result through onLoadFinished, on the main thread.
	 */
	protected void onResult(D data) {
		
	}
}
