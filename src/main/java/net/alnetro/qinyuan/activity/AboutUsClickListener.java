/*
 * Handles clicks on the about screen. One view starts an update check through CheckUpdateTask.
 * Another counts taps in the activity's tapCount and flips the global LinkusApplication.debuggable
 * flag on every tenth tap, showing a toast with the new state.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;

final class AboutUsClickListener implements View.OnClickListener {
    final AboutUsActivity activity;

    AboutUsClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_text:
                new CheckUpdateTask(this.activity).start();
                break;
            case R.id.textView2:
                // Ten taps toggle the debug mode
                this.activity.tapCount++;
                if (this.activity.tapCount == 10) {
                    // The counter goes back to zero, so each later toggle needs a full ten taps
                    // again. Ids other than these two do nothing.
                    this.activity.tapCount = 0;
                    if (LinkusApplication.debuggable) {
                        LinkusApplication.debuggable = false;
                        this.activity.showToast("debug模式关闭");
                    } else {
                        LinkusApplication.debuggable = true;
                        this.activity.showToast("debug模式打开");
                    }
                }
                break;
        }
    }
}
