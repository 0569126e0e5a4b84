/*
 * Connect_Error is the only error code a listener can receive.
 */
package net.alnetro.linkus.sdk.listener;

/** Errors of a camera call made through CameraManager. */
public interface CameraEventListener {

	enum CameraEventErrorCode {
		Connect_Error
	}

	void onError(CameraEventErrorCode errorCode);
}
