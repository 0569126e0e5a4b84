/*
 * Drives device onboarding over UDP in two modes and holds the state that all the helper threads
 * share. In multicast mode it starts a MulticastDeviceListener and a MulticastSendThread, which
 * encodes the credentials into multicast destination addresses, under a 60 s timer. In AP mode it
 * joins the device's access point or uses a given host, sends the credentials to the gateway
 * through GatewaySender, and hands over to ReconnectOriginalWifiTask once the device answers. The
 * threads coordinate only through plain fields. stopped ends probe sending, cancelled ends every
 * receive and poll loop, and lastReceiveTime together with firstResponse drives completion on idle
 * timeout.
 */
package net.alnetro.linkus.sdk.onboarding;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.Timer;

public final class UdpOnboarder {
    static Logger LOG = Logger.getLogger(UdpOnboarder.class.getSimpleName());
    /**
     * Data probes go to 238.33.<index>.<byte value>, so each payload byte travels in the
     * destination address, not in the packet body.
     */
    private static String DATA_HOST_PATTERN = "238.33.%s.%s";
    /**
     * Length probes alternate between these two patterns, with the payload length as the last
     * octet.
     */
    private static String MAGIC_HOST_PATTERN_A = "238.55.33.%s";
    private static String MAGIC_HOST_PATTERN_B = "238.55.44.%s";
    private static int MULTICAST_PORT = 4333;
    private static int TIMEOUT_MS = 60000;
    ReconnectOriginalWifiTask reconnectTask;
    String deviceSn;
    byte[] payload;
    MulticastSocket multicastSocket;
    Timer timeoutTimer;
    Timer connectTimer;
    Timer gatewayTimer;
    String localIp;
    int localPort;

    /**
     * Time of the last accepted device reply; the idle checkers finish onboarding idleTimeoutMs
     * after it.
     */
    long lastReceiveTime;
    /**
     * Match target for device replies: the trailing part of a MAC or an LID. Null or empty accepts
     * any device.
     */
    String targetMac;
    DatagramSocket unicastSocket;

    private Thread listenThread;
    private MulticastDeviceListener listenTask;
    private GatewaySender gatewaySender;
    private WifiHelper wifiHelper;
    /**
     * Set by StopTask and at the end of sendMagicPackets; it ends probe sending but not the
     * listeners.
     */
    boolean stopped = false;
    /**
     * Busy-wait gap between probes, recomputed by MulticastSendThread from the frame length.
     */
    int packetIntervalMs = 5;
    /**
     * Local listening port. MulticastDeviceListener raises it past busy ports, and the final value
     * is framed into the payload.
     */
    int port = 42000;
    int idleTimeoutMs = 3000;

    OnboardingManager manager = null;
    Context context = null;

    int remotePort = 41200;
    /**
     * Stays true until a listener accepts its first reply; each MulticastDeviceListener
     * constructor resets it.
     */
    boolean firstResponse = true;
    /**
     * Ends all receive, search, retry and idle-check loops; set by stop and by the idle checkers
     * on completion.
     */
    boolean cancelled = false;

    /**
     * Null in the app. A run on one machine sets a loopback address here: the multicast probes and the
     * broadcasts go to it instead, each probe carrying the group address it stands for.
     */
    public static String redirectHost = null;

    static InetAddress target(String host) throws UnknownHostException {
        return InetAddress.getByName(redirectHost != null ? redirectHost : host);
    }

    public UdpOnboarder(OnboardingManager manager) {
        this.manager = manager;
    }

    protected static String ipToString(long ip) {
        // Reads the int low byte first: 0x0101A8C0 gives 192.168.1.1.
        return String.format("%d.%d.%d.%d", Long.valueOf(ip & 0xFF), Long.valueOf((ip >> 8) & 0xFF), Long.valueOf((ip >> 16) & 0xFF),
                Long.valueOf((ip >> 24) & 0xFF));
    }

    // 解析设备回复的数据包，返回设备信息
    final DeviceQrInfo parseDeviceInfo(DatagramPacket packet) {
        boolean macMatches = true;
        LOG.info("接收到包");
        byte[] data = packet.getData();
        // Only packets whose first byte is 1 carry device info; the Base64 text starts at index 2.
        if ((packet.getLength() != 0) && (data[0] == 1)) {
            LOG.info("接收到数据" + packet.getAddress() + packet.getSocketAddress());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            for (int i = 2; i < packet.getLength(); i++) {
                buf.write(data[i]);
            }

            String received = new String(buf.toByteArray()).trim();
            LOG.info("接收:" + received);
            byte[] resultBytes = Base64.decode(received, Base64.NO_WRAP);
            String result = new String(resultBytes);
            LOG.info(result);
            DeviceQrInfo deviceQrInfo = DeviceQrInfo.parseWithJson(result);

            if (deviceQrInfo != null) {
                String lid = "";

                // A target is the device's LID or the end of its MAC; without one any device is taken.
                if ((targetMac != null)
                        && (targetMac.length() > 0)
                        && ((deviceQrInfo.mac == null)
                        || (!deviceQrInfo.mac.toUpperCase().endsWith(targetMac.toUpperCase())))) {
                    if (deviceQrInfo != null) {
                        lid = targetMac;
                    }
                    macMatches = false;
                }
                if (macMatches || lid.equals(deviceQrInfo.LID)) {
                    LOG.info("on boarding : " + deviceQrInfo.LID);
                    return deviceQrInfo;
                }
            }
        }
        return null;
    }

