package net.alnetro.standin.cloud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlElement;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The XMPP side of the stand-in cloud (loopback only): client streams with a legacy jabber:iq:auth login
 * whose result carries the bound JID and a token, roster get/set and pushes, presence between a user and
 * the devices it has a right on, the fork's subscribe and invite presences, and routing of IQs and
 * messages between them. A second login to the same full JID closes the first with a conflict stream error.
 */
final class XmppServer {

	private static final String STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";

	private final Cloud cloud;
	private final ServerSocket server;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final Map<String, LinkedBlockingQueue<XmlElement>> pending = new ConcurrentHashMap<String, LinkedBlockingQueue<XmlElement>>();
	private final AtomicLong ids = new AtomicLong();

	XmppServer(Cloud cloud, int port) throws IOException {
		this.cloud = cloud;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "cloud-xmpp-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	int port() {
		return server.getLocalPort();
	}

	void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// closed
		}
		for (Session session : sessions) {
			session.close();
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Session session = new Session(server.accept());
				Thread reader = new Thread(session, "cloud-xmpp-session");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private List<Session> sessionsOf(String bareJid, boolean availableOnly) {
		List<Session> list = new ArrayList<Session>();
		for (Session session : sessions) {
			if (bareJid.equalsIgnoreCase(session.bare) && (session.available || !availableOnly)) {
				list.add(session);
			}
		}
		return list;
	}

	boolean isAvailable(String bareJid) {
		return !sessionsOf(bareJid, true).isEmpty();
	}

	/** Sends to every available session of the account, or keeps it for its next login. */
	void deliver(String bareJid, String xml) {
		List<Session> targets = sessionsOf(bareJid, true);
		if (targets.isEmpty()) {
			cloud.queue(bareJid, xml);
		}
		for (Session target : targets) {
			target.send(xml);
		}
	}

	void pushRoster(String bareJid, String itemXml) {
		for (Session session : sessionsOf(bareJid, false)) {
			session.send("<iq type=\"set\" id=\"push" + ids.incrementAndGet() + "\" to=\"" + session.full
					+ "\"><query xmlns=\"jabber:iq:roster\">" + itemXml + "</query></iq>");
		}
	}

	void exchangePresence(String bareA, String bareB) {
		for (Session a : sessionsOf(bareA, true)) {
			for (Session b : sessionsOf(bareB, true)) {
				a.send("<presence from=\"" + b.full + "\" to=\"" + a.full + "\"/>");
				b.send("<presence from=\"" + a.full + "\" to=\"" + b.full + "\"/>");
			}
		}
	}

	/** Sends a cwmprpc GET from the server to the device and returns the cwmprpc element of its answer. */
	String request(String deviceBare, String cwmprpcXml) throws HttpApi.Failure {
		List<Session> targets = sessionsOf(deviceBare, true);
		if (targets.isEmpty()) {
			throw new HttpApi.Failure(404, "device offline");
		}
		String id = "rt" + ids.incrementAndGet();
		LinkedBlockingQueue<XmlElement> answer = new LinkedBlockingQueue<XmlElement>();
		pending.put(id, answer);
		try {
			targets.get(0).send("<iq type=\"get\" id=\"" + id + "\" from=\"" + Cloud.SERVICE + "\" to=\"" + targets.get(0).full + "\">"
					+ cwmprpcXml + "</iq>");
			XmlElement reply = answer.poll(10, TimeUnit.SECONDS);
			if (reply == null || "error".equals(reply.attr("type")) || reply.child("cwmprpc") == null) {
				throw new HttpApi.Failure(504, "no answer from the device");
			}
			return reply.child("cwmprpc").toXML();
		} catch (InterruptedException e) {
			throw new HttpApi.Failure(504, "interrupted");
		} finally {
			pending.remove(id);
		}
	}

	private static String errorIQ(XmlElement request, String from, int code, String condition) {
		XmlElement error = new XmlElement("error").attr("code", String.valueOf(code))
				.add(new XmlElement(condition).attr("xmlns", STANZAS));
		return new XmlElement("iq").attr("type", "error").attr("id", request.attr("id")).attr("from", from)
				.attr("to", request.attr("from")).add(error).toXML();
	}

	/** One client stream. */
	final class Session implements Runnable {
		private final Socket socket;
		private final Writer out;
		volatile String uid;
		volatile String full;
		volatile String bare;
		volatile boolean device;
		volatile boolean available;
		private volatile boolean closed;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		@Override
		public void run() {
			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)));
				for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "stream:stream".equals(parser.getName())) {
						send("<?xml version='1.0'?><stream:stream from=\"" + Cloud.SERVICE + "\" id=\"" + StringUtils.randomString(10)
								+ "\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\">");
					} else if (event == XmlPullParser.START_TAG) {
						XmlElement stanza = XmlElement.parse(parser);
						try {
							if (full == null) {
								authenticate(stanza);
							} else {
								handle(stanza);
							}
						} catch (RuntimeException e) {
							System.err.println("[stand-in cloud] stanza dropped: " + e + " " + stanza.toXML());
						}
					} else if (event == XmlPullParser.END_TAG && "stream:stream".equals(parser.getName())) {
						break;
					}
				}
			} catch (Exception e) {
				// the client went away
			}
			close();
		}

		void send(String xml) {
			synchronized (out) {
				try {
					out.write(xml);
					out.flush();
				} catch (IOException e) {
					closed = true;
				}
			}
		}

		void close() {
			synchronized (this) {
				if (closed && !sessions.contains(this)) {
					return;
				}
				closed = true;
			}
			boolean wasAvailable = available;
			available = false;
			sessions.remove(this);
			send("</stream:stream>");
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
			if (wasAvailable) {
				broadcast(new XmlElement("presence").attr("type", "unavailable"));
			}
		}

		private void authenticate(XmlElement stanza) {
			XmlElement query = stanza.child("query");
			if (!"iq".equals(stanza.name) || query == null || !"jabber:iq:auth".equals(query.namespace())) {
				if ("iq".equals(stanza.name)) {
					send(errorIQ(stanza, Cloud.SERVICE, 401, "not-authorized"));
				}
				return;
			}
			String account = cloud.authenticate(query.childText("username"), query.childText("password"));
			if (account == null) {
				send(errorIQ(stanza, Cloud.SERVICE, 401, "not-authorized"));
				return;
			}
			String resource = query.childText("resource");
			uid = account;
			bare = account + "@" + Cloud.SERVICE;
			full = bare + "/" + (resource == null || resource.length() == 0 ? "res" : resource);
			device = cloud.device(account) != null;
			for (Session other : sessions) {
				if (full.equals(other.full)) {
					other.send("<stream:error><conflict xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error>");
					other.close();
				}
			}
			sessions.add(this);
			send("<iq type=\"result\" id=\"" + StringUtils.escapeForXML(stanza.attr("id")) + "\"><query xmlns=\"jabber:iq:auth\"><jid>"
					+ full + "</jid><token>" + StringUtils.randomString(24) + "</token></query></iq>");
		}

		/** Sends a presence of this session to the available sessions of its contacts. */
		private void broadcast(XmlElement presence) {
			presence.attr("from", full);
			for (String contact : cloud.contacts(uid)) {
				for (Session target : sessionsOf(contact, true)) {
					target.send(presence.attr("to", target.full).toXML());
				}
			}
		}

		private void handle(XmlElement stanza) {
			String to = stanza.attr("to");
			String type = stanza.attr("type");
			if ("presence".equals(stanza.name)) {
				handlePresence(stanza, to, type);
				return;
			}
			if ("iq".equals(stanza.name) && (to == null || to.equals(Cloud.SERVICE) || to.equals(bare))) {
				XmlElement query = stanza.child("query");
				if (query != null && "jabber:iq:roster".equals(query.namespace())) {
					handleRoster(stanza, query, type);
				} else if (("result".equals(type) || "error".equals(type)) && pending.containsKey(stanza.attr("id"))) {
					pending.get(stanza.attr("id")).offer(stanza);
				} else if ("get".equals(type) || "set".equals(type)) {
					send(errorIQ(stanza, Cloud.SERVICE, 501, "feature-not-implemented"));
				}
				return;
			}
			if (to == null) {
				return;
			}
			route(stanza, to, type);
		}

		private void route(XmlElement stanza, String to, String type) {
			boolean request = "iq".equals(stanza.name) && ("get".equals(type) || "set".equals(type));
			String toBare = StringUtils.parseBareAddress(to);
			if (!cloud.related(bare, toBare)) {
				if (request) {
					send(errorIQ(stanza, to, 403, "forbidden"));
				}
				return;
			}
			stanza.attr("from", full);
			List<Session> targets = new ArrayList<Session>();
			for (Session target : sessionsOf(toBare, true)) {
				if (to.indexOf('/') < 0 || to.equals(target.full)) {
					targets.add(target);
				}
			}
			if (targets.isEmpty() && request) {
				send(errorIQ(stanza, to, 503, "service-unavailable"));
			} else if (targets.isEmpty() && "message".equals(stanza.name) && !"error".equals(type)) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				stanza.add(new XmlElement("delay").attr("xmlns", "urn:xmpp:delay").attr("stamp", format.format(new Date())));
				cloud.queue(toBare, stanza.toXML());
			}
			for (Session target : targets) {
				target.send(stanza.toXML());
			}
		}

		private void handleRoster(XmlElement stanza, XmlElement query, String type) {
			if ("get".equals(type)) {
				send("<iq type=\"result\" id=\"" + StringUtils.escapeForXML(stanza.attr("id")) + "\" to=\"" + full
						+ "\"><query xmlns=\"jabber:iq:roster\">" + cloud.rosterXml(uid) + "</query></iq>");
				return;
			}
			if (!"set".equals(type)) {
				return;
			}
			for (XmlElement item : query.children("item")) {
				String other = StringUtils.parseName(item.attr("jid"));
				String userUid = device ? other : uid;
				String deviceUid = device ? uid : other;
				if ("remove".equals(item.attr("subscription"))) {
					cloud.removeAccess(userUid, deviceUid);
				} else if (!device) {
					List<String> groups = new ArrayList<String>();
					for (XmlElement group : item.children("group")) {
						groups.add(group.text);
					}
					cloud.updateItem(userUid, deviceUid, item.attr("name"), groups);
				}
			}
			send("<iq type=\"result\" id=\"" + StringUtils.escapeForXML(stanza.attr("id")) + "\" to=\"" + full + "\"/>");
		}

		private void handlePresence(XmlElement stanza, String to, String type) {
			if (to == null) {
				if (type != null && !"unavailable".equals(type)) {
					return;
				}
				boolean wasAvailable = available;
				available = type == null;
				broadcast(stanza);
				if (available && !wasAvailable) {
					for (String contact : cloud.contacts(uid)) {
						for (Session other : sessionsOf(contact, true)) {
							send("<presence from=\"" + other.full + "\" to=\"" + full + "\"/>");
						}
					}
					for (String xml : cloud.takeQueued(bare)) {
						send(xml);
					}
				}
				return;
			}
			String toBare = StringUtils.parseBareAddress(to);
			Cloud.Device target = cloud.device(toBare);
			if ("subscribe".equals(type) && toBare.equals("auth@" + Cloud.SERVICE) && !device) {
				cloud.invite(uid, stanza);
			} else if ("subscribe".equals(type) && !device && target != null) {
				stanza.attr("from", bare).attr("to", target.jid());
				cloud.subscribe(uid, target, stanza.attr("deviceid"), stanza.attr("password"), "true".equals(stanza.attr("owner")),
						stanza.attr("inviteUid"), stanza.toXML());
			} else if ("unsubscribe".equals(type) && !device && target != null) {
				if (stanza.attr("inviteUid") != null) {
					cloud.rejectInvite(uid, target.uid, stanza.attr("inviteUid"));
				} else {
					cloud.removeAccess(uid, target.uid);
				}
			} else if (("subscribed".equals(type) || "unsubscribed".equals(type)) && device) {
				cloud.deviceAnswer(uid, toBare, "subscribed".equals(type));
			} else if (type == null || "unavailable".equals(type)) {
				route(stanza, to, type);
			}
		}
	}
}
