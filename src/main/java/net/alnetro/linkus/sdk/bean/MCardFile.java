/*
 * Serializable record holding only the recording's time value.
 */
package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;

/** A recording on a camera's memory card. */
public class MCardFile implements Serializable {

	private static final long serialVersionUID = 1L;

	public long time;
}
