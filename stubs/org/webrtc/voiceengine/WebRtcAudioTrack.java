package org.webrtc.voiceengine;

/**
 * Plain stand-in for the WebRTC media engine's speaker output (org.webrtc), which this machine can't run:
 * the fork's mute switch, which the engine reads for each played buffer.
 */
public class WebRtcAudioTrack {

    public static volatile boolean _ismute;
}
