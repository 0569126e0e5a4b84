/*
 * The defaults ask for video up to 720 lines, which WebRTCPeerClient counts as HD.
 */
package net.alnetro.linkus.sdk.webrtc.media;

/** The video settings of a call: whether video is asked for, and at most how many lines. */
public class VideoSettings {
	public boolean receiveVideo = true;
	public int maxHeight = 720;
}
