/*
 * Activates a device by sending the phone's home Wi-Fi name and password to it through the
 * onboarding manager. onCreate works out the onboarding modes from QR device info
 * ("deviceInfoToAdd") or from a scanned device network name ("deviceSsid"). It then reads the
 * phone's SSID, BSSID and IP, prefills a saved password and registers a listener. The activate
 * button validates input and calls startActivation, which uses onbdStart when supportsV2 is set
 * and startOnBoarding otherwise. Results return through onDeviceFound, which under V2 checks the
 * device's LID or MAC suffix before adding it; onDestroy stops onboarding and removes the
 * listener.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.helper.view.ClearEditText;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.linkus.sdk.onboarding.OnBoardingListener;
import net.alnetro.linkus.sdk.onboarding.WifiHelper;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.settings.SettingsStore;

/**
 * OnboardingActivity:  设备激活页
 */

public class OnboardingActivity extends BaseActivity implements View.OnClickListener {

    static LinkusLogger log = LinkusLogger.getLogger("OnboardingActivity");

    private Button activateBtn;
    Button directConfigBtn;

    private TextView apSsidText;
    ClearEditText apPasswordEdit;

    TextView activateFailedText;

    private CheckBox showPassCheck;
    private View activateTipsBtn;
    View multicastProgressLayout;
    View directConfigProgressLayout;

    TextView sendInfoText;
    TextView searchDeviceText1;
    TextView connectDeviceApText;
    TextView connectOriWifiText;
    TextView searchDeviceText2;

    /**
     * Shared step icons; resetProgressDrawables puts blueDotIcon in front of every step label.
     */
    Drawable checkIcon = null;
    Drawable blueDotIcon = null;

    /**
     * Filled in onCreate from the phone's current Wi-Fi with quote characters stripped. A null
     * ssid or bssid there closes the activity, and ip is only forwarded to the direct-config
     * screen.
     */
    private String ssid = null;
    private String bssid = null;
    private String ip = null;
    private boolean hiddenSsid = false;
    private WifiHelper wifiHelper = null;
    /**
     * Name of the device's own access point when the device was reached from a Wi-Fi scan. It is
     * null when the device came from a QR code, in which case deviceInfo is set instead.
     */
    String deviceSsid = null;

    /**
     * supportsV2 selects onbdStart over startOnBoarding and turns on the identity checks in
     * onDeviceFound. It is also passed on to the direct-config screen.
     */
    boolean supportsLegacy;
    boolean supportsV2;

    DeviceQrInfo deviceInfo = null;
    /**
     * Kept so onDestroy removes the same listener instance that onCreate added.
     */
    private OnBoardingListener onBoardingListener = null;

