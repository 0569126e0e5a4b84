/*
 * Same timeout behaviour as MulticastTimeoutTask; only the class name in its log line differs.
 */
package net.alnetro.linkus.sdk.onboarding;

final class ApTimeoutTask extends MulticastTimeoutTask {
    ApTimeoutTask(UdpOnboarder onboarder) {
        super(onboarder);
    }
}
