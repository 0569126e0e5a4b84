/*
 * Halts multicast activation on its own thread: it sets stopped, which ends sendMagicPackets,
 * closes the probe socket and cancels the three timers so their pending tasks never run.
 */
package net.alnetro.linkus.sdk.onboarding;

final class StopTask extends Thread {
    private UdpOnboarder owner;

    StopTask(UdpOnboarder onboarder) {
        super();
        this.owner = onboarder;
    }

    @Override
    public final void run() {
        if (!owner.stopped) {
            owner.stopped = true;
        }

        if (owner.multicastSocket != null && !owner.multicastSocket.isClosed()) {
            owner.multicastSocket.close();
        }
        // Because stopped is already set, later sendProbe calls return early instead of opening a
        // new socket.
        owner.multicastSocket = null;


        if (owner.timeoutTimer != null) {
            owner.timeoutTimer.cancel();
            owner.timeoutTimer = null;
        }

        if (owner.connectTimer != null) {
            owner.connectTimer.cancel();
            owner.connectTimer = null;
        }

        if (owner.gatewayTimer != null) {
            owner.gatewayTimer.cancel();
            owner.gatewayTimer = null;
        }
    }
}
