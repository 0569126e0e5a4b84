/*
 * Searches for nearby devices by scanning Wi-Fi networks and lets the user pick one to activate.
 * onCreate builds the list over the devices field and warns, opening Wi-Fi settings, when the
 * phone is not on Wi-Fi. It then starts a search, where startSearch shows the loading animation
 * and runs WifiScanRunnable after a 3 second delay. Three controls use DeviceRescanClickListener
 * to search again. openOnboarding hands the chosen network name to OnboardingActivity as
 * "deviceSsid" and closes this screen.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.alnetro.linkus.helper.AppHelper;
import net.alnetro.linkus.helper.NetworkHelper;
import net.alnetro.linkus.sdk.onboarding.WifiHelper;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.adapter.DeviceSsidAdapter;

public class OnboardingSelectDeviceActivity extends BaseActivity {

    private TextView deviceSearchText;
    private ListView deviceListView;
    DeviceSsidAdapter deviceAdapter = null;
    /**
     * The adapter is built over this same list instance in onCreate.
     */
    ArrayList<String> devices = new ArrayList<String>();
    WifiHelper wifiHelper = null;
    View noDeviceView;

    private Handler handler = new Handler();
    private View loadingView = null;
    private View researchView = null;
    private ImageView searchAnimView = null;

    @Override
    public final void onRetryLoading() {

    }

    /**
     * 检查是否已经连接上wifi
     * @return true: 已连接上wifi, false: 未连接上wifi
     */
    final boolean checkWifiConnected() {
        // Fails when there is no network or the active one is not Wi-Fi, for example on mobile
        // data only; in that case it also shows a toast and opens Wi-Fi settings.
        if (!NetworkHelper.isNetworkAvailable(getApplicationContext())
                || NetworkHelper.getNetworkType(getApplicationContext()) != ConnectivityManager.TYPE_WIFI) {
            showToastResource(R.string.ensure_mobile_phone_connect_wifi);
            AppHelper.openWifiSettings(OnboardingSelectDeviceActivity.this.getApplicationContext());
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_onboarding_select);
        super.initViewsWithTitle(R.string.discover_devices);
        hideFunButton();
        this.deviceListView = (ListView) this.findViewById(R.id.listview);
        this.noDeviceView = findViewById(R.id.no_device_searched);

        String appName = AppHelper.getAppName(this, getPackageName());
        this.deviceSearchText = (TextView) this.findViewById(R.id.device_search_text);
        this.deviceSearchText.setText(this.getResources().getString(R.string.no_device_searched_tips) + appName
                + this.getResources().getString(R.string.no_device_searched_tips2));
        this.loadingView = this.findViewById(R.id.loading);
        this.searchAnimView = (ImageView) this.findViewById(R.id.search_anim);

        this.researchView = this.findViewById(R.id.research_txt);
        this.researchView.setOnClickListener(new DeviceRescanClickListener(this));
        Button searchAgainBtn = (Button) this.findViewById(R.id.search_again);
        searchAgainBtn.setOnClickListener(new DeviceRescanClickListener(this));

        this.funButton.setOnClickListener(new DeviceRescanClickListener(this));

        // onCreate goes on to build the list and search even when this returns false.
        checkWifiConnected();
        this.wifiHelper = new WifiHelper(this);

        this.deviceAdapter = new DeviceSsidAdapter(this, devices);
        this.deviceListView.setAdapter(deviceAdapter);
        this.deviceListView.setOnItemClickListener(new DeviceListItemClickListener(this));

        startSearch();
    }

    /**
     * 扫描wifi设备
     */
    final void startSearch() {
        // Loading shows at once; the scan runs 3000 ms later on the main thread through handler.
        showLoading();
        // 扫描手机wifi, 需要等待3秒
        this.handler.postDelayed(new WifiScanRunnable(this), 3000L);
    }

    /**
     * Calling finish removes this screen, so going back from the activation screen skips it.
     */
    protected final void openOnboarding(String deviceSsid) {
        Intent intent = new Intent(OnboardingSelectDeviceActivity.this, OnboardingActivity.class);
        intent.putExtra("deviceSsid", deviceSsid);
        OnboardingSelectDeviceActivity.this.startAnimatedActivity(intent);
        OnboardingSelectDeviceActivity.this.finish();
    }

    /**
     * The search_anim image must hold an AnimationDrawable, since it is cast without a check. The
     * animation runs only while loading is shown, and hideLoading stops it.
     */
    @Override
    public final void showLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) OnboardingSelectDeviceActivity.this.searchAnimView.getDrawable()).start();
        }
    }

    @Override
    public final void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
            ((AnimationDrawable) OnboardingSelectDeviceActivity.this.searchAnimView.getDrawable()).stop();
        }
    }
}
