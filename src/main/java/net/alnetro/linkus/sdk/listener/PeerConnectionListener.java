/*
 * The callbacks carry no data, so listeners learn only which of the two states was entered.
 */
package net.alnetro.linkus.sdk.listener;

/** The state of a call's peer connection: connected (media flows) or no longer. */
public interface PeerConnectionListener {
	void onIceConnected();

	void onIceDisconnected();
}
