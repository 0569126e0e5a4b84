/*
 * Builds the onboarding payload from the phone address, listener port, SSID and password. It
 * stores the payload on the owner together with a send interval derived from its length, then
 * sends it on this thread through sendMagicPackets.
 */
package net.alnetro.linkus.sdk.onboarding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

final class MulticastSendThread extends Thread {
    private UdpOnboarder owner;

    private String ssid = null;
    private String pwd = null;
    private String bssid = null;
    private String ipPort = null;

    public MulticastSendThread(UdpOnboarder paramUDPOnboarder, String ssid,
                               String password, String bssid, String snNum) {
        super();

        this.owner = paramUDPOnboarder;

        this.ssid = ssid;
        this.pwd = password;
        this.bssid = bssid;
        this.ipPort = snNum;
    }

    @Override
    public final void run() {
        // 组包
        super.run();

        ByteArrayOutputStream byteBuffer_base = new ByteArrayOutputStream();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ByteArrayOutputStream crcBos = new ByteArrayOutputStream();
            byte[] ipByte = new byte[4];
            if (owner.localIp != null) {
                String[] ipStrings = owner.localIp.split("\\.");
                for (int i = 0; i < 4; i++) {
                    ipByte[i] = ((byte) Integer.parseInt(ipStrings[i]));
                }
                bos.write(ipByte);
            }

            byte[] portByte = new byte[2];

            // The port is written big-endian: 42000 (0xA410) gives 0xA4, 0x10.
            portByte[0] = (byte) (owner.port >>> 8);
            portByte[1] = (byte) (owner.port);

            bos.write(portByte);

            byte ssidLengthAndType = (byte) 0;

            if (ssid != null) {
                byte ssidLength = (byte) ssid.getBytes("UTF8").length;
                // The high bit marks that an SSID follows; a 4-byte SSID gives 0x84, and no SSID
                // gives 0.
                ssidLengthAndType = (byte) (ssidLength | 1 << 7);
            }

            bos.write(ssidLengthAndType);

            if (ssid != null) {
                bos.write(ssid.getBytes("UTF8"));
            }

            bos.write(pwd.getBytes("UTF8"));

            if (bssid != null) {
                byte[] bs= bssid.getBytes("UTF8");
                bos.write(bs);
            }

            if (ipPort != null) {
                byte[] bs =ipPort.getBytes("UTF8");
                bos.write(bs);
            }

            // The checksum covers bos, which also holds bssid and ipPort, while the frame built in
            // crcBos carries only the CRC, IP, port, length byte, SSID and password.
            CRC32 crc32 = new CRC32();
            crc32.update(bos.toByteArray());

            long crcValue = crc32.getValue();

            byte[] crc = new byte[4];
            crc[0] = (byte) (crcValue >>> 24 & 0xFF);

            crc[1] = (byte) (crcValue >>> 16 & 0xFF);

            crc[2] = (byte) (crcValue >>> 8 & 0xFF);

            crc[3] = (byte) (crcValue & 0xFF);



            crcBos.write(crc);
            // When localIp is null, bos had no IP bytes, but the frame still gets four zero bytes
            // here.
            crcBos.write(ipByte);
            crcBos.write(portByte);
            crcBos.write(ssidLengthAndType);
            if (ssid != null) {
                crcBos.write(ssid.getBytes("UTF8"));
            }
            crcBos.write(pwd.getBytes("UTF8"));

            int bufferLength = crcBos.toByteArray().length;
            // Spreads one pass over about a second: a 4-byte SSID and an 8-byte password give
            // 4+4+2+1+4+8=23 bytes and 1000/23=43 ms per byte.
            owner.packetIntervalMs = (1000 / bufferLength);

            for (int i = 0; i < bufferLength; i++) {
                // Every frame byte is XORed with 0x55 before it is sent.
                byteBuffer_base.write((byte) (0x55 ^ crcBos.toByteArray()[i]));
            }
        } catch (IOException e) {
            UdpOnboarder.LOG.info(e);
        }

        owner.payload = byteBuffer_base.toByteArray();
        owner.sendMagicPackets();
    }
}
