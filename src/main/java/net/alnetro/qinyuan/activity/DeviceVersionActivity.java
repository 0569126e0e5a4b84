/*
 * Shows a device's hardware and firmware details from intent extras and drives its firmware
 * upgrade. For BLE devices, startUpgrade downloads the firmware through DownloadManager and then
 * flashes it over Bluetooth with startOta. Other devices go through StartUpdateTask. Firmware,
 * download and OTA listeners registered in onCreate report back through updateProgress,
 * showUpgradeFailed and showUpgradeSuccess, and onDestroy removes them. Download entries are keyed
 * by firmware version, which ties startUpgrade, startOta and cancelDownload together.
 */
package net.alnetro.qinyuan.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.linkus.helper.download.DownloadListener;
import net.alnetro.linkus.helper.download.DownloadManager;
import net.alnetro.linkus.helper.download.Request;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;
import net.alnetro.linkus.sdk.listener.BleOTAListener;
import net.alnetro.linkus.sdk.listener.DeviceFirmwareUpdateListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.settings.SettingsStore;

import org.jivesoftware.smack.util.StringUtils;

/**
 * show the device info including: mac address, device firmware version, device type etc. You can update the device
 * firmware by this panel.
 *
 */
public class DeviceVersionActivity extends BaseActivity {
    static LinkusLogger logger = LinkusLogger.getLogger(DeviceVersionActivity.class.getSimpleName());
    public TextView uidView;

    private TextView manufacturerView;
    private TextView deviceTypeView;
    private TextView modelView;
    private TextView serialView;
    TextView firmwareVersionView;
    private TextView macView;
    private TextView wifiView;
    TextView upgradeIcon;
    View progressLayout;
    ProgressBar progressBar;
    TextView progressText;

