/*
 * Bridges the XMPP roster held by the Smack connection to the app's RosterItem beans and
 * RosterItemsListeners, and wraps HTTP calls for the user's profile, avatars and roster groups.
 * After init registers its roster and packet listeners, roster callbacks are turned into
 * RosterItem lists and fanned out to every registered RosterItemsListener. Reads and event
 * conversion skip any entry that is not a mutual ("both") subscription or has devicetype 0. Roster
 * edits (alias, groups, removal) are sent as IQ SET RosterPackets through
 * ConnectionManager.sendPacketForResponse, while group, nickname and avatar changes go to HTTP
 * endpoints built from HttpManager.BASE_URL.
 */
package net.alnetro.linkus.sdk.manager;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.bean.UserInfo;
import net.alnetro.linkus.sdk.http.HttpManager;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;
import net.alnetro.linkus.sdk.listener.RosterItemsListener;
import net.alnetro.linkus.sdk.listener.util.ListenerList;

import org.apache.http.entity.ByteArrayEntity;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 好友列表管理器
 */
public final class RosterManager {
	/**
	 * Base for the roster group endpoints; callers append the action name: add, del, modify or
	 * list.
	 */
	private static final String groupUrl = HttpManager.BASE_URL + "/roster_group/";
	/**
	 * Base for the vcard endpoints; callers append get, upload or setNickName.
	 */
	private static final String vcardUrl = HttpManager.BASE_URL + "/vcard/";

	/** JID解析为UID */
	public static String parseUID(String jid) {
		// Keeps only the part before '@', for example "alice@host/phone" gives "alice".
		return StringUtils.parseName(jid);
	}

	/** JID解析为LID */
	public static String parseBareLID(String jid) {
		// Drops the resource, for example "alice@host/phone" gives "alice@host"; roster lookups in
		// this class use this bare form as the key.
		return StringUtils.parseBareAddress(jid);
	}

	/** 取得服务名称 */
	public static String getServiceName() throws LinkusException {
		return ConnectionManager.getConnectedConnection().getServiceName();
	}

	/** 将图片统一缩放为128x128 */
	private static Bitmap scaleBitmap(Bitmap bm) {
		// Width and height are both forced to 128 without keeping the aspect ratio, so a 256x128
		// image comes out stretched; true selects bilinear filtering.
		return Bitmap.createScaledBitmap(bm, 128, 128, true);
	}

