/*
 * Shows one device's control page as a locally installed HTML skin inside a WebView, and keeps
 * that page supplied with a JSON config and live device data. onCreate reads the roster item from
 * the intent, builds the JSConfig, loads the skin and registers the activity with roster,
 * connection, content-provider, skin, BLE and firmware listeners. onDestroy removes those
 * listeners again. Most event handling sits in small helper runnables and listeners that receive
 * this activity and call back into its package-level static methods, such as showDeviceData,
 * updateBleDistance and postSetConfig. Roster and BLE events are filtered by the roster item's
 * LID, so events for other devices are ignored.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.alnetro.linkus.helper.JsonUtil;
import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.helper.view.ScreenUtil;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.listener.BleDeviceDistanceChangeListener;
import net.alnetro.linkus.sdk.listener.BleValueUpdatedListener;
import net.alnetro.linkus.sdk.listener.DeviceFirmwareUpdateListener;
import net.alnetro.linkus.sdk.listener.RosterItemListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.linkus.sdk.onboarding.WifiHelper;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.bean.JSConfig;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.db.dao.DeviceInfoDao;
import net.alnetro.qinyuan.db.dao.SkinInfoDao;
import net.alnetro.qinyuan.listener.SkinSelectListener;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.settings.SettingsStore;

import org.jivesoftware.smack.ConnectionListener;

/**
 * 设备功能界面，它是一个htmlFile形式
 */
public class DeviceDataActivity extends BaseActivity implements RosterItemListener {
    static LinkusLogger logger = LinkusLogger.getLogger(DeviceDataActivity.class.getSimpleName());

    /**
     * Roster item passed in the intent under rostem_item_seri; its LID is the key that every
     * roster and BLE event is compared against.
     */
    RosterItemDB rosterItem;
    /**
     * Config sent to the skin page; it is created once in onCreate, and buildJsConfig refreshes
     * its token, online and auth fields before each serialization.
     */
    private JSConfig jsConfig;
    private RosterChangeObserver contentObserver;
    private SuccessListener<String> loginSuccessListener;
    SkinInfoDao skinDb;

