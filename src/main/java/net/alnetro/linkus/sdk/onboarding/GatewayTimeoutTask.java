/*
 * Same timeout behaviour as MulticastTimeoutTask; only the class name in its log line differs.
 */
package net.alnetro.linkus.sdk.onboarding;

final class GatewayTimeoutTask extends MulticastTimeoutTask {
    GatewayTimeoutTask(UdpOnboarder onboarder) {
        super(onboarder);
    }
}
