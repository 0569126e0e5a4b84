/*
 * Exposes one call API that joins an XMPP signaling client to a WebRTC peer client, and sends RPC
 * IQs to a device for camera settings, memory-card file lists and P2P transfers. init must run
 * first: it creates the signaling client, registers it for "webrtc" packets, starts the task
 * runner on its own thread and registers the internal event listener. call, recall and hangup only
 * post ChannelKey tasks to that runner. Signaling events come back through eventListener, which
 * creates peerClient, feeds it remote SDP and ICE candidates, and tears it down through
 * disconnect.
 */
package net.alnetro.linkus.sdk.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.MCardFile;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.DataTransferReq;
import net.alnetro.linkus.sdk.cwmprpc.DataTransferResponse;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValues;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValuesResponse;
import net.alnetro.linkus.sdk.cwmprpc.SetParameterValues;
import net.alnetro.linkus.sdk.listener.PeerConnectionListener;
import net.alnetro.linkus.sdk.listener.WebRTCEventListener;
import net.alnetro.linkus.sdk.listener.WebRTCFileTransNotify;
import net.alnetro.linkus.sdk.listener.WebRTCUINotify;
import net.alnetro.linkus.sdk.webrtc.CallAudioHelper;
import net.alnetro.linkus.sdk.webrtc.WebRTCRecord;
import net.alnetro.linkus.sdk.webrtc.WebRTCPeerClient;
import net.alnetro.linkus.sdk.webrtc.WebrtcXmppClient;
import net.alnetro.linkus.sdk.webrtc.ChannelKey;
import net.alnetro.linkus.sdk.webrtc.WebRTCTaskRunner;
import net.alnetro.linkus.sdk.webrtc.media.AudioSettings;
import net.alnetro.linkus.sdk.webrtc.media.VideoSettings;

import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.VideoRenderer;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

/**
 * this is the helper class of webrtc 提供音视频接口.
 * 
 */
public class WebRTCManager {

	static LinkusLogger log = LinkusLogger.getLogger(WebRTCManager.class
			.getSimpleName());

	/**
	 * Stored by init and later handed to each new WebRTCPeerClient.
	 */
	Context context;
	/**
	 * Created in init and shared with WebRTCTaskRunner; methods that use it directly need init to
	 * have run.
	 */
	WebrtcXmppClient signaling;
	/**
	 * Null until a signaling event calls onInitPeerConnection, and set back to null by disconnect,
	 * so most accessors check for null first.
	 */
	WebRTCPeerClient peerClient;
	/**
	 * Kept so that a peer client created later gets the listener set before it existed.
	 */
	PeerConnectionListener peerListener;
	private CallAudioHelper callAudio;
	private Thread thread;
	/**
	 * Registered with the signaling client in init and removed again in finalize.
	 */
	private WebRTCEventListener eventListener = new WebRTCEventListener() {

		@Override
		public void onStateTimeout(int type) {
			// Passes code 8 to each registered UI notify, then closes the peer connection.
			for (WebRTCUINotify notify : uiNotifies) {
				notify.uiNotify(8);
			}
			disconnect();
		}

		@Override
		public void onRemoteIceCandidate(IceCandidate candidate) {
			if (peerClient != null) {
				peerClient.addRemoteIceCandidate(candidate);
			}
		}

		@Override
		public void onRemoteDescription(SessionDescription sdp) {
			if (peerClient != null) {
				peerClient.setRemoteDescription(sdp);
			}
		}

		@Override
		public void onInitPeerConnection() {
			log.e(" init PeerConnectionClient... ");
			// Builds the peer client from the stored context, the shared signaling client and the
			// current peerListener.
			peerClient = new WebRTCPeerClient(context, signaling, peerListener);
			peerClient.setPeerConnectionListener(peerListener);
		}

		@Override
		public void onCallComing(String otherSide) {

		}

		@Override
        public void onCreateOffer() {
           // Null checks drop SDP requests that arrive before a peer client exists or after
           // disconnect.
           if (peerClient != null) {
                peerClient.createOffer();
            }
        }
        
        @Override
        public void onCreateAnswer() {
            if (peerClient != null) {
                peerClient.createAnswer();
            }
        }

        
		@Override
		public void onChannelError(String desc) {
			disconnect();
		}

		@Override
		public void onChannelClose() {
			disconnect();
		}

		@Override
		public void onReject() {
		    // Makes setCamVideoAndAudioSend a no-op until call, recall or hangup clears the flag
		    // again.
		    callRejected = true;
			for (WebRTCUINotify notify : uiNotifies) {
				notify.uiNotify(2);
			}
		}
	};

	
	/**
	 * Stays null until init, so addUINotify and removeUINotify do nothing before then; the
	 * copy-on-write list lets callbacks iterate while the UI adds or removes notifies.
	 */
	List<WebRTCUINotify> uiNotifies = null;

