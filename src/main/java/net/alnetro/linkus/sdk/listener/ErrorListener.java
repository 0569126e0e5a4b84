/*
 * A single callback that receives a failure as a LinkusException.
 */
package net.alnetro.linkus.sdk.listener;

import net.alnetro.linkus.sdk.LinkusException;

public interface ErrorListener {
	void onError(LinkusException error);
}