    /**
     * Device details from the intent; when they are null, only the device type and UID are shown.
     */
    DeviceInfoDB deviceInfo;
    RosterItemDB rosterItem;
    /**
     * Update entries from the intent. The first element is the one that is offered, downloaded and
     * recorded.
     */
    ArrayList<FirmwareUpdateInfo> firmwareUpdateInfos = null;
    private String barcode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_version);
        deviceInfo = (DeviceInfoDB) getIntent().getSerializableExtra("deviceInfo");
        firmwareUpdateInfos = (ArrayList<FirmwareUpdateInfo>) getIntent().getSerializableExtra("wifiFirmwareUpdateInfo");
        rosterItem = (RosterItemDB) getIntent().getSerializableExtra("rosterItemDB");
        barcode = getIntent().getStringExtra("barcode");
        // When true, the upgrade starts straight from onCreate without the confirm dialog.
        boolean startDownloadNow = getIntent().getBooleanExtra("startDownloadNow", false);
        initViews();
        hideFunButton();
        setTitleText(R.string.version_info);

        uidView = (TextView) findViewById(R.id.uid);
        if (uidView != null) {
            // Device type 0 gets a UID label. The text is the local part of the LID, as split by
            // StringUtils.parseName.
            if (rosterItem.devicetype == 0) {
                uidView.setText("UID  " + StringUtils.parseName(rosterItem.LID));
            } else {
                uidView.setText(StringUtils.parseName(rosterItem.LID));
            }
        }

        manufacturerView = (TextView) findViewById(R.id.manufacturer_txt);
        deviceTypeView = (TextView) findViewById(R.id.device_type_name);
        modelView = (TextView) findViewById(R.id.model_number_txt);
        serialView = (TextView) findViewById(R.id.serial_number_txt);
        firmwareVersionView = (TextView) findViewById(R.id.software_version_txt);
        macView = (TextView) findViewById(R.id.mac_address_txt);
        wifiView = (TextView) findViewById(R.id.connect_wifi_txt);
        softwareVersionRow = findViewById(R.id.software_version);
        upgradeIcon = (TextView) findViewById(R.id.update_firmware_icon);

        progressLayout = findViewById(R.id.update_firmware_progress_layout);
        progressBar = (ProgressBar) findViewById(R.id.update_firmware_progress);
        progressText = (TextView) findViewById(R.id.update_firmware_progress_text);

        softwareVersionRow = findViewById(R.id.software_version);
        softwareVersionRow.setOnClickListener(new UpgradeButtonClickListener(this));

        refreshInfo();

        // The listeners are in place before startUpgrade may run below.
        ManagerFactory.getDeviceManager().addFirmwareUpdateListener(firmwareUpdateListener);
        DownloadManager.getInstance().addListener(downloadListener);
        ManagerFactory.getBlueToothDeviceManager().addOTAListener(otaListener);

        if (startDownloadNow) {
            startUpgrade();
        }
        new DeviceInfoTask(this).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ManagerFactory.getDeviceManager().removeFirmwarUpdateListener(firmwareUpdateListener);
        DownloadManager.getInstance().removeListener(downloadListener);
        ManagerFactory.getBlueToothDeviceManager().removeOTAListener(otaListener);
    }

    final void refreshInfo() {
        if (deviceInfo != null) {
            manufacturerView.setText(deviceInfo.manufacturer);
            modelView.setText(deviceInfo.modelname);
            serialView.setText(deviceInfo.serialnumber);
            firmwareVersionView.setText(deviceInfo.firmwareversion);
            macView.setText(deviceInfo.mac_address);
            wifiView.setText(deviceInfo.connect_wifi_ssid);
            // A stored upgrade status brings the panel back when the screen opens. 9801 and 9802
            // show progress with the saved value, 9800 shows the failure, and any other value
            // leaves the panel as laid out.
            if (deviceInfo.upgradeStatus == 9801) {
                updateProgress(9801, deviceInfo.upgradeProgress);
            } else if (deviceInfo.upgradeStatus == 9802) {
                updateProgress(9802, deviceInfo.upgradeProgress);
            } else if (deviceInfo.upgradeStatus == 9800) {
                showUpgradeFailed();
            }
        }
        DeviceType deviceType = SettingsStore.getInstance().getDeviceType(rosterItem.devicetype);
        if (deviceType != null) {
            deviceTypeView.setText(deviceType.device_type_name);
        }
        // The upgrade icon needs a first entry with a download URL, and it stays hidden while the
        // progress panel is visible.
        if (firmwareUpdateInfos != null && firmwareUpdateInfos.size() > 0 && firmwareUpdateInfos.get(0).ftp_url != null
                && (progressLayout == null || progressLayout.getVisibility() != View.VISIBLE)) {
            upgradeIcon.setVisibility(View.VISIBLE);
        }
    }

    final void showUpgradeFailed() {
        // The toast always appears; the panel reset runs only when the layout has a progress
        // panel.
        showToastResource(R.string.upgrade_firmware_failed);
        if (progressLayout != null) {
            runOnUiThread(new ShowUpgradePanelTask(this));
        }
    }

    final void updateProgress(int status, int progress) {
        if (progressLayout != null) {
            runOnUiThread(new UpdateProgressTask(this, progress, status));
        }
    }

    final void startOta(String fileUri, String version) {
        try {
            File firmwareFile = new File(fileUri);
            // A missing file is raised as FileNotFoundException so that it takes the same
            // cancel-and-fail path below.
            if (!firmwareFile.exists()) throw new FileNotFoundException(fileUri);
            ManagerFactory.getBlueToothDeviceManager().startOTA(deviceInfo.LID, firmwareFile);
        } catch (LinkusException e) {
            // Error code -1016 resets the progress to status 0 without reporting a failure; every
            // other OTA error reports one.
            if (e.getCode() == -1016) {
                updateProgress(0, 0);
            } else {
                showUpgradeFailed();
            }
        } catch (FileNotFoundException e) {
            // Removes the download entry for this version before reporting the failure.
            cancelDownload(version);
            showUpgradeFailed();
        }
    }

    static void showUpgradeSuccess(DeviceVersionActivity activity) {
        activity.showToastResource(R.string.upgrade_success);
        if (activity.progressLayout != null) {
            activity.runOnUiThread(new ResetVersionTextTask(activity));
        }
    }

    public static void cancelDownload(String version) {
        // Entries are looked up by version because startUpgrade titles each request with it.
        // Nothing happens for an empty version or an unknown entry.
        if (!TextUtils.isEmpty(version)) {
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(version);
            if (downloadInfo != null) {
                DownloadManager.getInstance().remove(new long[] { downloadInfo._id });
            }
        }
    }

    /** a device with read-only authorization may not be controlled **/
    static boolean canControlDevice(DeviceVersionActivity activity) {
        // Returning false also shows a toast as a side effect.
        boolean allowed;
        if (activity.rosterItem.isAuthRead()) {
            activity.showToastResource(R.string.device_control_unautherized);
            allowed = false;
        } else {
            allowed = true;
        }
        return allowed;
    }

    static void startCheckFirmwareTask(DeviceVersionActivity activity) {
        // The running task is kept in otaTask, and each call replaces that reference.
        activity.otaTask = new CheckFirmwareTask(activity);
        activity.otaTask.start();
    }

    /** display the firmware upgrade confirm dialog **/
    public final void showUpgradeDialog() {
        // The dialog is built once, so its title and text stay those of the first entry at the
        // first call; later calls only show it again.
        if (upgradeDialog == null) {
            upgradeDialog = new ConfirmDialog(this, getString(R.string.firmware_upgrade) + firmwareUpdateInfos.get(0).version,
                    firmwareUpdateInfos.get(0).descript, getString(R.string.update));
            upgradeDialog.setPositiveListener(new UpdateDialogClickListener(this));
        }
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }

    @Override
    public final void onRetryLoading() {
    }

    /** start download wifi device firmware upgrade file. **/
    public final void startUpgrade() {
        // Both paths hide the icon first, then record the version for this LID and show status
        // 9801 at 0.
        upgradeIcon.setVisibility(View.GONE);
        if (rosterItem.isBLEDevice()) {
            // BLE firmware comes from the app's own download queue. Status 8 starts OTA with the
            // stored file path, 16 resumes, 4 pauses, and any other status leaves the download
            // untouched.
            FirmwareUpdateInfo info = firmwareUpdateInfos.get(0);
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(info.version);
            if (downloadInfo != null) {
                int status = DownloadManager.translateStatus(downloadInfo.status);
                if (status == 8) {
                    startOta(downloadInfo._data, info.version);
                } else if (status == 16) {
                    DownloadManager.getInstance().resumeDownload(new long[] { downloadInfo._id });
                } else if (status == 4) {
                    DownloadManager.getInstance().pauseDownload(new long[] { downloadInfo._id });
                }
            } else {
                // With no entry yet, the firmware is enqueued from ftp_url with its md5 and titled
                // by version, so later lookups by version find it.
                Uri uri = Uri.parse(info.ftp_url);
                Request request = new Request(uri);
                request.setMd5(info.md5);
                request.setTitle(info.version);
                DownloadManager.getInstance().enqueue(request);
            }
        } else {
            // Non-BLE devices are upgraded by StartUpdateTask in the background.
            new StartUpdateTask(this).start();
        }
        SettingsStore.getInstance().setSoftwareUpdateVersion(rosterItem.LID, firmwareUpdateInfos.get(0).version);
        updateProgress(9801, 0);
    }

    /**
     * Null until showUpgradeDialog first runs.
     */
    private ConfirmDialog upgradeDialog = null;
    private View softwareVersionRow;
    CheckFirmwareTask otaTask;
    private DeviceFirmwareUpdateListener firmwareUpdateListener = new FirmwareUpdateListener(this);
    private DownloadListener downloadListener = new FirmwareFileDownloadListener(this);
    private BleOTAListener otaListener = new BleOtaListener(this);
}
