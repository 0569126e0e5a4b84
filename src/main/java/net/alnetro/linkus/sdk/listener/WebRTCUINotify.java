/*
 * A single callback that gives the call's screen an integer event type.
 */
package net.alnetro.linkus.sdk.listener;

/** Tells the call's screen what happened: 2 the call was rejected, 8 a step timed out. */
public interface WebRTCUINotify {
	void uiNotify(int type);
}