    @Override
    public final void onRetryLoading() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_onboarding);
        deviceInfo = (DeviceQrInfo) getIntent().getSerializableExtra("deviceInfoToAdd");
        deviceSsid = getIntent().getStringExtra("deviceSsid");
        if (deviceInfo != null) {
            // Both flags start false and a null device type leaves them false. A type may support
            // both modes, so the two checks are independent. Without QR info, the static
            // DeviceType check below decides from the device's network name alone.
            if (SettingsStore.getInstance().getDeviceType(deviceInfo.devicetype) != null
                    && SettingsStore.getInstance().getDeviceType(deviceInfo.devicetype).onBoradingSupport(4)) {
                supportsV2 = true;
            }
            if (SettingsStore.getInstance().getDeviceType(deviceInfo.devicetype) != null
                    && SettingsStore.getInstance().getDeviceType(deviceInfo.devicetype).onBoradingSupport(2)) {
                supportsLegacy = true;
            }
        } else {
            /* 扫描到未激活的设备 */
            if (DeviceType.onBoradingSupport(deviceSsid, 4)) {
                supportsV2 = true;
            }
            if (DeviceType.onBoradingSupport(deviceSsid, 2)) {
                supportsLegacy = true;
            }
        }

        super.initViews();
        super.hideFunButton();
        super.setTitleText(R.string.device_activated);

        this.activateBtn = (Button) findViewById(R.id.activate_btn);
        this.directConfigBtn = (Button) findViewById(R.id.direct_config_btn);
        // The direct-config button starts hidden, and each new activation in onClick hides it
        // again.
        this.directConfigBtn.setVisibility(View.GONE);
        this.apSsidText = (TextView) findViewById(R.id.ap_ssid);
        this.apPasswordEdit = (ClearEditText) findViewById(R.id.ap_psd);
        this.activateFailedText = (TextView) findViewById(R.id.activate_failed_text);
        this.activateTipsBtn = findViewById(R.id.activate_tips_btn);

        this.showPassCheck = (CheckBox) findViewById(R.id.show_pass);
        this.showPassCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    OnboardingActivity.this.apPasswordEdit
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    OnboardingActivity.this.apPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // 切换后将EditText光标置于末尾
                CharSequence charSequence = OnboardingActivity.this.apPasswordEdit.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });

        this.activateBtn.setOnClickListener(this);
        this.directConfigBtn.setOnClickListener(this);
        this.activateTipsBtn.setOnClickListener(this);

        multicastProgressLayout = findViewById(R.id.muticast_progress_layout);
        directConfigProgressLayout = findViewById(R.id.directconfig_progress_layout);
        sendInfoText = (TextView) findViewById(R.id.send_info_txt);
        searchDeviceText1 = (TextView) findViewById(R.id.search_device_txt1);
        connectDeviceApText = (TextView) findViewById(R.id.connect_device_ap_txt);
        connectOriWifiText = (TextView) findViewById(R.id.connect_ori_wifi_txt);
        searchDeviceText2 = (TextView) findViewById(R.id.search_device_txt2);

        // setCompoundDrawables draws a drawable using its existing bounds, so each icon is given
        // its minimum size here once; with empty bounds the step icons would not appear.
        this.checkIcon = getResources().getDrawable(R.drawable.ic_check);
        this.checkIcon.setBounds(0, 0, this.checkIcon.getMinimumWidth(), this.checkIcon.getMinimumHeight());
        this.blueDotIcon = getResources().getDrawable(R.drawable.bluedot);
        this.blueDotIcon.setBounds(0, 0, this.blueDotIcon.getMinimumWidth(), this.blueDotIcon.getMinimumHeight());

        wifiHelper = new WifiHelper(this);
        this.ssid = wifiHelper.getSSID();
        this.bssid = wifiHelper.getBSSID();

        if (this.ssid != null && this.bssid != null) {

            // Android reports a known SSID wrapped in double quotes, so a network named Home
            // arrives quoted and is kept here as Home. The plain name is what the password store
            // and the device receive.
            this.ssid = this.ssid.replace("\"", "");
            this.bssid = this.bssid.replace("\"", "");

            long ipbyte = wifiHelper.getIPAddress();
            // The address arrives as an integer with the first octet in the lowest byte, so
            // 0x0101A8C0 formats as 192.168.1.1.
            this.ip = String.format("%d.%d.%d.%d", (ipbyte & 0xff), (ipbyte >> 8 & 0xff),
                    (ipbyte >> 16 & 0xff), (ipbyte >> 24 & 0xff));

            // The network counts as hidden if the helper says so or, failing that, if the saved
            // configuration for this SSID has hiddenSSID set. A missing configuration leaves it
            // false.
            this.hiddenSsid = wifiHelper.getSSIDIsHidden();
            if (!hiddenSsid) {
                final WifiConfiguration wf = wifiHelper.getWifiConfiguration(ssid);
                if (wf != null) {
                    hiddenSsid = wf.hiddenSSID;
                }
            }

            log.e("isSSIDHidden: " + hiddenSsid);
            this.apSsidText.setText(this.ssid);

            // Prefills the password that a previous startActivation saved under this SSID and puts
            // the cursor after it. An empty or missing value leaves the field blank.
            String psd = SettingsStore.getInstance().getHomeWiFiPassword(this.ssid);
            if (!TextUtils.isEmpty(psd)) {
                this.apPasswordEdit.setText(psd);
                this.apPasswordEdit.setSelection(psd.length());
            }
        } else {
            // Without Wi-Fi there is nothing to send, so the screen closes, and the return skips
            // listener registration.
            this.showToastResource(R.string.ensure_mobile_phone_connect_wifi);
            finishWithAnimation();
            return;
        }

        // Registered only after the Wi-Fi check passes; onDestroy removes it again.
        onBoardingListener = new OnboardingActivityListener(this);
        ManagerFactory.getOnboardingManager().addOnBoardingListener(onBoardingListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activate_btn:
                hideKeyboard(view.getWindowToken());
                // checkUserInput only requires a non-empty SSID, so an empty password is accepted
                // and sent as is.
                if (checkUserInput()) {
                    // Clears what a previous failed attempt left on screen before the new attempt
                    // starts.
                    activateFailedText.setVisibility(View.GONE);
                    directConfigBtn.setVisibility(View.GONE);
                    showLoading();
                    startActivation();
                    hideKeyboard(view.getWindowToken());
                }

                break;
            case R.id.activate_tips_btn:
                ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.activate_tips),
                        getString(R.string.activate_tips_details));
                dialog.show();
                break;
            case R.id.direct_config_btn:
                // The extra keys must match the ones OnboardingDirectActivity reads in its
                // onCreate. The password is taken from the field as typed, not from the saved
                // store.
                Intent intent = new Intent(this, OnboardingDirectActivity.class);
                intent.putExtra("SSID", this.ssid);
                intent.putExtra("BSSID", this.bssid);
                intent.putExtra("PSD", apPasswordEdit.getText().toString());
                intent.putExtra("IP", this.ip);
                intent.putExtra("isSupportVersion2_0", supportsV2);
                startAnimatedActivity(intent);
                // Finishing runs onDestroy, which stops any onboarding in progress and removes
                // this screen's listener.
                finish();
                break;
            default:

                break;
        }
    }

    /**
     * Reads the SSID from the label and the password from the field, saves the password, and
     * starts onboarding in the mode chosen in onCreate. With an empty SSID nothing happens.
     */
    void startActivation() {
        String ssid = this.apSsidText.getText().toString();
        String pwd = this.apPasswordEdit.getText().toString();

        if (ssid.length() > 0) {
            log.e("----- startOnBoarding-----" + ssid);
            // Saved before starting, so the next visit prefills it whether or not this attempt
            // succeeds.
            SettingsStore.getInstance().saveHomeWiFiPassword(ssid, pwd);
            String pBssid = this.bssid;
            if (deviceInfo != null) {
                // With QR info, V2 identifies the network by BSSID, while the other mode passes
                // the device's LID and no suffix.
                if (supportsV2) {
                    ManagerFactory.getOnboardingManager().onbdStart(ssid, pwd, pBssid);
                } else {
                    ManagerFactory.getOnboardingManager().startOnBoarding(this, ssid, pwd, deviceInfo.LID, null);
                }
            } else {
                // scanned from wifi.
                String lid = null;
                // For a scanned device whose type passes check 3, the last six characters of its
                // network name become the identifier, so Dev_A1B2C3 gives A1B2C3. Otherwise lid
                // stays null and the LID argument is an empty string.
                if (DeviceType.onBoradingSupport(this.deviceSsid, 3)) {
                    lid = this.deviceSsid.substring(this.deviceSsid.length() - 6, this.deviceSsid.length());
                }
                if (supportsV2) {
                    ManagerFactory.getOnboardingManager().onbdStart(ssid, pwd, pBssid);
                } else {
                    ManagerFactory.getOnboardingManager().startOnBoarding(this, ssid, pwd, "", lid);
                }
            }
            // startActivation runs from onClick on the UI thread, where runOnUiThread executes the
            // runnable at once.
            runOnUiThread(new ShowResultViewsRunnable(this));
        }
    }

    /**
     * 验证用户输入的信息是否合法
     * @return
     */
    protected boolean checkUserInput() {
        String inputSsid = this.apSsidText.getText().toString();
        return inputSsid != null && inputSsid.length() != 0;
    }

    /**
     * 处理激活过程中发现的设备
     */
    final void onDeviceFound(DeviceQrInfo info) {
        // A null info or an empty LID counts as a failed activation and stops onboarding.
        if (info != null && !TextUtils.isEmpty(info.LID)) {
            // Identity checks run only in V2 mode; in the other mode any reported device with a
            // LID is added.
            if (supportsV2) {
                // A device chosen by QR code must report exactly the same LID.
                if (deviceInfo != null && !deviceInfo.LID.equals(info.LID)) {
                    log.e("deviceInfo LID not match");
                    stopActivation();
                    return;
                }
                // A scanned device whose type passes check 3 must have a MAC ending with the last
                // six characters of its network name, compared case-insensitively; suffix A1B2C3
                // matches MAC 0011aaa1b2c3.
                if (DeviceType.onBoradingSupport(deviceSsid, 3)) {
                    String macSuffix = deviceSsid.substring(deviceSsid.length() - 6, deviceSsid.length());
                    if (macSuffix != null && !info.mac.toLowerCase().endsWith(macSuffix.toLowerCase())) {
                        log.e("deviceInfo mac not match");
                        stopActivation();
                        return;
                    }
                }
            }
            // addDevice runs first, then the success UI is posted through runOnUiThread, so this
            // method can be called from any thread.
            addDevice(info, true);
            runOnUiThread(new OnboardingSuccessRunnable(this, info));
        } else {
            log.e("deviceInfo is NULL");
            stopActivation();
        }
    }

    /**
     * 将各步骤文字前的图标重置为蓝点
     */
    final void resetProgressDrawables() {
        // Sets the blue dot on all five step labels used by this screen.
        this.sendInfoText.setCompoundDrawables(this.blueDotIcon, null, null, null);
        this.searchDeviceText1.setCompoundDrawables(this.blueDotIcon, null, null, null);
        this.connectDeviceApText.setCompoundDrawables(this.blueDotIcon, null, null, null);
        this.connectOriWifiText.setCompoundDrawables(this.blueDotIcon, null, null, null);
        this.searchDeviceText2.setCompoundDrawables(this.blueDotIcon, null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops onboarding even if activation was never started. The listener removed next is null
        // when onCreate returned early for lack of Wi-Fi.
        ManagerFactory.getOnboardingManager().stopOnBoarding();

        //remove listener
        ManagerFactory.getOnboardingManager().removeOnBoardingListener(onBoardingListener);
    }

    /**
     * 暂停激活
     */
    final void stopActivation() {
        // Stops the manager first, then posts the failure UI; onDeviceFound calls this for a
        // missing or mismatched device.
        ManagerFactory.getOnboardingManager().stopOnBoarding();
        runOnUiThread(new OnboardingFailedRunnable(this));
    }

    /**
     * Posts the drawable change for the given step label to the UI thread, so callers need not be
     * on it.
     */
    public final void showFailedText(TextView targetTxt) {
        runOnUiThread(new TextDrawablesRunnable(this, targetTxt));
    }
}
