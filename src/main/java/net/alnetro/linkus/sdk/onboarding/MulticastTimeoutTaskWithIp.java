/*
 * Same timeout behaviour as MulticastTimeoutTask; only the class name in its log line differs.
 */
package net.alnetro.linkus.sdk.onboarding;

final class MulticastTimeoutTaskWithIp extends MulticastTimeoutTask {
    MulticastTimeoutTaskWithIp(UdpOnboarder onboarder) {
        super(onboarder);
    }
}
