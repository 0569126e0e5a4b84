/*
 * Wraps one shared Gson instance to serialize objects and to parse JSON into a class or a generic
 * Type. Parse errors are logged with the offending text and turned into null, so callers must
 * check for null instead of catching.
 */
package net.alnetro.linkus.helper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import net.alnetro.linkus.sdk.LinkusLogger;

/**
 * Gson conversions. Text that cannot be parsed gives null, and so does an empty string.
 */
public final class JsonUtil {
	private static final Gson gson = new Gson();
	private static LinkusLogger logger = LinkusLogger.getLogger(JsonUtil.class.getSimpleName());

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static String toJson(Object obj, Type type) {
		return gson.toJson(obj, type);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			logger.w("can't parse " + json);
			return null;
		}
	}

	public static <T> T fromJson(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			logger.w("can't parse " + json);
			return null;
		}
	}

	/**
	 * Another name for fromJson(String, Type), with the same null result on bad text.
	 */
	public static <T> T fromJsonByType(String json, Type type) {
		return fromJson(json, type);
	}
}