	/**
	 * PNG is lossless, so the quality value of 100 has no effect. The bitmap is recycled when
	 * recycle is true.
	 */
	private static byte[] toPngBytes(Bitmap bm, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycling must come after compress, because the pixels are read during compression.
		if (recycle) bm.recycle();
		// The bytes are copied out before close; closing a ByteArrayOutputStream does not discard
		// them, so the catch below only logs.
		byte[] bytes = out.toByteArray();
		try {
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/** 将roster转换为RosterItem */
	private static RosterItem toRosterItem(Roster r, RosterEntry item) {
		// The bean is keyed by the bare LID, so a full JID with a resource in the entry still
		// matches getRosterItem lookups.
		RosterItem ri = new RosterItem(parseBareLID(item.getUser()));
		Iterator<RosterGroup> iterator = item.getGroups().iterator();
		while (iterator.hasNext()) {
			RosterGroup grp = iterator.next();
			ri.addGroupName(grp.getName());
		}
		// The entry's avatar value is made a full URL by fillUrl, the same way the HTTP responses
		// below are treated.
		ri.avatarUrl = HttpManagerImpl.fillUrl(item.getAvatar());
		ri.devicetype = item.getDevicetype();
		// Auth and status are copied only when present; otherwise those bean fields keep their
		// defaults.
		if (item.getAuth() != null) ri.auth = item.getAuth().getValue();
		ri.name = item.getName();
		ri.itemType = item.getType().name();
		if (item.getStatus() != null)ri.itemStatus = item.getStatus().toString();
		// Presence comes from the roster's presence tracking for the entry's user; the null check
		// leaves presence fields unset when none is returned.
		Presence p = r.getPresence(item.getUser());
		if (p != null) {
			ri.presenceType = p.getType().name();
			ri.presenceStatus = p.getStatus();
		}
		return ri;
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The type parameter T is erased, so this cast is unchecked and the checked Throwable
		// escapes without a throws clause; the RuntimeException return type only lets callers
		// write "throw sneakyThrow(...)" so the compiler sees the method end.
		throw (T) thrown;
	}

	/** 私有变量 */
	// 好友列表监听器
	private RosterListener rosterListener = new RosterListener() {
		@Override
		public void entriesAdded(Collection<String> addresses) {
			ArrayList<RosterItem> items = new ArrayList<RosterItem>();
			Iterator<String> iter = addresses.iterator();
			while (iter.hasNext()) {
				String address = iter.next();
				RosterItem item = getRosterItem(address);
				if (item != null) items.add(item);
			}
			// All listeners get the same list instance.
			int size = rosterItemsListeners.size();
			for (int i = 0; i < size; ++i) {
				rosterItemsListeners.get(i).rosterItemAdded(items);
			}
		}

		@Override
		public void entriesDeleted(Collection<String> addresses) {
			ArrayList<RosterItem> items = new ArrayList<RosterItem>();
			Iterator<String> iter = addresses.iterator();
			while (iter.hasNext()) {
				String address = iter.next();
				// Deleted entries are no longer in the roster, so only the address is filled in
				// and no filtering is applied.
				items.add(new RosterItem(address));
			}
			int size = rosterItemsListeners.size();
			for (int i = 0; i < size; ++i) {
				rosterItemsListeners.get(i).rosterItemRemoved(items);
			}
		}

		@Override
		public void entriesUpdated(Collection<String> addresses) {
			ArrayList<RosterItem> items = new ArrayList<RosterItem>();
			Iterator<String> iter = addresses.iterator();
			while (iter.hasNext()) {
				String address = iter.next();
				// Same filter as entriesAdded: only mutual entries with a nonzero devicetype are
				// reported as updated.
				RosterItem item = getRosterItem(address);
				if (item != null) items.add(item);
			}
			int size = rosterItemsListeners.size();
			for (int i = 0; i < size; ++i) {
				rosterItemsListeners.get(i).rosterItemUpdated(items);
			}
		}

		@Override
		public void presenceChanged(Presence presence) {
			// The presence sender is a full JID, so it is reduced to the bare LID before the
			// roster lookup.
			String address = parseBareLID(presence.getFrom());
			RosterItem item = getRosterItem(address);
			// Presence changes for contacts that getRosterItem filters out are not passed on.
			if (item != null) {
				// Fields are overwritten from the event itself so listeners see exactly the
				// presence that triggered the call.
				item.presenceType = presence.getType().name();
				item.presenceStatus = presence.getStatus();
				int size = rosterItemsListeners.size();
				for (int i = 0; i < size; ++i) {
					rosterItemsListeners.get(i).presenceChange(item);
				}
			}
		}

	};

	/** 空包监听器 */
	private PacketListener packetListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			// init registers this listener with a RosterPacket type filter, so only RosterPackets
			// arrive here and the cast holds.
			RosterPacket rp = (RosterPacket) packet;
			// A roster packet with no items gives the RosterListener nothing to report, so
			// listeners are told through an empty rosterItemAdded call instead, for example when
			// the roster is empty.
			if (rp.getRosterItemCount() == 0) {
				int size = rosterItemsListeners.size();
				for (int i = 0; i < size; ++i) {
					rosterItemsListeners.get(i).rosterItemAdded(
							new ArrayList<RosterItem>());
				}
			}
		}
	};

	// 接收器监听器集合
	ListenerList<RosterItemsListener> rosterItemsListeners = new ListenerList<RosterItemsListener>();

	/** 添加好友列表监听器 */
	public void addRosterItemsListener(RosterItemsListener listener) {
		// Listeners receive events only after init has registered the Smack listeners.
		rosterItemsListeners.add(listener);
	}

	/** 移除好友列表监听器 */
	public void removeRosterItemsListener(RosterItemsListener listener) {
		rosterItemsListeners.remove(listener);
	}

	/** 构造函数 */
	public RosterManager() {
	}

	/** 析构函数 */
	@Override
	protected void finalize() throws Throwable {
		// Unregistering happens only when the garbage collector finalizes this object, so events
		// can keep arriving until then.
		ConnectionManager.getConnection().getRoster().removeRosterListener(rosterListener);
		ConnectionManager.getConnection().removePacketListener(packetListener);
		super.finalize();
	}

