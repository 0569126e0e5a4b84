/*
 * Saves the favorite flag of every roster item held by AddFavoriteActivity on a background load.
 * While it runs, the activity shows a loading indicator and its function button is disabled. On
 * success the activity returns RESULT_OK and closes with its animation; on failure it stays open,
 * shows the error and the button is enabled again.
 */
package net.alnetro.qinyuan.activity;

import android.app.Activity;

import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

final class AddFavoriteTask extends DataLoader {
    final AddFavoriteActivity activity;

    public AddFavoriteTask(AddFavoriteActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected final void onResult(Object obj) {
        // The result is read as a LinkusException: null means success, and a non-null value is the
        // error to show.
        LinkusException linkusException = (LinkusException) obj;
        super.onResult(linkusException);
        this.activity.hideLoading();
        this.activity.funButton.setEnabled(true);
        if (linkusException == null) {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finishWithAnimation();
            return;
        }
        this.activity.showError(linkusException);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showLoading();
        this.activity.funButton.setEnabled(false);
    }

    @Override
    protected final Object loadData() {
        for (RosterItemDB rosterItemDB : this.activity.rosterItems) {
            RosterItemStore.setFavorite(rosterItemDB.LID, rosterItemDB.favorite);
        }
        return null;
    }
}
