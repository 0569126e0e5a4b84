/*
 * An empty factory-reset answer whose toString is always the same self-closing element.
 */
package net.alnetro.linkus.sdk.cwmprpc;

/** &lt;FactoryResetResponse/&gt; */
public class FactoryResetResponse {

	@Override
	public String toString() {
		return "<FactoryResetResponse/>";
	}
}
