/*
 * Sends the Wi-Fi credentials message to the current network's DHCP gateway over UDP, then waits
 * on the same socket for the device's answer. The constructor resolves the gateway and opens a
 * socket on a system-chosen port. run sends the framed message five times and then blocks in
 * receiveResponses. An acceptable answer closes the socket, reports connectOriWifi and runs the
 * owner's reconnectTask on this same thread, so that task must be set before run is called.
 * Cancellation or a closed socket ends the wait through the exception path.
 */
package net.alnetro.linkus.sdk.onboarding;

import android.net.wifi.WifiManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

final class GatewaySender implements Runnable {
    private UdpOnboarder owner;

    public GatewaySender(UdpOnboarder paramUDPOnboarder, WifiManager wm, String message) {
        this.owner = paramUDPOnboarder;

        gatewayAddress = null;

        // The DHCP gateway is an int read low byte first, which ipToString turns into dotted form.
        long gateway = wm.getDhcpInfo().gateway;
        gatewayIp = UdpOnboarder.ipToString(gateway);
        UdpOnboarder.LOG.info("gateway is " + gatewayIp);
        socket = createSocket();

        this.message = message;

        try {
            gatewayAddress = InetAddress.getByName(gatewayIp);
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
    }

    DatagramSocket socket;
    private static DatagramSocket createSocket() {
        DatagramSocket datagramSocket = null;

        try {
            datagramSocket = new DatagramSocket();
        } catch (Exception e) {
        }

        return datagramSocket;
    }

    private InetAddress gatewayAddress;
    private String gatewayIp;
    private String message;

    private void receiveResponses() {
        byte[] buffer = new byte[256];
        UdpOnboarder.LOG.info("socket--" + socket.getLocalAddress().getHostAddress() + "--port:" + socket.getLocalPort());
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            while (!owner.cancelled) {
                UdpOnboarder.LOG.info("准备接收");

                socket.receive(packet);

                byte[] data = packet.getData();
                if (packet.getLength() > 0) {
                    // A first byte of 2 is accepted without any device details.
                    if (data[0] == 2) {
                        UdpOnboarder.LOG.info("设备成功接收, 回复信息中不带设备信息");
                        socket.close();
                        socket = null;
                        owner.manager.notifyStatus(OnBoardingListener.OnboardingStatus.connectOriWifi);

                        owner.reconnectTask.run();

                        return ;
                    }

                    if (data[0] == 1) {
                        UdpOnboarder.LOG.info("设备成功接收, 并收到回复的设备信息");
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        // Byte 1 is skipped; the Base64 text starts at index 2 and runs to the
                        // received length, not to the end of the buffer.
                        for (int i = 2; i < packet.getLength(); i++) {
                            buf.write(data[i]);
                        }


                        String received = new String(buf.toByteArray()).trim();
                        UdpOnboarder.LOG.info("接收:" + received);
                        byte[] resultBytes = Base64.decode(received, Base64.NO_WRAP);
                        String  result = new String(resultBytes);
                        UdpOnboarder.LOG.info(result);

                        DeviceQrInfo deviceQrInfo = DeviceQrInfo.parseWithJson(result);

                        // The reply is accepted only when the device MAC ends with targetMac,
                        // ignoring case; any other reply leaves the loop waiting for the next
                        // packet.
                        if (deviceQrInfo != null && deviceQrInfo.mac != null && deviceQrInfo.mac.toUpperCase().endsWith(owner.targetMac.toUpperCase())) {
                            socket.close();
                            socket = null;
                            owner.manager.notifyStatus(OnBoardingListener.OnboardingStatus.connectOriWifi);
                            owner.reconnectTask.run();

                            return ;
                        }
                    }
                }
                UdpOnboarder.LOG.info("" + packet.getAddress().getHostAddress().toString());
            }
        } catch (Exception e) {
            UdpOnboarder.LOG.info(e);
        }
    }

    // 发送信息 接收回复
    @Override
    public void run() {
        if (message != null) {
            UdpOnboarder.LOG.info("UDP发送数据, gateway:" + gatewayIp);

            // This is only Base64 of the message's default-charset bytes; the frame is 3, then the
            // encoded length, then the encoded text.
            byte[] message_gzip_base64 = Base64.encode(message.getBytes(), Base64.NO_WRAP);
            int length = message_gzip_base64.length;
            byte[] data = new byte[length + 2];
            data[0] = 3;
            // The cast keeps the low 8 bits, so 300 encoded bytes give a length byte of 44.
            data[1] = ((byte) length);
            for (int i = 2; i < data.length; i++) {
                data[i] = message_gzip_base64[(i - 2)];
            }

            int number = 5;
            DatagramPacket dp = new DatagramPacket(data, data.length, gatewayAddress, owner.remotePort);
            try {
                // Sends five copies 10 ms apart, stopping early once cancelled. A send failure
                // skips the remaining copies but still falls through to receiving.
                do {
                    socket.send(dp);
                    number--;

                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while ((number > 0) && (!owner.cancelled));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        receiveResponses();
    }
}
