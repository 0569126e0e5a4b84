/*
 * onStatusChanged reports each step named by OnboardingStatus, and onDeviceOnboarded ends the run
 * with a device or null. OnboardingManager calls every registered listener in turn for both, and a
 * timeout also reaches onDeviceOnboarded with null.
 */
package net.alnetro.linkus.sdk.onboarding;

/**
 * Progress and result of an onboarding run. Called on the onboarding threads, not the UI thread.
 */
public interface OnBoardingListener {

    enum OnboardingStatus {
        /** the Wi-Fi credentials are being sent by multicast */
        sendInfoByMuticast,
        /** the phone searches the LAN for the device that took the credentials */
        searchMuticastDevice,
        /** the phone joins the device's hotspot */
        cennectDeviceAP,
        /** the device took the credentials; the phone goes back to its own Wi-Fi */
        connectOriWifi,
        /** back on its own Wi-Fi, the phone waits for the device to report */
        searchUnicastDevice
    }

    void onStatusChanged(OnboardingStatus status);

    /** @param info the device that joined the Wi-Fi, or null when onboarding failed or timed out */
    void onDeviceOnboarded(DeviceQrInfo info);
}
