/*
 * Wraps a native callback object reached through JNI, so native peer code can report actions, SDP
 * and status changes back to Java. The public constructor creates the native object, owns it and
 * connects it as a director, and each event method forwards to the native side. Delete frees the
 * native object at most once, and the ownership methods decide whether it does.
 */
package org.pjsip.pjpeerhandlers;

public class PjpeerHandlersCallback {
	private transient long swigCPtr;
	private transient boolean swigCMemOwn;

	/**
	 * Stores only the pointer; the ownership flag passed in is not kept, so the public constructor
	 * sets it afterwards.
	 */
	private PjpeerHandlersCallback(long cPtr, boolean cMemoryOwn) {
		swigCPtr = cPtr;
	}

	protected static long getCPtr(PjpeerHandlersCallback obj) {
		return (obj == null) ? 0L : obj.swigCPtr;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		// Zeroing the pointer makes later calls, including the one from finalize, do nothing;
		// native memory is freed only while this wrapper owns it.
		if (swigCPtr != 0L) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				pjpeerhandlersJNI.delete_PjpeerHandlersCallback(swigCPtr);
			}
			swigCPtr = 0L;
		}
	}

	public PjpeerHandlersCallback() {
		this(pjpeerhandlersJNI.new_PjpeerHandlersCallback(), true);
		swigCMemOwn = true;
		pjpeerhandlersJNI.PjpeerHandlersCallback_director_connect(this,
				swigCPtr, swigCMemOwn, true);
	}

	// Subclasses go through the explicit variant so native code does not call back into the override
	public void onSendAction(String peerId, String action, String data) {
		if (getClass() == PjpeerHandlersCallback.class)
			pjpeerhandlersJNI.PjpeerHandlersCallback_onSendAction(swigCPtr,
					this, peerId, action, data);
		else
			pjpeerhandlersJNI
					.PjpeerHandlersCallback_onSendActionSwigExplicitPjpeerHandlersCallback(
							swigCPtr, this, peerId, action, data);
	}

	public void onSendSdp(String peerId, String sdp, int type) {
		if (getClass() == PjpeerHandlersCallback.class)
			pjpeerhandlersJNI.PjpeerHandlersCallback_onSendSdp(swigCPtr, this,
					peerId, sdp, type);
		else
			pjpeerhandlersJNI
					.PjpeerHandlersCallback_onSendSdpSwigExplicitPjpeerHandlersCallback(
							swigCPtr, this, peerId, sdp, type);
	}

	public void onStatusChanged(String peerId, int status) {
		if (getClass() == PjpeerHandlersCallback.class)
			pjpeerhandlersJNI.PjpeerHandlersCallback_onStatusChanged(swigCPtr,
					this, peerId, status);
		else
			pjpeerhandlersJNI
					.PjpeerHandlersCallback_onStatusChangedSwigExplicitPjpeerHandlersCallback(
							swigCPtr, this, peerId, status);
	}

	/**
	 * After this, delete only drops the pointer and leaves the native object in place.
	 */
	public void swigReleaseOwnership() {
		swigCMemOwn = false;
		pjpeerhandlersJNI.PjpeerHandlersCallback_change_ownership(this,
				swigCPtr, false);
	}

	public void swigTakeOwnership() {
		swigCMemOwn = true;
		pjpeerhandlersJNI.PjpeerHandlersCallback_change_ownership(this,
				swigCPtr, true);
	}

}
