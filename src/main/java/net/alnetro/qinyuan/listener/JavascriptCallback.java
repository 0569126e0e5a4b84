/*
 * Declares an empty interface with no methods to implement.
 */
package net.alnetro.qinyuan.listener;

public interface JavascriptCallback {
}
