/*
 * An empty factory-reset request whose toString is always the same self-closing element.
 */
package net.alnetro.linkus.sdk.cwmprpc;

/** &lt;FactoryReset/&gt; */
public class FactoryReset {

	@Override
	public String toString() {
		return "<FactoryReset/>";
	}
}
