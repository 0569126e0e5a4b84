/*
 * Carries the video and audio settings, ICE server list and negotiation flags for a peer, and
 * registers the Java callback object with the native layer.
 */
package org.pjsip.pjpeerhandlers;

import java.util.List;

import net.alnetro.linkus.sdk.webrtc.media.AudioSettings;
import net.alnetro.linkus.sdk.webrtc.media.VideoSettings;
import org.webrtc.PeerConnection;

public final class PeerConfig {
	public VideoSettings videoSettings;
	public AudioSettings audioSettings;
	public List<PeerConnection.IceServer> iceServers;
	public boolean trickleIce;
	public boolean renegotiate = false;

	public PeerConfig(VideoSettings videoSettings, AudioSettings audioSettings,List<PeerConnection.IceServer> iceServers) {
		this.videoSettings = videoSettings;
		this.audioSettings = audioSettings;
		this.iceServers = iceServers;
	}

	/**
	 * Passes both the native pointer of cb (0 when cb is null) and the Java object itself.
	 */
	public static void setCallbackObject(PjpeerHandlersCallback cb) {
		pjpeerhandlersJNI.PeerApiSetCallbackObject(PjpeerHandlersCallback.getCPtr(cb), cb);
	}
}
