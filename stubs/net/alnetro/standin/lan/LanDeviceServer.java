package net.alnetro.standin.lan;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cybergarage.upnp.Transport;

/**
 * Stand-in for a device's UPnP server (the LAN side of the stand-in device), on JDK classes and the SSDP and HTTP
 * pieces of the UPnP replacement (Transport). It answers SSDP M-SEARCH for root devices and announces itself
 * with ssdp:alive every 10 s and ssdp:byebye on stop. LOCATION is base64 of {"jid","devicetype"}; X-SERVICE is
 * "serviceType serviceId controlURL eventSubURL" on an HTTP server on loopback.
 * The SOAP action cwmprpcMethod hands the unescaped cwmprpcContent to the handler and returns its reply, as is,
 * inside the cwmprpcContentResponse element. GENA subscriptions are taken only for the expected callback path;
 * notifyInform sends the evented variable cwmprpcInform to each subscriber.
 */
public class LanDeviceServer {
    /** Answers one cwmprpc request. */
    public interface Handler {
        /** Gets the cwmprpcContent text (unescaped) and returns the cwmprpc reply XML, or null to fail the action. */
        String handle(String cwmprpcContent);
    }

    private static final String SERVICE_TYPE = "urn:schemas-upnp-org:service:cwmprpc:1";
    private static final String SERVICE_ID = "urn:upnp-org:serviceId:cwmprpc1";
    private static final int MAX_AGE = 30;
    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
            + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>%s</s:Body></s:Envelope>";
    private static final Pattern CONTENT = Pattern.compile("<cwmprpcContent>(.*?)</cwmprpcContent>", Pattern.DOTALL);

    private final String location;
    private final String usn;
    private final String eventPath;
    private final Handler handler;
    private final Map<String, String> subscribers = new ConcurrentHashMap<String, String>();
    private final AtomicLong seq = new AtomicLong();
    private HttpServer http;
    private MulticastSocket ssdp;
    private List<NetworkInterface> interfaces = Collections.emptyList();
    private Thread advertiser;

    /**
     * @param jid the device's JID, and devicetype its type, both given in LOCATION
     * @param eventPath the only GENA callback path taken ("/" + CredentialDigest.sha1Hex(deviceid + password) for this device)
     */
    public LanDeviceServer(String jid, int devicetype, String eventPath, Handler handler) {
        String json = "{\"jid\":\"" + jid.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"devicetype\":" + devicetype + "}";
        this.location = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        this.usn = "uuid:" + UUID.nameUUIDFromBytes(jid.getBytes(StandardCharsets.UTF_8)) + "::upnp:rootdevice";
        this.eventPath = eventPath;
        this.handler = handler;
    }

