/*
 * Holds the one mutable base URL that cloud HTTP calls are built from.
 */
package net.alnetro.linkus.sdk.http;

/**
 * The cloud's HTTP API. BASE_URL is the one base address of every call; ManagerFactory.setEnvironment
 * changes it.
 */
public abstract class HttpManager {

	public static String BASE_URL = "http://api.company.example:8080";
}