	boolean callRejected = false;

	/**
	 * stop connect in other peerClient
	 */
	final synchronized void disconnect() {
		log.i(" disconnect ");
		if (peerClient != null) {
			peerClient.close();
			peerClient = null;
		}
	}

	public void init(Context context) {
		this.context = context;
		signaling = new WebrtcXmppClient();
		callAudio = CallAudioHelper.create(context);
		
        // Only packets carrying the webrtc extension in this namespace reach the signaling client.
        ConnectionManager.getConnection().addPacketListener(signaling, 
                new PacketExtensionFilter("webrtc", "http://webrtc.org/xmpp"));
		WebRTCTaskRunner.getInstance().setXmppClient(signaling);
		thread = new Thread(WebRTCTaskRunner.getInstance());
		thread.start();
		// addWebRTCEventListener calls signaling, so it must come after the signaling client is
		// created.
		uiNotifies = new CopyOnWriteArrayList<WebRTCUINotify>();
		addWebRTCEventListener(eventListener);
	}

	public void accept() {

	}

	public void reject(int type) {
		
	}

    /**
     * Clears the rejection flag and posts a ChannelKey(1, 1, jid) task; the call proceeds on the
     * runner thread, not here.
     */
    public void call(String fullJid){
        callRejected = false;
        ChannelKey channelKey = new ChannelKey(1, 1, fullJid);
        WebRTCTaskRunner.getInstance().post(channelKey);
    }

	/**
	 * Same as call except that the second ChannelKey argument is 2.
	 */
	public void recall(String fullJid){
	    callRejected = false;
		ChannelKey channelKey = new ChannelKey(1, 2, fullJid);
		WebRTCTaskRunner.getInstance().post(channelKey);
	}

	/**
	 * Posts ChannelKey(2, 7, false) to the runner thread; the peer connection is not closed by
	 * this method itself.
	 */
	public void hangup() {
	    callRejected = false;
		log.i(" **********hangup*********** ");
		ChannelKey channelKey = new ChannelKey(2, 7, false);
		WebRTCTaskRunner.getInstance().post(channelKey);
	}

	public void cancelTask(){
		log.i(" cancelTask ");
		// Only forwards to the signaling client's enterMediaState.
		signaling.enterMediaState();
	}
	public void updateRomoteView(int x, int y, int width, int heigth) {
		if (peerClient != null) {
			peerClient.updateRemoteView(x, y, width, heigth);
		}
	}

	public void updateLocalView(int x, int y, int width, int heigth) {
		if (peerClient != null) {
			peerClient.updateLocalView(x, y, width, heigth);
		}
	}

	/**
	 * Resumes the peer client and puts call audio into call mode; onPause undoes both.
	 */
	public void onResume() {
	    log.d(" WebRTCManager  onResume");
		if (peerClient != null) {
			peerClient.resume();
		}
		if(callAudio != null){
			callAudio.enterCallMode();
		}
	}

	public void onPause() {
	    log.d(" WebRTCManager  onPause  ");
		if (peerClient != null) {
			peerClient.pause();
		}
		if(callAudio != null){
			callAudio.leaveCallMode();
		}
	}

