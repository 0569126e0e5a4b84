/*
 * Sends cloud HTTP requests over HttpURLConnection and returns the response body as a UTF-8
 * string. postJson wraps a JSON text in an entity and hands it to openUrl. openUrl adds the query
 * parameters, sets the headers, writes the body, reads the reply and turns every failure into a
 * LinkusException. fillUrl completes relative paths against the shared BASE_URL.
 */
package net.alnetro.linkus.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * HttpManager over HttpURLConnection. A failure to reach the host gives -1002; an HTTP status other than
 * 200 gives that status as the code, with the "message" of a JSON error body.
 */
public class HttpManagerImpl extends HttpManager {

	static LinkusLogger logger = LinkusLogger.getLogger(HttpManagerImpl.class.getSimpleName());
	/**
	 * A single shared instance; the class keeps no per-request fields.
	 */
	private static final HttpManagerImpl instance = new HttpManagerImpl();

	public static HttpManagerImpl getInstance() {
		return instance;
	}

	public static RequestParameters getBaseParamter() {
		return new RequestParameters();
	}

	/** A path the cloud returns made absolute against BASE_URL; absolute URLs and empty values stay. */
	public static String fillUrl(String url) {
		// For "img/a.png" or "/img/a.png" the result is BASE_URL followed by "/img/a.png", while
		// anything holding "://" is treated as already absolute.
		if (url == null || url.length() == 0 || url.contains("://")) {
			return url;
		}
		return BASE_URL + (url.startsWith("/") ? url : "/" + url);
	}

	/** POSTs the JSON body with the parameters in the query string and returns the response body. */
	public String postJson(String url, RequestParameters parameters, String json) throws LinkusException {
		// A null json sends an empty body. openUrl applies this header after any content type of
		// the entity, so this header is the one that decides.
		return openUrl(url, "POST", parameters, new ByteArrayEntity(json == null ? new byte[0] : json.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
				java.util.Collections.singletonMap("Content-Type", "application/json; charset=utf-8"));
	}

	/** Sends the entity (with its content type) and returns the response body. */
	public String openUrl(String url, String method, RequestParameters parameters, HttpEntity entity,
			Map<String, String> headers) throws LinkusException {
		String target = url;
		if (parameters != null && !parameters.isEmpty()) {
			// Joins with '&' when the URL already has a query, otherwise with '?'.
			target += (url.contains("?") ? "&" : "?") + parameters.toQueryString();
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(target).openConnection();
			// The connect gives up after 15 s and each read after 30 s. Both timeouts surface as
			// IOException and so become -1002.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method);
			if (entity != null && entity.getContentType() != null) {
				connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (entity != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int status = connection.getResponseCode();
			// Below 400 the body comes from the input stream, and from 400 up it comes from the
			// error stream; a null error stream reads as an empty string.
			String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
			// The log line shows the URL without its query string.
			logger.d(method + " " + url + " -> " + status);
			// Any status other than 200 is an error, including other 2xx and 3xx codes.
			if (status != HttpURLConnection.HTTP_OK) {
				String message = body;
				try {
					// Uses the JSON "message" field when there is one, otherwise the raw body.
					message = new JSONObject(body).optString("message", body);
				} catch (Exception e) {
					// not a JSON error body
				}
				throw new LinkusException(status, message);
			}
			return body;
		} catch (IOException e) {
			logger.w(e);
			throw new LinkusException(-1002, e);
		} finally {
			if (connection != null) {
				// Runs on success and on every failure, so no connection is left open.
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads until read reports the end of the stream; this method closes the stream, not the
		// caller.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
