/*
 * Runs device onboarding through UdpOnboarder and passes its progress and result on to registered
 * listeners. Each public start method wraps one UdpOnboarder call in a StartTask. start stops the
 * previous run, records the new onboarder and runs the task on a fresh thread. stopOnBoarding and
 * onbdHandshake act on the recorded onboarder, and UdpOnboarder reports back through notifyStatus
 * and onDeviceOnboarded.
 */
package net.alnetro.linkus.sdk.onboarding;

import android.content.Context;
import android.text.TextUtils;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.listener.util.ListenerList;

/**
 * Puts devices on the phone's Wi-Fi with UdpOnboarder, one run at a time, each on its own thread
 * (joining networks and waiting for the device block). Listeners hear the progress and the result.
 */
public final class OnboardingManager {
    static LinkusLogger LOG = LinkusLogger.getLogger(OnboardingManager.class.getSimpleName());
    /** how long a direct (hotspot) run waits for the device */
    private static final int DIRECT_TIMEOUT_MS = 180000;

    private final Context context;
    private final ListenerList<OnBoardingListener> listeners = new ListenerList<OnBoardingListener>();
    private UdpOnboarder onboarder;

    /** @param context the application context */
    public OnboardingManager(Context context) {
        this.context = context;
    }

    public void addOnBoardingListener(OnBoardingListener listener) {
        // addIfAbsent keeps a listener from being registered, and therefore called, twice.
        listeners.addIfAbsent(listener);
    }

    public void removeOnBoardingListener(OnBoardingListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends the credentials by multicast and waits for the device on the LAN.
     *
     * @param lid the LID of the device from its QR code, or empty
     * @param macSuffix the last 6 characters of the device's MAC, used when lid is empty; null accepts any device
     */
    public void startOnBoarding(final Context ctx, final String ssid, final String pwd, String lid, String macSuffix) {
        // An empty or null lid falls back to macSuffix, so the onboarder gets one identifier
        // either way.
        final String sn = TextUtils.isEmpty(lid) ? macSuffix : lid;
        // The BSSID is read on the calling thread, before the worker starts.
        final String bssid = new WifiHelper(ctx).getBSSID();
        start(new StartTask() {
            @Override
            void start(UdpOnboarder onboarder) {
                onboarder.startMulticastOnboarding(ctx, ssid, pwd, bssid, sn);
            }
        });
    }

    /**
     * Direct onboarding: the phone has joined the device's hotspot. Sends the credentials to the device,
     * goes back to the home network and waits there for the device.
     *
     * @param host the phone's IP address on the home network
     * @param deviceSsid the SSID of the device's hotspot, ending with the last 6 characters of its MAC
     */
    public void startDirectOnBoarding(final Context ctx, final String ssid, final String pwd, final String bssid,
            final String host, final String deviceSsid, final int timeoutMs) {
        start(new StartTask() {
            @Override
            void start(UdpOnboarder onboarder) {
                onboarder.startApOnboardingWithIp(ctx, ssid, pwd, bssid, host, deviceSsid, timeoutMs);
            }
        });
    }

    /** Version 2 onboarding: as startOnBoarding, for any device; the caller checks the device it gets. */
    public void onbdStart(final String ssid, final String pwd, final String bssid) {
        start(new StartTask() {
            @Override
            void start(UdpOnboarder onboarder) {
                onboarder.startMulticastOnboarding(context, ssid, pwd, bssid, null);
            }
        });
    }

    /**
     * Version 2 direct onboarding, from the device's hotspot the phone has joined: as startDirectOnBoarding
     * with the current connection. Once the phone is back on the home network, onbdHandshake finds the device.
     */
    public void onbdDirectStart(final String ssid, final String pwd, final String bssid) {
        final WifiHelper wifiHelper = new WifiHelper(context);
        // The address and SSID are read at call time, before the worker thread starts.
        final String host = UdpOnboarder.ipToString(wifiHelper.getIPAddress());
        final String deviceSsid = WifiHelper.unquote(wifiHelper.getSSID());
        start(new StartTask() {
            @Override
            void start(UdpOnboarder onboarder) {
                onboarder.startApOnboardingWithIp(context, ssid, pwd, bssid, host, deviceSsid, DIRECT_TIMEOUT_MS);
            }
        });
    }

    /** Version 2: back on the home network, searches the LAN for the device of the running direct onboarding. */
    public synchronized void onbdHandshake() {
        try {
            if (onboarder != null) {
                // Does nothing when no run has started; failures are only logged.
                onboarder.startHandshake();
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public synchronized void stopOnBoarding() {
        if (onboarder != null) {
            onboarder.stop();
        }
    }

    private synchronized void start(StartTask task) {
        // Ends any previous run first, so only one onboarder is active at a time.
        stopOnBoarding();
        // Recorded before the thread starts, so stop and handshake calls made during startup reach
        // the new onboarder.
        onboarder = task.onboarder;
        new Thread(task).start();
    }

    /** One start call of a new UdpOnboarder; a failure to start is reported as a failed onboarding. */
    private abstract class StartTask implements Runnable {
        /**
         * Created when the task is built, on the caller's thread, which lets start record it at
         * once.
         */
        final UdpOnboarder onboarder = new UdpOnboarder(OnboardingManager.this);

        abstract void start(UdpOnboarder onboarder);

        @Override
        public final void run() {
            try {
                start(onboarder);
            } catch (Exception e) {
                LOG.e(e);
                // A start that throws is stopped and reported to listeners as a null result, the
                // same as a timeout.
                onboarder.stop();
                onDeviceOnboarded(null);
            }
        }
    }

    final void notifyStatus(OnBoardingListener.OnboardingStatus status) {
        // Runs on whichever onboarding thread reports. Listeners may remove themselves during the
        // loop, because the list is copy-on-write.
        for (OnBoardingListener listener : listeners) {
            listener.onStatusChanged(status);
        }
    }

    final void onDeviceOnboarded(DeviceQrInfo info) {
        for (OnBoardingListener listener : listeners) {
            listener.onDeviceOnboarded(info);
        }
    }
}
