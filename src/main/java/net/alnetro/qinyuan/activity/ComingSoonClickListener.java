/*
 * Click listener bound to a ComingSoonActivity whose onClick is empty, so clicks on its view are
 * ignored.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

final class ComingSoonClickListener implements View.OnClickListener {
    final ComingSoonActivity activity;

    ComingSoonClickListener(ComingSoonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