    View loadSkinLayout;
    View warnLayout;
    TextView warnText;
    WebView webView;
    private Button toSkinMgrButton;
    /**
     * Created while the activity is constructed on the main thread, so posted and delayed work
     * runs on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_data);
        // The extra is read without a null check, so the activity must always be started with it.
        rosterItem = (RosterItemDB) getIntent().getSerializableExtra("rostem_item_seri");
        // A device that is neither in the roster nor a local device has nothing to show. The
        // activity hands off to its caller screen and returns before any listener is registered.
        if (!rosterItem.isExist() && !ManagerFactory.getDeviceManager().isLocalDevice(rosterItem.LID)) {
            openActivityFrom();
            return;
        }

        DeviceInfoDao deviceInfoDao = DaoFactory.getDeviceInfoDao();
        // When the device has a stored record, that record supplies the QR data in qrInfo;
        // otherwise qrInfo stays null.
        DeviceInfoDB deviceInfo = deviceInfoDao.findByJid(rosterItem.LID);
        if (deviceInfo != null) {
            qrInfo = deviceInfo.getDeviceQrInfo();
        }

        String token = null;
        try {
            // A failed token lookup is only logged and leaves the token null in the config;
            // buildJsConfig tries the lookup again later.
            token = ManagerFactory.getConnectionManager().getToken();
        } catch (LinkusException e) {
            logger.e(e);
        }
        jsConfig = new JSConfig(LinkusApplication.getCurrentUser().userBareAddress, rosterItem.LID, rosterItem.getAuth()
                .toString(), token, rosterItem.devicetype, HttpManagerImpl.BASE_URL);

        // W=screen width,L=language,P=phone MAC
        jsConfig.width = ScreenUtil.getScreenWidth(getApplicationContext());
        // Locale string in the form Locale.toString produces, for example en_US.
        jsConfig.lang = getResources().getConfiguration().locale.toString();
        jsConfig.phonemac = new WifiHelper(getApplicationContext()).getMacAddress();

        skinDb = DaoFactory.getSkinInfoDao();
        initViews();

        // 初始化标题栏信息
        setTitleText(rosterItem.displayName);
        setFunImage(R.drawable.btn_more_normal);
        funButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        // Long device names are cut at the start so that the end of the name stays visible.
        titleView.setEllipsize(TextUtils.TruncateAt.START);

        loadSkinLayout = findViewById(R.id.load_skin_layout);
        toSkinMgrButton = (Button) findViewById(R.id.to_skin_mgr_btn);
        toSkinMgrButton.setOnClickListener(clickListener);

        warnLayout = findViewById(R.id.warn_layout);
        warnText = (TextView) findViewById(R.id.warn_text);

        // This runs while webView is still unassigned, and runOnUiThread called on the main thread
        // runs its runnable at once rather than later.
        refreshView();
        // 初始化WebView
        webView = (WebView) findViewById(R.id.web_view);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        // Skins are script pages loaded from local files, so JavaScript and file access are on.
        // The two file-URL flags stay off so that script in a file page gets no access to other
        // file URLs or other origins.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Page script reaches the bridge under the name app, that is window.app.
        webView.setWebViewClient(new DeviceDataWebViewClient(this));
        webView.addJavascriptInterface(new DeviceJavascriptBridge(this), "app");
        loadSkin();

        // The same listener instance is used for registration here and for removal in onDestroy.
        if (loginSuccessListener == null) {
            loginSuccessListener = new RefreshOnSuccessListener(this);
        }
        ManagerFactory.getConnectionManager().addLoginSuccessListener(loginSuccessListener);
        ManagerFactory.getDeviceManager().addCwmprpcIQListener(cwmprpcIQListener);
        ManagerFactory.getConnectionManager().addConnectionListener(connectionListener);
        // Watches the roster items URI and all its descendants (notifyForDescendants is true),
        // with callbacks delivered through a main-thread handler.
        contentObserver = new RosterChangeObserver(this, new Handler());
        getContentResolver().registerContentObserver(AlnetroUris.CONTENT_ROSTER_ITEMS, true, contentObserver);
        DaoFactory.getSkinInfoDao().addListener(skinSelectListener);
        ManagerFactory.getBlueToothDeviceManager().addBleDeviceDistanceChangeListener(distanceChangeListener);
        ManagerFactory.getBlueToothDeviceManager().addBleCharacteristicChangeListener(characteristicListener);
        ManagerFactory.getDeviceManager().addFirmwareUpdateListener(firmwareUpdateListener);
        ManagerFactory.getDeviceManager().addLocalRosterItemListener(this);
        ManagerFactory.getBlueToothDeviceManager().addBLERosterItemListener(this);

        new SkinInstalledCheckTask(this, this).start();
        new DeviceInfoLoadTask(this).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ManagerFactory.getDeviceManager().removeCwmprpcIQListener(cwmprpcIQListener);
        ManagerFactory.getConnectionManager().removeLoginSuccessListener(loginSuccessListener);
        ManagerFactory.getConnectionManager().removeConnectionListener(connectionListener);

        // Null only when onCreate returned early for a device that does not exist.
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
        DaoFactory.getSkinInfoDao().removeListener(skinSelectListener);
        ManagerFactory.getBlueToothDeviceManager().removeBleDeviceDistanceChangeListener(distanceChangeListener);
        ManagerFactory.getBlueToothDeviceManager().removeBleCharacteristicChangeListener(characteristicListener);
        ManagerFactory.getDeviceManager().removeFirmwarUpdateListener(firmwareUpdateListener);
        ManagerFactory.getDeviceManager().removeLocalRosterItemListener(this);
        ManagerFactory.getBlueToothDeviceManager().removeBLERosterItemListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Refreshes the page config and then the offline banner, both on the UI thread. It is called
     * whenever the matching roster item is added, removed or updated.
     */
    final void refreshView() {
        refreshDeviceData();
        runOnUiThread(new OfflineStatusRunnable(this));
    }

    final void refreshDeviceData() {
        runOnUiThread(new SetConfigRunnable(this));
    }

    /**
     * Re-reads the token and copies the current online state and authorization into jsConfig, so
     * each serialized config carries fresh values. online is the string 1 or 0, not a boolean.
     */
    final String buildJsConfig() {
        String token = null;
        try {
            token = ManagerFactory.getConnectionManager().getToken();
        } catch (LinkusException e) {
            logger.e(e);
        }
        jsConfig.token = token;
        jsConfig.online = rosterItem.isOnline() ? "1" : "0";
        jsConfig.auth = rosterItem.getAuth().toString();

        return JsonUtil.toJson(jsConfig);
    }

    /**
     * passes the device data to the skin page; single quotes become double quotes and the text is
     * written as an escaped JavaScript string argument.
     */
    static void showDeviceData(DeviceDataActivity activity, String data) {
        if (data != null && activity.webView != null) {
            activity.webView.loadUrl("javascript:showDeviceData('" + toJsStringContent(data.replaceAll("'", "\"")) + "')");
        }
    }

