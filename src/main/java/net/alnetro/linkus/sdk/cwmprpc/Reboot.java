/*
 * An empty reboot request whose toString is always the same self-closing element.
 */
package net.alnetro.linkus.sdk.cwmprpc;

/** &lt;Reboot/&gt; */
public class Reboot {

	@Override
	public String toString() {
		return "<Reboot/>";
	}
}
