/*
 * Checked exception whose code is fixed at construction; toString prints the code before the
 * message, so code -1010 and message x give "LinkusException[-1010]: x".
 */
package net.alnetro.linkus.sdk;

/**
 * SDK failure carrying a numeric code (negative SDK codes, or an HTTP/XMPP error code).
 */
public class LinkusException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public LinkusException(int code) {
		// The cast picks the String constructor, since a bare null would match both.
		this(code, (String) null);
	}

	public LinkusException(int code, String message) {
		super(message);
		this.code = code;
	}

	public LinkusException(int code, Throwable cause) {
		super(cause == null ? null : cause.toString(), cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "LinkusException[" + code + "]: " + getMessage();
	}
}