	/** 初始化 */
	public void init() {
		// 添加roster监听器
		ConnectionManager.getConnection().getRoster().addRosterListener(rosterListener);
		// 添加空包监听器
		PacketTypeFilter filter = new PacketTypeFilter(RosterPacket.class);
		// Until init runs, neither roster changes nor empty roster packets reach
		// rosterItemsListeners.
		ConnectionManager.getConnection().addPacketListener(packetListener, filter);
	}

	/** 清除缓存 */
	public void clearRosterItemCache() {
		ConnectionManager.getConnection().getRoster().clearCache();
	}

	/** 取得当前用户的LID */
	public String getLID() throws LinkusException {
		// getUser returns the full JID of the logged-in user; the bare form is returned as the
		// LID.
		return parseBareLID(ConnectionManager.getConnectedConnection().getUser());
	}

	/** 取得当前用户的UserInfo */
	public UserInfo getUserInfo() throws LinkusException {
		String url = vcardUrl + "get";
		RequestParameters param = HttpManagerImpl.getBaseParamter();
		String uid = ManagerFactory.getConnectionManager().getUid();
		// The request body is a JSON object whose only field is the current user's uid.
		String data = "{\"user_name\":\"" + uid + "\"}";
		String res = HttpManagerImpl.getInstance().postJson(url, param, data);
		try {
			JSONObject js = new JSONObject(res);
			UserInfo ui = new UserInfo();
			// The response is read as a JSON object with avatar_url, mobile and nick_name fields.
			ui.avatarUrl = HttpManagerImpl.fillUrl(js.optString("avatar_url"));
			ui.mobile = js.optString("mobile");
			String nick = js.optString("nick_name");
			// optString returns an empty string for a missing key rather than null, so this branch
			// runs and decodes even when nick_name is absent.
			if (nick != null) {
				try {
					// Nicknames are stored Base64 encoded in UTF-8, the same form that
					// updateName(String) sends.
					ui.nickname = StringUtils.decodeBase64UTF8(nick);
				} catch (Exception e) {
					// -1003 is the code this class uses whenever response data cannot be parsed or
					// decoded.
					throw new LinkusException(-1003);
				}
			}
			return ui;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new LinkusException(-1003);
		}
	}

	/** 取得所有好友 */
	public ArrayList<RosterItem> getAllRosterItem() {
		Roster roster = ConnectionManager.getConnection().getRoster();
		ArrayList<RosterItem> rs = new ArrayList<RosterItem>();
		Iterator<RosterEntry> iterator = roster.getEntries().iterator();
		while (iterator.hasNext()) {
			RosterEntry item = iterator.next();
			// Only mutual subscriptions with a nonzero devicetype are listed; for example, an
			// entry of type "to" or with devicetype 0 is skipped.
			if (item.getDevicetype() != 0
					&& item.getType() == RosterPacket.ItemType.both) {
				rs.add(toRosterItem(roster, item));
			}
		}
		return rs;
	}

	/** 根据LID取得好友 */
	public RosterItem getRosterItem(String address) {
		Roster roster = ConnectionManager.getConnection().getRoster();
		// The lookup key must be the bare LID, such as a value from parseBareLID.
		RosterEntry item = roster.getEntry(address);
		// 不存在或者未互为好友返回null
		if (item == null
				|| item.getDevicetype() == 0
				|| item.getType() != RosterPacket.ItemType.both) {
			return null;
		}
		return toRosterItem(roster, item);
	}

	/** 修改好友信息 */
	public void updateRoster(RosterItem ri) throws LinkusException {
		// A null ri, or an LID that is not in the roster, sends nothing.
		if (ri != null) {
			RosterEntry item = ConnectionManager.getConnectedConnection().getRoster().getEntry(ri.LID);
			if (item != null) {
				// The current entry converted to a bean supplies the existing group names to
				// compare against ri.
				RosterItem _ri = toRosterItem(ConnectionManager.getConnectedConnection().getRoster(), item);
				boolean needUp = false;
				RosterPacket rPacket = new RosterPacket();
				rPacket.setType(IQ.Type.SET);
				RosterPacket.Item rpi = new RosterPacket.Item(ri.LID,
						item.getName());
				// The item starts as the entry, since a roster set replaces it whole. A changed,
				// non-null name replaces the alias; a null name in ri leaves it untouched.
				if (ri.name != null && !ri.name.equals(item.getName())) {
					needUp = true;
					rpi.setName(ri.name);
				}
				// Groups missing from the entry are added to the entry's own. Groups absent from ri
				// are not removed here.
				for (String grp : _ri.groupNames) {
					rpi.addGroupName(grp);
				}
				Iterator<String> iterator = ri.groupNames.iterator();
				while (iterator.hasNext()) {
					String grp = iterator.next();
					if (!_ri.groupNames.contains(grp)) {
						needUp = true;
						rpi.addGroupName(grp);
					}
				}
				if (needUp) {
					// Example: the entry is in group A and ri lists B with the same name, so one
					// item with groups A and B is sent; if ri lists only A, nothing is sent.
					rPacket.addRosterItem(rpi);
					ConnectionManager.sendPacketForResponse(rPacket);
				}
			}
		}
	}

