package org.cybergarage.upnp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for CyberLink UPnP's ControlPoint (obfuscated name), a small replacement. SSDP on the group
 * 239.255.255.250:1900 over loopback and every other up multicast interface: M-SEARCH from an ephemeral socket,
 * ssdp:alive/byebye on the group. An answer names a root device by USN, its LOCATION header is kept as is and its
 * X-SERVICE header ("serviceType serviceId controlURL eventSubURL") gives its service. Devices not announced again
 * within their CACHE-CONTROL max-age are removed. GENA events arrive at an HTTP server on loopback.
 */
public class d {
    static final String SSDP_GROUP = "239.255.255.250";
    static final int SSDP_PORT = 1900;

    private final DeviceList devices = new DeviceList();
    private final List<org.cybergarage.upnp.device.a> deviceListeners = new CopyOnWriteArrayList<org.cybergarage.upnp.device.a>();
    private final List<org.cybergarage.upnp.event.a> eventListeners = new CopyOnWriteArrayList<org.cybergarage.upnp.event.a>();
    private volatile org.cybergarage.upnp.device.d deviceStateListener;
    private volatile long expiryInterval = 60;
    private volatile String eventSubURI = "/eventSubCallback";
    private List<NetworkInterface> interfaces = Collections.emptyList();
    private MulticastSocket notifySocket;
    private MulticastSocket searchSocket;
    private HttpServer eventServer;
    private Thread monitor;

    /** Sets the interval, in seconds, of the check for expired devices. */
    public void a(long seconds) {
        expiryInterval = seconds;
    }

    public void a(org.cybergarage.upnp.device.a listener) {
        deviceListeners.add(listener);
    }

    public void a(org.cybergarage.upnp.device.d listener) {
        deviceStateListener = listener;
    }

    public void a(org.cybergarage.upnp.event.a listener) {
        eventListeners.add(listener);
    }

    public void b(org.cybergarage.upnp.event.a listener) {
        eventListeners.remove(listener);
    }

    /** The devices found. */
    public DeviceList a() {
        return devices;
    }

    /** Sets the path of the GENA callback URL given in the next subscriptions. */
    public void b(String uri) {
        eventSubURI = uri;
    }

    /** Opens the SSDP sockets and the event server, then searches. */
    public synchronized boolean g() {
        h();
        try {
            interfaces = ssdpInterfaces();
            notifySocket = new MulticastSocket(SSDP_PORT);
            InetSocketAddress group = new InetSocketAddress(InetAddress.getByName(SSDP_GROUP), SSDP_PORT);
            for (NetworkInterface nif : interfaces) {
                try {
                    notifySocket.joinGroup(group, nif);
                } catch (IOException ignored) {
                    // not every interface takes the group
                }
            }
            searchSocket = new MulticastSocket();
            eventServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            eventServer.createContext("/", this::handleNotify);
            eventServer.start();
        } catch (IOException ex) {
            h();
            return false;
        }
        final MulticastSocket notifies = notifySocket;
        final MulticastSocket answers = searchSocket;
        startThread(() -> receive(notifies), "ssdp-notify");
        startThread(() -> receive(answers), "ssdp-search");
        monitor = startThread(this::monitor, "ssdp-expiry");
        f();
        return true;
    }

