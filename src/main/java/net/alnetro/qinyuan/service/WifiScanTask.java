/*
 * Timer task that CoreService schedules repeatedly: starts a WiFi scan, then walks the helper's
 * current result list; each SSID that SettingsStore maps to a device type is added to the shared
 * wifiSsids set and triggers a ScanFoundNotifyTask on the main thread.
 */
package net.alnetro.qinyuan.service;

import android.net.wifi.ScanResult;

import java.util.Iterator;
import java.util.TimerTask;

import net.alnetro.qinyuan.settings.SettingsStore;

final class WifiScanTask extends TimerTask {
    final CoreService service;

    WifiScanTask(CoreService coreService) {
        service = coreService;
    }
    @Override
    public final void run() {
        service.wifiHelper.startScan();
        Iterator<ScanResult> it = service.wifiHelper.getWifiList().iterator();

        while (it.hasNext()) {
            ScanResult scanResult = it.next();
            if (SettingsStore.getInstance().getDeviceTypeFromName(scanResult.SSID) != null) {
            	CoreService.wifiSsids.add(scanResult.SSID);
                // Posted for every match on every run, even when the SSID was already in the set.
                service.mainHandler.post(new ScanFoundNotifyTask(this));
            }
        }
    }
}
