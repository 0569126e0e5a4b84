package org.webrtc;

/**
 * Plain stand-in for the WebRTC media engine (org.webrtc), which this machine can't run: the receiver of a
 * peer connection's statistics, of which this stand-in, having no media, has none.
 */
public interface StatsObserver {
}