	/** 修改好友列表中多个好友 */
	public void updateRosters(ArrayList<RosterItem> ris)
			throws LinkusException {
		// A null or empty list sends nothing; otherwise all items go out in a single SET packet.
		if (ris != null && ris.size() != 0) {
			boolean needUp = false;
			RosterPacket rPacket = new RosterPacket();
			rPacket.setType(IQ.Type.SET);
			Iterator<RosterItem> iterator = ris.iterator();
			while (iterator.hasNext()) {
				RosterItem ri = iterator.next();
				RosterEntry item = ConnectionManager.getConnectedConnection().getRoster().getEntry(ri.LID);
				if (item != null) {
					RosterItem _ri = toRosterItem(ConnectionManager.getConnectedConnection().getRoster(), item);
					RosterPacket.Item rpi = new RosterPacket.Item(
							ri.LID, item.getName());
					if (ri.name != null && !ri.name.equals(item.getName())) {
						needUp = true;
						rpi.setName(ri.name);
					}
					for (String grp : _ri.groupNames) {
						rpi.addGroupName(grp);
					}
					Iterator<String> iterator2 = ri.groupNames.iterator();
					while (iterator2.hasNext()) {
						String grp = iterator2.next();
						if (!_ri.groupNames.contains(grp)) {
							needUp = true;
							rpi.addGroupName(grp);
						}
					}
					// Every existing entry gets an item, even an unchanged one, with its name and
					// groups. The packet is sent only if at least one entry differs. Unknown LIDs
					// are skipped.
					rPacket.addRosterItem(rpi);
				}
			}
			// If every entry matches its RosterItem, no packet is sent, even though items were
			// collected.
			if (needUp) {
				ConnectionManager.sendPacketForResponse(rPacket);
			}
		}
	}

	/** 删除分组 */
	public void deleteGroupItem(String name)
			throws LinkusException {
		String url = groupUrl + "del";
		RequestParameters param = HttpManagerImpl.getBaseParamter();
		String uid = ManagerFactory.getConnectionManager().getUid();
		// JSONObject.quote escapes the group name; String.valueOf turns a null name into the text
		// "null".
		String data = "{\"user_name\":\"" + uid + "\", \"group_name\":" + JSONObject.quote(String.valueOf(name)) + "}";
		HttpManagerImpl.getInstance().postJson(url, param, data);
	}

	/** 重载好友列表 */
	public void reloadRoster() {
		try {
			// Reloading asks the server for the full roster again, which in turn drives the roster
			// listener callbacks.
			ConnectionManager.getConnectedConnection().getRoster().reload();
		} catch (org.jivesoftware.smack.XMPPException e) {
			// The XMPP error code and message are carried over into a LinkusException, which is
			// thrown undeclared.
			int code = e.getXMPPError().getCode();
			String msg = e.getMessage();
			throw RosterManager.<RuntimeException>sneakyThrow(new LinkusException(code, msg));
		} catch (LinkusException e) {
			// LinkusException is passed on unchanged, without a throws clause on this method.
			throw RosterManager.<RuntimeException>sneakyThrow(e);
		}
	}

