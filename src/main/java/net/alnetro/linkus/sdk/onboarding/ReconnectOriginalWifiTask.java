/*
 * Tries to put the phone back on the given network through the owner's connectWifi. On failure it
 * stops the owner and reports a null device, unless the owner was cancelled. On success it
 * announces the unicast search and starts a UnicastListener thread, which gets this task, its
 * owner, lock and stopped flag.
 */
package net.alnetro.linkus.sdk.onboarding;

import android.net.wifi.WifiManager;

/**
 * After the device took the credentials: joins the phone's own Wi-Fi again and waits there for the
 * device's report on the unicast socket.
 */
final class ReconnectOriginalWifiTask implements Runnable {
    final UdpOnboarder owner;
    WifiManager.MulticastLock multicastLock;
    boolean stopped = false;
    private final String ssid;
    private final String pwd;

    ReconnectOriginalWifiTask(UdpOnboarder onboarder, WifiManager wm, String ssid, String pwd) {
        this.owner = onboarder;
        this.ssid = ssid;
        this.pwd = pwd;
        this.multicastLock = wm.createMulticastLock("UDPwifi");
        // Not reference counted, so a single release frees the lock however often it was acquired.
        this.multicastLock.setReferenceCounted(false);
    }

    @Override
    public void run() {
        if (!owner.connectWifi(owner.context, ssid, pwd)) {
            if (!owner.cancelled) {
                UdpOnboarder.LOG.info("cannot join " + ssid + " again");
                owner.stop();
                owner.manager.onDeviceOnboarded(null);
            }
            return;
        }
        owner.manager.notifyStatus(OnBoardingListener.OnboardingStatus.searchUnicastDevice);
        new Thread(new UnicastListener(this)).start();
    }
}