	public void onDestroy() {
	    log.i(" ********** onDestroy should hangup *********** ");
        // hangup is only queued, so disconnect closes the peer client right away, and clearing
        // peerListener means a later peer client gets no listener.
        hangup();
        
		disconnect();
		peerListener = null;
	}

	public Bitmap getScreenshot() {
		Bitmap bitmap = null;
		if (peerClient != null) {
			bitmap = peerClient.getScreenshot();
		}
		return bitmap;
	}

	/**
	 * Returns false when no peer connection exists, otherwise whatever getStats reports.
	 */
	public boolean getIceInfo(StatsObserver observer){
		if(peerClient == null) {
			return false;
		}
		return peerClient.getStats(observer);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		removeWebRTCEventListener(eventListener);
	}

	/**
	 * Applies to the current peer client if any, and is stored for clients created later.
	 */
	public void setPeerConnectionListener(PeerConnectionListener listener) {
		peerListener = listener;
		if (peerClient != null) {
			peerClient.setPeerConnectionListener(listener);
		}
	}

	public void addWebRTCEventListener(WebRTCEventListener listener) {
		signaling.addListener(listener);
	}

	public void removeWebRTCEventListener(WebRTCEventListener listener) {
		signaling.removeListener(listener);
	}

	public void setVideoSetting(VideoSettings settings) {
		signaling.setVideoSettings(settings);
	}

	public void setAudioSetting(AudioSettings settings) {
		signaling.setAudioSettings(settings);
	}

	public void setIceServer(String url, String user, String password) {
		signaling.setTurnServer(url, user, password);
	}

	public synchronized void addUINotify(WebRTCUINotify notify) {
		if(uiNotifies != null){
			uiNotifies.add(notify);
		}
	}

	public synchronized void removeUINotify(WebRTCUINotify notify) {
		if(uiNotifies != null){
			uiNotifies.remove(notify);
		}
	}

	/**
	 * Sets bit index, e.g. SET_FLAG_BIT(0, 2) = 4; Java masks the shift to five bits, so index 32
	 * acts as 0.
	 */
	public static int SET_FLAG_BIT(int flag, int index){
		return (flag | 1 << index);
	}

	/**
	 * Clears bit index, e.g. CLEAR_FLAG_BIT(7, 1) = 5.
	 */
	public static int CLEAR_FLAG_BIT(int flag, int index){
		return (flag & (~(1 << index)));
	}

	/**
	 * True when bit index is set, e.g. CHECK_FLAG_BIT(4, 2) is true.
	 */
	public static boolean CHECK_FLAG_BIT(int flag, int index){
		return (flag & (1 << index)) != 0;
	}

	public static int SET_FLAG_BIT(int flag, int index, boolean value){
		return (value ? SET_FLAG_BIT(flag, index) : CLEAR_FLAG_BIT(flag, index));
	}

