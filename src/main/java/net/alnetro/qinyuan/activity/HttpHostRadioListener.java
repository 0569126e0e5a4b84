/*
 * Sets SwitchEnvironmentActivity's httpEnv to the public or the test API base URL, depending on
 * which HTTP host radio button is now checked.
 */
package net.alnetro.qinyuan.activity;

import android.widget.RadioGroup;

import net.alnetro.qinyuan.R;

final class HttpHostRadioListener implements RadioGroup.OnCheckedChangeListener {
    final SwitchEnvironmentActivity activity;

    HttpHostRadioListener(SwitchEnvironmentActivity switchEnvironmentActivity) {
        this.activity = switchEnvironmentActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.http_public_radio:
                this.activity.httpEnv = "http://api.company.example:8080";
                return;
            case R.id.http_test_radio:
                this.activity.httpEnv = "http://api.company-test.example:8080";
                return;
            // Any other id, including the -1 a cleared RadioGroup reports, keeps the previous
            // httpEnv.
            default:
                return;
        }
    }
}
