package org.pjsip.pjpeerhandlers;

import java.util.List;

import net.alnetro.linkus.sdk.webrtc.media.AudioSettings;
import net.alnetro.linkus.sdk.webrtc.media.MediaFactory;
import org.webrtc.PeerConnection;

public final class PeerConfig {
	public MediaFactory listener;
	public AudioSettings factory;
	public List<PeerConnection.IceServer> iceServers;
	public boolean trickleIce;
	/**
	 * Both flags start false, since trickleIce has no initializer.
	 */
	public boolean renegotiate = false;

	public PeerConfig(MediaFactory listener, AudioSettings factory,List<PeerConnection.IceServer> iceServers) {
		this.listener = listener;
		this.factory = factory;
		this.iceServers = iceServers;
	}

	public static void setCallbackObject(PjpeerHandlersCallback cb) {
		// A null cb sends pointer 0 along with the null object.
		pjpeerhandlersJNI.PeerApiSetCallbackObject(PjpeerHandlersCallback.getCPtr(cb), cb);
	}
}