	public void setPlay(boolean play){
		callAudio.setPlay(play);
	}
	public void setSpeakerphoneOn(boolean on){
		// Writes a static flag on WebRtcAudioTrack, so it affects playback process-wide; on=false
		// mutes.
		WebRtcAudioTrack._ismute = !on;
	}
	public void setMicrophoneMute(boolean mute){
		// Muting blocks the calling thread for 800 ms before the static record flag is set;
		// unmuting applies at once, and an interrupt still leads to the flag being set.
		if(mute){
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		WebRtcAudioRecord._isMute = mute;
	}

	public void setInitLocalVideo(boolean video){
		// Passes the value to the signaling client's setAutoFlag as it stands.
		signaling.setAutoFlag(video);
	}

	public void setInitLocalAudio(boolean audio){
	    // Passes the value to the signaling client's setPeerFlag as it stands.
	    signaling.setPeerFlag(audio);
	}
	
	public boolean isHDVideo(){
		if(peerClient == null) {
			return false;
		}
		return peerClient.isHDVideo();
	}
	
	public void setVideoView(Context context,GLSurfaceView view){
		// The view is stored statically on WebRTCPeerClient, so every manager instance shares it.
		WebRTCPeerClient.setVideoView(view);
	}
	
	public VideoRenderer.Callbacks getRemoteRender() {
        return WebRTCPeerClient.getRemoteRender();
    }
	
	public static int startRecord(String path) {
	    // Returns the native call's result code unchanged.
	    return WebRTCRecord.nativeStartReord(path);
	}
	
	public static int stopRecord() {
	    return WebRTCRecord.nativeStopReord();
	}
	
	public void resetWebrtcClientState() {
		if (signaling != null) {
			log.i(" resetWebrtcClientState ");
			signaling.resetState();
		}
	}
	//webrtc constant needs to be consistent with C
    //to method (bool to string) 
    public static String transBoolToC(boolean boolVal) {
        // Encodes a boolean as "1" or "0" for the native side.
        return boolVal ? "1" : "0";
    }
    
    public static boolean transformCBool(String cBoolVal) {
        // Only the exact string "1" is true; null, "0" or "true" give false.
        return "1".equals(cBoolVal) ? true : false;
    }
    
	public synchronized void resetWebrtcXmppclientSt(){
		// Unlike resetWebrtcClientState, this is synchronized and has no null check, so it needs
		// init first.
		signaling.resetState();
	}
	
	//p2p file trans and camera setting
	public HashMap<String, String> getIPCameraSettings(String fromUser, String deviceToken, String... keys)
            throws LinkusException {
        // An empty keys array still sends a GET carrying no parameters.
        if (keys == null) {
            throw new NullPointerException("keys is null");
        }
        CwmprpcIQ iq = DeviceManager.createCwmprpcIQ(fromUser, deviceToken, IQ.Type.GET);
        iq.getParameterValues = new GetParameterValues();
        for (int i = 0; i < keys.length; i++) {
            iq.getParameterValues.addParamter(keys[i]);
        }

        // Blocks for the device's reply and returns its parameters as a map.
        HashMap<String, String> res = ManagerFactory
                .getDeviceManager()
                .sendCwmprpcIQForResponse(iq, null)
                .readGetParameterValuesResponseParameters();
        return res;
    }
    
    public void setIPCameraSettings(String fromUser, String deviceToken, HashMap<String, Object> settings) 
            throws LinkusException {
        if (settings == null) {
            throw new NullPointerException("settings is null");
        }
        // An empty map sends nothing; a non-empty map is attached as the parameter list itself.
        if (settings.size() != 0) {
            CwmprpcIQ iq = DeviceManager.createCwmprpcIQ(fromUser, deviceToken, IQ.Type.SET);
            iq.setParameterValues = new SetParameterValues();
            iq.setParameterValues.parameterList = settings;

            ManagerFactory
                    .getDeviceManager()
                    .sendCwmprpcIQForResponse(iq, null)
                    .readSetParameterValuesResponse();
        }
    }

    public void setIPCameraSetting(String fromUser, String deviceToken, String key, Object value) 
            throws LinkusException  {
        // TextUtils.isEmpty rejects both null and "", each reported as NullPointerException.
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("key is null");
        }
        if (value == null) {
            throw new NullPointerException("value is null");
        }
        CwmprpcIQ iq = DeviceManager.createCwmprpcIQ(fromUser, deviceToken, IQ.Type.SET);
        iq.setParameterValues = new SetParameterValues();
        iq.setParameterValues.putParamter(key, value);

        ManagerFactory
                .getDeviceManager()
                .sendCwmprpcIQForResponse(iq, null)
                .readSetParameterValuesResponse();
    }

    public String getIPCameraSetting(String fromUser, String deviceToken, String key) 
            throws LinkusException  {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("key is null");
        }
        CwmprpcIQ iq = DeviceManager.createCwmprpcIQ(fromUser, deviceToken, IQ.Type.GET);
        iq.getParameterValues = new GetParameterValues();
        iq.getParameterValues.addParamter(key);