    /** escapes every character other than ASCII letters and digits as a JavaScript unicode escape */
    private static String toJsStringContent(String value) {
        // The capacity is only a starting size; every escaped character takes six output
        // characters.
        StringBuilder sb = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    static void updateBleDistance(DeviceDataActivity activity, String lid, float distance) {
        // Only events for this activity's device go further, and the view work is posted to the UI
        // thread.
        if (activity.rosterItem.LID.equals(lid)) {
            activity.runOnUiThread(new BleDistanceUpdateRunnable(activity, lid, distance));
        }
    }

    static void updateBleValue(DeviceDataActivity activity, String lid, String serviceUuid,
            String characteristicUuid, String value) {
        // Same LID filter as the distance update, with the service and characteristic UUIDs passed
        // through unchanged.
        if (activity.rosterItem.LID.equals(lid)) {
            activity.runOnUiThread(new BleValueUpdateRunnable(activity, lid, serviceUuid, characteristicUuid, value));
        }
    }

    /** shows the skin upgrade warning for ten seconds */
    static void showSkinUpgradeWarning(DeviceDataActivity activity) {
        activity.warnText.setText(activity.getString(R.string.plz_upgrade_skin));
        activity.warnLayout.setVisibility(View.VISIBLE);
        // Taps on the banner go to WarnClickListener. After 10000 ms the same
        // OfflineStatusRunnable that refreshView uses runs the offline banner logic again.
        activity.warnLayout.setOnClickListener(new WarnClickListener(activity));
        activity.handler.postDelayed(new OfflineStatusRunnable(activity), 10000L);
    }

    /** posts a refresh of the page config and the offline banner */
    static void postSetConfig(DeviceDataActivity activity) {
        // Unlike refreshView, this always queues the work on the handler instead of running it at
        // once on the main thread.
        activity.handler.post(new RefreshRunnable(activity));
    }

    static void runFirmwareCheck(DeviceDataActivity activity) {
        activity.runOnUiThread(new FirmwareCheckRunnable(activity));
    }

    @Override
    protected final void cancelConfirmDialog() {
        super.cancelConfirmDialog();
        // Closing the confirm dialog opens the QR scanner with request code 13.
        startQrScanForResult(13);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is looked at, and the scanned text is only
        // logged.
        if (resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            logger.i("zXing scan result: " + result);
            result = data.getStringExtra("result");
        }
    }

    /**
     * Registered with the skin DAO in onCreate and removed in onDestroy.
     */
    private SkinSelectListener skinSelectListener = new SkinUpdateListener(this);

    /**
     * load the installed skin of the roster item, or else the installed skin of its device type.
     */
    public final void loadSkin() {
        try {
            if (webView != null) {
                SkinInfo skinInfo = skinDb.getSkinById(rosterItem.skinId);
                String skinUrl = null;
                if (skinInfo != null && skinInfo.isInstalled()) {
                    // The per-item skin URL is a file URI with index.html appended as a path
                    // segment.
                    skinUrl = Uri.withAppendedPath(Uri.fromFile(new File(skinInfo.localUri)), "index.html").toString();
                }

                if (skinInfo == null || !skinInfo.isInstalled()) {
                    // The fallback skin for the device type joins localUri and index.html by plain
                    // concatenation, so this URL depends on localUri already ending in a
                    // separator.
                    skinInfo = skinDb.loadVersionInfo(getApplicationContext(), rosterItem.devicetype);
                    if (skinInfo != null && skinInfo.isInstalled()) {
                        skinUrl = skinInfo.localUri + "index.html";
                    }
                }

                // With no installed skin the load-skin panel stays visible, and it offers the
                // button to the skin manager.
                if (!TextUtils.isEmpty(skinUrl)) {
                    showLoading();
                    loadSkinLayout.setVisibility(View.GONE);

                    logger.i("WebView load uri : " + skinUrl);
                    webView.loadUrl(skinUrl);
                    // The loading indicator is shown before the load starts, and
                    // SkinLoadDelayRunnable runs one second after it.
                    webView.postDelayed(new SkinLoadDelayRunnable(this), 1000);
                } else {
                    loadSkinLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any failure while resolving or loading the skin falls back to the same load-skin
            // panel as the no-skin case.
            logger.e(e);
            loadSkinLayout.setVisibility(View.VISIBLE);
        }
    }

    private SuccessListener<CwmprpcIQ> cwmprpcIQListener = new CwmprpcResponseListener(this);
    /**
     * Passed to DetailActivity as is, so it may be null there.
     */
    ArrayList<FirmwareUpdateInfo> firmwareUpdateInfos = null;
    /**
     * Filled from the stored DeviceInfoDB in onCreate; it stays null for devices without a record.
     */
    protected DeviceQrInfo qrInfo = null;
    private ConnectionListener connectionListener = new DeviceConnectionListener(this);

    @Override
    public void presenceChange(RosterItem rosterItem) {
        // do nothing
    }

    @Override
    public void rosterItemAdded(RosterItem addedItem) {
        // Matching is by LID, so a different RosterItem object for the same device still triggers
        // a refresh.
        if (addedItem.LID.equals(rosterItem.LID)) {
            refreshView();
        }
    }

    @Override
    public void rosterItemRemoved(RosterItem removedItem) {
        if (removedItem.LID.equals(rosterItem.LID)) {
            refreshView();
        }
    }

    @Override
    public void rosterItemUpdated(RosterItem rosterItem) {
        if (rosterItem.LID.equals(this.rosterItem.LID)) {
            refreshView();
        }
    }

    protected final void openSkinMgrList() {
        Intent intent = new Intent(this, SkinMgrListActivity.class);
        // The skin list is filtered by this device's type, and its result comes back under
        // SKIN_MGR_LIST_REQUEST.
        intent.putExtra("device_type", SettingsStore.getInstance().getDeviceType(rosterItem.devicetype));
        intent.putExtra("request_code", SkinMgrListActivity.SKIN_MGR_LIST_REQUEST);
        startAnimatedActivityForResult(intent, SkinMgrListActivity.SKIN_MGR_LIST_REQUEST);
    }

    /** display the firmware upgrade confirm dialog **/
    public final void showFirmwareUpgradeDialog(final DeviceInfoDB deviceInfo, final ArrayList<FirmwareUpdateInfo> fwInfos) {
        // Only the first update entry is shown, so fwInfos must hold at least one element. The
        // positive button starts the download through StartFirmwareDownloadListener with both
        // arguments.
        ConfirmDialog upgradeDialog = new ConfirmDialog(this, getString(R.string.firmware_upgrade) + fwInfos.get(0).version,
                fwInfos.get(0).descript, getString(R.string.update));
        upgradeDialog.setPositiveListener(new StartFirmwareDownloadListener(this, deviceInfo, fwInfos));
        upgradeDialog.show();
    }
    
    @Override
    public final void setFunImage(int res)
    {
    	// The title-bar image is set only when the layout provides it.
    	if (funImage !=null)
    	{
    		funImage.setVisibility(View.VISIBLE);
    		funImage.setImageResource(res);
    	}
    }
    
    @Override
    protected final void onBackClicked(){
    	if (webView !=null)
    	{
    		// Back first walks the skin page's own web history. Only at its start does it blank
    		// the page, drop the history and leave the activity.
    		if (webView.canGoBack())
    		{
    			webView.goBack();
    		}
    		else
    		{
    			webView.loadUrl("about:blank");
    			webView.clearHistory();
    			super.onBackClicked();
    		}
    	}
    }

	@Override
	public final void onRetryLoading() {
	}
	
	public final void openActivityFrom(){
		// activity_from holds a fully qualified class name. CLEAR_TOP returns to that activity if
		// it is already in the task instead of stacking a new one, and a missing extra or an
		// unknown class falls back to goHome.
		String activityName = getIntent().getStringExtra("activity_from");
		if (activityName !=null){
		    Class clazz;
			try {
				clazz = Class.forName(activityName);
				Intent intent=new Intent(this,clazz);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startAnimatedActivity(intent);
				return;
			} catch (ClassNotFoundException e) {
				logger.e(e);
			}
		}
		goHome();
	}

    /**
     * Registered with the device manager in onCreate and removed in onDestroy.
     */
    private DeviceFirmwareUpdateListener firmwareUpdateListener = new FirmwareDownloadListener(this);
    
    public final void openDetail() {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("device_lid", rosterItem.LID);
        intent.putExtra("device_type", rosterItem.devicetype);
        // The caller's activity_from extra is forwarded unchanged, and request code 23 identifies
        // the result.
        intent.putExtra("activity_from", getIntent().getStringExtra("activity_from"));
        intent.putExtra("wifiFirmwareUpdateInfo", firmwareUpdateInfos);
        intent.putExtra("nickname", (CharSequence) rosterItem.displayName);
        startAnimatedActivityForResult(intent, 23);
    }
    
    /**
     * The title-bar buttons and the skin-manager button all share this one listener.
     */
    private View.OnClickListener clickListener = new DeviceDataButtonListener(this);
    private BleDeviceDistanceChangeListener distanceChangeListener = new BleDistanceListener(this);
    private BleValueUpdatedListener characteristicListener = new BleValueListener(this);
}
