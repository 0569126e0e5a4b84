/*
 * A key made of a kind, a sequence number and a payload, with only getters to read them back. Its
 * identity in hash collections rests on the sequence number alone.
 */
package net.alnetro.linkus.sdk.webrtc;

public final class ChannelKey {
	private int kind = 0;
	private int sequence = 0;
	private Object payload = null;

	public ChannelKey(int kind, int sequence, Object payload) {
		this.kind = kind;
		this.sequence = sequence;
		this.payload = payload;
	}

	public final int getKind() {
		return this.kind;
	}

	public final int getSequence() {
		return this.sequence;
	}

	public final Object getPayload() {
		return this.payload;
	}

	/**
	 * Keys with the same sequence are equal even when kind or payload differ, so a hash map keeps
	 * only one of them. hashCode returns the sequence to match.
	 */
	public final boolean equals(Object other) {
		return other instanceof ChannelKey && this.sequence == ((ChannelKey) other).sequence;
	}

	public final int hashCode() {
		return this.sequence;
	}
}
