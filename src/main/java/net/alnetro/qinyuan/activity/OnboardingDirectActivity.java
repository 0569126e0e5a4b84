/*
 * Runs direct activation, where the phone joins the device's own access point and then returns to
 * its home network. The home SSID, BSSID, IP and password arrive as extras from
 * OnboardingActivity. NetChangeReceiver listens for Wi-Fi state changes. While idle, joining a
 * device network arms pendingStart, which the next onResume turns into startDirectConfig; while
 * activating in V2 mode, rejoining the home network sends a single handshake. The activity and
 * receiver share the activating and handshakeDone flags, and onDeviceFound, stopDirectConfig and
 * onDestroy each end activation and unregister the receiver.
 */
package net.alnetro.qinyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.linkus.sdk.onboarding.OnBoardingListener;
import net.alnetro.qinyuan.R;

/**
 * 直连激活
 */
public class OnboardingDirectActivity extends BaseActivity {

    static LinkusLogger log = LinkusLogger.getLogger("OnboardingDirectActivity");

    // first step views
    private View linkDeviceLayout;
    private Button nextBtn1;

    TextView connectDeviceApText;

    // second step views
    private View linkWifiLayout;
    Button nextBtn2;
    TextView connectOriWifiText;
    private TextView searchDeviceText2;

    // third step views
    Button nextBtn3;
    TextView activateDirectFailedText;
    TextView activateFailedToOriWifiText;

    Drawable checkIcon = null;
    Drawable blueDotIcon = null;

    private View loadingIcon = null;

    /**
     * Home network details copied from the launching intent; ssid is the name the receiver waits
     * for before sending the V2 handshake.
     */
    String ssid;
    String bssid;
    String ip;
    String password;

    private NetChangeReceiver netChangeReceiver;
    private OnBoardingListener onBoardingListener = null;

    private DeviceQrInfo deviceInfo = null;

    int timeoutMs = 180000; // 超时3分钟
    /**
     * activating is set true by startDirectConfig and false by onDeviceFound or stopDirectConfig;
     * it decides which branch the receiver takes.
     */
    boolean activating = false; // 是否正在激活
    /**
     * handshakeDone is cleared at each V2 start and set once the handshake is sent, so repeated
     * Wi-Fi broadcasts send it only once per attempt.
     */
    boolean handshakeDone = false; // 是否已执行握手操作
    /**
     * deviceSsid is written by the receiver with the device network last joined while idle.
     * pendingStart is set there too and is consumed by onResume.
     */
    String deviceSsid;
    boolean supportsV2;
    boolean pendingStart = false;