        // Returns only the value for the requested key from the reply.
        return ManagerFactory
                .getDeviceManager()
                .sendCwmprpcIQForResponse(iq, null)
                .readGetParameterValuesResponse()
                .getParameter(key);
    }
     
    public ArrayList<MCardFile> getMCardFileList(String fromUser, String deviceToken,
            long beginTime, int expired) 
            throws LinkusException {

        // beginTime is in milliseconds and is sent as whole seconds, e.g. beginTime 1500000 and
        // expired 60 give "IPC.MCard.FileList?1500:60".
        String req = "IPC.MCard.FileList?" + beginTime/1000 + ":" + expired;
        CwmprpcIQ iq = DeviceManager.createCwmprpcIQ(fromUser, deviceToken, IQ.Type.GET);
        GetParameterValues request = new GetParameterValues();
        request.addParamter(req);
        iq.getParameterValues = request;

        GetParameterValuesResponse res = ManagerFactory.getDeviceManager()
                .sendCwmprpcIQForResponse(iq, null).getParameterValuesResponse;
        ArrayList<MCardFile> list = new ArrayList<MCardFile>();
        // A missing response or an empty value gives an empty list rather than an error.
        if (res != null) {
            String result = res.getParameter(req);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONArray jArray = new JSONArray(result);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.getJSONObject(i);
                        MCardFile file = new MCardFile();
                        // The device reports seconds, scaled back to milliseconds; a missing
                        // "time" or malformed JSON becomes LinkusException -1003.
                        file.time = object.getLong("time")*1000;
                        list.add(file);
                    }
                } catch (JSONException e) {
                    throw new LinkusException(-1003,
                            e.getMessage());
                }
            }
        }
        return list;
    }
    
    public DataTransferResponse p2pFileTransfer(String fromUser, String deviceToken, int langType, String p2pFileType) 
            throws LinkusException {
        CwmprpcIQ iq = DeviceManager.createCwmprpcIQ(fromUser, deviceToken, IQ.Type.GET);
        iq.dataTransferReq = new DataTransferReq();
        iq.dataTransferReq.putParamter(langType, p2pFileType);
        // Returns the reply's dataTransferResponse field as received.
        return ManagerFactory.getDeviceManager()
                           .sendCwmprpcIQForResponse(iq, null).dataTransferResponse;
    }
    
    public void setP2pFileInfo(String fileKey, int fileSize, String fileType, int transType){
        // Precondition: a peer connection must exist, since peerClient is used without a null
        // check.
        peerClient.setP2pFileInfo(fileKey, fileSize, fileType, transType);
    }
    
    public void setPeerFileTransNotify(WebRTCFileTransNotify fileTransNotif){
        peerClient.setFileTransNotify(fileTransNotif);
    }
    
    public void setCamVideoAndAudioSend(String fromUser, String deviceToken, 
            boolean send) throws LinkusException {
        // Skipped entirely after the remote side rejected the call.
        if(callRejected) {
            return;
        }
        CwmprpcIQ iq = DeviceManager.createCwmprpcIQ(fromUser, deviceToken, IQ.Type.SET);
        iq.setParameterValues = new SetParameterValues();

        int tranSendtype = 0;
        if (send) {
            // send gives bit 2, value 4; otherwise bits 0 and 1, value 3, sent as the string "4"
            // or "3".
            tranSendtype = SET_FLAG_BIT(tranSendtype, 2);
        } else {
            tranSendtype = SET_FLAG_BIT(tranSendtype, 0);
            tranSendtype = SET_FLAG_BIT(tranSendtype, 1);
        }
        
        iq.setParameterValues.putParamter("IPC.P2P.TransferType"
                , String.valueOf(tranSendtype));
        
        // Unlike the other setters, this uses sendCwmprpcIQ and reads no response.
        ManagerFactory.getDeviceManager().sendCwmprpcIQ(iq, null);
    }
    //p2p file trans and camera setting ***************************************
}
