/*
 * Manages smart devices for the SDK over three channels: an XMPP connection (Smack), a UPnP
 * control point that finds devices on the local network, and HTTP endpoints under
 * HttpManagerImpl.BASE_URL. init registers packet listeners on the connection, and start creates
 * the control point, whose device callbacks keep localDeviceRosterItems in step with the LAN and
 * notify rosterItemListeners. CWMP-style requests (CwmprpcIQ) go through sendCwmprpcIQ or
 * sendCwmprpcIQForResponse. These route to XMPP when the roster item is available or is an HTTP
 * device, and otherwise to a UPnP action on a local device through sendDlmpControl. Incoming
 * informs, from XMPP packets or UPnP event notifications, pass through per-device queues that drop
 * repeats before reaching cwmprpcIQListeners. stop clears all LAN state and reports every local
 * device as removed.
 */
package net.alnetro.linkus.sdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.TaskEngine;
import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.bean.SlaveDeviceInfo;
import net.alnetro.linkus.sdk.crypto.CipherUtils;
import net.alnetro.linkus.sdk.crypto.CredentialDigest;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQProvider;
import net.alnetro.linkus.sdk.cwmprpc.Download;
import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;
import net.alnetro.linkus.sdk.cwmprpc.FactoryReset;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValues;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValuesResponse;
import net.alnetro.linkus.sdk.cwmprpc.Inform;
import net.alnetro.linkus.sdk.cwmprpc.Reboot;
import net.alnetro.linkus.sdk.cwmprpc.SetParameterValues;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;
import net.alnetro.linkus.sdk.http.WeixinHttpManagerImpl;
import net.alnetro.linkus.sdk.listener.CancelledAuthListener;
import net.alnetro.linkus.sdk.listener.DeviceFirmwareUpdateListener;
import net.alnetro.linkus.sdk.listener.InviteControlDeviceListener;
import net.alnetro.linkus.sdk.listener.RosterItemListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.listener.util.ListenerList;
import net.alnetro.linkus.sdk.listener.util.SuccessListenerList;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.control.ControlResponse;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.DeviceStateListener;
import org.cybergarage.upnp.event.EventListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several request methods reach the sending code through ManagerFactory.getDeviceManager() rather
 * than this, so they act on whatever instance the factory returns.
 */
