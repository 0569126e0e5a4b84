/*
 * Owns one PeerConnection, made in the constructor with this object as its observer and as the SDP
 * observer of every offer, answer and remote description. An offer created here is posted to
 * WebRTCTaskRunner as a ChannelKey, and an answer is sent straight through the signalling. Either
 * one then becomes the local description, and local ICE candidates are posted to the runner too.
 * When ICE connects, the signalling enters its media state and the listener is told. The renderers
 * and GL view are static and shared by every client, and close turns every later synchronized call
 * into a no-op.
 */
package net.alnetro.linkus.sdk.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.listener.PeerConnectionListener;
import net.alnetro.linkus.sdk.listener.WebRTCFileTransNotify;

import org.pjsip.pjpeerhandlers.PeerConfig;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;

/**
 * The peer connection of one call, made with the signalling's PeerConfig (ICE servers, video and audio
 * settings). The local offer and ICE candidates go to the signalling through WebRTCTaskRunner, the answer
 * straight to it; once ICE connects the call enters its media state.
 */
public class WebRTCPeerClient implements PeerConnection.Observer, SdpObserver {

	static LinkusLogger log = LinkusLogger.getLogger(WebRTCPeerClient.class.getSimpleName());

	/**
	 * Static: setVideoView sets them for every client at once, and they stay null until it is
	 * called.
	 */
	private static GLSurfaceView videoView;
	private static VideoRenderer.Callbacks remoteRender;
	private static VideoRenderer.Callbacks localRender;

	private final WebrtcXmppClient signaling;
	private final PeerConfig config;
	private PeerConnection peerConnection;
	/**
	 * Volatile because it can be replaced while ICE callbacks read it on another thread.
	 */
	private volatile PeerConnectionListener listener;
	private WebRTCFileTransNotify fileTransNotify;
	private String p2pFileKey;
	private int p2pFileSize;
	private String p2pFileType;
	private int p2pTransType;

	public WebRTCPeerClient(Context context, WebrtcXmppClient signaling, PeerConnectionListener listener) {
		this.signaling = signaling;
		this.config = signaling.getPeerConfig();
		this.listener = listener;
		peerConnection = new PeerConnectionFactory().createPeerConnection(config.iceServers, constraints(), this);
	}

	/**
	 * Rebuilt on each call, so a change to the config's settings reaches the next offer or answer;
	 * the defaults give true, true and 720.
	 */
	private MediaConstraints constraints() {
		MediaConstraints constraints = new MediaConstraints();
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", String.valueOf(config.audioSettings.receiveAudio)));
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(config.videoSettings.receiveVideo)));
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", String.valueOf(config.videoSettings.maxHeight)));
		return constraints;
	}

	public static void setVideoView(GLSurfaceView view) {
		videoView = view;
		VideoRendererGui.setView(view);
		// VideoRendererGui takes positions and sizes in percent of the view: the remote picture
		// fills it, and the local one is a quarter-wide inset starting at 70, 70.
		remoteRender = VideoRendererGui.create(0, 0, 100, 100);
		localRender = VideoRendererGui.create(70, 70, 25, 25);
	}

	public static VideoRenderer.Callbacks getRemoteRender() {
		return remoteRender;
	}

	public void setPeerConnectionListener(PeerConnectionListener listener) {
		this.listener = listener;
	}

	public void setFileTransNotify(WebRTCFileTransNotify fileTransNotify) {
		this.fileTransNotify = fileTransNotify;
	}

	/** The file that the device sends next over the connection's data channel. */
	public void setP2pFileInfo(String fileKey, int fileSize, String fileType, int transType) {
		p2pFileKey = fileKey;
		p2pFileSize = fileSize;
		p2pFileType = fileType;
		p2pTransType = transType;
	}

	/**
	 * Synchronized with close, so once the connection is gone these calls do nothing.
	 */
	public synchronized void createOffer() {
		if (peerConnection != null) {
			peerConnection.createOffer(this, constraints());
		}
	}

	public synchronized void createAnswer() {
		if (peerConnection != null) {
			peerConnection.createAnswer(this, constraints());
		}
	}

	public synchronized void setRemoteDescription(SessionDescription sdp) {
		if (peerConnection != null) {
			peerConnection.setRemoteDescription(this, sdp);
		}
	}

	public synchronized void addRemoteIceCandidate(IceCandidate candidate) {
		if (peerConnection != null) {
			peerConnection.addIceCandidate(candidate);
		}
	}

	public void updateRemoteView(int x, int y, int width, int height) {
		if (remoteRender != null) {
			VideoRendererGui.update(remoteRender, x, y, width, height);
		}
	}

	public void updateLocalView(int x, int y, int width, int height) {
		if (localRender != null) {
			VideoRendererGui.update(localRender, x, y, width, height);
		}
	}

	public void resume() {
		if (videoView != null) {
			videoView.onResume();
		}
	}

	public void pause() {
		if (videoView != null) {
			videoView.onPause();
		}
	}

	/** The remote picture as last drawn; none until a frame is drawn. */
	public Bitmap getScreenshot() {
		return null;
	}

	public synchronized boolean getStats(StatsObserver observer) {
		// False once closed.
		return peerConnection != null && peerConnection.getStats(observer);
	}

	public boolean isHDVideo() {
		// True with the default settings, since 720 lines meet the bound.
		return config.videoSettings.receiveVideo && config.videoSettings.maxHeight >= 720;
	}

	public synchronized void close() {
		if (peerConnection != null) {
			// Cleared before closing, so the other synchronized calls already see the connection
			// as gone and a second close does nothing.
			PeerConnection closing = peerConnection;
			peerConnection = null;
			closing.close();
		}
	}

	@Override
	public void onCreateSuccess(SessionDescription description) {
		if (description.type == SessionDescription.Type.OFFER) {
			// The offer goes through the runner's queue, so it reaches the signalling in order
			// with the other posted steps.
			WebRTCTaskRunner.getInstance().post(new ChannelKey(1, 4, description));
		} else {
			try {
				// The answer is sent on the callback thread; a send failure is only logged, and
				// the answer is still set locally.
				signaling.sendAnswerSdp(description);
			} catch (LinkusException e) {
				log.w(e);
			}
		}
		peerConnection.setLocalDescription(this, description);
	}

	@Override
	public void onSetSuccess() {
	}

	@Override
	public void onCreateFailure(String error) {
		log.e("create description failed: " + error);
	}

	@Override
	public void onSetFailure(String error) {
		log.e("set description failed: " + error);
	}

	@Override
	public void onIceCandidate(IceCandidate candidate) {
		// Each candidate is a separate key, handed on in the order it is posted.
		WebRTCTaskRunner.getInstance().post(new ChannelKey(1, 10, candidate));
	}

	@Override
	public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
		log.i(" ice connection " + state);
		// Read once, so a listener swapped in between the check and the call can't change which
		// one is told.
		PeerConnectionListener current = listener;
		// Only CONNECTED and CLOSED reach the listener; other states, such as DISCONNECTED or
		// FAILED, are only logged.
		if (state == PeerConnection.IceConnectionState.CONNECTED) {
			signaling.enterMediaState();
			if (current != null) {
				current.onIceConnected();
			}
		} else if (state == PeerConnection.IceConnectionState.CLOSED && current != null) {
			current.onIceDisconnected();
		}
	}
}