    private void sendProbe(String ip) {
        if(stopped)
            return;

        try {
            // The socket is created lazily and kept until StopTask closes it; if creation fails,
            // the probe is skipped.
            if (multicastSocket == null) {
                try {
                    multicastSocket = new MulticastSocket();

                } catch (IOException e2) {
                    LOG.info(e2);
                }
            }

            InetAddress address = InetAddress.getByName(ip);
            // Normally a zero-length packet, since only the destination address matters.
            byte[] data = redirectHost == null ? "p".getBytes() : address.getAddress();

            DatagramPacket probe = new DatagramPacket(data, redirectHost == null ? 0 : data.length, target(ip), MULTICAST_PORT);

            if (multicastSocket != null) {
                multicastSocket.send(probe);
            }

        } catch (IOException error) {
            LOG.info(error);
        }
    }

    boolean connectWifi(Context context, String ssid, String pwd) {
        if (wifiHelper == null)
            wifiHelper = new WifiHelper(context);

        boolean connected = wifiHelper.connect(ssid, pwd);

        // One attempt, then up to 30 retries with a random 1000 to 3000 ms pause each, ending
        // early on success or cancel. The pauses add up to about 90 s at worst.
        int time = 30;
        while (!connected && time > 0 && !cancelled) {
            LOG.info("--start connect--");
            connected = wifiHelper.connect(ssid, pwd);
            LOG.info("--connect--" + ssid + "--" + time);
            time--;

            long millis = (long) (1000 + new Random().nextInt(2001));
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return connected;
    }

    // 通过组播地址发送封装好的数据包
    final void sendMagicPackets() {
        int size = payload.length;
        long now_time = System.currentTimeMillis();
        // Twenty full passes over the payload, breaking out as soon as stopped is set.
        for (int i = 0; i < 20; i++) {
            if (stopped) {
                break;
            }
            for (int j = 0; j < size; j++) {
                if (stopped) {
                    break;
                }
                long this_time = 0;
                // Busy-waits until packetIntervalMs has passed since the previous probe.
                do {
                    this_time = System.currentTimeMillis();
                } while (this_time - now_time < packetIntervalMs);


                if (j % 3 == 0) {
                    int lengthValue = payload.length;

                    String ip = String.format(j % 6 == 0 ? MAGIC_HOST_PATTERN_A : MAGIC_HOST_PATTERN_B, lengthValue);

                    LOG.debug(String.format("sendDeviceActivateMagic, index=%s, host=%s, length=%s", j, ip, lengthValue));
                    sendProbe(ip);
                    do {
                        now_time = System.currentTimeMillis();
                    } while (now_time - this_time < packetIntervalMs);
                } else {
                    // Without a length probe, the next wait is measured from this data probe.
                    now_time = this_time;
                }

                // Masking makes the octet unsigned, so a byte of -1 becomes 255.
                short data = (short) (payload[j] & 0xff);
                String ip = String.format(DATA_HOST_PATTERN, j, data);

                LOG.debug(String.format("sendDeviceActivateData, index=%d, data[%d]=%s, host=%s", j, j, payload[j], ip));
                sendProbe(ip);
            }
        }

        stopped = true;
    }

    final void stopDeviceActivate() {
        LOG.info("-----stopDeviceActivate-----stopUDPSocket");
        // Returns at once; setting stopped, closing the socket and cancelling the timers happen on
        // the StopTask thread.
        StopTask stopTask = new StopTask(this);
        stopTask.start();
    }

    protected final void stop() {
        try {
            // Setting cancelled first makes every loop that checks it exit; closing the sockets
            // then unblocks the loops waiting in receive.
            cancelled = true;
            stopDeviceActivate();

            if (unicastSocket != null) {
                unicastSocket.close();
                unicastSocket = null;
            }
            if (listenTask != null) {
                listenTask.multicastLock.release();
                if (listenTask.socket != null)
                    listenTask.socket.close();
            }
            if (gatewaySender != null && gatewaySender.socket != null) {
                gatewaySender.socket.close();
            }
            if (reconnectTask != null) {
                reconnectTask.multicastLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected final void startMulticastOnboarding(Context context, String ssid, String pwd, String bssid, String ip) {
        this.context = context;
        stopped = false;
        cancelled = false;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            localIp = ipToString(wifiInfo.getIpAddress());
        }

        // The last argument serves both as the match target and as the ipPort text framed into the
        // payload.
        targetMac = ip;
        // The listener binds its port in its constructor, before MulticastSendThread reads
        // owner.port, so the framed port is the bound one.
        listenTask = new MulticastDeviceListener(this, wifiManager);
        listenThread = new Thread(listenTask);
        listenThread.start();

        new MulticastSendThread(this, ssid, pwd, bssid, ip).start();
        manager.notifyStatus(OnBoardingListener.OnboardingStatus.sendInfoByMuticast);

        timeoutTimer = new Timer();
        // MulticastTimeoutTask runs after 60000 ms unless StopTask cancels this timer first.
        timeoutTimer.schedule(new MulticastTimeoutTask(this), TIMEOUT_MS);
    }

    protected final void startMulticastOnboardingWithIp(Context context, String ssid, String pwd, String bssid, String snNum, String localIp, int port) {
        this.context = context;
        stopped = false;
        cancelled = false;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        this.localIp = localIp;

        this.targetMac = snNum;

        // Set before the listener binds, which may still raise it past a busy port.
        this.port = port;
        this.listenTask = new MulticastDeviceListener(this, wm);
        this.listenThread = new Thread(listenTask);
        this.listenThread.start();

        new MulticastSendThread(this, ssid, pwd, bssid, snNum).start();

        this.manager.notifyStatus(OnBoardingListener.OnboardingStatus.sendInfoByMuticast);
        this.timeoutTimer = new Timer();
        this.timeoutTimer.schedule(new MulticastTimeoutTaskWithIp(this), TIMEOUT_MS);
    }

    // v2 direct: back on the home network, searches the LAN for the device
    protected final void startHandshake() {
        // Reuses the context stored by an earlier start call and does not reset cancelled, so it
        // only listens while cancelled is still false.
        listenTask = new MulticastDeviceListener(this, (WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        listenThread = new Thread(listenTask);
        listenThread.start();
    }

    protected final void startApOnboarding(Context context, String ssid, String pwd, String bssid, String deviceSsid) {
        this.context = context;
        cancelled = false;
        manager.notifyStatus(OnBoardingListener.OnboardingStatus.cennectDeviceAP);

        // Matches on the last six characters of the device SSID, so the SSID must be at least six
        // characters long.
        targetMac = deviceSsid.substring(deviceSsid.length() - 6, deviceSsid.length());

        try {
            unicastSocket = new DatagramSocket();
            // This port is the one sent as ipport, and the socket is the one UnicastListener
            // receives on.
            localPort = unicastSocket.getLocalPort();
        } catch (SocketException e1) {
            e1.printStackTrace();
        }

        if (wifiHelper == null)
            wifiHelper = new WifiHelper(context);

        // Read before joining the device network, so ipport carries the phone's current address.
        long ip = wifiHelper.getIPAddress();
        String localIp = String.format("%d.%d.%d.%d", Long.valueOf(ip & 0xFF), Long.valueOf((ip >> 8) & 0xFF), Long
                .valueOf((ip >> 16) & 0xFF), Long.valueOf((ip >> 24) & 0xFF));

        localIp += ":" + localPort;

        boolean connected = connectWifi(context, deviceSsid, "");

        if (!connected) {
            // Failure is reported as onDeviceOnboarded with null, and then everything is stopped.
            manager.onDeviceOnboarded(null);
            stop();
        } else {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            long gwInt = wm.getDhcpInfo().gateway;
            String gateway = ipToString(gwInt);
            LOG.info("gateway is " + gateway);

            gatewayTimer = new Timer();
            gatewayTimer.schedule(new GatewayTimeoutTask(this), TIMEOUT_MS);

            reconnectTask = new ReconnectOriginalWifiTask(this, wm, ssid, pwd);
            String msg = "\"ssid\":" + "\"" + ssid + "\"," + "\"pwd\":" + "\"" + pwd + "\"," + "\"bssid\":" + "\"" + bssid
                    + "\"," + "\"ipport\":" + "\"" + localIp;
            gatewaySender = new GatewaySender(this, wm, msg);
            // Runs on the calling thread, which blocks through the sends and the wait for the
            // device's answer.
            gatewaySender.run();
        }
    }

    // ap 配网，使用指定的主机地址
    protected final void startApOnboardingWithIp(Context context, String ssid, String pwd, String bssid, String host, String snNum, int timeout) {
        this.context = context;
        this.deviceSn = snNum;
        cancelled = false;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Matches on the last six characters of snNum.
        targetMac = snNum.substring(snNum.length() - 6, snNum.length());

        try {
            unicastSocket = new DatagramSocket();
            localPort = unicastSocket.getLocalPort();
        } catch (SocketException e1) {
            e1.printStackTrace();
        }

        this.reconnectTask = new ReconnectOriginalWifiTask(this, wm, ssid, pwd);
        this.connectTimer = new Timer();
        // The caller's timeout is in milliseconds; ApTimeoutTask runs then unless StopTask cancels
        // this timer.
        this.connectTimer.schedule(new ApTimeoutTask(this), timeout);

        String msg = "\"ssid\":" + "\"" + ssid + "\"," + "\"pwd\":" + "\"" + pwd + "\"," + "\"bssid\":" + "\"" + bssid
                + "\"," + "\"ipport\":" + "\"" + host + ":" + localPort;

        gatewaySender = new GatewaySender(this, wm, msg);
        gatewaySender.run();
    }
}
