/*
 * Turns an incoming webrtc-namespace XMPP message into a native PeerApiAction call with the
 * sender, the action, and a state taken from status or, failing that, sdp.
 */
package net.alnetro.linkus.sdk.manager;

import android.text.TextUtils;

import net.alnetro.linkus.sdk.webrtc.WebRTCExtension;
import net.alnetro.linkus.sdk.webrtc.WebrtcXmppClient;

import org.jivesoftware.smack.packet.Message;
import org.pjsip.pjpeerhandlers.pjpeerhandlersJNI;

final class WebRtcSignalHandler extends WebrtcXmppClient {

    WebRtcSignalHandler(CameraManager manager) {
    }

    @Override
    protected final void handleMessage(Message message) {
        WebRTCExtension extension = (WebRTCExtension)message.getExtension("webrtc", "http://webrtc.org/xmpp");
        String action = extension.getProperty("action");
        // Messages without an action are ignored. When status is absent the sdp, which may be
        // null, is passed instead, matching CameraManager sending one or the other.
        if (!TextUtils.isEmpty(action)) {
            String state = extension.getProperty("status");
            if (state == null) {
                state = extension.getProperty("sdp");
            }
            pjpeerhandlersJNI.PeerApiAction(message.getFrom(), action, state);
        }
    }
}
