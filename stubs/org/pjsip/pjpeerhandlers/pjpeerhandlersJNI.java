package org.pjsip.pjpeerhandlers;

import android.view.Surface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Plain stand-in for the pjpeerhandlers native library (the pjsip peer engine behind its SWIG JNI class), which
 * this machine can't run. It plays the engine's signalling side with no media: a call sends "call", an accepted
 * call sends the offer, an answer puts the call in media, a stop sends "bye" and "byeres" ends the call; an
 * incoming call is accepted and its offer answered. Each change reaches the callback's onStatusChanged.
 */
public class pjpeerhandlersJNI {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CALLING = 1;
    public static final int STATUS_OFFERING = 2;
    public static final int STATUS_MEDIA = 3;
    public static final int STATUS_BYING = 4;

    private static final AtomicLong pointers = new AtomicLong();
    private static final Map<String, Integer> calls = new ConcurrentHashMap<String, Integer>();
    private static volatile PjpeerHandlersCallback callback;
    private static volatile Surface renderer;

    public static int PeerApiInit() {
        calls.clear();
        return 0;
    }

    public static void PeerApiSetCallbackObject(long pointer, PjpeerHandlersCallback callbackObject) {
        callback = callbackObject;
    }

    public static void PeerApiIncomingVideoRenderer(Surface surface) {
        renderer = surface;
    }

    public static void PeerApiStartCall(String peer) {
        status(peer, STATUS_CALLING);
        callback.onSendAction(peer, "call", null);
    }

    public static void PeerApiStopCall(String peer) {
        if (calls.containsKey(bare(peer))) {
            status(peer, STATUS_BYING);
            callback.onSendAction(peer, "bye", null);
        }
    }

    /** A signalling message from the peer: its action and its status or SDP. */
    public static void PeerApiAction(String peer, String action, String state) {
        Integer status = calls.get(bare(peer));
        if ("call".equals(action)) {
            status(peer, STATUS_CALLING);
            callback.onSendAction(peer, "callres", "accept");
        } else if ("bye".equals(action)) {
            callback.onSendAction(peer, "byeres", null);
            status(peer, STATUS_IDLE);
        } else if (status == null) {
            return;
        } else if ("callres".equals(action) && status == STATUS_CALLING) {
            if ("accept".equals(state)) {
                status(peer, STATUS_OFFERING);
                callback.onSendSdp(peer, "v=0\r\ns=-\r\nm=audio 9 RTP/AVP 0\r\nm=video 9 RTP/AVP 96\r\na=recvonly\r\n", 1);
            } else if ("retry".equals(state)) {
                callback.onSendAction(peer, "call", null);
            } else {
                status(peer, STATUS_IDLE);
            }
        } else if ("offer".equals(action) && status == STATUS_CALLING && state != null) {
            callback.onSendSdp(peer, state.replace("a=recvonly", "a=sendonly"), 0);
            status(peer, STATUS_MEDIA);
        } else if ("answer".equals(action) && status == STATUS_OFFERING && state != null) {
            status(peer, STATUS_MEDIA);
        } else if ("byeres".equals(action) && status == STATUS_BYING) {
            status(peer, STATUS_IDLE);
        }
    }

    private static String bare(String peer) {
        return peer.indexOf('/') < 0 ? peer : peer.substring(0, peer.indexOf('/'));
    }

    private static void status(String peer, int status) {
        if (status == STATUS_IDLE) {
            calls.remove(bare(peer));
        } else {
            calls.put(bare(peer), status);
        }
        callback.onStatusChanged(peer, status);
    }

    public static long new_PjpeerHandlersCallback() {
        // Hands out counting numbers 1, 2, 3 and so on, where a SWIG JNI class returns the address
        // of a new native callback object.
        return pointers.incrementAndGet();
    }

    public static void delete_PjpeerHandlersCallback(long pointer) {
    }

    /**
     * Does nothing, where SWIG's director_connect ties the native director to this Java object so
     * that native calls reach its overrides; here the stub calls the Java callback directly.
     */
    public static void PjpeerHandlersCallback_director_connect(PjpeerHandlersCallback self, long pointer, boolean memoryOwn,
            boolean weakGlobal) {
    }

    public static void PjpeerHandlersCallback_change_ownership(PjpeerHandlersCallback self, long pointer, boolean takeOrRelease) {
    }

    /** The engine's own callback methods do nothing; a subclass's overrides carry the signalling. */
    public static void PjpeerHandlersCallback_onSendAction(long pointer, PjpeerHandlersCallback self, String peer,
            String action, String data) {
    }

    public static void PjpeerHandlersCallback_onSendActionSwigExplicitPjpeerHandlersCallback(long pointer,
            PjpeerHandlersCallback self, String peer, String action, String data) {
    }

    public static void PjpeerHandlersCallback_onSendSdp(long pointer, PjpeerHandlersCallback self, String peer, String sdp,
            int type) {
    }

    public static void PjpeerHandlersCallback_onSendSdpSwigExplicitPjpeerHandlersCallback(long pointer,
            PjpeerHandlersCallback self, String peer, String sdp, int type) {
    }

    public static void PjpeerHandlersCallback_onStatusChanged(long pointer, PjpeerHandlersCallback self, String peer,
            int status) {
    }

    public static void PjpeerHandlersCallback_onStatusChangedSwigExplicitPjpeerHandlersCallback(long pointer,
            PjpeerHandlersCallback self, String peer, int status) {
    }
}
