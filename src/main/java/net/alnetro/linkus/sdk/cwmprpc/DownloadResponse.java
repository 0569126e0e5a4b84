/*
 * Carries a device's download status code and progress, both written as attributes exactly as set,
 * with no range check.
 */
package net.alnetro.linkus.sdk.cwmprpc;

/** &lt;DownloadResponse status="9801" progress="40"/&gt;: status 0 done, 9800 failed, 9801 downloading, 9802 upgrading. */
public class DownloadResponse {

	public int status;
	public int progress;

	@Override
	public String toString() {
		return "<DownloadResponse status=\"" + status + "\" progress=\"" + progress + "\"/>";
	}
}
