package org.webrtc;

/**
 * Plain stand-in for the WebRTC media engine (org.webrtc), which this machine can't run: told when a
 * description is made or set.
 */
public interface SdpObserver {

    void onCreateSuccess(SessionDescription description);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
