/*
 * Defaults to asking for audio; WebRTCPeerClient reads it for its constraints.
 */
package net.alnetro.linkus.sdk.webrtc.media;

/** The audio settings of a call: whether audio is asked for. */
public class AudioSettings {
	public boolean receiveAudio = true;
}
