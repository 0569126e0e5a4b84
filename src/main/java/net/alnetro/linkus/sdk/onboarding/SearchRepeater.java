/*
 * Each run asks the listener to send one search request; repeating it is left to whatever
 * schedules this runnable.
 */
package net.alnetro.linkus.sdk.onboarding;

/**
 * Broadcasts the search request every second while the listener waits for the device.
 */
final class SearchRepeater implements Runnable {
    private final MulticastDeviceListener listener;

    SearchRepeater(MulticastDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.sendSearch();
    }
}
