/*
 * Sets SwitchEnvironmentActivity's server to one of two fixed XMPP host names, depending on which
 * server radio button is now checked.
 */
package net.alnetro.qinyuan.activity;

import android.widget.RadioGroup;

import net.alnetro.qinyuan.R;

final class XmppHostRadioListener implements RadioGroup.OnCheckedChangeListener {
    final SwitchEnvironmentActivity activity;

    XmppHostRadioListener(SwitchEnvironmentActivity switchEnvironmentActivity) {
        this.activity = switchEnvironmentActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.radio_alnetro:
                this.activity.server = "xmpp.company.example";
                return;
            case R.id.radio_148:
                this.activity.server = "xmpp.company-test.example";
                return;
            // Any other id, including the -1 a cleared RadioGroup reports, keeps the previous
            // server.
            default:
                return;
        }
    }
}
