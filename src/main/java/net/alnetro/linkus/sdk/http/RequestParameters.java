/*
 * Keeps query parameters as ordered name-value pairs and turns them into an encoded query string
 * for HttpManagerImpl.openUrl.
 */
package net.alnetro.linkus.sdk.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Query-string parameters of an HTTP request. */
public class RequestParameters {

	/**
	 * This is a list rather than a map, so the order is kept and a name may appear more than once.
	 */
	private final List<String[]> parameters = new ArrayList<String[]>();

	public void add(String name, String value) {
		parameters.add(new String[] { name, value });
	}

	public boolean isEmpty() {
		return parameters.isEmpty();
	}

	/** name=value pairs, URL-encoded and joined with '&amp;'. */
	public String toQueryString() {
		StringBuilder out = new StringBuilder();
		try {
			for (String[] parameter : parameters) {
				if (out.length() > 0) {
					out.append('&');
				}
				// Example: adding a as "x y" and then b as null gives a=x+y&b=, because URLEncoder
				// writes a space as '+' and a null value becomes empty.
				out.append(URLEncoder.encode(parameter[0], "UTF-8")).append('=')
						.append(parameter[1] == null ? "" : URLEncoder.encode(parameter[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return out.toString();
	}
}
