package org.webrtc;

import java.util.List;

/**
 * Plain stand-in for the WebRTC media engine (org.webrtc), which this machine can't run: makes peer connections.
 */
public class PeerConnectionFactory {

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints,
            PeerConnection.Observer observer) {
        // Ignores the ICE servers and constraints, which WebRTC applies.
        return new PeerConnection(iceServers, observer);
    }
}
