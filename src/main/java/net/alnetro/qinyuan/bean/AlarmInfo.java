/*
 * Serializable alarm or message record keyed by a database _id, holding the sender device,
 * invitation details, text, a read flag and how the user disposed of it. The Type enum decides
 * which fields apply: NORMAL carries only text, while the AUTH kinds add auth and invite_uid.
 * interceptMsgByLid lets callers drop messages that come from device types the app does not
 * support.
 */
package net.alnetro.qinyuan.bean;

import java.io.Serializable;

import org.jivesoftware.smack.packet.RosterPacket.Auth;

public class AlarmInfo implements Serializable
{
	private static final long serialVersionUID = -1538322412750494911L;
	public long _id;
	/**消息类型*/
	public Type type;
	/**上下线消息*/
	public boolean on;
	/**发送者*/
	public String device_jid;
	/**邀请者的nickname*/
	public String dev_nickname;
	/**验证*/
	public Auth auth;
	/**邀请对象*/
	public String invite_uid;
	/**邀请人的nickname*/
	public String invite_nickname;
	/**消息的内容*/
	public String text;
	/**auth是否已响应*/
	public boolean read;
	/**接受还是拒绝处理*/
	public DisposeType disposeType;
	/**接受信息的时间*/
	public long time;
	
	/**不支持的设备，拦截其消息*/
	public static boolean interceptMsgByLid(String lid)
	{
		// An unparsable lid yields type 0, which is not among the accepted codes, so messages from
		// it are intercepted.
		return !RosterItemDB.isAppSupportDevice(RosterItemDB.parseDevicetypeFromLid(lid));
	}
	
	/**
	 * 0：未处理<br>
	 * 1：接受<br>
	 * 2：拒绝<br>
	 * 3:接受邀请时，离线取消了邀请
	 */
	public static enum DisposeType
	{
		UNDISPOSED,
		ACCEPTED,
		REFUSED,
		CANCELED;
	}
	
	/**
	 * normal: 普通消息，只有正文<br>
	 * auth: 验证消息，有正文，有auth和invite_uid
	 */
	public static enum Type
	{
		/**只有正文*/
		NORMAL,
		/**设备发出的邀请信息*/
		AUTH_INVITE,
		/**取消邀请信息*/
		AUTH_CANCEL,
		/**报警消息*/
		ALARM;
	}

	public AlarmInfo(long time, String device_jid, String text, boolean read, Type type,
			boolean on)
	{
		super();
		this.time = time;
		this.device_jid = device_jid;
		this.text = text;
		this.read = read;
		this.type = type;
		this.on = on;
	}

	public AlarmInfo(Type t)
	{
		type = t;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		AlarmInfo other = (AlarmInfo)o;
		// Identity is _id alone, so two unsaved records that both still hold 0 compare equal;
		// hashCode folds the same long so the two stay consistent.
		if (_id != other._id)
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int)(_id ^ (_id >>> 32));
		return result;
	}

}
