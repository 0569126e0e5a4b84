package org.webrtc.voiceengine;

/**
 * Plain stand-in for the WebRTC media engine's microphone input (org.webrtc), which this machine can't run:
 * the fork's mute switch, which the engine reads for each recorded buffer.
 */
public class WebRtcAudioRecord {

    public static volatile boolean _isMute;
}
