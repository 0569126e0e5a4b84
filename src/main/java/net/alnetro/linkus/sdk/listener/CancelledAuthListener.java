/*
 * Receives a cancelled authorization with the ids and nicknames of the device and of the releasing
 * user.
 */
package net.alnetro.linkus.sdk.listener;

public interface CancelledAuthListener {
	void beCancelled(String devUid, String devNickname, String releaseUid, String releaseNickname);
}
