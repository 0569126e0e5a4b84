/*
 * Wraps the native pjpeerhandlers video-call library and carries its signaling over XMPP. init
 * starts the native side, registers this object as its callback, and installs a
 * WebRtcSignalHandler on the shared connection, filtered to the webrtc namespace. The overridden
 * onSendAction and onSendSdp put their data in a chat Message with a WebRTCExtension and send it
 * through that handler, while incoming signaling goes the other way through WebRtcSignalHandler.
 * Send failures reach the registered CameraEventListeners as Connect_Error.
 */
package net.alnetro.linkus.sdk.manager;

import android.util.Log;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.listener.CameraEventListener;
import net.alnetro.linkus.sdk.listener.CameraEventListener.CameraEventErrorCode;
import net.alnetro.linkus.sdk.webrtc.WebRTCExtension;
import net.alnetro.linkus.sdk.webrtc.WebrtcXmppClient;

import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.pjsip.pjpeerhandlers.PeerConfig;
import org.pjsip.pjpeerhandlers.PjpeerHandlersCallback;
import org.pjsip.pjpeerhandlers.pjpeerhandlersJNI;

public class CameraManager extends PjpeerHandlersCallback {

	public static final String LIB_FILENAME = "pjpeerhandlers" ;
	private static LinkusLogger LOG = LinkusLogger.getLogger(CameraManager.class.getSimpleName()) ;
	/**
	 * Created lazily under the lock. CopyOnWriteArrayList lets notifyError iterate without locking
	 * while listeners are added or removed.
	 */
	private List<CameraEventListener> eventListeners = null ;
	/**
	 * Set by init; onSendAction and onSendSdp send through it, so init must run before those
	 * callbacks fire.
	 */
	private WebrtcXmppClient signalingListener;
	
	/**
	 * 推送错误信息给侦听者们
	 * @param errorCode 错误代码
	 */
	private void notifyError(CameraEventErrorCode errorCode) {
		if(eventListeners == null || errorCode ==null)
			return ;
		for (CameraEventListener cameraEventListener : eventListeners) {
			cameraEventListener.onError(errorCode);
		}
	}

	/**
	 * 添加视频事件监听
	 * @param listener 侦听
	 */
	public synchronized void addCameraEventListener(CameraEventListener listener) {
		if(eventListeners == null){
			eventListeners = new CopyOnWriteArrayList<CameraEventListener>() ;
		}
		if(listener !=null){
			eventListeners.add(listener) ;
		}
	}

	/**
	 * 拨打电话
	 * @param peername peername
	 */
	public void call(String peername) {
		// Only starts the call in the native layer; the offer and answer messages then go out
		// through onSendSdp.
		pjpeerhandlersJNI.PeerApiStartCall(peername);
	}
	
	/**
	 * 挂断电话
	 * @param peername peername
	 */
	public void hangup(String peername) {
		// The renderer is detached with null before the call stops. setVideoView ignores null, so
		// this is the only place the renderer is cleared.
		pjpeerhandlersJNI.PeerApiIncomingVideoRenderer(null);
		pjpeerhandlersJNI.PeerApiStopCall(peername);
	}

	/**
	 * 初始化
	 */
	public void init() {
		// A nonzero result is only logged, and setup carries on regardless.
		if (pjpeerhandlersJNI.PeerApiInit() != 0) {
			Log.e(LIB_FILENAME, "Failed init " + LIB_FILENAME);
		}
		
		PeerConfig.setCallbackObject(this);
		// A handler from an earlier init leaves the connection first, so each message is handled once.
		if (signalingListener != null) {
			ConnectionManager.getConnection().removePacketListener(signalingListener);
		}
		signalingListener = new WebRtcSignalHandler(this) ;
		
		//添加接受信令的listener
		PacketExtensionFilter webRTCPacketFilter = new PacketExtensionFilter("webrtc", "http://webrtc.org/xmpp");		
		ConnectionManager.getConnection().addPacketListener(signalingListener, webRTCPacketFilter);
	}

	public void onDestroy() {
		// Only detaches the signaling handler; the field keeps its value, and the native side is
		// not stopped here.
		if (signalingListener != null) {
			ConnectionManager.getConnection().removePacketListener(signalingListener);
		}
	}

	public void onPause() {
	}

	public void onResume() {

	}

	//发送消息
	@Override
	public void onSendAction(String peername, String action, String status) {
		LOG.d("peername=" + peername + ",action=" + action + ",status=" + status);
		try {
			Message message = new Message();
			message.setTo(peername);
			message.setType(Message.Type.chat);
			
			WebRTCExtension webrtc = new WebRTCExtension();
			webrtc.setProperty("action", action) ;
			// status is added only when non-null. Without it the receiving WebRtcSignalHandler
			// falls back to the sdp property.
			if(status != null){
				webrtc.setProperty("status", status);
			}
			message.addExtension(webrtc);
			
			LOG.i(" webrtcxmppclient sendMessage begin ");
            signalingListener.sendMessage(message);
			
		} catch (LinkusException e) {
			LOG.w(e);
			notifyError(CameraEventErrorCode.Connect_Error);
		}
	}

	@Override
	public void onSendSdp(String peername, String localsdp, int offerrole) {
		LOG.d("peername=" + peername + ",offerrole=" + offerrole + ",localsdp=" + localsdp);
		try {
			Message message = new Message();
			message.setTo(peername);
			message.setType(Message.Type.chat);
			WebRTCExtension webrtc = new WebRTCExtension();
			
			// offerrole 1 is sent as offer, and every other value as answer.
			if(offerrole == 1){
				webrtc.setProperty("action", "offer") ;
			}else{
				webrtc.setProperty("action", "answer") ;
			}
			
			// A null sdp is left out, so only the action goes out.
			if(localsdp != null){
				webrtc.setProperty("sdp", localsdp);
			}			
			message.addExtension(webrtc);
			
			LOG.i(" webrtcxmppclient sendMessage begin ");
            signalingListener.sendMessage(message);
		
		} catch (LinkusException e) {
			LOG.w(e);
			notifyError(CameraEventErrorCode.Connect_Error);
		}
	}

	@Override
	public void onStatusChanged(String peername, int status) {
		LOG.d("peername=" + peername + ",status=" + status);
	}

	/**
	 * 移除视频事件监听
	 * @param listener 侦听
	 */
	public synchronized void removeCameraEventListener(CameraEventListener listener) {
		if(listener != null && eventListeners != null){
			eventListeners.remove(listener) ;
		}
	}

	static {
		try {
			// Runs once when the class loads. A failure is only logged, so the class still loads,
			// and the JNI calls fail later when they are made.
			System.loadLibrary(LIB_FILENAME);
		} catch (UnsatisfiedLinkError e) {
			LOG.e(LIB_FILENAME + " UnsatisfiedLinkError: " + e.getMessage());
		}
	}

	/**
	 * Set video view
	 * @param surfaceView SurfaceView
	 */
	public void setVideoView(SurfaceView surfaceView) {
		// A null view is ignored instead of clearing the renderer.
		if(surfaceView != null){
			pjpeerhandlersJNI.PeerApiIncomingVideoRenderer(surfaceView.getHolder().getSurface());
		}
	}
}
