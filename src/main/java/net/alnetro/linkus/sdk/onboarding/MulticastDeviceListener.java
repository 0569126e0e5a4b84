/*
 * Listens on a local UDP port for device replies while a companion thread broadcasts search
 * packets, and on the first matching reply switches the onboarder from sending to confirming. The
 * constructor binds the socket at owner.port, moving upward past busy ports, so the port is
 * settled before later code reads owner.port. run starts the SearchRepeater thread, then loops on
 * receive. The first accepted reply stops the magic packets and starts a ReplySender and a
 * DeviceIdleChecker, and every accepted reply refreshes lastReceiveTime. The loop ends when
 * cancelled, or when the idle checker closes the socket and receive throws.
 */
package net.alnetro.linkus.sdk.onboarding;

import static net.alnetro.linkus.sdk.onboarding.UdpOnboarder.LOG;

import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

final class MulticastDeviceListener implements Runnable {
    final UdpOnboarder owner;
    Boolean stopped;
    WifiManager.MulticastLock multicastLock; // 多播传输锁
    DatagramSocket socket;

    public MulticastDeviceListener(UdpOnboarder paramUDPOnboarder, WifiManager wm) {
        this.owner = paramUDPOnboarder;
        this.stopped = false;

        this.multicastLock = wm.createMulticastLock("UDPwifi");
        this.multicastLock.setReferenceCounted(false); // acquired on every receive, released once
        this.owner.firstResponse = true;
        this.socket = bindSocket(this.owner.port);
    }

    private DatagramSocket bindSocket(int port) {
        DatagramSocket datagramSocket = null;
        try {
            datagramSocket = new DatagramSocket(port);
            LOG.info("port" + port);
        } catch (Exception e) {
            // Each failed bind increments owner.port and retries, so 42000 busy gives 42001. The
            // new value is the one MulticastSendThread later frames into the payload.
            this.owner.port += 1;
            datagramSocket = bindSocket(this.owner.port);
        }

        try {
            datagramSocket.setBroadcast(true);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return datagramSocket;
    }

    //重发search
    public final void sendSearch() {
        owner.manager.notifyStatus(OnBoardingListener.OnboardingStatus.searchMuticastDevice);

        LOG.info("UDP发送数据:search");
        byte[] searchBytes = {5, 1, 0};

        InetAddress address = null;
        try {
            address = UdpOnboarder.target("255.255.255.255");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        DatagramPacket dp = new DatagramPacket(searchBytes, searchBytes.length, address, owner.remotePort);
        try {
            int error_number = 0;
            // Sent once a second to the broadcast address on remotePort, until cancelled or until
            // run sets stopped on a matching reply.
            while ((!this.owner.cancelled) && (!this.stopped)) {
                socket.send(dp);
                LOG.info("发送search，第" + error_number + "次");
                error_number++;

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public void run() {
        byte[] buffer = new byte[256];
        Thread searchThread = new Thread(new SearchRepeater(this));
        searchThread.start();

        LOG.info("socket--" + this.socket.getLocalAddress().getHostAddress()
                + "--ip--" + this.owner.localIp + "--port:"
                + this.socket.getLocalPort());

        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            DeviceQrInfo deviceQrInfo;
            while (!owner.cancelled) {
                LOG.info("准备接收");
                multicastLock.acquire();
                socket.receive(packet);

                deviceQrInfo = owner.parseDeviceInfo(packet);

                if (deviceQrInfo != null) {   //connect
                    // Setting stopped ends the search broadcasts in sendSearch.
                    stopped = true;
                    byte msg[] = { 0x02, 0x01, 00 };
                    DatagramPacket dp = new DatagramPacket(msg, msg.length, packet.getAddress(), packet.getPort());
                    // The same 3-byte reply goes both straight to the sender and to the broadcast
                    // address on the sender's port.
                    DatagramPacket bp = new DatagramPacket(msg, msg.length, UdpOnboarder.target("255.255.255.255"), packet.getPort());
                    this.owner.lastReceiveTime = System.currentTimeMillis();

                    LOG.info("last_arc_time : " + owner.lastReceiveTime);
                    // Only the first accepted reply starts the reply and idle threads; later ones
                    // just refresh lastReceiveTime, which keeps the idle checker waiting.
                    if (owner.firstResponse) {
                        owner.stopDeviceActivate();
                        owner.firstResponse = false;
                        Thread sendTask = new Thread(new ReplySender(socket, dp, bp));
                        sendTask.start();
                        Thread checkTask = new Thread(new DeviceIdleChecker(this, deviceQrInfo));
                        checkTask.start();
                    }
                }
            }
        } catch (Exception e) {
            LOG.info(e);
        }
    }
}
