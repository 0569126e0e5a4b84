/*
 * A timer task that ends an onboarding run when no device has answered.
 */
package net.alnetro.linkus.sdk.onboarding;

import java.util.TimerTask;

/**
 * No device answered in time: stops the onboarding and reports the failure. The timer is cancelled
 * when the first device answers.
 */
class MulticastTimeoutTask extends TimerTask {
    final UdpOnboarder owner;

    MulticastTimeoutTask(UdpOnboarder onboarder) {
        this.owner = onboarder;
    }

    @Override
    public void run() {
        UdpOnboarder.LOG.info(getClass().getSimpleName() + ": no device");
        // Stops the onboarder before reporting, so listeners get the null result only after the
        // run has stopped.
        owner.stop();
        owner.manager.onDeviceOnboarded(null);
    }
}
