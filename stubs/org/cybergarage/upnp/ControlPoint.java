package org.cybergarage.upnp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.DeviceStateListener;
import org.cybergarage.upnp.event.EventListener;

/**
 * Stand-in for CyberLink UPnP's ControlPoint, a small replacement. SSDP through Transport:
 * M-SEARCH from an ephemeral socket, ssdp:alive/byebye on the group. An answer names a root device by USN, its
 * LOCATION header is kept as is and its X-SERVICE header ("serviceType serviceId controlURL eventSubURL") gives its
 * service. Devices not announced again within their CACHE-CONTROL max-age are removed. GENA events arrive at an
 * HTTP server on loopback.
 */
public class ControlPoint {
    private final DeviceList devices = new DeviceList();
    private final List<DeviceChangeListener> deviceListeners = new CopyOnWriteArrayList<DeviceChangeListener>();
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<EventListener>();
    private volatile long expiryInterval = 60;
    private volatile String eventSubURI = "/eventSubCallback";
    private List<NetworkInterface> interfaces = Collections.emptyList();
    private MulticastSocket notifySocket;
    private MulticastSocket searchSocket;
    private HttpServer eventServer;
    private Thread monitor;

    /** Sets the interval, in seconds, of the check for expired devices. */
    public void setExpiredDeviceMonitoringInterval(long seconds) {
        expiryInterval = seconds;
    }

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        deviceListeners.add(listener);
    }

    /** Takes the device state listener; this replacement has no device state events to hand it. */
    public void addDeviceStateListener(DeviceStateListener listener) {
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    /** The devices found. */
    public DeviceList getDeviceList() {
        return devices;
    }

    /** Sets the path of the GENA callback URL given in the next subscriptions. */
    public void setEventSubURI(String uri) {
        eventSubURI = uri;
    }

    /** Opens the SSDP sockets and the event server, then searches. */
    public synchronized boolean start() {
        stop();
        try {
            interfaces = Transport.interfaces();
            notifySocket = Transport.joinGroup(interfaces);
            // The search socket takes an ephemeral port; CyberLink's control point receives search
            // answers on port 8008 by default.
            searchSocket = new MulticastSocket();
            // Binds the event server to loopback on an ephemeral port; CyberLink's control point
            // serves event callbacks over HTTP on its network interfaces, by default on port 8058.
            eventServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            eventServer.createContext("/", this::handleNotify);
            eventServer.start();
        } catch (IOException ex) {
            stop();
            return false;
        }
        final MulticastSocket notifies = notifySocket;
        final MulticastSocket answers = searchSocket;
        startThread(() -> receive(notifies), "ssdp-notify");
        startThread(() -> receive(answers), "ssdp-search");
        monitor = startThread(this::monitor, "ssdp-expiry");
        search();
        return true;
    }

    /** Unsubscribes, closes the sockets and stops the event server. */
    public synchronized void stop() {
        unsubscribe();
        if (monitor != null) {
            monitor.interrupt();
            monitor = null;
        }
        if (notifySocket != null) {
            notifySocket.close();
            notifySocket = null;
        }
        if (searchSocket != null) {
            searchSocket.close();
            searchSocket = null;
        }
        if (eventServer != null) {
            eventServer.stop(0);
            eventServer = null;
        }
    }

    /** Sends an M-SEARCH for root devices; the answers arrive on a background thread. */
    public void search() {
        MulticastSocket socket;
        List<NetworkInterface> nifs;
        synchronized (this) {
            socket = searchSocket;
            nifs = interfaces;
        }
        if (socket == null) {
            return;
        }
        Transport.send(socket, nifs, ("M-SEARCH * HTTP/1.1\r\nHOST: " + Transport.GROUP + ":" + Transport.PORT
                + "\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: upnp:rootdevice\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Subscribes to the service's events with the callback path set by setEventSubURI(String); renews a held subscription. */
    public boolean subscribe(Service service) {
        InetSocketAddress local;
        synchronized (this) {
            if (eventServer == null || service == null || service.eventSubURL == null) {
                return false;
            }
            local = eventServer.getAddress();
        }
        try {
            String sid = service.sid;
            if (sid != null) {
                Transport.Reply reply = Transport.request("SUBSCRIBE", service.eventSubURL, new String[] {"SID", sid, "TIMEOUT", "Second-1800"}, null);
                if (reply.status == 200) {
                    return true;
                }
                service.sid = null;
            }
            String host = local.getAddress().getHostAddress();
            String callback = "<http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + local.getPort() + eventSubURI + ">";
            Transport.Reply reply = Transport.request("SUBSCRIBE", service.eventSubURL,
                    new String[] {"CALLBACK", callback, "NT", "upnp:event", "TIMEOUT", "Second-1800"}, null);
            String newSid = reply.headers.get("SID");
            if (reply.status != 200 || newSid == null) {
                return false;
            }
            service.sid = newSid;
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /** Ends every event subscription. */
    public void unsubscribe() {
        for (Device device : devices.toArray(new Device[0])) {
            Service service = device.service;
            String sid = service == null ? null : service.sid;
            if (sid != null) {
                service.sid = null;
                try {
                    Transport.request("UNSUBSCRIBE", service.eventSubURL, new String[] {"SID", sid}, null);
                } catch (Exception ignored) {
                    // the device is gone
                }
            }
        }
    }

    private static Thread startThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private void receive(MulticastSocket socket) {
        byte[] buf = new byte[8192];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (IOException ex) {
                return;
            }
            try {
                handleSsdp(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            } catch (RuntimeException ignored) {
                // a malformed datagram or a failing listener must not end the loop
            }
        }
    }

    private void handleSsdp(String msg) {
        String[] lines = msg.split("\r?\n");
        Map<String, String> headers = Transport.headers(lines, 1);
        boolean answer = lines[0].startsWith("HTTP/1.1 200");
        String nts = headers.get("NTS");
        String usn = headers.get("USN");
        if (usn == null || !(answer || lines[0].startsWith("NOTIFY "))) {
            return;
        }
        String udn = usn.split("::")[0];
        if ("ssdp:byebye".equals(nts)) {
            removeDevice(udn);
            return;
        }
        String location = headers.get("LOCATION");
        String serviceLine = headers.get("X-SERVICE");
        String[] svc = serviceLine == null ? new String[0] : serviceLine.trim().split("\\s+");
        if (!(answer || "ssdp:alive".equals(nts)) || location == null || svc.length != 4) {
            return;
        }
        long maxAge = 1800;
        String cache = headers.get("CACHE-CONTROL");
        if (cache != null && cache.contains("max-age=")) {
            try {
                maxAge = Long.parseLong(cache.substring(cache.indexOf("max-age=") + 8).trim());
            } catch (NumberFormatException ignored) {
                // keep the default
            }
        }
        Device device = null;
        boolean added = false;
        boolean changed = false;
        synchronized (devices) {
            for (Device known : devices) {
                if (known.udn.equals(udn)) {
                    device = known;
                }
            }
            if (device == null) {
                device = new Device(udn);
                devices.add(device);
                added = true;
            }
            Service service = device.service;
            if (added || !location.equals(device.location) || !(service.serviceType + " " + service.serviceId + " "
                    + service.controlURL + " " + service.eventSubURL).equals(String.join(" ", svc))) {
                device.location = location;
                device.service = new Service(svc[0], svc[1], svc[2], svc[3]);
                changed = !added;
            }
            device.seen = System.currentTimeMillis();
            device.maxAge = maxAge;
        }
        for (DeviceChangeListener listener : deviceListeners) {
            if (added) {
                listener.deviceAdded(device);
            } else if (changed) {
                listener.deviceUpdated(device);
            }
        }
    }

    private void removeDevice(String udn) {
        Device removed = null;
        synchronized (devices) {
            for (Iterator<Device> it = devices.iterator(); it.hasNext(); ) {
                Device device = it.next();
                if (device.udn.equals(udn)) {
                    it.remove();
                    removed = device;
                }
            }
        }
        if (removed != null) {
            for (DeviceChangeListener listener : deviceListeners) {
                listener.deviceRemoved(removed);
            }
        }
    }

    private void monitor() {
        while (true) {
            try {
                Thread.sleep(Math.max(1, expiryInterval) * 1000);
            } catch (InterruptedException ex) {
                return;
            }
            long now = System.currentTimeMillis();
            List<Device> expired = new ArrayList<Device>();
            synchronized (devices) {
                for (Device device : devices) {
                    if (now - device.seen > device.maxAge * 1000) {
                        expired.add(device);
                    }
                }
            }
            for (Device device : expired) {
                removeDevice(device.udn);
            }
        }
    }

    private void handleNotify(HttpExchange exchange) throws IOException {
        String sid = exchange.getRequestHeaders().getFirst("SID");
        byte[] body = exchange.getRequestBody().readAllBytes();
        boolean ok = "NOTIFY".equals(exchange.getRequestMethod()) && sid != null;
        exchange.sendResponseHeaders(ok ? 200 : 412, -1);
        exchange.close();
        if (ok) {
            String text = new String(body, StandardCharsets.UTF_8);
            for (EventListener listener : eventListeners) {
                // Hands each listener the SID and the whole property-set body in one call;
                // CyberLink's EventListener instead gets the SID, the SEQ, and one call per
                // property with its variable name and value.
                listener.eventNotifyReceived(sid, text);
            }
        }
    }
}
