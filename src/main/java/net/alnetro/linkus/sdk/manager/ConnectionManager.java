/*
 * Owns the one XMPP connection, which is built lazily from the configured host and port and shared
 * through static methods with the rest of the SDK. login reconnects and authenticates, maps XMPP
 * errors to SDK codes and tells the login listeners the outcome. sendPacket and
 * sendPacketForResponse need an authenticated connection. The constructor installs a connection
 * listener that records whether the last close was an error, so the next successful login can
 * announce a reconnection.
 */
package net.alnetro.linkus.sdk.manager;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.listener.ErrorListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.listener.util.ListenerList;
import net.alnetro.linkus.sdk.listener.util.SuccessListenerList;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The XMPP connection to the cloud and the login. The one connection object lives as long as the process
 * and keeps its listeners and roster across logins. Login failures: -1007 wrong account or password,
 * -1005 server unreachable, -1014 no answer; a login elsewhere with the same account closes this
 * connection and tells the login-error listeners -1009.
 */
public final class ConnectionManager {

	static LinkusLogger logger = LinkusLogger.getLogger(ConnectionManager.class.getSimpleName());
	/**
	 * The resource part given to every login, so the logged-in JID ends with /android.
	 */
	static final String RESOURCE = "android";

	private static String xmppHost = "xmpp.company.example";
	private static int xmppPort = 5222;
	/**
	 * Built once by getConnection; later host changes go through setHost rather than a new object.
	 */
	private static XMPPConnection connection;

	private final SuccessListenerList<String> loginSuccessListeners = new SuccessListenerList<String>();
	private final ListenerList<ErrorListener> loginErrorListeners = new ListenerList<ErrorListener>();
	/**
	 * True after a close on error, until the next successful login or a normal close. It is
	 * volatile because the connection's listener may write it on another thread while login reads
	 * it.
	 */
	private volatile boolean connectionLost;

	ConnectionManager() {
		// Each instance adds its own listener to the shared connection; ManagerFactory creates
		// only one instance.
		getConnection().addConnectionListener(new ConnectionListener() {
			@Override
			public void connectionClosed() {
				connectionLost = false;
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				logger.w(e);
				connectionLost = true;
				// A "conflict" stream error means the same account logged in elsewhere.
				if (e instanceof XMPPException && "conflict".equals(((XMPPException) e).getStreamError())) {
					notifyLoginError(new LinkusException(-1009, e.getMessage()));
				}
			}

			@Override
			public void reconnectingIn(int seconds) {
			}

			@Override
			public void reconnectionSuccessful() {
			}

			@Override
			public void reconnectionFailed(Exception e) {
			}
		});
	}

	/** "host" or "host:port" (default port 5222); used by the next login. */
	static synchronized void setServer(String server) {
		int colon = server.lastIndexOf(':');
		// Only a single colon counts as host:port, so "h:5223" gives port 5223. A value with
		// several colons, or one starting with a colon, is kept whole as the host with port 5222.
		// A port that is not a number makes parseInt throw NumberFormatException.
		if (colon > 0 && server.indexOf(':') == colon) {
			xmppHost = server.substring(0, colon);
			xmppPort = Integer.parseInt(server.substring(colon + 1).trim());
		} else {
			xmppHost = server;
			xmppPort = 5222;
		}
		if (connection != null) {
			// Passes the new address to a connection that already exists, because getConnection
			// never rebuilds it.
			connection.setHost(xmppHost, xmppPort);
		}
	}

	public static synchronized XMPPConnection getConnection() {
		if (connection == null) {
			connection = new XMPPConnection(xmppHost, xmppPort);
		}
		return connection;
	}

	/** The connection once logged in; -1013 otherwise. */
	public static XMPPConnection getConnectedConnection() throws LinkusException {
		XMPPConnection current = getConnection();
		if (!current.isAuthenticated()) {
			throw new LinkusException(-1013, "not logged in");
		}
		return current;
	}

	public static void sendPacket(Packet packet) throws LinkusException {
		try {
			getConnectedConnection().sendPacket(packet);
		} catch (IllegalStateException e) {
			throw new LinkusException(-1002, e);
		}
	}

