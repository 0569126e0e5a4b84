/*
 * Notifies every success listener of one result, in the order they were added, on the calling
 * thread. An exception from one listener stops the remaining ones.
 */
package net.alnetro.linkus.sdk.listener.util;

import net.alnetro.linkus.sdk.listener.SuccessListener;

public class SuccessListenerList<T> extends ListenerList<SuccessListener<T>> {

	private static final long serialVersionUID = 1L;

	public void notfiyOnSuccess(T result) {
		for (SuccessListener<T> listener : this) {
			listener.onSuccess(result);
		}
	}
}
