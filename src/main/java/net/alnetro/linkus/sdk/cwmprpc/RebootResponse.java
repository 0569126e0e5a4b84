/*
 * An empty reboot answer whose toString is always the same self-closing element.
 */
package net.alnetro.linkus.sdk.cwmprpc;

/** &lt;RebootResponse/&gt; */
public class RebootResponse {

	@Override
	public String toString() {
		return "<RebootResponse/>";
	}
}