    /** Unsubscribes, closes the sockets and stops the event server. */
    public synchronized void h() {
        e();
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
    public void f() {
        MulticastSocket socket;
        List<NetworkInterface> nifs;
        synchronized (this) {
            socket = searchSocket;
            nifs = interfaces;
        }
        if (socket == null) {
            return;
        }
        byte[] msg = ("M-SEARCH * HTTP/1.1\r\nHOST: " + SSDP_GROUP + ":" + SSDP_PORT
                + "\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: upnp:rootdevice\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        synchronized (socket) {
            for (NetworkInterface nif : nifs) {
                try {
                    socket.setNetworkInterface(nif);
                    socket.send(new DatagramPacket(msg, msg.length, InetAddress.getByName(SSDP_GROUP), SSDP_PORT));
                } catch (IOException ignored) {
                    // try the next interface
                }
            }
        }
    }

    /** Subscribes to the service's events with the callback path set by b(String); renews a held subscription. */
    public boolean a(f service) {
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
                Reply reply = request("SUBSCRIBE", service.eventSubURL, new String[] {"SID", sid, "TIMEOUT", "Second-1800"}, null);
                if (reply.status == 200) {
                    return true;
                }
                service.sid = null;
            }
            String host = local.getAddress().getHostAddress();
            String callback = "<http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + local.getPort() + eventSubURI + ">";
            Reply reply = request("SUBSCRIBE", service.eventSubURL,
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
    public void e() {
        for (e device : devices.toArray(new e[0])) {
            f service = device.service;
            String sid = service == null ? null : service.sid;
            if (sid != null) {
                service.sid = null;
                try {
                    request("UNSUBSCRIBE", service.eventSubURL, new String[] {"SID", sid}, null);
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
        Map<String, String> headers = parseHeaders(lines, 1);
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
        e device = null;
        boolean added = false;
        boolean changed = false;
        synchronized (devices) {
            for (e known : devices) {
                if (known.udn.equals(udn)) {
                    device = known;
                }
            }
            if (device == null) {
                device = new e(udn);
                devices.add(device);
                added = true;
            }
            f service = device.service;
            if (added || !location.equals(device.location) || !(service.serviceType + " " + service.serviceId + " "
                    + service.controlURL + " " + service.eventSubURL).equals(String.join(" ", svc))) {
                device.location = location;
                device.service = new f(svc[0], svc[1], svc[2], svc[3]);
                changed = !added;
            }
            device.seen = System.currentTimeMillis();
            device.maxAge = maxAge;
        }
        for (org.cybergarage.upnp.device.a listener : deviceListeners) {
            if (added) {
                listener.a(device);
            } else if (changed) {
                listener.c(device);
            }
        }
    }

    private void removeDevice(String udn) {
        e removed = null;
        synchronized (devices) {
            for (Iterator<e> it = devices.iterator(); it.hasNext(); ) {
                e device = it.next();
                if (device.udn.equals(udn)) {
                    it.remove();
                    removed = device;
                }
            }
        }
        if (removed != null) {
            for (org.cybergarage.upnp.device.a listener : deviceListeners) {
                listener.b(removed);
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
            List<e> expired = new ArrayList<e>();
            synchronized (devices) {
                for (e device : devices) {
                    if (now - device.seen > device.maxAge * 1000) {
                        expired.add(device);
                    }
                }
            }
            for (e device : expired) {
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
            for (org.cybergarage.upnp.event.a listener : eventListeners) {
                listener.a(sid, text);
            }
        }
    }

    private static List<NetworkInterface> ssdpInterfaces() throws SocketException {
        List<NetworkInterface> list = new ArrayList<NetworkInterface>();
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (nif.isUp() && (nif.isLoopback() || nif.supportsMulticast())) {
                for (InterfaceAddress address : nif.getInterfaceAddresses()) {
                    if (address.getAddress() instanceof Inet4Address) {
                        list.add(nif);
                        break;
                    }
                }
            }
        }
        return list;
    }

    private static Map<String, String> parseHeaders(String[] lines, int from) {
        Map<String, String> headers = new HashMap<String, String>();
        for (int i = from; i < lines.length && !lines[i].isEmpty(); i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
        }
        return headers;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** An HTTP answer: status, headers (upper-case names) and body. */
    static final class Reply {
        int status;
        Map<String, String> headers;
        byte[] body;
    }

    /** One HTTP/1.1 request on its own connection; headers is a list of name, value pairs. */
    static Reply request(String method, String url, String[] headers, byte[] body) throws IOException {
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        StringBuilder req = new StringBuilder(method).append(' ').append(path).append(" HTTP/1.1\r\nHOST: ")
                .append(uri.getHost()).append(':').append(uri.getPort()).append("\r\n");
        for (int i = 0; i + 1 < headers.length; i += 2) {
            req.append(headers[i]).append(": ").append(headers[i + 1]).append("\r\n");
        }
        req.append("CONTENT-LENGTH: ").append(body == null ? 0 : body.length).append("\r\nCONNECTION: close\r\n\r\n");
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 5000);
            socket.setSoTimeout(30000);
            OutputStream out = socket.getOutputStream();
            out.write(req.toString().getBytes(StandardCharsets.UTF_8));
            if (body != null) {
                out.write(body);
            }
            out.flush();
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] status = readLine(in).split(" ");
            List<String> lines = new ArrayList<String>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                lines.add(line);
            }
            Reply reply = new Reply();
            try {
                reply.status = Integer.parseInt(status[1]);
            } catch (RuntimeException ex) {
                throw new IOException("bad HTTP status line");
            }
            reply.headers = parseHeaders(lines.toArray(new String[0]), 0);
            String length = reply.headers.get("CONTENT-LENGTH");
            reply.body = length != null ? in.readNBytes(Integer.parseInt(length.trim())) : in.readAllBytes();
            return reply;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8.name());
    }
}