    @Override
    public final void onRetryLoading() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_direct);
        this.ssid = getIntent().getStringExtra("SSID");
        this.password = getIntent().getStringExtra("PSD");
        this.bssid = getIntent().getStringExtra("BSSID");
        this.ip = getIntent().getStringExtra("IP");
        // Defaults to false when the extra is absent.
        supportsV2 = this.getIntent().getBooleanExtra("isSupportVersion2_0", false);

        super.initViews();
        super.setTitleText(R.string.direct_config);

        // Step one shows first; step two stays hidden until startDirectConfig swaps them.
        this.linkDeviceLayout = findViewById(R.id.link_device_layout);
        this.linkDeviceLayout.setVisibility(View.VISIBLE);
        this.linkWifiLayout = findViewById(R.id.link_wifi_layout);
        this.linkWifiLayout.setVisibility(View.GONE);

        this.nextBtn1 = (Button) findViewById(R.id.next_btn1);
        this.nextBtn1.setOnClickListener(this.clickListener);
        this.nextBtn2 = (Button) findViewById(R.id.next_btn2);
        this.nextBtn2.setVisibility(View.GONE);
        this.nextBtn2.setOnClickListener(this.clickListener);
        this.nextBtn3 = (Button) findViewById(R.id.next_btn3);
        this.nextBtn3.setOnClickListener(this.clickListener);

        this.connectDeviceApText = (TextView) findViewById(R.id.connect_device_ap_txt);
        this.connectOriWifiText = (TextView) findViewById(R.id.connect_ori_wifi_txt);
        this.searchDeviceText2 = (TextView) findViewById(R.id.search_device_txt2);

        this.activateDirectFailedText = (TextView) findViewById(R.id.activate_direct_failed_text);
        this.activateDirectFailedText.setVisibility(View.GONE);
        this.activateFailedToOriWifiText = (TextView) findViewById(R.id.activate_failed_to_oriwifi_text);
        this.activateFailedToOriWifiText.setVisibility(View.GONE);

        this.loadingIcon = findViewById(R.id.loading_icon);

        // Bounds are set once because setCompoundDrawables draws with the drawable's existing
        // bounds.
        this.checkIcon = getResources().getDrawable(R.drawable.ic_check);
        this.checkIcon.setBounds(0, 0, this.checkIcon.getMinimumWidth(), this.checkIcon.getMinimumHeight());
        this.blueDotIcon = getResources().getDrawable(R.drawable.bluedot);
        this.blueDotIcon.setBounds(0, 0, this.blueDotIcon.getMinimumWidth(), this.blueDotIcon.getMinimumHeight());

        netChangeReceiver = new NetChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // This action is the platform's Wi-Fi network state change broadcast. The receiver,
        // registered in onCreate, keeps receiving it while this screen is in the background, until
        // it is unregistered.
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(netChangeReceiver, intentFilter);

        onBoardingListener = new DirectOnboardingListener(this);
        ManagerFactory.getOnboardingManager().addOnBoardingListener(onBoardingListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops onboarding and removes the listener, then unregisters the receiver if
        // onDeviceFound or stopDirectConfig has not already done so.
        ManagerFactory.getOnboardingManager().stopOnBoarding();
        ManagerFactory.getOnboardingManager().removeOnBoardingListener(onBoardingListener);
        this.unregisterNetReceiver();
    }

    /**
     * Field initializers run before onCreate, so clickListener and handler exist when onCreate
     * wires the buttons. The handler binds to the looper of the main thread, where the activity is
     * constructed.
     */
    private View.OnClickListener clickListener = new DirectClickListener(this);

    private Handler handler = new Handler();

    /**
     * Switches to step two, resets the three step icons and shows loading. V2 starts at once with
     * handshakeDone cleared; the other mode starts 3000 ms later through
     * StartDirectOnboardingRunnable.
     */
    final void startDirectConfig() {
        this.activating = true;
        this.linkDeviceLayout.setVisibility(View.GONE);
        this.linkWifiLayout.setVisibility(View.VISIBLE);
        this.connectDeviceApText.setCompoundDrawables(this.blueDotIcon, null, null, null);
        this.connectOriWifiText.setCompoundDrawables(this.blueDotIcon, null, null, null);
        this.searchDeviceText2.setCompoundDrawables(this.blueDotIcon, null, null, null);

        showLoadingIcon();
        if (supportsV2) {
            this.handshakeDone = false;
            ManagerFactory.getOnboardingManager().onbdDirectStart(ssid, password, bssid);
        } else {
            this.handler.postDelayed(new StartDirectOnboardingRunnable(this), 3000L);
        }
    }

    /**
     * Clears activating and unregisters the receiver first, so later Wi-Fi changes neither send a
     * handshake nor arm a new pending start. It then stops the manager and posts the progress
     * update.
     */
    final void stopDirectConfig() {
        this.activating = false;
        this.unregisterNetReceiver();
        ManagerFactory.getOnboardingManager().stopOnBoarding();
        runOnUiThread(new DirectProgressRunnable(this));
    }

    /**
     * 处理直连激活中发现的设备
     */
    final void onDeviceFound(DeviceQrInfo info) {
        // Activation ends here whatever info holds; a null info or an empty LID falls through to
        // stopDirectConfig. Unlike OnboardingActivity, no LID or MAC check is made.
        this.activating = false;
        this.unregisterNetReceiver();
        if (info != null && !TextUtils.isEmpty(info.LID)) {
            addDevice(info, true);
            runOnUiThread(new DirectOnboardingSuccessRunnable(this, info));
        } else {
            log.e("deviceInfo is NULL");
            stopDirectConfig();
        }
    }

    /**
     * Nulling the field makes repeat calls harmless; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    final void unregisterNetReceiver() {
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
            netChangeReceiver = null;
        }
    }

    public final void showFailedText(TextView targetTxt) {
        runOnUiThread(new TextDrawablesRunnable(this, targetTxt));
    }

    /**
     * 隐藏loading
     */
    public final void hideLoadingIcon() {
        if (null != this.loadingIcon) {
            this.loadingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示loading
     */
    public final void showLoadingIcon() {
        if (null != this.loadingIcon) {
            this.loadingIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before starting keeps a later resume from starting a second time.
        if (pendingStart) {
            pendingStart = false;
            startDirectConfig();
        }
    }

    /**
     * 用于监听WiFi状态的广播
     */
    public static class NetChangeReceiver extends BroadcastReceiver {

        final OnboardingDirectActivity activity;

        public NetChangeReceiver(OnboardingDirectActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the current connection from WifiManager rather than from the broadcast extras,
            // and strips the quotes Android puts around the SSID.
            Context myContext = activity.getApplicationContext();
            WifiManager wifiManager = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String newSsid = null;
            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                newSsid = wifiInfo.getSSID().replaceAll("\"", "");
            }

            // While idle, only a network whose name starts with "Alnetro" arms a pending start; joining
            // any other network disarms it, so only the latest change counts.
            if (!activity.activating) {
                // send pending request
                if (!TextUtils.isEmpty(newSsid) && newSsid.startsWith("Alnetro")) {
                    activity.deviceSsid = newSsid;
                    activity.pendingStart = true;
                } else {
                    activity.pendingStart = false;
                }
                return;
            } else {
                // During activation only V2 mode reacts, and only until the handshake is sent; in
                // the other mode, Wi-Fi changes while activating are ignored.
                if (activity.supportsV2
                        && (!TextUtils.isEmpty(newSsid))
                        && !activity.handshakeDone
                        && activity.activating) {
                    String target = activity.ssid;
                    // The home network name is compared case-insensitively. A match sends the
                    // handshake, calls showFailedText on the return-to-Wi-Fi label and posts a
                    // view update; any other network posts a hint instead.
                    if (target.equalsIgnoreCase(newSsid)) {
                        ManagerFactory.getOnboardingManager().onbdHandshake();
                        Log.e("NetChangeReceiver", "handshakeinvoked:" + newSsid);
                        activity.handshakeDone = true;
                        activity.showFailedText(activity.connectOriWifiText);
                        activity.runOnUiThread(new HideDirectViewsRunnable(activity));
                    } else {
                        activity.runOnUiThread(new ShowConnectWifiHintRunnable(activity));
                    }
                    return;
                }
            }
        }
    }
}
