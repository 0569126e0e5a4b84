/*
 * Receives an invitation to control a device: its QR details, nicknames, the inviter's id and the
 * roster auth.
 */
package net.alnetro.linkus.sdk.listener;

import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;

import org.jivesoftware.smack.packet.RosterPacket;

public interface InviteControlDeviceListener {
	void onInvite(DeviceQrInfo device, String devNickname, String inviteUid, String inviteNickname, RosterPacket.Auth auth);
}
