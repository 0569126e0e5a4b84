/*
 * Wraps the application's WifiManager: the getters read the current WifiInfo and return null, 0 or
 * false when there is none. connect compares unquoted SSIDs, reuses a saved network or adds a new
 * one, asks the phone to join it and reports whether it is on it at that moment.
 */
package net.alnetro.linkus.sdk.onboarding;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi: the current connection, saved networks, scans and joining a network.
 */
public class WifiHelper {
    private final WifiManager wifiManager;

    public WifiHelper(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Removes every double quote character, not only an enclosing pair; null stays null.
     */
    static String unquote(String ssid) {
        return ssid == null ? null : ssid.replace("\"", "");
    }

    /** @return the SSID of the current connection (may be quoted), or null when not connected */
    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // An empty SSID or the "<unknown ssid>" placeholder counts as not connected.
        if (info == null || info.getSSID() == null || info.getSSID().length() == 0 || "<unknown ssid>".equals(info.getSSID())) {
            return null;
        }
        return info.getSSID();
    }

    /** @return the BSSID of the current connection, or null when not connected */
    public String getBSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /** @return the phone's IPv4 address, little-endian as WifiInfo gives it */
    public long getIPAddress() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? 0 : info.getIpAddress() & 0xFFFFFFFFL;
    }

    public String getMacAddress() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    public boolean getSSIDIsHidden() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && info.getHiddenSSID();
    }

    /** @return the saved configuration of the network, or null */
    public WifiConfiguration getWifiConfiguration(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null && ssid != null) {
            for (WifiConfiguration config : configs) {
                // Saved SSIDs are stored quoted, so they are unquoted first; the argument must
                // already be unquoted, as connect passes it.
                if (ssid.equals(unquote(config.SSID))) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Asks the phone to join the network, with a WPA password or open when pwd is empty.
     *
     * @return whether the phone is connected to it now
     */
    public boolean connect(String ssid, String pwd) {
        ssid = unquote(ssid);
        if (ssid == null) {
            return false;
        }
        // Already on the network: nothing is changed, and pwd is not checked.
        if (ssid.equals(unquote(getSSID()))) {
            return true;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // A saved network is used as it is, so pwd then has no effect.
        WifiConfiguration config = getWifiConfiguration(ssid);
        int networkId;
        if (config != null) {
            networkId = config.networkId;
        } else {
            config = new WifiConfiguration();
            // WifiConfiguration takes the SSID and the WPA passphrase in double quotes.
            config.SSID = "\"" + ssid + "\"";
            if (pwd == null || pwd.length() == 0) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                config.preSharedKey = "\"" + pwd + "\"";
            }
            // addNetwork gives -1 when the network can't be added, and then nothing is enabled.
            networkId = wifiManager.addNetwork(config);
        }
        if (networkId != -1) {
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
        }
        // Checked straight after the request while joining runs in the background, so false can
        // also mean the join has not finished yet.
        return ssid.equals(unquote(getSSID()));
    }

    public boolean startScan() {
        return wifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        List<ScanResult> results = wifiManager.getScanResults();
        // Never null: no results become an empty list.
        return results == null ? new ArrayList<ScanResult>() : results;
    }
}
