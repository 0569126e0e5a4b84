/*
 * Receives device replies on the onboarder's unicast socket, whose port was sent to the device as
 * ipport, and confirms the first reply that parseDeviceInfo accepts. Reached through its
 * ReconnectOriginalWifiTask owner, it acquires that task's multicast lock before each receive and
 * sets that task's stopped flag on a match. The first match stops multicast activation and starts
 * a ReplySender and a UnicastIdleChecker, and each match refreshes lastReceiveTime.
 */
package net.alnetro.linkus.sdk.onboarding;

import static net.alnetro.linkus.sdk.onboarding.UdpOnboarder.LOG;

import java.net.DatagramPacket;
import java.net.InetAddress;

final class UnicastListener implements Runnable {
    final ReconnectOriginalWifiTask owner;

    UnicastListener(ReconnectOriginalWifiTask paramConnectToDeviceTask) {
        this.owner = paramConnectToDeviceTask;
    }

    @Override
    public void run() {
        byte[] receiveData = new byte[256];

        // unicastSocket must already be open; the AP start methods create it.
        LOG.info("socket--"
                + owner.owner.unicastSocket.getLocalAddress().getHostAddress() + "--port:"
                + owner.owner.unicastSocket.getLocalPort());

        DatagramPacket receivePacket = new DatagramPacket(receiveData,
                receiveData.length);
        try {
            DeviceQrInfo deviceQrInfo;
            while (!owner.owner.cancelled) {
                LOG.info("准备接收");
                owner.multicastLock.acquire();
                owner.owner.unicastSocket.receive(receivePacket);

                deviceQrInfo = owner.owner.parseDeviceInfo(receivePacket);

                if (deviceQrInfo != null) {
                    owner.stopped = true;



                    byte aux = 2;
                    byte auxReceive = 1;
                    byte auxAux = 0;

                    // The same three reply bytes that MulticastDeviceListener sends, going to the
                    // sender and to the broadcast address on the sender's port.
                    byte msg[] = { aux, auxReceive, auxAux };
                    DatagramPacket dp = new DatagramPacket(msg, msg.length,
                            receivePacket.getAddress(),
                            receivePacket.getPort());
                    DatagramPacket bp = new DatagramPacket(msg, msg.length,
                            UdpOnboarder.target("255.255.255.255"),
                            receivePacket.getPort());
                    owner.owner.lastReceiveTime = System.currentTimeMillis();

                    LOG.info("last_arc_time : " + owner.owner.lastReceiveTime);


                    if (owner.owner.firstResponse) {
                        owner.owner.stopDeviceActivate();
                        owner.owner.firstResponse = false;
                        Thread sendTask = new Thread(new ReplySender(owner.owner.unicastSocket,
                                dp, bp));
                        sendTask.start();
                        Thread checkTask = new Thread(new UnicastIdleChecker(this,
                                deviceQrInfo));
                        checkTask.start();
                    }
                }
            }
        } catch (Exception e) {
            // The loop ends here when UnicastIdleChecker closes the socket and receive throws.
            LOG.info(e);
        }
    }
}
