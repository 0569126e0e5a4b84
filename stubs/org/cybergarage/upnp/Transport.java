package org.cybergarage.upnp;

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
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The wire pieces that the control point (ControlPoint, Action) and the stand-in device's LAN server share: SSDP on the group
 * 239.255.255.250:1900 over loopback and every other up IPv4 multicast interface, header lines, and one HTTP/1.1
 * request per connection.
 */
public final class Transport {
    public static final String GROUP = "239.255.255.250";
    public static final int PORT = 1900;

    private Transport() {
    }

    /** The up interfaces with an IPv4 address that are loopback or take multicast. */
    public static List<NetworkInterface> interfaces() throws SocketException {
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

    /** A socket on the SSDP port that joined the group on each of the interfaces that takes it. */
    public static MulticastSocket joinGroup(List<NetworkInterface> nifs) throws IOException {
        MulticastSocket socket = new MulticastSocket(PORT);
        InetSocketAddress group = new InetSocketAddress(InetAddress.getByName(GROUP), PORT);
        for (NetworkInterface nif : nifs) {
            try {
                socket.joinGroup(group, nif);
            } catch (IOException ignored) {
                // not every interface takes the group
            }
        }
        return socket;
    }

    /** Sends the message to the group once on each of the interfaces. */
    public static void send(MulticastSocket socket, List<NetworkInterface> nifs, byte[] msg) {
        synchronized (socket) {
            for (NetworkInterface nif : nifs) {
                try {
                    socket.setNetworkInterface(nif);
                    socket.send(new DatagramPacket(msg, msg.length, InetAddress.getByName(GROUP), PORT));
                } catch (IOException ignored) {
                    // try the next interface
                }
            }
        }
    }

    /** The header lines from index from up to the first empty line, by upper-case name. */
    public static Map<String, String> headers(String[] lines, int from) {
        Map<String, String> headers = new HashMap<String, String>();
        for (int i = from; i < lines.length && !lines[i].isEmpty(); i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** An HTTP answer: status, headers (upper-case names) and body. */
    public static final class Reply {
        public int status;
        public Map<String, String> headers;
        public byte[] body;
    }

    /** One HTTP/1.1 request on its own connection; headers is a list of name, value pairs. */
    public static Reply request(String method, String url, String[] headers, byte[] body) throws IOException {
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
            reply.headers = headers(lines.toArray(new String[0]), 0);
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
