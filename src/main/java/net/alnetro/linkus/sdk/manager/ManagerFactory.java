/*
 * Sets where the SDK connects and builds its managers as lazy singletons behind synchronized
 * getters. setEnvironment should run before init or any getter, because init creates and starts
 * the managers. init keeps the application context, sets up logging and registers the XML parsers,
 * then creates and starts the connection, device, roster and Bluetooth managers in that order.
 */
package net.alnetro.linkus.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQProvider;
import net.alnetro.linkus.sdk.http.HttpManager;
import net.alnetro.linkus.sdk.onboarding.OnboardingManager;
import net.alnetro.linkus.sdk.webrtc.WebRTCExtendProvider;
import net.alnetro.linkus.sdk.webrtc.WebRTCExtension;

import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Entry point of the SDK: the environment (XMPP host, HTTP base URL), the start of the SDK and its
 * managers. The managers are made on first use, after setEnvironment, because some of them copy the
 * HTTP base URL when their class loads.
 */
public final class ManagerFactory {

	private static Context context;
	private static ConnectionManager connectionManager;
	private static RosterManager rosterManager;
	private static DeviceManager deviceManager;
	private static BlueToothDeviceManager blueToothDeviceManager;
	private static OnboardingManager onboardingManager;

	private ManagerFactory() {
	}

	/** xmppHost is "host" or "host:port", httpBase like "http://host:8080"; an empty value keeps the current one. */
	public static void setEnvironment(String xmppHost, String httpBase) {
		if (!TextUtils.isEmpty(xmppHost)) {
			// The value is trimmed before parsing; ConnectionManager.setServer applies the
			// host:port rules.
			ConnectionManager.setServer(xmppHost.trim());
		}
		if (!TextUtils.isEmpty(httpBase)) {
			String base = httpBase.trim();
			// Strips every trailing slash, so a base ending "8080//" is stored ending "8080" and
			// fillUrl then adds exactly one slash.
			while (base.endsWith("/")) {
				base = base.substring(0, base.length() - 1);
			}
			HttpManager.BASE_URL = base;
		}
	}

	public static synchronized void init(Context ctx, String appDir, boolean debug) {
		// Prefers the application context, so no activity is held for the life of the process.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		LinkusLogger.setDebuggerEnabled(debug);
		if (appDir != null) {
			LinkusLogger.setLogFile(new File(appDir, "linkus.log").getPath());
		}
		// Registered before any login, so incoming cwmprpc IQs and WebRTC extensions are parsed
		// into SDK types.
		ProviderManager.getInstance().addIQProvider(CwmprpcIQ.ELEMENT, CwmprpcIQ.NAMESPACE, new CwmprpcIQProvider());
		ProviderManager.getInstance().addExtensionProvider(WebRTCExtension.NAME, WebRTCExtension.NAMESPACE, new WebRTCExtendProvider());
		// Made first, so the shared connection and its close listener exist before the other
		// managers start.
		getConnectionManager();
		getDeviceManager().init(context);
		getDeviceManager().start();
		getRosterManager().init();
		getBlueToothDeviceManager().init(context);
	}

	public static synchronized ConnectionManager getConnectionManager() {
		if (connectionManager == null) {
			connectionManager = new ConnectionManager();
		}
		return connectionManager;
	}

	public static synchronized RosterManager getRosterManager() {
		if (rosterManager == null) {
			rosterManager = new RosterManager();
		}
		return rosterManager;
	}

	public static synchronized DeviceManager getDeviceManager() {
		if (deviceManager == null) {
			deviceManager = new DeviceManager();
		}
		return deviceManager;
	}

	public static synchronized BlueToothDeviceManager getBlueToothDeviceManager() {
		if (blueToothDeviceManager == null) {
			blueToothDeviceManager = new BlueToothDeviceManager();
		}
		return blueToothDeviceManager;
	}

	public static synchronized OnboardingManager getOnboardingManager() {
		if (onboardingManager == null) {
			// Uses the context that init saved; if called before init it receives null.
			onboardingManager = new OnboardingManager(context);
		}
		return onboardingManager;
	}
}
