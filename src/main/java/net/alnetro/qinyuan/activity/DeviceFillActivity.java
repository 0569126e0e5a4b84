/*
 * Collects a device's profile (nickname, group, bar code and avatar) on top of the VCard screen it
 * extends. onCreate fills the nickname in advance with the device type's display name. It sends
 * every button and field click to one DeviceFillClickListener, while focus changes on the bar code
 * go to DeviceFillFocusListener. onActivityResult writes results from the bar code scanner
 * (request 13) and the group picker (request 26) back into the form. The back button is hidden on
 * this screen.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.settings.SettingsStore;

/**
 * fill the device info: nickname, the related group, avatar, bar code.
 *
 */
public class DeviceFillActivity extends VCardActivity {
    static LinkusLogger logger = LinkusLogger.getLogger(DeviceFillActivity.class.getSimpleName());

    EditText nicknameEdit;
    private TextView groupNameView;
    EditText barcodeEdit;
    public Button photoButton;
    /**
     * Holds the group name returned under request code 26.
     */
    String lid;

    private TextView explainView;
    private Button saveButton;

    private boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_fill);
        // The base title, VCard and loading views are set up before this screen looks up its own
        // views.
        super.initViews();
        setTitleText(R.string.device_info);
        hideBackButton();

        super.initVCardViews();
        super.initLoadingLayout();

        photoButton = (Button) findViewById(R.id.btn_photo);

        explainView = (TextView) findViewById(R.id.device_fill_explain);
        explainView.setText(getString(R.string.plz_complete_device_profile));

        nicknameEdit = (EditText) findViewById(R.id.nickname);
        // rosterItem comes from VCardActivity; when the device type is unknown, the nickname
        // starts empty.
        DeviceType deviceType = SettingsStore.getInstance().getDeviceType(rosterItem.devicetype);
        if (deviceType != null) {
            nicknameEdit.setText(deviceType.device_type_name);
        }

        barcodeEdit = (EditText) findViewById(R.id.barcode);
        // The bar code field handles both clicks and focus changes.
        barcodeEdit.setOnClickListener(clickListener);
        barcodeEdit.setOnFocusChangeListener(new DeviceFillFocusListener(this));

        groupNameView = (TextView) findViewById(R.id.group_name);
        saveButton = (Button) findViewById(R.id.btn_save);
        groupNameView.setOnClickListener(clickListener);

        photoButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
    }

    @Override
    public final void onRetryLoading() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13: the scanned bar code
        if (requestCode == 13 && resultCode == RESULT_OK && data != null) {
            barcodeEdit.setText(data.getStringExtra("result"));
        }
        // 26: the group chosen in SelectGroupActivity, added to the device when it is saved
        if (requestCode == 26 && resultCode == RESULT_OK && data != null) {
            lid = data.getStringExtra("groupName");
            groupNameView.setText(lid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final void updateRosterItem(RosterItemDB rItem) {
        super.updateRosterItem(rItem);

        // Once the roster item has an avatar URL, the avatar view replaces the photo button.
        // INVISIBLE keeps the button's space in the layout.
        if (avatarView != null && !TextUtils.isEmpty(rItem.avatarUrl)) {
            avatarView.setVisibility(View.VISIBLE);
            photoButton.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener clickListener = new DeviceFillClickListener(this);
}
