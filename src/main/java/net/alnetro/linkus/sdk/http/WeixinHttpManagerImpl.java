/*
 * A second singleton with HttpManagerImpl's behaviour unchanged; it shares the static BASE_URL, so
 * setEnvironment moves both.
 */
package net.alnetro.linkus.sdk.http;

/** The HttpManager of the WeChat calls; same transport as HttpManagerImpl. */
public class WeixinHttpManagerImpl extends HttpManagerImpl {

	private static final WeixinHttpManagerImpl instance = new WeixinHttpManagerImpl();

	public static WeixinHttpManagerImpl getInstance() {
		return instance;
	}
}
