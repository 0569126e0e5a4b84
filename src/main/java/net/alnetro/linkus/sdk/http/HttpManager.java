package net.alnetro.linkus.sdk.http;

import java.util.Map;

import net.alnetro.linkus.sdk.LinkusException;

import org.apache.http.HttpEntity;

/**
 * The cloud's HTTP API. BASE_URL is the one base address of every call; ManagerFactory.setEnvironment
 * changes it.
 */
public abstract class HttpManager {

	public static String BASE_URL = "http://api.company.example:8080";

	/** POSTs the JSON body with the parameters in the query string and returns the response body. */
	public abstract String postJson(String url, RequestParameters parameters, String json) throws LinkusException;

	/** Sends the entity (with its content type) and returns the response body. */
	public abstract String openUrl(String url, String method, RequestParameters parameters, HttpEntity entity,
			Map<String, String> headers) throws LinkusException;
}