    /** Starts the HTTP server on a loopback ephemeral port and the SSDP socket. */
    public synchronized void start() throws IOException {
        stop();
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/control", this::control);
            http.createContext("/event", this::event);
            http.start();
            interfaces = Transport.interfaces();
            ssdp = Transport.joinGroup(interfaces);
        } catch (IOException ex) {
            stop();
            throw ex;
        }
        final MulticastSocket socket = ssdp;
        Thread listener = new Thread(() -> listen(socket), "lan-ssdp");
        listener.setDaemon(true);
        listener.start();
        advertiser = new Thread(() -> advertise(socket), "lan-ssdp-alive");
        advertiser.setDaemon(true);
        advertiser.start();
    }

    /** Sends the Inform XML as cwmprpcInform to every subscriber; returns how many took it. */
    public int notifyInform(String informXml) {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\">"
                + "<e:property><cwmprpcInform>" + informXml + "</cwmprpcInform></e:property></e:propertyset>")
                .getBytes(StandardCharsets.UTF_8);
        int delivered = 0;
        for (Map.Entry<String, String> entry : subscribers.entrySet()) {
            try {
                String[] headers = {"CONTENT-TYPE", "text/xml; charset=\"utf-8\"", "NT", "upnp:event", "NTS", "upnp:propchange",
                        "SID", entry.getKey(), "SEQ", String.valueOf(seq.getAndIncrement())};
                if (Transport.request("NOTIFY", entry.getValue(), headers, body).status == 200) {
                    delivered++;
                }
            } catch (IOException | RuntimeException ex) {
                subscribers.remove(entry.getKey());
            }
        }
        return delivered;
    }

    /** Says byebye and closes everything. */
    public synchronized void stop() {
        if (ssdp != null) {
            Transport.send(ssdp, interfaces, announcement("ssdp:byebye"));
            ssdp.close();
            ssdp = null;
        }
        if (advertiser != null) {
            advertiser.interrupt();
            advertiser = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
        subscribers.clear();
    }

    private String serviceLine() {
        InetSocketAddress address = http.getAddress();
        String host = address.getAddress().getHostAddress();
        String base = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + address.getPort();
        return SERVICE_TYPE + " " + SERVICE_ID + " " + base + "/control " + base + "/event";
    }

    private synchronized byte[] announcement(String nts) {
        String msg = "NOTIFY * HTTP/1.1\r\nHOST: " + Transport.GROUP + ":" + Transport.PORT + "\r\nNT: upnp:rootdevice\r\nNTS: " + nts
                + "\r\nUSN: " + usn + "\r\n";
        if (nts.equals("ssdp:alive") && http != null) {
            msg += "CACHE-CONTROL: max-age=" + MAX_AGE + "\r\nLOCATION: " + location + "\r\nX-SERVICE: " + serviceLine() + "\r\n";
        }
        return (msg + "\r\n").getBytes(StandardCharsets.UTF_8);
    }

    private void advertise(MulticastSocket socket) {
        try {
            while (!socket.isClosed()) {
                Transport.send(socket, interfaces, announcement("ssdp:alive"));
                Thread.sleep(MAX_AGE * 1000 / 3);
            }
        } catch (InterruptedException | RuntimeException ex) {
            // stopped
        }
    }

    private void listen(MulticastSocket socket) {
        byte[] buf = new byte[8192];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                String msg = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                String st = Transport.headers(msg.split("\r?\n"), 1).get("ST");
                if (msg.startsWith("M-SEARCH ") && ("ssdp:all".equals(st) || "upnp:rootdevice".equals(st))) {
                    byte[] answer;
                    synchronized (this) {
                        if (http == null) {
                            return;
                        }
                        answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=" + MAX_AGE + "\r\nEXT:\r\nLOCATION: " + location
                                + "\r\nST: upnp:rootdevice\r\nUSN: " + usn + "\r\nX-SERVICE: " + serviceLine() + "\r\n\r\n")
                                .getBytes(StandardCharsets.UTF_8);
                    }
                    synchronized (socket) {
                        socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                    }
                }
            } catch (IOException ex) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void control(HttpExchange exchange) throws IOException {
        String soapAction = exchange.getRequestHeaders().getFirst("SOAPACTION");
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher matcher = CONTENT.matcher(request);
        String reply = null;
        int error;
        if (!"POST".equals(exchange.getRequestMethod()) || soapAction == null
                || !soapAction.replace("\"", "").trim().equals(SERVICE_TYPE + "#cwmprpcMethod")) {
            error = 401;
        } else if (!matcher.find()) {
            error = 402;
        } else {
            String content = matcher.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&");
            try {
                reply = handler.handle(content);
            } catch (RuntimeException ex) {
                reply = null;
            }
            error = 501;
        }
        String body;
        if (reply != null) {
            body = String.format(ENVELOPE, "<u:cwmprpcMethodResponse xmlns:u=\"" + SERVICE_TYPE + "\"><cwmprpcContentResponse>"
                    + reply + "</cwmprpcContentResponse></u:cwmprpcMethodResponse>");
        } else {
            body = String.format(ENVELOPE, "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + error + "</errorCode>"
                    + "</UPnPError></detail></s:Fault>");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("CONTENT-TYPE", "text/xml; charset=\"utf-8\"");
        exchange.getResponseHeaders().set("EXT", "");
        exchange.sendResponseHeaders(reply != null ? 200 : 500, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void event(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String method = exchange.getRequestMethod();
        String sid = exchange.getRequestHeaders().getFirst("SID");
        String callback = exchange.getRequestHeaders().getFirst("CALLBACK");
        int status = 412;
        if ("SUBSCRIBE".equals(method) && sid != null) {
            status = subscribers.containsKey(sid) ? 200 : 412;
        } else if ("SUBSCRIBE".equals(method) && callback != null && "upnp:event".equals(exchange.getRequestHeaders().getFirst("NT"))) {
            // <http://host:port/path>
            String url = callback.trim().replaceAll("^<([^>]*)>.*$", "$1");
            int slash = url.indexOf('/', url.indexOf("://") + 3);
            if (url.startsWith("http://") && slash > 0 && url.substring(slash).equals(eventPath)) {
                sid = "uuid:" + UUID.randomUUID();
                subscribers.put(sid, url);
                status = 200;
            }
        } else if ("UNSUBSCRIBE".equals(method) && sid != null) {
            status = subscribers.remove(sid) != null ? 200 : 412;
        } else {
            status = 400;
        }
        if (status == 200 && "SUBSCRIBE".equals(method)) {
            exchange.getResponseHeaders().set("SID", sid);
            exchange.getResponseHeaders().set("TIMEOUT", "Second-infinite");
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
