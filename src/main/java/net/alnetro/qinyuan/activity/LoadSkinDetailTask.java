/*
 * Fetches one skin version's detail by its id and fills the detail screen with it. onPreExecute
 * clears the error and shows loading. loadData calls DeviceApi.getSkinDetail and keeps any caught
 * LinkusException. onResult either shows that error, or hides loading and writes the author,
 * download count and the rest of the detail into the activity's views and its detail fragment.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.SkinInfoDetail;
import net.alnetro.qinyuan.remote.DeviceApi;

/**
 * Loads the details of one skin version and shows its author, downloads, description and
 * snapshots.
 */
final class LoadSkinDetailTask extends DataLoader {

	final SkinMgrDetailActivity activity;

	private final long skinVersionId;

	/**
	 * Only loadData sets this field. A non-null value makes onResult stop before it touches the
	 * result.
	 */
	private LinkusException error;

	LoadSkinDetailTask(SkinMgrDetailActivity activity, long skinVersionId) {
		super(activity, 0);
		this.activity = activity;
		this.skinVersionId = skinVersionId;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		error = null;
		activity.showLoading();
	}

	@Override
	protected final Object loadData() {
		try {
			return DeviceApi.getSkinDetail(skinVersionId);
		} catch (LinkusException e) {
			SkinMgrDetailActivity.logger.w(e);
			error = e;
		}
		return null;
	}

	@Override
	protected final void onResult(Object result) {
		super.onResult(result);
		if (error != null) {
			activity.showLoadError(error);
			return;
		}
		activity.hideLoading();
		SkinInfoDetail detail = (SkinInfoDetail) result;
		// The author row is made visible here because this is where its text is first written.
		activity.authorLayout.setVisibility(View.VISIBLE);
		activity.authorView.setText(detail.skin_author);
		// Formats the download count into the skin_downloads string resource. For example, a count
		// of 12 fills that string's placeholder with 12.
		activity.downloadsView.setText(activity.getString(R.string.skin_downloads, detail.downloads));
		// The fragment receives the whole detail object, not only the fields written above.
		activity.detailFragment.showSkinDetail(detail);
	}
}
