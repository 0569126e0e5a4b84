package org.jivesoftware.smack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Authentication;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.XmlElement;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Stand-in for Smack's XMPPConnection (forked Smack replacement): a plain TCP XMPP client stream with a
 * legacy jabber:iq:auth login. The object can connect again after a disconnect and keeps its listeners and
 * roster. Packet and roster listeners run on one listener thread, in the order packets arrive.
 */
public class XMPPConnection {

    private String host;
    private int port;
    private volatile Socket socket;
    private Writer writer;
    private final Object writeLock = new Object();
    private volatile boolean connected;
    private volatile boolean authenticated;
    private volatile boolean closing;
    private volatile String serviceName;
    private volatile String connectionID;
    private volatile String user;
    private volatile String token;
    private final Roster roster = new Roster(this);
    private final List<PacketCollector> collectors = new CopyOnWriteArrayList<PacketCollector>();
    private final Map<PacketListener, PacketFilter> packetListeners = new ConcurrentHashMap<PacketListener, PacketFilter>();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    private final ExecutorService listenerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Smack listener");
            thread.setDaemon(true);
            return thread;
        }
    });

    public XMPPConnection(String host, int port) {
        setHost(host, port);
    }

    /** Used by the next connect(). */
    public void setHost(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public synchronized void connect() throws XMPPException {
        if (connected) {
            return;
        }
        closing = false;
        final CountDownLatch streamOpened = new CountDownLatch(1);
        try {
            final Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), SmackConfiguration.getPacketReplyTimeout());
            socket = s;
            writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)));
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    readStream(s, parser, streamOpened);
                }
            }, "Smack reader");
            reader.setDaemon(true);
            connected = true;
            reader.start();
            write("<?xml version='1.0'?><stream:stream to=\"" + host + "\" xmlns=\"jabber:client\""
                    + " xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\">");
            if (!streamOpened.await(SmackConfiguration.getPacketReplyTimeout(), TimeUnit.MILLISECONDS) || !connected) {
                throw new XMPPException("no stream from " + host + ":" + port);
            }
        } catch (XMPPException e) {
            closing = true;
            shutdown();
            throw e;
        } catch (Exception e) {
            closing = true;
            shutdown();
            throw new XMPPException("connection to " + host + ":" + port + " failed", e);
        }
    }

    private void readStream(Socket s, XmlPullParser parser, CountDownLatch streamOpened) {
        Exception failure = null;
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    if ("stream:stream".equals(parser.getName())) {
                        connectionID = parser.getAttributeValue(null, "id");
                        serviceName = parser.getAttributeValue(null, "from");
                        streamOpened.countDown();
                    } else {
                        XmlElement stanza = XmlElement.parse(parser);
                        if ("stream:error".equals(stanza.name)) {
                            String condition = stanza.children.isEmpty() ? "undefined-condition" : stanza.children.get(0).name;
                            throw XMPPException.streamError(condition);
                        }
                        Packet packet = null;
                        try {
                            packet = PacketReader.parse(stanza);
                        } catch (Exception e) {
                            // a stanza that cannot be read is dropped
                        }
                        synchronized (this) { // what the reader of a replaced socket still reads is dropped
                            if (packet != null && socket == s) {
                                processPacket(packet);
                            }
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "stream:stream".equals(parser.getName())) {
                    break;
                }
            }
        } catch (Exception e) {
            failure = e;
        }
        streamOpened.countDown();
        boolean wasClosing;
        synchronized (this) { // not while connect() puts a new socket in place
            if (socket != s) {
                return;
            }
            wasClosing = closing;
            shutdown();
        }
        if (!wasClosing) {
            final Exception cause = failure != null ? failure : new XMPPException("stream closed by the server");
            runListenerTask(new Runnable() {
                @Override
                public void run() {
                    for (ConnectionListener listener : connectionListeners) {
                        listener.connectionClosedOnError(cause);
                    }
                }
            });
        }
    }

    private void processPacket(final Packet packet) {
        if (packet instanceof RosterPacket && (((IQ) packet).getType() == IQ.Type.RESULT || ((IQ) packet).getType() == IQ.Type.SET)) {
            roster.handleRosterPacket((RosterPacket) packet);
            if (((IQ) packet).getType() == IQ.Type.SET) {
                sendPacket(IQ.createResultIQ((IQ) packet));
            }
        } else if (packet instanceof Presence) {
            roster.handlePresence((Presence) packet);
        }
        for (PacketCollector collector : collectors) {
            collector.processPacket(packet);
        }
        runListenerTask(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<PacketListener, PacketFilter> entry : packetListeners.entrySet()) {
                    if (entry.getValue() == null || entry.getValue().accept(packet)) {
                        entry.getKey().processPacket(packet);
                    }
                }
            }
        });
    }

    void runListenerTask(final Runnable task) {
        listenerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    private void write(String xml) throws IOException {
        synchronized (writeLock) {
            writer.write(xml);
            writer.flush();
        }
    }

    /** Logs in with the legacy jabber:iq:auth method, loads the roster and sends the available presence. */
    public void login(String username, String password, String resource) throws XMPPException {
        // Smack's login throws IllegalStateException when not connected and also when already
        // logged in; this stub throws XMPPException for the first and has no already-logged-in
        // check.
        if (!connected) {
            throw new XMPPException("not connected");
        }
        user = null;
        token = null;
        Authentication auth = new Authentication();
        auth.setType(IQ.Type.SET);
        auth.setUsername(username);
        auth.setPassword(password);
        auth.setResource(resource);
        PacketCollector collector = createPacketCollector(new PacketIDFilter(auth.getPacketID()));
        sendPacket(auth);
        Packet response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();
        if (response == null) {
            throw new XMPPException(new XMPPError(504, "remote-server-timeout", "no response from the server"));
        }
        if (response.getError() != null) {
            throw new XMPPException(response.getError());
        }
        if (response instanceof Authentication) {
            user = ((Authentication) response).getJid();
            token = ((Authentication) response).getToken();
        }
        if (user == null) {
            user = username + "@" + serviceName + "/" + resource;
        }
        authenticated = true;
        // The stub blocks for the roster, up to the reply timeout, before the available presence
        // goes out; Smack's login only asks for the roster and does not wait for it.
        try {
            roster.reload();
            roster.waitLoaded(SmackConfiguration.getPacketReplyTimeout());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sendPacket(new Presence(Presence.Type.available));
    }

    public void sendPacket(Packet packet) {
        if (!connected) {
            throw new IllegalStateException("Not connected to server.");
        }
        try {
            write(packet.toXML());
        } catch (IOException e) {
            throw new IllegalStateException("Not connected to server.", e);
        }
    }

    /** Sends the unavailable presence, closes the stream and tells the connection listeners. */
    public void disconnect() {
        disconnect(new Presence(Presence.Type.unavailable));
    }

    public void disconnect(Presence unavailablePresence) {
        if (!connected) {
            return;
        }
        closing = true;
        try {
            if (authenticated && unavailablePresence != null) {
                write(unavailablePresence.toXML());
            }
            write("</stream:stream>");
        } catch (IOException e) {
            // the socket is closed below anyway
        }
        shutdown();
        runListenerTask(new Runnable() {
            @Override
            public void run() {
                for (ConnectionListener listener : connectionListeners) {
                    listener.connectionClosed();
                }
            }
        });
    }

    private void shutdown() {
        boolean wasAuthenticated = authenticated;
        connected = false;
        authenticated = false;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
        if (wasAuthenticated) {
            roster.clearPresences();
        }
    }

    public PacketCollector createPacketCollector(PacketFilter filter) {
        PacketCollector collector = new PacketCollector(this, filter);
        collectors.add(collector);
        return collector;
    }

    void removePacketCollector(PacketCollector collector) {
        collectors.remove(collector);
    }

    public void addPacketListener(PacketListener listener, PacketFilter filter) {
        // A null listener is silently ignored here, while Smack's addPacketListener throws
        // NullPointerException.
        if (listener != null) {
            packetListeners.put(listener, filter == null ? new PacketFilter() {
                @Override
                public boolean accept(Packet packet) {
                    return true;
                }
            } : filter);
        }
    }

    public void removePacketListener(PacketListener listener) {
        if (listener != null) {
            packetListeners.remove(listener);
        }
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Tells the connection listeners that a login after a lost connection succeeded. */
    public void notifyReconnectionSuccessful() {
        runListenerTask(new Runnable() {
            @Override
            public void run() {
                for (ConnectionListener listener : connectionListeners) {
                    listener.reconnectionSuccessful();
                }
            }
        });
    }

    public Roster getRoster() {
        return roster;
    }

    /** The full JID after login, else null. */
    public String getUser() {
        return authenticated ? user : null;
    }

    public String getServiceName() {
        // Null until the server's stream header has arrived, whereas Smack already knows the
        // configured service name before connecting.
        return serviceName;
    }

    /** The session token the server gave at login. */
    public String getToken() {
        return authenticated ? token : null;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
