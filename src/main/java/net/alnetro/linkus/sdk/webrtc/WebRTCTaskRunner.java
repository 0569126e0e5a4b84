/*
 * A single shared instance: once its owner starts run on a thread, it takes posted keys in order
 * and hands each to the handler set at that moment. Keys taken while no handler is set are
 * dropped, and an interrupt ends the loop.
 */
package net.alnetro.linkus.sdk.webrtc;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the WebRTC signalling steps (call, recall, hangup, local offer and ICE candidates) one after another on
 * its own thread, handing each posted key to the signalling as a SignalMessage of the key's type.
 */
public final class WebRTCTaskRunner implements Runnable {

	private static final WebRTCTaskRunner instance = new WebRTCTaskRunner();

	private final LinkedBlockingQueue<ChannelKey> keys = new LinkedBlockingQueue<ChannelKey>();
	private volatile SignalHandler xmppClient;

	private WebRTCTaskRunner() {
	}

	public static WebRTCTaskRunner getInstance() {
		return instance;
	}

	public void setXmppClient(SignalHandler xmppClient) {
		this.xmppClient = xmppClient;
	}

	public void post(ChannelKey key) {
		keys.offer(key);
	}

	@Override
	public void run() {
		try {
			while (true) {
				ChannelKey key = keys.take();
				SignalHandler handler = xmppClient;
				if (handler != null) {
					handler.onSignal(new SignalMessage(key.getSequence(), key.getPayload()));
				}
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the thread's owner.
			Thread.currentThread().interrupt();
		}
	}
}