	/** Sends the packet and waits for the answer with the same id; -1014 without one, the error's code on an error. */
	public static Packet sendPacketForResponse(Packet packet) throws LinkusException {
		XMPPConnection current = getConnectedConnection();
		// The collector is registered before sending, so a reply that arrives at once is not lost;
		// it matches the reply by packet id.
		PacketCollector collector = current.createPacketCollector(new PacketIDFilter(packet.getPacketID()));
		try {
			current.sendPacket(packet);
			// Waits at most Smack's reply timeout, and null means no reply came.
			Packet response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			if (response == null) {
				throw new LinkusException(-1014);
			}
			if (response.getError() != null) {
				// The XMPP error code becomes the LinkusException code unchanged.
				throw new LinkusException(response.getError().getCode(), response.getError().getMessage());
			}
			return response;
		} catch (IllegalStateException e) {
			// An IllegalStateException from the send is reported as -1002, the code
			// HttpManagerImpl uses for network failures.
			throw new LinkusException(-1002, e);
		} finally {
			// Always removes the collector, so it stops gathering packets.
			collector.cancel();
		}
	}

	public synchronized void login(String username, String password) throws LinkusException {
		XMPPConnection current = getConnection();
		// Drops any current session first, so each login starts with a fresh connect.
		if (current.isConnected()) {
			current.disconnect();
		}
		try {
			current.connect();
			current.login(username, password, RESOURCE);
		} catch (XMPPException e) {
			// Disconnects so that a half-open connection is not left behind.
			current.disconnect();
			LinkusException error;
			// Example: a 401 error becomes -1007, while any code other than 401, 504 and 0 passes
			// through with the XMPP error's message.
			if (e.getXMPPError().getCode() == 401) {
				error = new LinkusException(-1007, e.getMessage());
			} else if (e.getXMPPError().getCode() == 504) {
				error = new LinkusException(-1014, e.getMessage());
			} else if (e.getXMPPError().getCode() == 0) {
				error = new LinkusException(-1005, e.getMessage());
			} else {
				error = new LinkusException(e.getXMPPError().getCode(), e.getXMPPError().getMessage());
			}
			logger.w(error);
			// The listeners hear the error before it is thrown, so both they and the caller see
			// it.
			notifyLoginError(error);
			throw error;
		}
		// After a close on error, a successful login is announced to the connection listeners as a
		// reconnection.
		if (connectionLost) {
			connectionLost = false;
			current.notifyReconnectionSuccessful();
		}
		// Success listeners receive the full JID, with the resource included.
		loginSuccessListeners.notfiyOnSuccess(current.getUser());
	}

	private void notifyLoginError(LinkusException error) {
		for (ErrorListener listener : loginErrorListeners) {
			listener.onError(error);
		}
	}

	public boolean isLogin() {
		return getConnection().isAuthenticated();
	}

	/** The local part of the logged-in JID, or null. */
	public String getUid() {
		return StringUtils.parseName(getConnection().getUser());
	}

	/** The session token of the login. */
	public String getToken() throws LinkusException {
		return getConnectedConnection().getToken();
	}

	/** Sends an unavailable presence with the reason, closes the connection and calls connectionClosed. */
	public void closeConnectionAndInvoke(String reason) {
		Presence presence = new Presence(Presence.Type.unavailable);
		presence.setStatus(reason);
		getConnection().disconnect(presence);
	}

	public void addConnectionListener(ConnectionListener listener) {
		getConnection().addConnectionListener(listener);
	}

	public void removeConnectionListener(ConnectionListener listener) {
		getConnection().removeConnectionListener(listener);
	}

	public void addLoginSuccessListener(SuccessListener<String> listener) {
		loginSuccessListeners.add(listener);
	}

	public void removeLoginSuccessListener(SuccessListener<String> listener) {
		loginSuccessListeners.remove(listener);
	}

	public void addLoginErrorListener(ErrorListener listener) {
		loginErrorListeners.add(listener);
	}

	public void removeLoginErrorListener(ErrorListener listener) {
		loginErrorListeners.remove(listener);
	}
}