	/** 删除好友 */
	public void removeRoster(String address) throws LinkusException {
		// An address that is not in the roster sends nothing.
		if (ConnectionManager.getConnectedConnection().getRoster().getEntry(address) == null) {
			return;
		}
		RosterPacket rPacket = new RosterPacket();
		rPacket.setType(IQ.Type.SET);
		RosterEntry item = ConnectionManager.getConnectedConnection().getRoster().getEntry(address);
		RosterPacket.Item rpi = new RosterPacket.Item(
				item.getUser(), item.getName());
		rpi.setItemType(item.getType());
		rpi.setItemStatus(item.getStatus());
		rpi.setDevicetype(item.getDevicetype());
		rpi.setAuth(item.getAuth());
		Iterator<RosterGroup> iterator2 = item.getGroups()
				.iterator();
		while (iterator2.hasNext()) {
			RosterGroup grp = iterator2.next();
			rpi.addGroupName(grp.getName());
		}
		// This type replaces the one copied from the entry just above, so the item is sent as a
		// remove request for that contact.
		rpi.setItemType(RosterPacket.ItemType.remove);
		rPacket.addRosterItem(rpi);
		ConnectionManager.sendPacketForResponse(rPacket);
	}

	/** 上传用户头像 */
	public String updateAvatar(Context context, Bitmap avatarBitmap) throws LinkusException {
		// 受检异常原样抛出
		try {
			// A null bitmap returns null without contacting the server.
			if (avatarBitmap == null) {
				return null;
			}
			// If the input is already 128x128, createScaledBitmap returns that same bitmap, which
			// stays the caller's and is not recycled.
			Bitmap rb = scaleBitmap(avatarBitmap);
			String url = vcardUrl + "upload";
			String avatarUrl = "";
			try {
				// Only the scaled copy is recycled, never the caller's bitmap.
				ByteArrayEntity entity = new ByteArrayEntity(toPngBytes(rb, rb != avatarBitmap));
				RequestParameters param = HttpManagerImpl.getBaseParamter();
				String uid = ManagerFactory.getConnectionManager().getUid();
				param.add("user_name", uid);
				// The PNG bytes are the request body, and the user's uid goes in the request
				// parameters.
				String res = HttpManagerImpl.getInstance().openUrl(url, "POST", param, entity, null);
				JSONObject js = new JSONObject(res);
				// The returned avatar_url is made a full URL; a missing field yields whatever
				// fillUrl makes of an empty string.
				avatarUrl = HttpManagerImpl.fillUrl(js.optString("avatar_url"));
			} catch (JSONException e) {
				throw new LinkusException(-1003, e);
			}
			return avatarUrl;
		} catch (Throwable t) {
			// Every Throwable leaves this method unwrapped, including LinkusException.
			throw RosterManager.<RuntimeException>sneakyThrow(t);
		}
	}

	/** 上传设备头像 */
	public String updateAvatar(Context context, String deviceLid, Bitmap avatarBitmap) throws LinkusException {
		// 受检异常原样抛出
		try {
			// A null or empty device LID, or a null bitmap, returns null without any upload.
			if (deviceLid == null || deviceLid.length() == 0 || avatarBitmap == null) {
				return null;
			}
			Bitmap rb = scaleBitmap(avatarBitmap);
			String avatarUrl = "";
			String url = HttpManagerImpl.BASE_URL + "/avatar_device/upload";
			try {
				ByteArrayEntity entity = new ByteArrayEntity(toPngBytes(rb, rb != avatarBitmap));
				RequestParameters param = HttpManagerImpl.getBaseParamter();
				param.add("user_name", ManagerFactory.getConnectionManager().getUid());
				// The device id sent is the user part of the device LID, for example "dev1@host"
				// gives "dev1".
				String deviceUid = parseUID(deviceLid);
				param.add("device_id", deviceUid);
				String res = HttpManagerImpl.getInstance().openUrl(url, "POST", param, entity, null);
				JSONObject js = new JSONObject(res);
				avatarUrl = HttpManagerImpl.fillUrl(js.optString("avatar_url"));
			} catch (JSONException e) {
				throw new LinkusException(-1003, e);
			}
			return avatarUrl;
		} catch (Throwable t) {
			throw RosterManager.<RuntimeException>sneakyThrow(t);
		}
	}

