/*
 * Drives the signalling of one WebRTC call over XMPP chat messages carrying a webrtc extension
 * whose action is call, callres, offer, answer, candidate, bye or byeres. Outgoing steps arrive
 * through onSignal, and incoming packets through processPacket and then handleMessage. Both paths
 * move the shared CallState and tell the WebRTCEventListener listeners what to do with the peer
 * connection. Every step that waits on the peer schedules a StateMonitorTask on TaskEngine and
 * keeps it in stateMonitor, and the reply that ends the wait cancels it. The client's own lock
 * guards the state and the monitor, while stateLock lets a new call wait until a pending bye is
 * answered.
 */
package net.alnetro.linkus.sdk.webrtc;

import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.TaskEngine;
import net.alnetro.linkus.sdk.listener.WebRTCEventListener;
import net.alnetro.linkus.sdk.listener.util.ListenerList;
import net.alnetro.linkus.sdk.manager.ConnectionManager;
import net.alnetro.linkus.sdk.webrtc.media.AudioSettings;
import net.alnetro.linkus.sdk.webrtc.media.VideoSettings;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.packet.DelayInfo;
import org.pjsip.pjpeerhandlers.PeerConfig;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class WebrtcXmppClient implements SignalHandler, PacketListener {
    /**
     * Package-visible so StateMonitorTask writes to the same log.
     */
    static LinkusLogger logger = LinkusLogger
            .getLogger(WebrtcXmppClient.class.getSimpleName());
    /**
     * Media and ICE settings for the peer connection. The setters below change its fields in
     * place, and getPeerConfig hands out this same object.
     */
    private PeerConfig peerConfig;
    /**
     * Address of the current peer. It is set when a call goes out or one arrives while no peer is
     * set, and cleared on reject, on bye and when retries give up. handleMessage drops most
     * messages that do not come from it.
     */
    private String peerJid;

    /**
     * Package-visible so StateMonitorTask can log it. Writes go through the synchronized setState.
     */
    CallState state;
    private ListenerList<WebRTCEventListener> listeners = new ListenerList<WebRTCEventListener>();
    // 需要主动发送消息的状态监控

    private StateMonitorTask stateMonitor = null;
    // 对端忙时的重试次数
    private int retryCount = 0;
    // 状态切换同步锁
    private Object stateLock = new Object();
    /**
     * True once the long ICE monitor has been scheduled after an answer, so a repeated answer does
     * not schedule a second one. It is cleared whenever a call starts, ends or reaches media.
     */
    private boolean iceStarted = false;
    /**
     * Stamped when a call, offer or bye goes out. The time until each reply is only logged.
     */
    private long lastSendTime = 0;//用于连接时间测试

    /**
     * Starts in STATE_INIT with default video and audio settings and a single TURN server.
     * setTurnServer replaces that list later.
     */
    public WebrtcXmppClient() {
        logger.i(" ***************webrtcxmppclient init************** ");
        this.setState(CallState.STATE_INIT);
        peerConfig = new PeerConfig(new VideoSettings(), new AudioSettings(),
                createIceServers("turn.example:3478", "TURN_USERNAME", "TURN_PASSWORD"));
    }    
    
    /**
     * Gives every listener the ordinal of the state that timed out. For example, STATE_CALLING is
     * third in CallState and gives 2.
     */
    void notifyStateTimeout(int ordinal) {
        for (WebRTCEventListener l : listeners) {
            l.onStateTimeout(ordinal);
        }
    }

    /**
     * Sends a call request to who and waits 20 seconds for its callres. Any running monitor is
     * cancelled first. If a bye is still pending, the method blocks on stateLock for up to 20
     * seconds until handleByeResponse wakes it, then forces STATE_INIT either way. Any other state
     * than STATE_INIT throws LinkusException, so a second call while one is in progress fails.
     */
    private void sendCall(String who) throws LinkusException {
        synchronized (this) {
            if (stateMonitor != null) {
                stateMonitor.cancel();
                stateMonitor = null;
            }
        }
        if (this.getState() == CallState.STATE_BYING) {
            synchronized (stateLock) {
                try {
                    stateLock.wait(20000);
                } catch (final InterruptedException e) {
                    logger.e(" reconnect cam sendCallMsg " + e);
                }
            }
            // Forced even when the wait ran out with no byeres, so a lost bye reply holds up a new
            // call by at most 20 seconds.
            this.setState(CallState.STATE_INIT);
        }
        if (this.getState() != CallState.STATE_INIT) {
            Log.d("WebrtcXmppClient", "sendCallMsg invaild state "
                    + this.getState().toString());
            logger.i(" Send Call Msg Error to " + who + " at msg state  "
                    + this.getState().toString());
            throw new LinkusException(-1020,
                    "Send Call Msg Error, Device invalid state "
                            + this.getState().toString());
        }
        lastSendTime = System.currentTimeMillis();
        Log.d("WebrtcXmppClient", "  sendCallMsg ");
        logger.i(" sendCallMsg to " + who + " "
                + this.getState().toString());
        this.peerJid = who;
        final Message msg = new Message();
        msg.setTo(this.peerJid);
        msg.setType(Message.Type.chat);
        final WebRTCExtension extension = new WebRTCExtension();
        extension.setProperty("action", "call");
        msg.addExtension(extension);
        logger.i(" webrtcxmppclient sendCallMsg sendMessage begin ");
        // The answer is handled under the same lock, so it finds the state and the monitor set.
        synchronized (this) {
            sendMessage(msg);
            logger.i(" webrtcxmppclient sendCallMsg sendMessage end ");
            this.setState(CallState.STATE_CALLING);
            iceStarted = false;
            this.stateMonitor = new StateMonitorTask(this, "callstate",
                    CallState.STATE_CALLING);
            // Fires after 20000 ms unless a callres arrives and cancels it. On firing it sends a
            // bye and reports a CALLING timeout.
            TaskEngine.getInstance().schedule(stateMonitor, 20000);
        }
    }    
    
    // 处理收到的offer
    private void handleOffer(WebRTCExtension msg) {
        Log.d("WebrtcXmppClient", "handler onOffer msg ");
        logger.i(" webrtcxmppclient handler msg  onOffer ");
        // An offer is acted on only in STATE_SIGNALED. Offers that arrive in any other state are
        // dropped without a reply.
        switch (this.state) {
        case STATE_SIGNALED:
            logger.i(" webrtcxmppclient handler msg  onOffer at correct state ");
            final SessionDescription offerSdp = new SessionDescription(
                    SessionDescription.Type.OFFER,
                    msg.getProperty("sdp"));
            // renegotiate is cleared because this side answers. Listeners are told to build the
            // peer connection before they get the remote offer, and only then asked to create the
            // answer, which comes back through sendAnswerSdp.
            setAcceptFlag(false);
            notifyInitPeerConnection();
            this.setState(CallState.STATE_PEER);
            this.notifyRemoteDescription(offerSdp);
            for (WebRTCEventListener l : listeners) {
                l.onCreateAnswer();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Synchronized on this client, the same lock that processPacket and StateMonitorTask hold.
     */
    synchronized void setState(CallState state) {
        this.state = state;
    }    
    
    /**
     * Builds a one-entry list by prefixing the turn: scheme. For example, turn.example:3478
     * becomes turn:turn.example:3478, with the given user name and password.
     */
    private static LinkedList<PeerConnection.IceServer> createIceServers(String turnurl, String uname,String pword) {
        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>();
        iceServers.add(new PeerConnection.IceServer("turn:" + turnurl,uname,pword));
        return iceServers;
    }
    
    /**
     * Applies the peer's answer to the offer this side sent, then waits for ICE to connect.
     */
    private void handleAnswer(WebRTCExtension msg) {
        Log.d("WebrtcXmppClient", " handler onAnswer msg ");
        Log.d("WebrtcXmppClient", "after "+(System.currentTimeMillis()-lastSendTime)+" recive answer ");
        
        logger.i(" webrtcxmppclient handler msg  onAnswer ");
        // Only STATE_OFFERING, which is set when our offer was sent, takes an answer. In every
        // other state the answer is dropped.
        switch (this.state) {
        case STATE_OFFERING:
            logger.i(" webrtcxmppclient handler msg  onAnswer at correct state ");
            // Ends the 20-second offer wait before the long ICE wait replaces it below.
            synchronized (this) {
                if (stateMonitor != null) {
                    stateMonitor.cancel();
                    stateMonitor = null;
                }
            }
            final SessionDescription description = new SessionDescription(
                    SessionDescription.Type.ANSWER,
                    msg.getProperty("sdp"));
            notifyRemoteDescription(description);
            this.setState(CallState.STATE_PEER);
            // The 200000 ms (200 second) monitor watches STATE_PEER until enterMediaState cancels
            // it once media flows. Otherwise it hangs up and reports ordinal 9.
            if(!this.iceStarted){
                this.iceStarted = true;
                this.stateMonitor = new StateMonitorTask(this,
                        "icecandidate", CallState.STATE_PEER);
                TaskEngine.getInstance().schedule(stateMonitor,
                        200000);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Passes a remote offer or answer to every listener, which applies it to the peer connection.
     */
    private void notifyRemoteDescription(SessionDescription description) {
        for (WebRTCEventListener l : listeners) {
            l.onRemoteDescription(description);
        }
    }
    
    /**
     * Turns a remote candidate message into an IceCandidate and hands it to the listeners.
     */
    private void handleIceCandidate(WebRTCExtension msg) {
        Log.d("WebrtcXmppClient", "handler onIceCandidate msg ");
        logger.i(" webrtcxmppclient handler msg  onIceCandidate ");
        // STATE_OFFERING is accepted too, so candidates that arrive before the peer's answer are
        // still passed on.
        switch (this.state) {
        case STATE_PEER:
        case STATE_OFFERING:
            logger.i(" webrtcxmppclient handler msg  onIceCandidate at correct state ");
            // The label is the m-line index. 0 maps to audio, 1 to video and any other value to
            // data. For example, label 1 yields IceCandidate with mid video, index 1 and the
            // candidate string. A label that is not a number makes Integer.parseInt throw
            // NumberFormatException.
            String newId = "data";
            if (msg.getProperty("label").equals("0")) {
                newId = "audio";
            } else if (msg.getProperty("label").equals(
                    "1")) {
                newId = "video";
            }
            final IceCandidate iceCandidate = new IceCandidate(newId, Integer
                    .parseInt(msg.getProperty("label")), msg
                    .getProperty("candidate"));
            for (WebRTCEventListener l : listeners) {
                l.onRemoteIceCandidate(iceCandidate);
            }
            break;
        default:
            break;
        }
    }    
    
    /**
     * Sends a bye to the current peer. With flag false, for a user or reconnect hangup, the
     * running monitor is cancelled, the state becomes STATE_BYING, and a 20-second monitor waits
     * for byeres. With flag true, the path taken by StateMonitorTask on timeout, the caller's own
     * monitor is left alone and the state becomes STATE_RECALL with no wait for a reply.
     */
    void hangup(boolean flag) throws LinkusException {
        logger.i(" webrtcxmppclient hangup timeout " + flag);
        if (!flag) {
            synchronized (this) {
                if (stateMonitor != null) {
                    stateMonitor.cancel();
                    stateMonitor = null;
                }
            }
        }
        // The message is addressed here, before peerJid is cleared below, so the bye still goes to
        // the old peer.
        final Message msg = new Message();
        msg.setTo(this.peerJid);
        msg.setType(Message.Type.chat);
        final WebRTCExtension extension = new WebRTCExtension();
        extension.setProperty("action", "bye");
        msg.addExtension(extension);
        if (!flag) {
            lastSendTime = System.currentTimeMillis();
            // Set before the bye is sent, so a quick byeres handled on another thread already
            // finds STATE_BYING.
            this.setState(CallState.STATE_BYING);
            this.stateMonitor = new StateMonitorTask(this, "byingstate",
                    CallState.STATE_BYING);
            TaskEngine.getInstance().schedule(stateMonitor, 20000);
        } else {
            this.setState(CallState.STATE_RECALL);
        }
        iceStarted = false;
        this.peerJid = null;
        logger.i(" webrtcxmppclient hangup sendMessage begin ");
        // If sending throws, the state and monitor set above stay in place and the exception goes
        // to the caller.
        sendMessage(msg);
        logger.i(" webrtcxmppclient hangup sendMessage end ");
    }
    
    /**
     * true when the peer accepted our call, so this side offers; false when this side answers an
     * offer.
     */
    private void setAcceptFlag(boolean flag) {
        this.peerConfig.renegotiate = flag;
    }

    /**
     * Synchronized read, so a state written by another thread under the same lock is seen here.
     */
    private synchronized CallState getState() {
        return this.state;
    }    
    
    private void notifyInitPeerConnection() {
        for (WebRTCEventListener l : listeners) {
            l.onInitPeerConnection();
        }
    }
    
    private void notifyReject() {
        for (WebRTCEventListener l : listeners) {
            l.onReject();
        }
    }
    
    private void notifyCreateOffer() {
        for (WebRTCEventListener l : listeners) {
            l.onCreateOffer();
        }
    }
    
    /**
     * Finishes a hangup. It cancels the bying monitor and, only in STATE_BYING, clears the ICE
     * flag and the peer, returns to STATE_INIT and wakes any thread waiting on stateLock to call
     * again. In other states the monitor is still cancelled but nothing else changes.
     */
    private void handleByeResponse() {
        Log.d("WebrtcXmppClient", " handler onClicentByeResponse msg ");
        Log.d("WebrtcXmppClient", "send bye after "+(System.currentTimeMillis()-lastSendTime)+" recive response");
        
        logger.i(" webrtcxmppclient handler msg  onClicentByeResponse at state "
                + this.getState().toString());
        synchronized (this) {
            if (stateMonitor != null) {
                stateMonitor.cancel();
                stateMonitor = null;
            }
        }
        if (this.getState() == CallState.STATE_BYING) {
            iceStarted = false;
            this.peerJid = null;
            this.setState(CallState.STATE_INIT);
            // Waiters in sendCall and in reconnect use stateLock.wait, so without this they would
            // sleep the full 20 seconds.
            synchronized (stateLock) {
                stateLock.notifyAll();
            }
        }
    }    
    
    /**
     * Dispatches outgoing commands by msg.type. 1 is call, 2 reconnect, 4 send offer, 5 answer, 6
     * remote candidate, 7 hangup, 8 bye reply and 10 local candidate, and other codes are ignored.
     * The payload is cast to what each case needs, so a payload of the wrong type throws
     * ClassCastException.
     */
    @Override
    public final void onSignal(final SignalMessage msg) {
        logger.d(" handler msg  " + msg.type);
        switch (msg.type) {
        case 1:
            try {
                this.sendCall((String) msg.payload);
            } catch (final LinkusException e) {
            }
            break;
        case 2:// 重连cam
            try {
                final String who = (String) msg.payload;
                logger.i(" reconnect cam " + who + " at state "
                        + this.getState().toString());
                logger.i(" reconnect cam first hangup ");
                // Captured before hangup changes the state, so the wait below happens only when a
                // call was really in progress.
                final boolean inCall = this.getState() != CallState.STATE_INIT;
                // Always leaves STATE_BYING and a bye monitor. The block below cancels that
                // monitor so it cannot later reset the new call to STATE_INIT.
                hangup(false);
                logger.i(" reconnect cam sendCallMsg ");
                synchronized (this) {
                    if (stateMonitor != null) {
                        stateMonitor.cancel();
                        stateMonitor = null;
                    }
                }
                // Waits up to 20 seconds for byeres. handleByeResponse then resets to STATE_INIT,
                // which the next line overwrites with STATE_RECALL.
                if (inCall && this.getState() == CallState.STATE_BYING) {
                    synchronized (stateLock) {
                        try {
                            stateLock.wait(20000);
                        } catch (final InterruptedException e) {
                            logger.e(" reconnect cam sendCallMsg " + e);
                        }
                    }
                }
                this.setState(CallState.STATE_RECALL);
                if (this.getState() != CallState.STATE_RECALL) {
                    Log.d("WebrtcXmppClient", "sendCallMsg invaild state "
                            + this.getState().toString());
                    logger.i(" Send Call Msg Error to " + who
                            + " at msg state  " + this.getState().toString());
                    throw new LinkusException(-1020,
                            "Send Call Msg Error, Device invalid state "
                                    + this.getState().toString());
                }
                lastSendTime = System.currentTimeMillis();
                Log.d("WebrtcXmppClient", "  sendCallMsg ");
                logger.i(" sendCallMsg to " + who + " "
                        + this.getState().toString());
                this.peerJid = who;
                final Message callMessage = new Message();
                callMessage.setTo(peerJid);
                callMessage.setType(Message.Type.chat);
                final WebRTCExtension extension = new WebRTCExtension();
                extension.setProperty("action", "call");
                callMessage.addExtension(extension);
                logger.i(" webrtcxmppclient sendCallMsg sendMessage begin ");
                sendMessage(callMessage);
                logger.i(" webrtcxmppclient sendCallMsg sendMessage end ");
                iceStarted = false;
                // Watches STATE_RECALL. On timeout it hangs up with flag true and reports ordinal
                // 3.
                this.stateMonitor = new StateMonitorTask(this, "callstate",
                        CallState.STATE_RECALL);
                TaskEngine.getInstance().schedule(stateMonitor, 20000);
                logger.i(" reconnect cam sendCallMsg end ");
            } catch (final LinkusException e) {
                e.printStackTrace();
            }
            break;
        // An offer goes out only in STATE_CALLED, after the peer accepted. Otherwise it is logged
        // and dropped.
        case 4:
            try {
                final SessionDescription offerSdp = (SessionDescription) msg.payload;
                if (this.getState() != CallState.STATE_CALLED) {
                    Log.d("WebrtcXmppClient", "sendOfferSdp invaild state "
                            + this.getState().toString());
                    logger.i(" sendOfferSdp invaild state "
                            + this.getState().toString());
                } else {
                    lastSendTime = System.currentTimeMillis();
                    Log.d("WebrtcXmppClient", "sendOfferSdp ");
                    logger.i(" webrtcxmppclient sendOfferSdp at state "
                            + this.getState().toString());
                    final Message offerMessage = new Message();
                    offerMessage.setTo(peerJid);
                    offerMessage.setType(Message.Type.chat);
                    final WebRTCExtension extension = new WebRTCExtension();
                    extension.setProperty("action", "offer");
                    extension.setProperty("sdp",
                            offerSdp.description);
                    offerMessage.addExtension(extension);
                    logger.i(" webrtcxmppclient sendOfferSdp sendMessage begin ");
                    // Sending, the move to STATE_OFFERING and scheduling the 20-second monitor
                    // happen under one lock. An answer handled by processPacket under the same
                    // lock therefore finds STATE_OFFERING and a monitor to cancel.
                    synchronized (this) {
                        sendMessage(offerMessage);
                        logger.i(" webrtcxmppclient sendOfferSdp sendMessage end ");
                        setState(CallState.STATE_OFFERING);
                        this.stateMonitor = new StateMonitorTask(this, "offerstate",
                                CallState.STATE_OFFERING);
                        TaskEngine.getInstance().schedule(stateMonitor,
                                20000);
                    }
                }
            } catch (final LinkusException e1) {
                e1.printStackTrace();
            }
            break;
        case 5:
            this.handleAnswer((WebRTCExtension) msg.payload);
            break;
        case 6://远程ice 消息
            this.handleIceCandidate((WebRTCExtension) msg.payload);
            break;
        case 7:
            try {
                // The Boolean payload is unboxed, so a null payload throws NullPointerException.
                this.hangup((Boolean) msg.payload);
            } catch (final LinkusException e1) {
                e1.printStackTrace();
            }
            break;
        case 8:
            this.handleByeResponse();
            break;
        case 10://本地ice消息
            try {
                this.sendLocalIceCandidate((IceCandidate) msg.payload);
            } catch (final LinkusException e1) {
                e1.printStackTrace();
            }
            break;
        default:
            break;
        }
    }    

    /**
     * Moves to STATE_MEDIA only when a monitor is pending, normally the ICE monitor from
     * handleAnswer. With none pending, the state is left as it is.
     */
    public final void enterMediaState() {
        synchronized (this) {
            if (stateMonitor != null) {
                stateMonitor.cancel();
                stateMonitor = null;
                iceStarted = false;
                this.setState(CallState.STATE_MEDIA);
            }
        }
    }

    /**
     * Replaces the whole ICE server list with this single TURN entry.
     */
    public final void setTurnServer(final String serverUrl, String user, String pword) {
        peerConfig.iceServers = createIceServers(serverUrl, user, pword);
    }
    
    public final void addListener(final WebRTCEventListener listener) {
        listeners.add(listener);
    }

    public final void setAudioSettings(final AudioSettings settings) {
        peerConfig.audioSettings = settings;
    }

    public final void setVideoSettings(final VideoSettings settings) {
        peerConfig.videoSettings = settings;
    }

    /**
     * Handles one incoming webrtc message by its action. It is called from processPacket while
     * that method holds this client's lock. Everything except call is dropped unless it comes from
     * peerJid, compared by bare address; while no peer is set, every sender passes.
     */
    protected void handleMessage(final Message msg) {
        WebRTCExtension extension = (WebRTCExtension) msg.getExtension(
                "webrtc",
                "http://webrtc.org/xmpp");
        String type = extension.getProperty("action");
        if (!TextUtils.isEmpty(type)) {
            if (!"call".equals(type) && !isFromPeer(msg.getFrom(), peerJid)) {
                logger.i(" webrtcxmppclient handler msg  " + type
                        + " from unexpected sender " + msg.getFrom() + " not handle ");
                return;
            }
            if ("call".equals(type)) {
                // A call from the current peer, or any call while no peer is set, stores the
                // sender's full address as peerJid. Calls from others still reach the listeners
                // but leave peerJid unchanged.
                if (isFromPeer(msg.getFrom(), peerJid)) {
                    peerJid = msg.getFrom();
                }
                for (WebRTCEventListener l : listeners) {
                    l.onCallComing(msg.getFrom());
                }
            } else if ("callres".equals(type)) {
                String callres = extension.getProperty("status");
                Log.d("WebrtcXmppClient", "handler msg  onCallRes ");
                logger.i(" webrtcxmppclient handler msg  onCallRes "
                        + callres);
                // Any callres ends the 20-second call wait, even one with an unknown status.
                synchronized (this) {
                    if (stateMonitor != null) {
                        stateMonitor.cancel();
                        stateMonitor = null;
                    }
                }
                Log.d("WebrtcXmppClient", "after "+(System.currentTimeMillis()-lastSendTime)+" recive call response ");
                if ("accept".equals(callres)) {
                    // 呼叫被接听
                    logger.i(" webrtcxmppclient handler msg  onStAccept ");
                    // accept counts in STATE_CALLING or STATE_RECALL. Retries are reset,
                    // renegotiate is set because this side will offer, and listeners create the
                    // connection first and then the offer.
                    switch (this.state) {
                    case STATE_CALLING:
                    case STATE_RECALL:
                        logger.i(" webrtcxmppclient handler msg  onStAccept at correct state ");
                        retryCount = 0;
                        this.setState(CallState.STATE_CALLED);
                        setAcceptFlag(true);
                        notifyInitPeerConnection();
                        Log.d("WebrtcXmppClient", "handler accept msg ");
                        notifyCreateOffer();
                        break;
                    default:
                        break;
                    }
                } else if ("reject".equals(callres)) {
                    // 呼叫被拒绝
                    Log.d("WebrtcXmppClient", "handler reject msg ");
                    logger.i(" webrtcxmppclient handler msg  onStReject ");
                    // reject is honoured only in STATE_CALLING. A reject after a recall leaves the
                    // state unchanged.
                    switch (this.state) {
                    case STATE_CALLING:
                        logger.i(" webrtcxmppclient handler msg  onStReject at correct state ");
                        retryCount = 0;
                        notifyReject();
                        peerJid = null;
                        this.setState(CallState.STATE_INIT);
                        break;
                    default:
                        break;
                    }
                } else if ("retry".equals(callres)) {
                    logger.i(" webrtcxmppclient handler msg  onStRetry ");
                    // 对端状态忙，重新呼叫
                    switch (this.state) {
                    // Resends the call up to three times. retryCount goes 0 to 1, 1 to 2 and 2 to
                    // 3, each followed by a resend. The fourth retry reply finds 3, reports a
                    // CALLING timeout (ordinal 2) and gives up.
                    case STATE_CALLING:
                        logger.i(" webrtcxmppclient handler msg  onStRetry at correct state ");
                        try {
                            if (retryCount >= 3) {
                                notifyStateTimeout(CallState.STATE_CALLING.ordinal());
                                retryCount = 0;
                                peerJid = null;
                                this.setState(CallState.STATE_INIT);
                                break;
                            }
                            retryCount++;
                            this.setState(CallState.STATE_INIT);
                            // The state was set to STATE_INIT just above because sendCall sends
                            // only from STATE_INIT. Its own synchronized blocks reenter the lock
                            // this thread already holds.
                            this.sendCall(peerJid);
                        } catch (final LinkusException e) {
                            logger.i(" webrtcxmppclient handler msg  onStRetry exception "
                                    + e.getMessage());
                        }
                        break;
                    default:
                        break;
                    }
                } else {
                    Log.d("WebrtcXmppClient", "invailid msg  "
                            + callres);
                    logger.i(" webrtcxmppclient handler msg  onCallRes invaild value "
                            + callres);
                    // invalid
                }
            } else if ("offer".equals(type)) {
                handleOffer(extension);
            } else if ("answer".equals(type)) {
                handleAnswer(extension);
            } else if ("candidate".equals(type)) {
                handleIceCandidate(extension);
            } else if ("bye".equals(type)) {
                // A bye from the peer is only logged, and the call state is left unchanged.
                logger.i(" webrtcxmppclient handler msg  onClientBye at state "
                        + this.getState().toString() + " not handle ");
            } else if ("byeres".equals(type)) {
                
                handleByeResponse();
            }
        }
    }

    /**
     * A null expected value means no peer yet, so any sender matches. Otherwise the bare addresses
     * are compared ignoring case, so a@b/phone matches A@B/tablet. A null sender never matches a
     * set peer.
     */
    private static boolean isFromPeer(String from, String expected) {
        if (expected == null) {
            return true;
        }
        if (from == null) {
            return false;
        }
        return bareAddress(from).equalsIgnoreCase(bareAddress(expected));
    }

    /**
     * Cuts the resource after the first slash. An address without a slash is returned unchanged.
     */
    private static String bareAddress(String jid) {
        int slash = jid.indexOf('/');
        return slash >= 0 ? jid.substring(0, slash) : jid;
    }

    /**
     * Sends one local candidate in STATE_CALLED, SIGNALED, PEER or OFFERING, and only logs in
     * other states. The label carries sdpMLineIndex, which handleIceCandidate on the other side
     * parses back. The state is not changed.
     */
    public final void sendLocalIceCandidate(final IceCandidate candidate)
            throws LinkusException {
        if (this.getState() == CallState.STATE_CALLED
                || this.getState() == CallState.STATE_SIGNALED
                || this.getState() == CallState.STATE_PEER
                || this.getState() == CallState.STATE_OFFERING) {
            Log.d("WebrtcXmppClient", "sendLocalIceCandidate ");
            logger.i(" webrtcxmppclient  sendLocalIceCandidate at state "
                    + this.getState().toString());
            final Message msg = new Message();
            msg.setTo(peerJid);
            msg.setType(Message.Type.chat);
            final WebRTCExtension extension = new WebRTCExtension();
            extension.setProperty("action", "candidate");
            extension.setProperty("label",
                    String.valueOf(candidate.sdpMLineIndex));
            extension.setProperty("candidate", candidate.sdp);
            msg.addExtension(extension);
            logger.i(" webrtcxmppclient sendLocalIceCandidate sendMessage begin ");
            sendMessage(msg);
            logger.i(" webrtcxmppclient sendLocalIceCandidate sendMessage end ");
        } else {
            Log.d("WebrtcXmppClient", "sendLocalIceCandidate invaild state "
                    + this.getState().toString());
            logger.i(" sendLocalIceCandidate invaild state "
                    + this.getState().toString());
        }
    }

    /**
     * Sends this side's answer in STATE_SIGNALED or STATE_PEER and then sets STATE_PEER. No
     * monitor is scheduled on this side.
     */
    public final void sendAnswerSdp(SessionDescription description)
            throws LinkusException {
        if (this.getState() == CallState.STATE_SIGNALED
                || this.getState() == CallState.STATE_PEER) {
            Log.d("WebrtcXmppClient", " sendAnswerSdp ");
            logger.i(" webrtcxmppclient  sendAnswerSdp at state "
                    + this.getState().toString());
            final Message msg = new Message();
            msg.setTo(peerJid);
            msg.setType(Message.Type.chat);
            final WebRTCExtension extension = new WebRTCExtension();
            extension.setProperty("action", "answer");
            extension.setProperty("sdp",
                    description.description);
            msg.addExtension(extension);
            logger.i(" webrtcxmppclient sendMessage begin ");
            sendMessage(msg);
            logger.i(" webrtcxmppclient sendMessage end ");
            setState(CallState.STATE_PEER);
        } else {
            Log.d("WebrtcXmppClient", "sendOfferSdp invaild state "
                    + this.getState().toString());
            logger.i(" sendOfferSdp invaild state "
                    + this.getState().toString());
        }
    }

    public final void setPeerFlag(final boolean flag) {
    }

    /**
     * Always returns to STATE_INIT. iceStarted is cleared only when a monitor was pending.
     */
    public final void resetState() {
        logger.i(" webrtcxmppclient  resetstate ");
        synchronized (this) {
            if (stateMonitor != null) {
                stateMonitor.cancel();
                stateMonitor = null;
                iceStarted = false;
            }
        }
        this.setState(CallState.STATE_INIT);
    }

    public final void removeListener(final WebRTCEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Synchronized on this client, so sends are serialized with the state changes made under the
     * same lock. A failure reaches the caller as LinkusException.
     */
    public final synchronized void sendMessage(final Message msg)
            throws LinkusException {
        ConnectionManager.sendPacket(msg);
    }

    /**
     * Stored as peerConfig.trickleIce.
     */
    public final void setAutoFlag(final boolean flag) {
        peerConfig.trickleIce = flag;
    }

    /**
     * Returns the live object, so later setter calls show through in it.
     */
    public final PeerConfig getPeerConfig() {
        return this.peerConfig;
    }

    /**
     * Entry point for XMPP packets. A packet carrying a urn:xmpp:delay element was stored and
     * delivered late, so it is only logged and a stale call or bye cannot touch the current call.
     * Other packets are cast to Message and handled under this client's lock, which
     * StateMonitorTask and the offer sender also take.
     */
    @Override
    public void processPacket(Packet packet) {
        DelayInfo delay = (DelayInfo) packet
                .getExtension("delay", "urn:xmpp:delay");
        if (delay != null) {
            Log.d("WebrtcXmppClient", " msg is a delay message ");
            // 延迟消息处理
            WebRTCExtension ex = (WebRTCExtension) packet.getExtension(
                    "webrtc",
                    "http://webrtc.org/xmpp");
            if (ex != null) {
                String type = ex.getProperty("action");
                logger.i(" webrtcxmppclient delay msg msg action " + type);
            }

        } else {
            synchronized (this) {
                handleMessage((Message) packet);
            }
        }
    }
}
