/*
 * A generic callback that receives the result of a successful operation.
 */
package net.alnetro.linkus.sdk.listener;

public interface SuccessListener<T> {
	void onSuccess(T result);
}