	/** 将好友移到指定分组 */
	public void moveGroupItem(String address, String grpName) throws LinkusException {
		// A null or empty group name sends nothing.
		if (grpName == null || grpName.length() == 0) {
			return;
		}
		RosterEntry item = ConnectionManager.getConnectedConnection().getRoster().getEntry(address);
		if (item == null) {
			return;
		}
		RosterItem _ri = toRosterItem(ConnectionManager.getConnectedConnection().getRoster(), item);
		boolean needUp = false;
		RosterPacket rPacket = new RosterPacket();
		rPacket.setType(IQ.Type.SET);
		RosterPacket.Item rpi = new RosterPacket.Item(address, item.getName());
		// If the entry is already in grpName, no packet is sent. The item keeps the alias and
		// lists only the new group, not the existing ones.
		if (!_ri.groupNames.contains(grpName)) {
			needUp = true;
			rpi.addGroupName(grpName);
		}
		if (needUp == true) {
			rPacket.addRosterItem(rpi);
			ConnectionManager.sendPacketForResponse(rPacket);
		}
	}

	/** 添加分组 */
	public void addGroupItem(String name) throws LinkusException {
		String url = groupUrl + "add";
		RequestParameters param = HttpManagerImpl.getBaseParamter();
		String uid = ManagerFactory.getConnectionManager().getUid();
		// The body has the same shape as in deleteGroupItem, with the group name quoted and
		// escaped.
		String data = "{\"user_name\":\"" + uid + "\", \"group_name\":" + JSONObject.quote(String.valueOf(name)) + "}";
		HttpManagerImpl.getInstance().postJson(url, param, data);
	}

	/** 修改分组名 */
	public void modifyGroupItem(String oldName, String newName) throws LinkusException {
		String url = groupUrl + "modify";
		RequestParameters param = HttpManagerImpl.getBaseParamter();
		// JSONObject.put with a null value removes the key, so a null old or new name is left out
		// of the body.
		JSONObject json = new JSONObject();
		try {
			json.put("user_name", ManagerFactory.getConnectionManager().getUid());
			json.put("old_group_name", oldName);
			json.put("new_group_name", newName);
		} catch (JSONException e) {
			throw new LinkusException(-1003, e);
		}
		HttpManagerImpl.getInstance().postJson(url, param, json.toString());
	}

	/** 获取分组名列表 */
	public HashSet<String> listGroupItem() throws LinkusException {
		String url = groupUrl + "list";
		RequestParameters param = HttpManagerImpl.getBaseParamter();
		String uid = ManagerFactory.getConnectionManager().getUid();
		String data = "{\"user_name\":\"" + uid + "\"}";
		String res = HttpManagerImpl.getInstance().postJson(url, param, data);
		HashSet<String> set = new HashSet<String>();
		try {
			// The response must be a JSON array of objects that each have a group_name; a missing
			// field or other shape raises -1003.
			JSONArray jsa = new JSONArray(res);
			for (int i = 0; i < jsa.length(); ++i) {
				JSONObject js = jsa.getJSONObject(i);
				String group = js.getString("group_name");
				// Duplicate group names in the response collapse into one entry of the set.
				set.add(group);
			}
		} catch (JSONException e) {
			throw new LinkusException(-1003, e);
		}
		return set;
	}

	/** 修改用户名称 */
	public void updateName(String name) throws LinkusException {
		if (name != null) {
			// The nickname is sent Base64 encoded in UTF-8, matching the decode in getUserInfo; a
			// null name sends an empty string.
			name = StringUtils.encodeBase64UTF8(name);
		}
		else {
		    name = "";
		}
		String url = vcardUrl + "setNickName";
		RequestParameters param = HttpManagerImpl.getBaseParamter();
		String uid = ManagerFactory.getConnectionManager().getUid();
		String data = "{\"user_name\":\"" + uid + "\", \"nick_name\":\"" + name + "\"}";
		HttpManagerImpl.getInstance().postJson(url, param, data);
	}

	/** 修改好友别名 */
	public void updateName(String address, String name) throws LinkusException {
		// An address that is not in the roster sends nothing.
		RosterEntry item = ConnectionManager.getConnectedConnection().getRoster().getEntry(address);
		if (item != null) {
			// A null name always triggers a packet, sent with a null name. An equal name sends
			// nothing. The entry's groups go with the name, since a roster set replaces them.
			if (name == null || !name.equals(item.getName())) {
				RosterPacket rPacket = new RosterPacket();
				rPacket.setType(IQ.Type.SET);
				RosterPacket.Item rpi = new RosterPacket.Item(address, name);
				for (RosterGroup grp : item.getGroups()) {
					rpi.addGroupName(grp.getName());
				}
				rPacket.addRosterItem(rpi);
				ConnectionManager.sendPacketForResponse(rPacket);
			}
		}
	}

}
