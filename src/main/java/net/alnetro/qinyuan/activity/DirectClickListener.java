/*
 * A single listener serves all three step buttons and tells them apart by view ID.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.linkus.helper.AppHelper;
import net.alnetro.qinyuan.R;

/**
 * Steps one and two open the Wi-Fi settings (to join the device's hotspot, then the home network
 * again); step three closes the page.
 */
final class DirectClickListener implements View.OnClickListener {
    final OnboardingDirectActivity activity;

    DirectClickListener(OnboardingDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any ID other than next_btn3 opens the Wi-Fi settings, so another button given this
        // listener would do the same.
        if (view.getId() == R.id.next_btn3) {
            activity.finishWithAnimation();
        } else {
            AppHelper.openWifiSettings(activity);
        }
    }
}
