/*
 * CopyOnWriteArrayList iterates over a snapshot, so a listener added or removed during a notify
 * loop affects only later loops.
 */
package net.alnetro.linkus.sdk.listener.util;

import java.util.concurrent.CopyOnWriteArrayList;

/** A listener list that may be changed while it is being walked. */
public class ListenerList<T> extends CopyOnWriteArrayList<T> {

	private static final long serialVersionUID = 1L;
}
