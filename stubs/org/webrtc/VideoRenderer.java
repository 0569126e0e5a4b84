package org.webrtc;

/**
 * Plain stand-in for the WebRTC media engine (org.webrtc), which this machine can't run: the video renderer
 * types; no frames are ever delivered here.
 */
public class VideoRenderer {

    /** Where a video track's frames would be drawn. */
    public interface Callbacks {
    }
}
