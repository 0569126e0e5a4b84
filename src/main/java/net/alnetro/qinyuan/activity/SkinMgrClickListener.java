/*
 * On a click, calls restart on the activity's skinListTask; when no task has been set, the click
 * does nothing.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class SkinMgrClickListener implements View.OnClickListener {
    final SkinMgrListActivity activity;

    SkinMgrClickListener(SkinMgrListActivity skinMgrListActivity) {
        this.activity = skinMgrListActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.skinListTask != null) {
            this.activity.skinListTask.restart();
        }
    }
}
