/*
 * Callbacks for each signalling step of a call: timeouts with a type code, the remote ICE
 * candidates and session description, offer and answer creation, incoming calls, channel errors
 * and closing, and rejection.
 */
package net.alnetro.linkus.sdk.listener;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/** What the WebRTC signalling tells while a call is set up. */
public interface WebRTCEventListener {
	void onStateTimeout(int type);

	void onRemoteIceCandidate(IceCandidate candidate);

	void onRemoteDescription(SessionDescription sdp);

	void onInitPeerConnection();

	void onCallComing(String otherSide);

	void onCreateOffer();

	void onCreateAnswer();

	void onChannelError(String desc);

	void onChannelClose();

	void onReject();
}
