package org.webrtc;

import java.util.List;

/**
 * Plain stand-in for the WebRTC media engine's peer connection (org.webrtc), which this machine can't run. It
 * makes offers and answers with one m-line per kind of media asked for, gives one loopback host candidate per
 * m-line once the local description is set, and reports ICE connected when both descriptions and a remote
 * candidate are there; no media flows.
 */
public class PeerConnection {

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public enum IceConnectionState {
        /**
         * Only four states; WebRTC's enum also has COMPLETED, FAILED and DISCONNECTED, which this
         * stub never reports.
         */
        NEW, CHECKING, CONNECTED, CLOSED
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState state);
    }

    private final Observer observer;
    private SessionDescription local;
    private SessionDescription remote;
    private boolean remoteCandidate;
    private IceConnectionState state = IceConnectionState.NEW;

    PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.observer = observer;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Calls back at once on the caller's thread, where WebRTC creates the offer asynchronously
        // and calls the observer from its own thread.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp(constraints)));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remote == null || remote.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("no remote offer");
        } else {
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp(constraints)));
        }
    }

    private static String sdp(MediaConstraints constraints) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (String kind : new String[] { "Audio", "Video" }) {
            if ("true".equals(constraints.get("OfferToReceive" + kind))) {
                sdp.append("m=").append(kind.toLowerCase()).append(" 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:")
                        .append(kind.toLowerCase()).append("\r\na=recvonly\r\n");
            }
        }
        return sdp.toString();
    }

    public synchronized void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        local = description;
        // Always succeeds, where WebRTC checks the description and may call onSetFailure.
        sdpObserver.onSetSuccess();
        String[] mids = description.description.split("\r\na=mid:");
        for (int index = 1; index < mids.length; index++) {
            String mid = mids[index].substring(0, mids[index].indexOf('\r'));
            observer.onIceCandidate(new IceCandidate(mid, index - 1, "candidate:" + index + " 1 udp 2122260223 127.0.0.1 9 typ host"));
        }
        check();
    }

    public synchronized void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        remote = description;
        sdpObserver.onSetSuccess();
        check();
    }

    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (remote == null || candidate.sdp == null) {
            return false;
        }
        remoteCandidate = true;
        check();
        return true;
    }

    /** No media here, so no statistics. */
    public boolean getStats(StatsObserver statsObserver) {
        return false;
    }

    private void check() {
        if (state == IceConnectionState.NEW && local != null && remote != null) {
            change(IceConnectionState.CHECKING);
        }
        if (state == IceConnectionState.CHECKING && remoteCandidate) {
            change(IceConnectionState.CONNECTED);
        }
    }

    private void change(IceConnectionState next) {
        state = next;
        observer.onIceConnectionChange(next);
    }

    public synchronized void close() {
        if (state != IceConnectionState.CLOSED) {
            change(IceConnectionState.CLOSED);
        }
    }
}