public final class DeviceManager {
    /**
     * Endpoint bases are fixed when the class loads; methods append an action such as "set",
     * "list", "check_version" or "fetch".
     */
    private static final String rosterAuthUrl = new StringBuilder(String.valueOf(HttpManagerImpl.BASE_URL)).append("/roster_auth/").toString();
    private static final String deviceFirmwareUrl = new StringBuilder(String.valueOf(HttpManagerImpl.BASE_URL)).append("/device_firmware/").toString();
    private static final String rtDataUrl = new StringBuilder(String.valueOf(HttpManagerImpl.BASE_URL)).append("/rt_data/").toString();
    static LinkusLogger logger = LinkusLogger.getLogger(DeviceManager.class.getSimpleName());
    /**
     * The UPnP service id, action name and argument names that sendDlmpControl and
     * subscribeLocalDevice look up on a local device; a device lacking the service or action is
     * treated as unreachable and gives -1015.
     */
    private static String cwmprpcServiceId = "urn:upnp-org:serviceId:cwmprpc1";
    private static String cwmprpcMethodName = "cwmprpcMethod";
    private static String cwmprpcContentName = "cwmprpcContent";
    private static String cwmprpcContentResponseName = "cwmprpcContentResponse";
    /**
     * True only after controlPoint.start() returned true in start; stop resets it, and
     * unSubscibeLocalDevice does nothing while it is false.
     */
    boolean started;
    /**
     * Created lazily by start and kept across stop/start cycles; it is null until the first start,
     * so findOnlineDevice finds nothing before then.
     */
    ControlPoint controlPoint;
    /**
     * Devices seen on the LAN, one entry per LID, maintained by deviceListener and emptied by
     * stop; getAllLocalDeviceRosterItem hands out this same list.
     */
    ArrayList<RosterItem> localDeviceRosterItems = new ArrayList<RosterItem>();
    /**
     * Maps a UPnP event subscription SID to the device LID and is filled by subscribeLocalDevice
     * on success; eventListener ignores notifications whose SID is not here.
     */
    Map<String, String> deviceLidMap = new HashMap<String, String>();
    /**
     * Keyed by bare device address, each queue holds up to 100 recent sequenced informs. Both the
     * XMPP and UPnP inform paths share these queues, so one inform arriving both ways is reported
     * once.
     */
    ConcurrentHashMap<String, ArrayBlockingQueue<Inform>> informQueues = new ConcurrentHashMap<String, ArrayBlockingQueue<Inform>>();
    /**
     * Turns an incoming subscribe presence that carries both a device id and an inviter uid into
     * an invitation. The bare sender address becomes the LID and deviceid and password come from
     * the presence; every InviteControlDeviceListener then gets it with the nicknames and auth.
     */
    private PacketListener presenceListener = new PacketListener() {
        @Override
        public final void processPacket(Packet packet) {
            Presence presence = (Presence) packet;
            // Other presence types, and subscribes without a device id or inviter uid, are ignored
            // here.
            if (presence.getType() != Presence.Type.subscribe || presence.getDeviceid() == null || presence.getInviteUid() == null) {
                return;
            }
            DeviceQrInfo deviceInfo = new DeviceQrInfo();
            deviceInfo.LID = StringUtils.parseBareAddress(presence.getFrom());
            deviceInfo.deviceid = presence.getDeviceid();
            deviceInfo.password = presence.getPassword();
            if (DeviceManager.this.inviteControlListeners != null) {
                Iterator<InviteControlDeviceListener> it = DeviceManager.this.inviteControlListeners.iterator();
                while (it.hasNext()) {
                    it.next().onInvite(deviceInfo, presence.getDevNickname(), presence.getInviteUid(), presence.getInviteNickname(), presence.getAuth());
                }
            }
        }
    };
    /**
     * Handles messages from the single service address filtered in init. Only JSON bodies with
     * text_type "2" are acted on, reporting a revoked authorization to every
     * CancelledAuthListener.
     */
    private PacketListener messageListener = new PacketListener() {
        @Override
        public final void processPacket(Packet packet) {
            Message message = (Message) packet;
            String body = message.getBody();
            // A non-JSON body, or a text_type "2" body missing any of dev_nickname,
            // release_nickname, dev_uid or release_uid, throws JSONException from getString and is
            // only logged, so no listener is called.
            try {
                JSONObject json = new JSONObject(body);
                if ("2".equals(json.optString("text_type"))) {
                    String devNickname = json.getString("dev_nickname");
                    if (devNickname != null) {
                        try {
                            // Nicknames arrive Base64-encoded as UTF-8; if decoding fails the raw
                            // field value is passed on unchanged.
                            devNickname = new String(StringUtils.decodeBase64(devNickname), "UTF-8");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    String releaseNickname = json.getString("release_nickname");
                    if (releaseNickname != null) {
                        try {
                            releaseNickname = new String(StringUtils.decodeBase64(releaseNickname), "UTF-8");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    String devUid = json.getString("dev_uid");
                    String releaseUid = json.getString("release_uid");
                    if (DeviceManager.this.cancelledAuthListeners != null) {
                        for (CancelledAuthListener listener : DeviceManager.this.cancelledAuthListeners) {
                            listener.beCancelled(devUid, devNickname, releaseUid, releaseNickname);
                        }
                    }
                }
            } catch (JSONException e) {
                DeviceManager.logger.e(e);
            }
        }
    };
    /**
     * Keeps localDeviceRosterItems in step with the control point: each UPnP device's location is
     * decoded by parseDeviceRosterItem into a RosterItem, and the matching listener callback is
     * fired.
     */
    DeviceChangeListener deviceListener = new DeviceChangeListener() {
        @Override
        public final void deviceAdded(Device device) {
            RosterItem item = parseDeviceRosterItem(device);
            // Devices whose location does not decode to a roster item, or decodes to an empty jid,
            // are ignored.
            if (item != null && item.LID.length() > 0) {
                DeviceManager.logger.i("deviceAdded:" + item.LID);
                boolean found = false;
                Iterator<RosterItem> it = DeviceManager.this.localDeviceRosterItems.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    RosterItem rosterItem = it.next();
                    // For an LID already known, only the device type is copied onto the stored
                    // item; listeners still receive the freshly parsed item, not the stored one.
                    if (rosterItem.LID.equals(item.LID)) {
                        rosterItem.devicetype = item.devicetype;
                        found = true;
                    }
                }
                if (!found) {
                    DeviceManager.this.localDeviceRosterItems.add(item);
                }
                int size = DeviceManager.this.rosterItemListeners.size();
                for (int i = 0; i < size; i++) {
                    DeviceManager.this.rosterItemListeners.get(i).rosterItemAdded(item);
                }
            }
        }

        @Override
        public final void deviceRemoved(Device device) {
            // Removal needs only the LID, so the same location decoding applies; an unknown LID
            // changes nothing and notifies nobody.
            RosterItem item = parseDeviceRosterItem(device);
            if (item != null) {
                DeviceManager.logger.i("deviceRemoved:" + item.LID);
                Iterator<RosterItem> it = DeviceManager.this.localDeviceRosterItems.iterator();
                while (it.hasNext()) {
                    RosterItem rosterItem = it.next();
                    if (rosterItem.LID.equals(item.LID)) {
                        // Returning right after the remove keeps the iterator from being advanced
                        // past a structural change, and removes at most one entry per call.
                        DeviceManager.this.localDeviceRosterItems.remove(rosterItem);
                        notifyRosterItemRemoved(item);
                        return;
                    }
                }
            }
        }

        @Override
        public final void deviceUpdated(Device device) {
            // Same merge as deviceAdded, but listeners receive rosterItemUpdated; a device first
            // seen through an update is still added to the list.
            RosterItem item = parseDeviceRosterItem(device);
            if (item != null && item.LID.length() > 0) {
                DeviceManager.logger.i("deviceUpdated:" + item.LID);
                boolean found = false;
                Iterator<RosterItem> it = DeviceManager.this.localDeviceRosterItems.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    RosterItem rosterItem = it.next();
                    if (rosterItem.LID.equals(item.LID)) {
                        rosterItem.devicetype = item.devicetype;
                        found = true;
                    }
                }
                if (!found) {
                    DeviceManager.this.localDeviceRosterItems.add(item);
                }
                int size = DeviceManager.this.rosterItemListeners.size();
                for (int i = 0; i < size; i++) {
                    DeviceManager.this.rosterItemListeners.get(i).rosterItemUpdated(item);
                }
            }
        }
    };
    /**
     * Registered on the control point by start; all three callbacks ignore their input, and the
     * boolean one always returns true.
     */
    private DeviceStateListener deviceStateListener = new DeviceStateListener() {
        public final void a(Device device, Action action) {
        }

        public final void a(Device device, String name, String value) {
        }

        public final boolean a(Device device, Service service, String name, String value) {
            return true;
        }
    };
    /**
     * Receives every CwmprpcIQ that survives duplicate filtering on both inform paths, plus the
     * replies that sendCwmprpcIQ gets back over the UPnP route.
     */
    SuccessListenerList<CwmprpcIQ> cwmprpcIQListeners = new SuccessListenerList<CwmprpcIQ>();
    /**
     * Handles CwmprpcIQ packets from the XMPP connection, which reach it through the type filter
     * set in init.
     */
    private PacketListener cwmprpcIQPacketListener = new PacketListener() {
        @Override
        public final void processPacket(Packet packet) {
            CwmprpcIQ cwmprpcIQ = (CwmprpcIQ) packet;
            String from = StringUtils.parseBareAddress(cwmprpcIQ.getFrom());
            DownloadResponse downloadResponse = cwmprpcIQ.downloadResponse;
            // Download responses go only to firmwareUpdateListeners, with the bare sender address,
            // and never to cwmprpcIQListeners; they answer the Download request built in
            // startFirmwareUpdate.
            if (downloadResponse != null) {
                for (DeviceFirmwareUpdateListener deviceFirmwareUpdateListener : DeviceManager.this.firmwareUpdateListeners) {
                    deviceFirmwareUpdateListener.onResponse(from, downloadResponse);
                }
                return;
            }
            // Informs carrying a sequence number are delivered only once per device
            Inform inform = cwmprpcIQ.inform;
            boolean shouldNotify = true;
            // IQs without an inform, or whose inform has no sequence number, are always passed on,
            // since there is nothing to compare.
            if (inform == null || inform.seq == null || inform.seq.length() == 0) {
                shouldNotify = true;
            } else {
                String bareAddress = StringUtils.parseBareAddress(from);
                ArrayBlockingQueue<Inform> informQueue = DeviceManager.this.informQueues.get(bareAddress);
                if (informQueue == null) {
                    // The first sequenced inform from a device creates its queue; the capacity of
                    // 100 bounds the memory kept per device.
                    informQueue = new ArrayBlockingQueue<Inform>(100);
                    DeviceManager.this.informQueues.put(bareAddress, informQueue);
                }
                // contains relies on Inform.equals, so what counts as a repeat is defined by that
                // class.
                if (informQueue.contains(inform)) {
                    DeviceManager.logger.d("inform already exists in informQueue !");
                    shouldNotify = false;
                } else {
                    // When the queue is full, offer fails and the oldest entry is dropped until
                    // there is room. With 100 stored informs the 101st evicts the first, after
                    // which the first would be reported again if it came back.
                    while (!informQueue.offer(inform)) {
                        informQueue.poll();
                    }
                    shouldNotify = true;
                }
            }
            if (shouldNotify) {
                DeviceManager.this.cwmprpcIQListeners.notfiyOnSuccess(cwmprpcIQ);
            }
        }
    };
    /**
     * Handles UPnP event notifications from the control point; only subscriptions made by
     * subscribeLocalDevice are known in deviceLidMap, so all others are dropped.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public final void eventNotifyReceived(final String sid, final String notification) {
            if (deviceLidMap.get(sid) != null) {
                String content = "cwmprpcInform";
                // The payload is taken from between two cwmprpcInform tags. For
                // "<e><cwmprpcInform>P</cwmprpcInform></e>" the split gives "<e><", ">P</" and
                // "></e>", and dropping the first char and the last two chars of the middle part
                // yields "P". Any other number of occurrences skips the notification.
                String[] split = notification.split(content);
                if (split.length == 3 && split[1].startsWith(">") && split[1].endsWith("</")) {
                    content = split[1].substring(1, split[1].length() - 2);
                    logger.i("eventNotifyReceived:" + content);
                    try {
                        CwmprpcIQ cwmprpcIQ = new CwmprpcIQProvider().parseIQ(content);
                        if (cwmprpcIQ == null) {
                            return;
                        }
                        boolean shouldNotify;
                        // The sender is set to the subscribed device's LID, so listeners and the
                        // duplicate check see the same address as on the XMPP path.
                        cwmprpcIQ.setFrom(deviceLidMap.get(sid));
                        Inform inform = cwmprpcIQ.inform;
                        // Same duplicate filter as cwmprpcIQPacketListener on the shared
                        // informQueues, so an inform seen first over XMPP is dropped here, and the
                        // other way round.
                        if (inform == null || inform.seq == null || inform.seq.length() == 0) {
                            shouldNotify = true;
                        } else {
                            String bareAddress = StringUtils.parseBareAddress(cwmprpcIQ.getFrom());
                            ArrayBlockingQueue<Inform> informQueue = informQueues.get(bareAddress);
                            if (informQueue == null) {
                                informQueue = new ArrayBlockingQueue<Inform>(100);
                                informQueues.put(bareAddress, informQueue);
                            }
                            if (informQueue.contains(inform)) {
                                logger.d("inform already exists in informQueue !");
                                shouldNotify = false;
                            } else {
                                while (!informQueue.offer(inform)) {
                                    informQueue.poll();
                                }
                                shouldNotify = true;
                            }
                        }
                        if (shouldNotify) {
                            cwmprpcIQListeners.notfiyOnSuccess(cwmprpcIQ);
                        }
                    } catch (Exception e) {
                        // Parse failures and exceptions from listeners are logged, and the
                        // notification is discarded.
                        logger.e(e);
                    }
                }
            }
        }
    };
    /**
     * These registries change through the add and remove methods below; the packet and device
     * callbacks iterate them on whichever thread delivers the event.
     */
    ListenerList<DeviceFirmwareUpdateListener> firmwareUpdateListeners = new ListenerList();
    ListenerList<RosterItemListener> rosterItemListeners = new ListenerList();
    ListenerList<InviteControlDeviceListener> inviteControlListeners = new ListenerList();
    ListenerList<CancelledAuthListener> cancelledAuthListeners = new ListenerList<CancelledAuthListener>();

    /**
     * Decodes a device location as NO_WRAP Base64 into JSON and returns its jid. It returns null
     * when the location is null or empty, or when the JSON lacks jid or devicetype.
     */
    private static String extractLid(String location) {
        String lid = null;
        if (location != null && location.length() > 0) {
            logger.i("deviceUpdated: location" + location);
            String json = new String(Base64.decode(location, Base64.NO_WRAP));
            logger.i("deviceUpdated: json" + json);
            try {
                RosterItem item = parseLocalRosterItem(json);
                if (item != null) {
                    lid = item.LID;
                }
            } catch (LinkusException e) {
                logger.e(e);
            }
        }
        return lid;
    }

    /**
     * Any exception while decoding or parsing is logged and yields null, so the device callbacks
     * receive null instead of an exception.
     */
    private static RosterItem parseDeviceRosterItem(Device device) {
        String location = device.getLocation();
        RosterItem item = null;
        try {
            String json = new String(Base64.decode(location, Base64.NO_WRAP));
            logger.i("deviceUpdated: json" + json + "-----" + device.getUDN());
            item = parseLocalRosterItem(json);
        } catch (Exception ex) {
            logger.i(ex);
        }
        return item;
    }

    /**
     * Sends a CwmprpcIQ to a LAN device as a UPnP action call and parses the reply. The send
     * methods use it when the device is neither available over XMPP nor an HTTP device. The device
     * must be online on the control point and expose the cwmprpc service and action, else -1015; a
     * SET to a roster item whose isAuthRead() is true gives -1018.
     */
    private CwmprpcIQ sendDlmpControl(CwmprpcIQ cwmprpcIQ, DeviceQrInfo deviceQrInfo) throws LinkusException {
        if (cwmprpcIQ == null) {
            throw new NullPointerException("CwmprpcIQ is null");
        } else if (deviceQrInfo == null || deviceQrInfo.LID == null) {
            throw new NullPointerException("DeviceInfo is null");
        } else {
            Device device = findOnlineDevice(deviceQrInfo.LID);
            if (device == null) {
                throw new LinkusException(-1015);
            }
            // Only a known roster item is checked; a device that is on the LAN but not in the
            // roster may receive any request type.
            RosterItem rosterItem = ManagerFactory.getRosterManager().getRosterItem(deviceQrInfo.LID);
            if (rosterItem != null) {
                if (rosterItem.isAuthRead() && cwmprpcIQ.getType() == IQ.Type.SET) {
                    throw new LinkusException(-1018);
                }
            }
            Service service = device.getService(cwmprpcServiceId);
            if (service == null) {
                throw new LinkusException(-1015);
            }
            Action action = service.getAction(cwmprpcMethodName);
            if (action == null) {
                throw new LinkusException(-1015);
            }
            // The device checks a digest of deviceid followed by password; if CredentialDigest
            // throws, the empty string is sent and the failure is only logged.
            String credentialDigest = "";
            try {
                credentialDigest = CredentialDigest.sha1Hex(new StringBuilder(String.valueOf(deviceQrInfo.deviceid)).append(deviceQrInfo.password).toString());
            } catch (Exception e) {
                logger.e(e);
            }
            // The argument wraps the digest and the IQ's child element XML in a
            // CwmprpcAuthentication envelope; if the action has no cwmprpcContent argument, the
            // action is posted without setting it.
            String argumentValue = String.format("<CwmprpcAuthentication><DeviceInfo>%s</DeviceInfo>%s</CwmprpcAuthentication>", new Object[]{credentialDigest, cwmprpcIQ.getChildElementXML()});
            Argument argument = action.getArgument(cwmprpcContentName);
            if (argument != null) {
                argument.setValue(argumentValue);
            }
            logger.i(String.format("sendDLMPControl, to device %s, cwmp=%s", new Object[]{deviceQrInfo.LID, cwmprpcIQ.getChildElementXML()}));
            // postControlAction waits for the device's answer; false means the call failed, and
            // -1015 is thrown.
            if (action.postControlAction()) {
                String responseBody;
                ControlResponse response = action.getControlResponse();
                try {
                    responseBody = new String(response.getContent(), "UTF-8");
                } catch (UnsupportedEncodingException e2) {
                    logger.e(e2);
                    responseBody = "";
                }
                // The payload sits between the opening and closing cwmprpcContentResponse tags
                String content = cwmprpcContentResponseName;
                // Unlike eventListener, a body that does not split into exactly three parts is not
                // rejected but parsed whole.
                String[] split = responseBody.split(content);
                if (split.length == 3 && split[1].startsWith(">") && split[1].endsWith("</")) {
                    content = split[1].substring(1, split[1].length() - 2);
                } else {
                    content = responseBody;
                }
                logger.i(String.format("sendDLMPControl response = %s", new Object[]{content}));
                CwmprpcIQ responseIQ = new CwmprpcIQProvider().parseIQ(content);
                // The reply is stamped with the device LID, matching what eventListener does for
                // informs, so consumers see which device answered.
                responseIQ.setFrom(deviceQrInfo.LID);
                return responseIQ;
            }
            logger.i("sendDLMPControl failed");
            throw new LinkusException(-1015);
        }
    }

    /**
     * Used for a single removal by deviceRemoved and for every local device by stop.
     */
    private void notifyRosterItemRemoved(RosterItem rosterItem) {
        int size = this.rosterItemListeners.size();
        for (int i = 0; i < size; i++) {
            this.rosterItemListeners.get(i).rosterItemRemoved(rosterItem);
        }
    }

    /**
     * Scans the control point's devices one by one, decoding each location to compare LIDs.
     * Returns null before start, for a null lid, or when no device matches.
     */
    private Device findOnlineDevice(String lid) {
        if (this.controlPoint != null) {
            DeviceList deviceList = this.controlPoint.getDeviceList();
            int size = deviceList.size();
            for (int i = 0; i < size; i++) {
                Device device = deviceList.getDevice(i);
                if (lid != null && lid.equals(extractLid(device.getLocation()))) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Fills only the addressing and the type; callers then attach the request body, such as
     * getParameterValues, reboot or download, before sending.
     */
    public static CwmprpcIQ createCwmprpcIQ(String from, String to, IQ.Type type) {
        CwmprpcIQ cwmprpcIQ = new CwmprpcIQ();
        cwmprpcIQ.setTo(to);
        cwmprpcIQ.setFrom(from);
        cwmprpcIQ.setType(type);
        return cwmprpcIQ;
    }

    /**
     * A roster item counts as a device when its devicetype is positive; items built from location
     * JSON carry the device's own value.
     */
    public static boolean isDeviceRoster(RosterItem rosterItem) {
        return rosterItem.devicetype > 0;
    }

    /**
     * Expects JSON with a string jid and an integer devicetype; a missing key or a wrong type
     * throws LinkusException -1003 wrapping the JSONException. Example:
     * {"jid":"abc","devicetype":3} gives a RosterItem for "abc" with type 3.
     */
    public static RosterItem parseLocalRosterItem(String json) throws LinkusException {
        try {
            JSONObject jSONObject = new JSONObject(json);
            String jid = jSONObject.getString("jid");
            int devicetype = jSONObject.getInt("devicetype");
            RosterItem rosterItem = new RosterItem(jid);
            rosterItem.devicetype = devicetype;
            return rosterItem;
        } catch (JSONException e) {
            throw new LinkusException(-1003, e);
        }
    }

    /**
     * Accepts an invitation reported by presenceListener by sending a subscribe presence straight
     * to the device, with its id, its password and the given uid. Throws IllegalArgumentException
     * before sending when either argument is missing.
     */
    public final void acceptDeviceControlInvite(DeviceQrInfo deviceQrInfo, String inviteeUid) throws LinkusException {
        if (deviceQrInfo == null) {
            throw new IllegalArgumentException("deviceInfo not be null");
        } else if (inviteeUid == null || inviteeUid.length() == 0) {
            throw new IllegalArgumentException("inviteeUid not be null");
        } else {
            Presence presence = new Presence(Presence.Type.subscribe);
            presence.setTo(deviceQrInfo.LID);
            presence.setDeviceid(deviceQrInfo.deviceid);
            presence.setPassword(deviceQrInfo.password);
            presence.setInviteUid(inviteeUid);
            ConnectionManager.getConnectedConnection().sendPacket(presence);
        }
    }

    public final void addCancelledAuthListener(CancelledAuthListener cancelledAuthListener) {
        if (this.cancelledAuthListeners != null) {
            this.cancelledAuthListeners.add(cancelledAuthListener);
        }
    }

    /**
     * Listeners get informs from both the XMPP and UPnP paths, and the UPnP replies from
     * sendCwmprpcIQ.
     */
    public final void addCwmprpcIQListener(SuccessListener<CwmprpcIQ> successListener) {
        this.cwmprpcIQListeners.add(successListener);
    }

    public final void addFirmwareUpdateListener(DeviceFirmwareUpdateListener deviceFirmwareUpdateListener) {
        this.firmwareUpdateListeners.add(deviceFirmwareUpdateListener);
    }

    public final void addInviteControlDeviceListener(InviteControlDeviceListener inviteControlDeviceListener) {
        this.inviteControlListeners.add(inviteControlDeviceListener);
    }

    public final void addLocalRosterItemListener(RosterItemListener rosterItemListener) {
        this.rosterItemListeners.add(rosterItemListener);
    }

    /**
     * Revokes a user's access by posting auth 0 to the same roster_auth set endpoint that setAuth
     * uses; the device is named by the user part of its LID via parseName. The HTTP response is
     * not examined.
     */
    public final void cancelAuth(String authUid, String deviceLid) throws LinkusException {
        if (authUid == null || authUid.length() == 0) {
            throw new IllegalArgumentException("authUsername not be null");
        } else if (deviceLid == null || deviceLid.length() == 0) {
            throw new IllegalArgumentException("deviceid not be null");
        } else {
            RequestParameters baseParamter = HttpManagerImpl.getBaseParamter();
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("user_name", ManagerFactory.getConnectionManager().getUid());
                jSONObject.put("auth_user_name", authUid);
                jSONObject.put("dev_username", StringUtils.parseName(deviceLid));
                jSONObject.put("auth", 0);
                HttpManagerImpl.getInstance().postJson(new StringBuilder(String.valueOf(rosterAuthUrl)).append("set").toString(), baseParamter, jSONObject.toString());
            } catch (JSONException e) {
                logger.e(e);
                throw new LinkusException(-1003);
            }
        }
    }

    /**
     * Asks the server for firmware that applies to deviceType at the given version and maps each
     * array element to a FirmwareUpdateInfo; the opt getters turn missing fields into "" or 0. An
     * empty array yields null rather than an empty list, and any parse failure becomes -1003.
     */
    public final ArrayList<FirmwareUpdateInfo> checkDeviceFirmwareUpdate(String deviceType, String version) throws LinkusException {
        RequestParameters baseParamter = HttpManagerImpl.getBaseParamter();
        // JSONObject.quote escapes the values; a null argument becomes the quoted string "null",
        // as in {"device_type":"null", "version":"1.0"}.
        String body = "{\"device_type\":" + JSONObject.quote(String.valueOf(deviceType)) + ", \"version\":" + JSONObject.quote(String.valueOf(version)) + "}";
        String postJson = HttpManagerImpl.getInstance().postJson(new StringBuilder(String.valueOf(deviceFirmwareUrl)).append("check_version").toString(), baseParamter, body);
        ArrayList<FirmwareUpdateInfo> updates;
        try {
            JSONArray jSONArray = new JSONArray(postJson);
            updates = new ArrayList();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                FirmwareUpdateInfo firmwareUpdateInfo = new FirmwareUpdateInfo();
                firmwareUpdateInfo.ftp_user = jSONObject.optString("ftp_user");
                firmwareUpdateInfo.ftp_pass = jSONObject.optString("ftp_pass");
                firmwareUpdateInfo.md5 = jSONObject.optString("md5");
                firmwareUpdateInfo.ftp_url = jSONObject.optString("ftp_url");
                firmwareUpdateInfo.version = jSONObject.optString("version");
                firmwareUpdateInfo.descript = jSONObject.optString("descript");
                firmwareUpdateInfo.size = jSONObject.optLong("size");
                updates.add(firmwareUpdateInfo);
            }
            if (updates.size() <= 0) {
                updates = null;
            }
            return updates;
        } catch (Exception e) {
            throw new LinkusException(-1003, e);
        }
    }

    /**
     * Requests a QR code for the device from a separate HTTP manager, sending the uid that
     * RosterManager.parseUID derives from lid along with the MAC, and returns the raw response
     * body.
     */
    public final String createWeiXinQrcode(String lid, String mac) throws LinkusException {
        String uid = RosterManager.parseUID(lid);
        RequestParameters baseParamter = HttpManagerImpl.getBaseParamter();
        // For a uid of "42" and a mac of "AA" the body is
        // {"deviceList":[{"device_id":"42","device_mac":"AA"}]}.
        String body = "{\"deviceList\":[{\"device_id\":" + JSONObject.quote(String.valueOf(uid)) + ",\"device_mac\":" + JSONObject.quote(String.valueOf(mac)) + "}]}";
        return WeixinHttpManagerImpl.getInstance().postJson(new StringBuilder(String.valueOf(HttpManagerImpl.BASE_URL)).append("/wxOperate/createQrcode").toString(), baseParamter, body);
    }

    /**
     * Decrypts a scanned QR string with CipherUtils into DeviceQrInfo fields in the order
     * devicetype|LID|deviceid|password|extension. Null or empty input, or fewer than five fields
     * after the padding below, returns null.
     */
    public final DeviceQrInfo decodeDeviceInfo(String str) {
        DeviceQrInfo deviceQrInfo = null;
        if (!(str == null || str.length() == 0)) {
            str = CipherUtils.decrypt(str, "QR_CODE_KEY_PLACEHOLDER");
            logger.i("decode device result received");
            try {
                // An empty first field could not be parsed as a type, so "0" is put in front:
                // "|L|d|p|" becomes "0|L|d|p|".
                if (str.startsWith("|")) {
                    str = "0" + str;
                }
                // String.split drops trailing empty strings, so an empty extension becomes "{}" to
                // keep five fields: "0|L|d|p|" becomes "0|L|d|p|{}", and the extension is "{}".
                if (str.endsWith("|")) {
                    str = new StringBuilder(String.valueOf(str)).append("{}").toString();
                }
                String[] split = str.split("\\|");
                deviceQrInfo = new DeviceQrInfo();
                // A non-numeric type only prints a stack trace and leaves devicetype at its
                // default; the other fields are still read.
                try {
                    deviceQrInfo.devicetype = Integer.parseInt(split[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deviceQrInfo.LID = split[1];
                deviceQrInfo.deviceid = split[2];
                deviceQrInfo.password = split[3];
                deviceQrInfo.extension = split[4];
            } catch (Exception e2) {
                logger.e(e2);
                deviceQrInfo = null;
            }
        }
        return deviceQrInfo;
    }

    /**
     * Sends a FactoryReset SET and waits for the reply; a reply without factoryResetResponse gives
     * -1000, while routing and transport failures come from sendCwmprpcIQForResponse.
     */
    public final void factoryReset(String from, String to, DeviceQrInfo deviceQrInfo) throws LinkusException {
        CwmprpcIQ cwmprpcIQ = createCwmprpcIQ(from, to, IQ.Type.SET);
        cwmprpcIQ.factoryReset = new FactoryReset();
        if (ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(cwmprpcIQ, deviceQrInfo).factoryResetResponse == null) {
            throw new LinkusException(-1000, "factory reset response is null.");
        }
    }

    /**
     * When the object is collected, removes the listeners added by init and start and stops the
     * control point.
     */
    @Override
    protected final void finalize() throws Throwable {
        ConnectionManager.getConnection().removePacketListener(this.presenceListener);
        ConnectionManager.getConnection().removePacketListener(this.cwmprpcIQPacketListener);
        this.controlPoint.removeEventListener(this.eventListener);
        ConnectionManager.getConnection().removePacketListener(this.messageListener);
        stop();
        super.finalize();
    }

    /**
     * Returns the live list, not a copy, so it changes as devices come and go and is emptied by
     * stop.
     */
    public final ArrayList<RosterItem> getAllLocalDeviceRosterItem() {
        return this.localDeviceRosterItems;
    }

    /**
     * Reads device info through the HTTP rt_data fetch rather than a CwmprpcIQ, so it needs a
     * roster item that is an HTTP device or is available; see sendGetRealDatas. Keys missing from
     * the reply leave their fields null.
     */
    public final DeviceInfo getDeviceInfo(String lid) throws LinkusException {
        HashMap<String, String> realDatas = sendGetRealDatas(lid, new String[]{"Device.DeviceInfo.Manufacturer", "Device.DeviceInfo.ModelName", "Device.DeviceInfo.SerialNumber", "Device.DeviceInfo.SoftwareVersion", "Device.DeviceInfo.MACAddress", "Device.DeviceInfo.UpgradeStatus", "Device.DeviceInfo.UpgradeProgress", "Device.WANDevice.1.WANWIFIInterfaceConfig.WifiLinkSsid"});
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.manufacturer = realDatas.get("Device.DeviceInfo.Manufacturer");
        deviceInfo.modelname = realDatas.get("Device.DeviceInfo.ModelName");
        deviceInfo.serialnumber = realDatas.get("Device.DeviceInfo.SerialNumber");
        deviceInfo.firmwareversion = realDatas.get("Device.DeviceInfo.SoftwareVersion");
        deviceInfo.mac_address = realDatas.get("Device.DeviceInfo.MACAddress");
        String value = realDatas.get("Device.DeviceInfo.UpgradeStatus");
        if (value != null) {
            // UpgradeStatus 1 and 2 map to 9801 and 9802, and any other number leaves
            // upgradeStatus at its default; a non-numeric value throws NumberFormatException.
            int parseInt = Integer.parseInt(value);
            if (parseInt == 1) {
                deviceInfo.upgradeStatus = 9801;
            } else if (parseInt == 2) {
                deviceInfo.upgradeStatus = 9802;
            }
        }
        value = realDatas.get("Device.DeviceInfo.UpgradeProgress");
        if (value != null) {
            deviceInfo.upgradeProgress = Integer.parseInt(value);
        }
        deviceInfo.connect_wifi_ssid = realDatas.get("Device.WANDevice.1.WANWIFIInterfaceConfig.WifiLinkSsid");
        return deviceInfo;
    }

    /**
     * Fetches the same info over CwmprpcIQ in two requests, first the device-info parameters and
     * then the Wi-Fi SSID alone. Failures of the first request propagate; failures of the second
     * are only printed, which leaves connect_wifi_ssid unset.
     */
    public final DeviceInfo getDeviceInfo(String from, String to, DeviceQrInfo deviceQrInfo) throws LinkusException {
        GetParameterValuesResponse getParameterValuesResponse;
        DeviceInfo deviceInfo;
        CwmprpcIQ cwmprpcIQ = createCwmprpcIQ(from, to, IQ.Type.GET);
        GetParameterValues getParameterValues = new GetParameterValues();
        getParameterValues.addParamter("Device.DeviceInfo.Manufacturer");
        getParameterValues.addParamter("Device.DeviceInfo.ModelName");
        getParameterValues.addParamter("Device.DeviceInfo.SerialNumber");
        getParameterValues.addParamter("Device.DeviceInfo.SoftwareVersion");
        getParameterValues.addParamter("Device.DeviceInfo.MACAddress");
        getParameterValues.addParamter("Device.DeviceInfo.UpgradeStatus");
        getParameterValues.addParamter("Device.DeviceInfo.UpgradeProgress");
        cwmprpcIQ.getParameterValues = getParameterValues;
        CwmprpcIQ response = sendCwmprpcIQForResponse(cwmprpcIQ, deviceQrInfo);
        if (response != null) {
            getParameterValuesResponse = response.readGetParameterValuesResponse();
        } else {
            getParameterValuesResponse = null;
        }
        // A missing reply or parameter list leaves deviceInfo null here; the second request can
        // still create one that holds only the SSID.
        if (getParameterValuesResponse == null || getParameterValuesResponse.parameterList == null) {
            deviceInfo = null;
        } else {
            deviceInfo = new DeviceInfo();
            deviceInfo.manufacturer = getParameterValuesResponse.getParameter("Device.DeviceInfo.Manufacturer");
            deviceInfo.modelname = getParameterValuesResponse.getParameter("Device.DeviceInfo.ModelName");
            deviceInfo.serialnumber = getParameterValuesResponse.getParameter("Device.DeviceInfo.SerialNumber");
            deviceInfo.firmwareversion = getParameterValuesResponse.getParameter("Device.DeviceInfo.SoftwareVersion");
            // The MAC is upper-cased here but not in the HTTP variant above.
            deviceInfo.mac_address = getParameterValuesResponse.getParameter("Device.DeviceInfo.MACAddress").toUpperCase();
            String parameter = getParameterValuesResponse.getParameter("Device.DeviceInfo.UpgradeStatus");
            if (parameter != null) {
                int parseInt = Integer.parseInt(parameter);
                if (parseInt == 1) {
                    deviceInfo.upgradeStatus = 9801;
                } else if (parseInt == 2) {
                    deviceInfo.upgradeStatus = 9802;
                }
            }
            parameter = getParameterValuesResponse.getParameter("Device.DeviceInfo.UpgradeProgress");
            if (parameter != null) {
                deviceInfo.upgradeProgress = Integer.parseInt(parameter);
            }
        }
        try {
            // The SSID is asked for with a new IQ of its own, so a device that cannot answer it
            // does not spoil the device-info result.
            cwmprpcIQ = createCwmprpcIQ(from, to, IQ.Type.GET);
            getParameterValues = new GetParameterValues();
            getParameterValues.addParamter("Device.WANDevice.1.WANWIFIInterfaceConfig.WifiLinkSsid");
            cwmprpcIQ.getParameterValues = getParameterValues;
            response = sendCwmprpcIQForResponse(cwmprpcIQ, deviceQrInfo);
            if (response != null) {
                getParameterValuesResponse = response.readGetParameterValuesResponse();
            } else {
                getParameterValuesResponse = null;
            }
            if (getParameterValuesResponse != null && getParameterValuesResponse.parameterList != null) {
                if (deviceInfo == null) {
                    deviceInfo = new DeviceInfo();
                }
                deviceInfo.connect_wifi_ssid = getParameterValuesResponse.getParameter("Device.WANDevice.1.WANWIFIInterfaceConfig.WifiLinkSsid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Asks the server for a QR code for deviceId on behalf of the current uid. A null, empty, "{}"
     * or "[]" response returns null, and a response without a qrcode string throws -1003.
     */
    public final String getDeviceQrCode(String deviceId) throws LinkusException {
        RequestParameters baseParamter = HttpManagerImpl.getBaseParamter();
        String body = "{\"user_name\":" + JSONObject.quote(String.valueOf(ManagerFactory.getConnectionManager().getUid())) + ",\"device_id\":" + JSONObject.quote(String.valueOf(deviceId)) + "}";
        String postJson = HttpManagerImpl.getInstance().postJson(new StringBuilder(String.valueOf(HttpManagerImpl.BASE_URL)).append("/device/createQrcode").toString(), baseParamter, body);
        if (postJson == null || postJson.length() == 0 || "{}".equals(postJson) || "[]".equals(postJson)) {
            return null;
        }
        try {
            return new JSONObject(postJson).getString("qrcode");
        } catch (JSONException e) {
            throw new LinkusException(-1003, e);
        }
    }

    /**
     * Looks up an exact LID in localDeviceRosterItems and returns null when it is absent.
     */
    public final RosterItem getLocalDeviceRoster(String lid) {
        Iterator<RosterItem> it = this.localDeviceRosterItems.iterator();
        while (it.hasNext()) {
            RosterItem rosterItem = it.next();
            if (rosterItem.LID.equals(lid)) {
                return rosterItem;
            }
        }
        return null;
    }

    /**
     * Reads Device.DeviceInfo.SlaveDevList, which holds a JSON array as a string, into
     * SlaveDeviceInfo objects. An absent parameter returns null, malformed JSON throws -1003, and
     * an empty array gives an empty list.
     */
    public final ArrayList<SlaveDeviceInfo> getSlaveDeviceInfos(String from, String to, DeviceQrInfo deviceQrInfo) throws LinkusException {
        CwmprpcIQ cwmprpcIQ = createCwmprpcIQ(from, to, IQ.Type.GET);
        GetParameterValues getParameterValues = new GetParameterValues();
        getParameterValues.addParamter("Device.DeviceInfo.SlaveDevList");
        cwmprpcIQ.getParameterValues = getParameterValues;
        CwmprpcIQ response = sendCwmprpcIQForResponse(cwmprpcIQ, deviceQrInfo);
        ArrayList<SlaveDeviceInfo> slaveDeviceInfos;
        try {
            String slaveDevList = response.readGetParameterValuesResponseParameters().get("Device.DeviceInfo.SlaveDevList");
            if (slaveDevList == null) {
                return null;
            }
            JSONArray array = new JSONArray(slaveDevList);
            slaveDeviceInfos = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                SlaveDeviceInfo slaveDeviceInfo = new SlaveDeviceInfo();
                JSONObject object = array.getJSONObject(i);
                slaveDeviceInfo.Type = object.optString("Type");
                slaveDeviceInfo.Version = object.optString("Version");
                slaveDeviceInfo.SN = object.optString("SN");
                slaveDeviceInfos.add(slaveDeviceInfo);
            }
            return slaveDeviceInfos;
        } catch (JSONException e) {
            throw new LinkusException(-1003);
        }
    }

    /**
     * Needs a connection to exist; it registers the three packet listeners but does not start UPnP
     * discovery, which is done by start.
     */
    public final void init(Context context) {
        ConnectionManager.getConnection().addPacketListener(this.presenceListener, new PacketTypeFilter(Presence.class));
        ConnectionManager.getConnection().addPacketListener(this.cwmprpcIQPacketListener, new PacketTypeFilter(CwmprpcIQ.class));
        // Messages are accepted only from one fixed service address, so messageListener never sees
        // ordinary chat messages.
        ConnectionManager.getConnection().addPacketListener(this.messageListener, new AndFilter(new PacketTypeFilter(Message.class), new FromMatchesFilter("10000@service.example")));
    }

    /**
     * Invites another user to control a device. The subscribe presence names the device as sender
     * and goes to the auth service address, carrying the requested auth, the device credentials,
     * the invitee uid and the inviter's uid and nickname; auth value 1 is refused as owner auth.
     */
    public final void inviteControlDevice(RosterPacket.Auth auth, DeviceQrInfo deviceQrInfo, String devNickname, String inviteeUid) throws LinkusException {
        if (inviteeUid == null || inviteeUid.length() == 0) {
            throw new IllegalArgumentException("inviteeUid not be null");
        } else if (deviceQrInfo == null) {
            throw new IllegalArgumentException("deviceInfo not be null");
        } else if (auth == null) {
            throw new IllegalArgumentException("auth not be null");
        } else if (auth.getValue() == 1) {
            throw new IllegalArgumentException("set owner auth not allowed");
        } else {
            Presence presence = new Presence(Presence.Type.subscribe);
            presence.setFrom(deviceQrInfo.LID);
            presence.setTo("auth@service.example");
            presence.setAuth(auth);
            presence.setDeviceid(deviceQrInfo.deviceid);
            presence.setPassword(deviceQrInfo.password);
            presence.setUid(inviteeUid);
            presence.setInviteUid(StringUtils.parseName(ConnectionManager.getConnectedConnection().getUser()));
            try {
                // The nickname is optional; if the lookup fails, the invitation is still sent
                // without it.
                presence.setInviteNickname(ManagerFactory.getRosterManager().getUserInfo().nickname);
            } catch (Exception e) {
                e.printStackTrace();
            }
            presence.setDevNickname(devNickname);
            ConnectionManager.sendPacket(presence);
        }
    }

    /**
     * True when the LID is in localDeviceRosterItems, that is, seen on the LAN since the last
     * stop; the send methods use it to choose the UPnP route.
     */
    public final boolean isLocalDevice(String lid) {
        Iterator<RosterItem> it = this.localDeviceRosterItems.iterator();
        while (it.hasNext()) {
            if (it.next().LID.equals(lid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the device is online on the control point and its cwmprpc service reports an
     * active subscription, such as one made by subscribeLocalDevice.
     */
    public final boolean isLocalDeviceSubscribed(String lid) {
        boolean subscribed = false;
        Device device = findOnlineDevice(lid);
        if (device != null) {
            Service service = device.getService(cwmprpcServiceId);
            if (service != null) {
                subscribed = service.isSubscribed();
            }
        }
        return subscribed;
    }

    /**
     * Lists the users authorised on a device from the roster_auth list endpoint, skipping entries
     * with auth 1, the owner value that setAuth refuses. Each entry must have auth, and each kept
     * entry user_name and mobile, or the call fails with -1003.
     */
    public final ArrayList<AuthedUser> listAuthedUsers(String deviceLid) throws LinkusException {
        if (deviceLid == null || deviceLid.length() == 0) {
            throw new IllegalArgumentException("deviceid not be null");
        }
        RequestParameters baseParamter = HttpManagerImpl.getBaseParamter();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("user_name", ManagerFactory.getConnectionManager().getUid());
            jSONObject.put("dev_username", StringUtils.parseName(deviceLid));
            String postJson = HttpManagerImpl.getInstance().postJson(new StringBuilder(String.valueOf(rosterAuthUrl)).append("list").toString(), baseParamter, jSONObject.toString());
            ArrayList<AuthedUser> authedUsers = new ArrayList();
            JSONArray jSONArray = new JSONArray(postJson);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                AuthedUser authedUser = new AuthedUser();
                authedUser.auth = jSONObject2.getInt("auth");
                if (authedUser.auth != 1) {
                    authedUser.uid = jSONObject2.getString("user_name");
                    authedUser.mobile = jSONObject2.getString("mobile");
                    authedUsers.add(authedUser);
                }
            }
            return authedUsers;
        } catch (JSONException e) {
            logger.e(e);
            throw new LinkusException(-1003);
        }
    }

    /**
     * Same pattern as factoryReset, with a Reboot body and -1000 when rebootResponse is missing.
     */
    public final void reboot(String from, String to, DeviceQrInfo deviceQrInfo) throws LinkusException {
        CwmprpcIQ cwmprpcIQ = createCwmprpcIQ(from, to, IQ.Type.SET);
        cwmprpcIQ.reboot = new Reboot();
        if (ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(cwmprpcIQ, deviceQrInfo).rebootResponse == null) {
            throw new LinkusException(-1000, "reboot response is null.");
        }
    }

    /**
     * Declines an invitation with an unsubscribe presence to the device; unlike acceptance it
     * carries no device credentials.
     */
    public final void rejectDeviceControlInvite(DeviceQrInfo deviceQrInfo, String inviteeUid) throws LinkusException {
        if (deviceQrInfo == null) {
            throw new IllegalArgumentException("deviceInfo not be null");
        } else if (inviteeUid == null || inviteeUid.length() == 0) {
            throw new IllegalArgumentException("inviteeUid not be null");
        } else {
            Presence presence = new Presence(Presence.Type.unsubscribe);
            presence.setTo(deviceQrInfo.LID);
            presence.setInviteUid(inviteeUid);
            ConnectionManager.sendPacket(presence);
        }
    }

    public final void removeCancelledAuthListener(CancelledAuthListener cancelledAuthListener) {
        if (this.cancelledAuthListeners != null) {
            this.cancelledAuthListeners.remove(cancelledAuthListener);
        }
    }

    public final void removeCwmprpcIQListener(SuccessListener<CwmprpcIQ> successListener) {
        this.cwmprpcIQListeners.remove(successListener);
    }

    public final void removeFirmwarUpdateListener(DeviceFirmwareUpdateListener deviceFirmwareUpdateListener) {
        this.firmwareUpdateListeners.remove(deviceFirmwareUpdateListener);
    }

    public final void removeInviteControlDeviceListener(InviteControlDeviceListener inviteControlDeviceListener) {
        this.inviteControlListeners.remove(inviteControlDeviceListener);
    }

    public final void removeLocalRosterItemListener(RosterItemListener rosterItemListener) {
        this.rosterItemListeners.remove(rosterItemListener);
    }

    /**
     * Runs the UPnP search on the TaskEngine so the caller does not block; its results arrive
     * later through deviceListener.
     */
    public final void search() {
        TaskEngine.getInstance().submit(new Runnable() {
            public final void run() {
                try {
                    DeviceManager.this.controlPoint.search();
                } catch (Exception e) {
                    DeviceManager.logger.e(e);
                }
            }
        });
    }

    /**
     * Sends without waiting; any reply comes back through cwmprpcIQPacketListener. A SET to an
     * item whose isAuthRead() is true fails with -1018, and an available or HTTP-device roster
     * item goes over XMPP. Otherwise a device in localDeviceRosterItems goes over UPnP, and
     * anything else is dropped for GET or rejected with -1015 for SET.
     */
    public final void sendCwmprpcIQ(CwmprpcIQ cwmprpcIQ, DeviceQrInfo deviceQrInfo) throws LinkusException {
        if (cwmprpcIQ == null) {
            throw new NullPointerException("CwmprpcIQ is null");
        } else if (cwmprpcIQ.getTo() == null || cwmprpcIQ.getTo().length() == 0) {
            throw new NullPointerException("CwmprpcIQ.getTo() is null");
        } else if (cwmprpcIQ.getFrom() == null || cwmprpcIQ.getFrom().length() == 0) {
            throw new NullPointerException("CwmprpcIQ.getFrom() is null");
        } else {
            RosterItem rosterItem = ManagerFactory.getRosterManager().getRosterItem(StringUtils.parseBareAddress(cwmprpcIQ.getTo()));
            if (rosterItem == null || !rosterItem.isAuthRead() || cwmprpcIQ.getType() != IQ.Type.SET) {
                if (rosterItem == null || !PresenceManager.isAvailable(rosterItem)) {
                    if (rosterItem == null || !rosterItem.isHTTPDevice()) {
                        if (ManagerFactory.getDeviceManager().isLocalDevice(cwmprpcIQ.getTo())) {
                            logger.e("sendDLMPControl....");
                            // The UPnP route needs deviceid and password to build the credential
                            // digest, so missing credentials give -1019 before any network call.
                            if (deviceQrInfo == null || TextUtils.isEmpty(deviceQrInfo.deviceid) || TextUtils.isEmpty(deviceQrInfo.password)) {
                                throw new LinkusException(-1019);
                            }
                            CwmprpcIQ response = ManagerFactory.getDeviceManager().sendDlmpControl(cwmprpcIQ, deviceQrInfo);
                            // The UPnP call already waited for its reply, so the reply is handed
                            // to cwmprpcIQListeners here to match the XMPP path; it does not pass
                            // through the inform duplicate filter.
                            this.cwmprpcIQListeners.notfiyOnSuccess(response);
                            return;
                        }
                        logger.e("device invisible , sendXmppPacket intercept....");
                        if (cwmprpcIQ.getType() == IQ.Type.SET) {
                            throw new LinkusException(-1015);
                        }
                        return;
                    }
                }
                logger.e("sendXmppPacket....");
                ConnectionManager.getConnectedConnection().sendPacket(cwmprpcIQ);
                return;
            }
            throw new LinkusException(-1018);
        }
    }

    /**
     * Blocking variant with the same routing as sendCwmprpcIQ, except that an unreachable device
     * fails with -1015 for GET as well, and the reply is returned instead of sent to listeners.
     */
    public final CwmprpcIQ sendCwmprpcIQForResponse(CwmprpcIQ cwmprpcIQ, DeviceQrInfo deviceQrInfo) throws LinkusException {
        if (cwmprpcIQ == null) {
            throw new NullPointerException("CwmprpcIQ is null");
        } else if (cwmprpcIQ.getTo() == null || cwmprpcIQ.getTo().length() == 0) {
            throw new NullPointerException("CwmprpcIQ.getTo() is null");
        } else if (cwmprpcIQ.getFrom() == null || cwmprpcIQ.getFrom().length() == 0) {
            throw new NullPointerException("CwmprpcIQ.getFrom() is null");
        } else {
            RosterItem rosterItem = ManagerFactory.getRosterManager().getRosterItem(StringUtils.parseBareAddress(cwmprpcIQ.getTo()));
            if (rosterItem == null || !rosterItem.isAuthRead() || cwmprpcIQ.getType() != IQ.Type.SET) {
                CwmprpcIQ response;
                if (rosterItem == null || !PresenceManager.isAvailable(rosterItem)) {
                    if (rosterItem == null || !rosterItem.isHTTPDevice()) {
                        if (!ManagerFactory.getDeviceManager().isLocalDevice(cwmprpcIQ.getTo())) {
                            logger.e("device invisible , sendXmppPacket intercept....");
                            throw new LinkusException(-1015);
                        }
                        logger.e("sendDLMPControl....");
                        if (deviceQrInfo == null || TextUtils.isEmpty(deviceQrInfo.deviceid) || TextUtils.isEmpty(deviceQrInfo.password)) {
                            throw new LinkusException(-1019);
                        }
                        response = sendDlmpControl(cwmprpcIQ, deviceQrInfo);
                    } else {
                        logger.e("sendXmppPacket....");
                        // The collector is created before sending so that a reply arriving at once
                        // is not missed. It matches the request's packet id and is cancelled after
                        // one wait of the Smack reply timeout; no reply gives -1014, and an error
                        // reply gives a LinkusException with its code and message.
                        PacketCollector collector = ConnectionManager.getConnectedConnection().createPacketCollector(new PacketIDFilter(cwmprpcIQ.getPacketID()));
                        ConnectionManager.getConnectedConnection().sendPacket(cwmprpcIQ);
                        Packet packet = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
                        collector.cancel();
                        if (packet == null) {
                            logger.w("No response from server on status set.");
                            throw new LinkusException(-1014);
                        } else if (packet.getError() != null) {
                            logger.w("response error : " + packet.getError().getMessage());
                            throw new LinkusException(packet.getError().getCode(), packet.getError().getMessage());
                        } else {
                            response = (CwmprpcIQ) packet;
                        }
                    }
                } else {
                    // Same XMPP exchange, for a roster item that is available.
                    logger.e("sendXmppPacket....");
                    PacketCollector collector = ConnectionManager.getConnectedConnection().createPacketCollector(new PacketIDFilter(cwmprpcIQ.getPacketID()));
                    ConnectionManager.getConnectedConnection().sendPacket(cwmprpcIQ);
                    Packet packet = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
                    collector.cancel();
                    if (packet == null) {
                        logger.w("No response from server on status set.");
                        throw new LinkusException(-1014);
                    } else if (packet.getError() != null) {
                        logger.w("response error : " + packet.getError().getMessage());
                        throw new LinkusException(packet.getError().getCode(), packet.getError().getMessage());
                    } else {
                        response = (CwmprpcIQ) packet;
                    }
                }
                return response;
            } else {
                throw new LinkusException(-1018);
            }
        }
    }

    /**
     * Passes no device credentials, so a device reachable only over UPnP fails with -1019; the
     * value is read from the GetParameterValuesResponse under the same key.
     */
    public final String sendGetParameterValue(String from, String to, String key) throws LinkusException {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("key is null");
        }
        CwmprpcIQ cwmprpcIQ = createCwmprpcIQ(from, to, IQ.Type.GET);
        cwmprpcIQ.getParameterValues = new GetParameterValues();
        cwmprpcIQ.getParameterValues.addParamter(key);
        return ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(cwmprpcIQ, null).readGetParameterValuesResponse().getParameter(key);
    }

    /**
     * As in sendGetParameterValue, the null credentials rule out the UPnP route; an empty key list
     * still sends a request with no parameters.
     */
    public final HashMap<String, String> sendGetParameterValues(String from, String to, String... keys) throws LinkusException {
        if (keys == null) {
            throw new NullPointerException("keys is null");
        }
        CwmprpcIQ cwmprpcIQ = createCwmprpcIQ(from, to, IQ.Type.GET);
        cwmprpcIQ.getParameterValues = new GetParameterValues();
        for (int i = 0; i < keys.length; i++) {
            cwmprpcIQ.getParameterValues.addParamter(keys[i]);
        }
        return ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(cwmprpcIQ, null).readGetParameterValuesResponseParameters();
    }

    /**
     * Single-key wrapper over sendGetRealDatas; returns null when the server sends no entry for
     * the key.
     */
    public final String sendGetRealData(String lid, String key) throws LinkusException {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("key is null");
        }
        return sendGetRealDatas(lid, new String[]{key}).get(key);
    }

    /**
     * Fetches live values over HTTP from the rt_data fetch endpoint. The LID must be in the roster
     * (else -1015 with a message), and the item must be an HTTP device or available (else a plain
     * -1015). The body looks like {"dev_jid":lid,"path":["Device.DeviceInfo.ModelName"]}, and a
     * reply of [{"path":"Device.DeviceInfo.ModelName","data":"X"}] maps that key to "X".
     */
    public final HashMap<String, String> sendGetRealDatas(String lid, String... keys) throws LinkusException {
        if (TextUtils.isEmpty(lid)) {
            throw new NullPointerException("LID is null");
        }
        RosterItem rosterItem = ManagerFactory.getRosterManager().getRosterItem(lid);
        if (rosterItem == null) {
            throw new LinkusException(-1015, "Device list does not contain the device");
        }
        if (rosterItem.isHTTPDevice() || PresenceManager.isAvailable(rosterItem)) {
            RequestParameters baseParamter = HttpManagerImpl.getBaseParamter();
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("dev_jid", lid);
                jSONObject.put("path", new JSONArray(keys));
                String postJson = HttpManagerImpl.getInstance().postJson(new StringBuilder(String.valueOf(rtDataUrl)).append("fetch").toString(), baseParamter, jSONObject.toString());
                JSONArray jSONArray = new JSONArray(postJson);
                HashMap<String, String> hashMap = new HashMap();
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    hashMap.put(jSONObject2.getString("path"), jSONObject2.getString("data"));
                }
                return hashMap;
            } catch (JSONException e) {
                logger.e(e);
                throw new LinkusException(-1003);
            }
        }
        throw new LinkusException(-1015);
    }

    /**
     * Sends one value as a SET and waits for the reply; readSetParameterValuesResponse is called
     * on it, but its result is not returned. The null credentials rule out the UPnP route, and a
     * roster item whose isAuthRead() is true gives -1018.
     */
    public final void sendSetParameterValue(String from, String to, String key, Object value) throws LinkusException {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("key is null");
        } else if (value == null) {
            throw new NullPointerException("value is null");
        } else {
            CwmprpcIQ cwmprpcIQ = createCwmprpcIQ(from, to, IQ.Type.SET);
            cwmprpcIQ.setParameterValues = new SetParameterValues();
            cwmprpcIQ.setParameterValues.putParamter(key, value);
            ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(cwmprpcIQ, null).readSetParameterValuesResponse();
        }
    }

    /**
     * An empty map returns without sending anything; the caller's map is attached as the request's
     * parameterList without copying.
     */
    public final void sendSetParameterValues(String from, String to, HashMap<String, Object> values) throws LinkusException {
        if (values == null) {
            throw new NullPointerException("values is null");
        } else if (values.size() != 0) {
            CwmprpcIQ cwmprpcIQ = createCwmprpcIQ(from, to, IQ.Type.SET);
            cwmprpcIQ.setParameterValues = new SetParameterValues();
            cwmprpcIQ.setParameterValues.parameterList = values;
            ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(cwmprpcIQ, null).readSetParameterValuesResponse();
        }
    }

    /**
     * Grants auth to authUid on the device by posting to roster_auth set. Value 1 is refused as
     * owner auth, and cancelAuth uses the same endpoint with 0.
     */
    public final void setAuth(String authUid, String deviceLid, RosterPacket.Auth auth) throws LinkusException {
        if (authUid == null || authUid.length() == 0) {
            throw new IllegalArgumentException("authUid not be null");
        } else if (deviceLid == null || deviceLid.length() == 0) {
            throw new IllegalArgumentException("deviceid not be null");
        } else if (auth == null) {
            throw new IllegalArgumentException("auth not be null");
        } else if (auth.getValue() == 1) {
            throw new IllegalArgumentException("set owner auth not allowed");
        } else {
            RequestParameters baseParamter = HttpManagerImpl.getBaseParamter();
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("user_name", ManagerFactory.getConnectionManager().getUid());
                jSONObject.put("auth_user_name", authUid);
                jSONObject.put("dev_username", StringUtils.parseName(deviceLid));
                jSONObject.put("auth", auth.getValue());
                HttpManagerImpl.getInstance().postJson(new StringBuilder(String.valueOf(rosterAuthUrl)).append("set").toString(), baseParamter, jSONObject.toString());
            } catch (JSONException e) {
                logger.e(e);
                throw new LinkusException(-1003);
            }
        }
    }

    /**
     * Synchronized with stop. The control point and its three listeners are set up only once. Each
     * start while not started first calls stop, which clears leftover LAN state and reports those
     * devices as removed, and then starts discovery. A false or throwing controlPoint.start()
     * leaves started false, so a later start tries again.
     */
    public final synchronized void start() {
        if (this.controlPoint == null) {
            this.controlPoint = new ControlPoint();
            this.controlPoint.setExpiredDeviceMonitoringInterval(10L);
            this.controlPoint.addDeviceChangeListener(this.deviceListener);
            this.controlPoint.addDeviceStateListener(this.deviceStateListener);
            this.controlPoint.addEventListener(this.eventListener);
        }
        if (!this.started) {
            stop();
            try {
                if (this.controlPoint.start()) {
                    this.started = true;
                }
            } catch (Exception e) {
                logger.w(e);
                this.started = false;
            }
        }
    }

    /**
     * Builds a Download SET from firmwareUpdateInfo, adding SURL, SMD5 and SSize from the optional
     * second info when one is given, and sends it without waiting. The device's DownloadResponse
     * later reaches firmwareUpdateListeners through cwmprpcIQPacketListener. With no credentials
     * passed, a device reachable only over UPnP fails with -1019.
     */
    public final void startFirmwareUpdate(String from, String to, FirmwareUpdateInfo firmwareUpdateInfo, FirmwareUpdateInfo firmwareUpdateInfo2) throws LinkusException {
        if (TextUtils.isEmpty(to)) {
            throw new IllegalArgumentException("LID not be null");
        } else if (firmwareUpdateInfo == null) {
            throw new IllegalArgumentException("firmwareUpdateInfo not be null");
        } else {
            CwmprpcIQ cwmprpcIQ = createCwmprpcIQ(from, to, IQ.Type.SET);
            Download download = new Download();
            download.addInfo("URL", firmwareUpdateInfo.ftp_url);
            download.addInfo("FileType", firmwareUpdateInfo.file_type);
            download.addInfo("Username", firmwareUpdateInfo.ftp_user);
            download.addInfo("Password", firmwareUpdateInfo.ftp_pass);
            download.addInfo("MD5", firmwareUpdateInfo.md5);
            download.addInfo("Size", String.valueOf(firmwareUpdateInfo.size));
            if (firmwareUpdateInfo2 != null) {
                download.addInfo("SURL", firmwareUpdateInfo2.ftp_url);
                download.addInfo("SMD5", firmwareUpdateInfo2.md5);
                download.addInfo("SSize", String.valueOf(firmwareUpdateInfo2.size));
            }
            cwmprpcIQ.download = download;
            sendCwmprpcIQ(cwmprpcIQ, null);
        }
    }

    /**
     * Listeners are told about every local device before the list is cleared, so they can drop
     * them; the control point itself is kept for the next start.
     */
    public final synchronized void stop() {
        if (this.controlPoint != null) {
            this.controlPoint.stop();
            Iterator<RosterItem> it = this.localDeviceRosterItems.iterator();
            while (it.hasNext()) {
                notifyRosterItemRemoved(it.next());
            }
            // Once the device list is cleared, findOnlineDevice returns null for every LID until
            // devices are found again. Discarding informQueues means informs seen before stop can
            // be reported again afterwards.
            this.controlPoint.getDeviceList().clear();
            this.localDeviceRosterItems.clear();
            this.deviceLidMap.clear();
            this.informQueues.clear();
            this.started = false;
        }
    }

    /**
     * Subscribes as a non-owner.
     */
    public final void subscribeDevice(DeviceQrInfo deviceQrInfo) throws LinkusException {
        subscribeDevice(deviceQrInfo, false);
    }

    /**
     * Adds the device over XMPP with a subscribe presence that carries its credentials; the owner
     * flag is set only when true, and a null deviceQrInfo sends nothing.
     */
    public final void subscribeDevice(DeviceQrInfo deviceQrInfo, boolean owner) throws LinkusException {
        if (deviceQrInfo != null) {
            logger.e("添加设备为好友");
            Presence presence = new Presence(Presence.Type.subscribe);
            presence.setTo(deviceQrInfo.LID);
            presence.setDeviceid(deviceQrInfo.deviceid);
            presence.setPassword(deviceQrInfo.password);
            if (owner) {
                presence.setOwner(owner);
            }
            ConnectionManager.getConnectedConnection().sendPacket(presence);
        }
    }

    /**
     * deviceQrInfo must be non-null. Subscribes to the device's cwmprpc service for UPnP events,
     * using an event path built from the digest of deviceid plus password. On success the new SID
     * is recorded against the LID, so eventListener accepts the notifications.
     */
    public final boolean subscribeLocalDevice(DeviceQrInfo deviceQrInfo) {
        Device device = findOnlineDevice(deviceQrInfo.LID);
        Service service = device == null ? null : device.getService(cwmprpcServiceId);
        if (service == null) {
            logger.e("setvice is null, subscribe failed!");
            return false;
        }
        String credential = new StringBuilder(String.valueOf(deviceQrInfo.deviceid)).append(deviceQrInfo.password).toString();
        try {
            String credentialDigest = CredentialDigest.sha1Hex(credential);
            // The path is set on the shared control point right before subscribing, so each
            // subscription uses the digest of the device being subscribed at that moment.
            this.controlPoint.setEventSubURI("/" + credentialDigest);
            boolean subscribed = this.controlPoint.subscribe(service);
            if (subscribed) {
                logger.i("subscribeToDevice success:" + deviceQrInfo.LID);
                this.deviceLidMap.put(service.getSID(), deviceQrInfo.LID);
                return subscribed;
            }
            logger.i("subscribeToDevice failed! " + deviceQrInfo.LID);
            return subscribed;
        } catch (Exception e) {
            logger.e("subscribeToDevice failed!" + e);
            return false;
        }
    }

    /**
     * Runs subscribeLocalDevice on the TaskEngine and discards its boolean result, so success
     * shows only through isLocalDeviceSubscribed or later informs.
     */
    public final void subscribeLocalDeviceAsync(final DeviceQrInfo deviceQrInfo) {
        if (deviceQrInfo != null) {
            TaskEngine.getInstance().submit(new Runnable() {
                public final void run() {
                    subscribeLocalDevice(deviceQrInfo);
                }
            });
        }
    }

    /**
     * Does nothing before a successful start; deviceLidMap entries remain until stop clears them.
     */
    public final void unSubscibeLocalDevice() {
        if (this.started) {
            this.controlPoint.unsubscribe();
        }
    }
}
