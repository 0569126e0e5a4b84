/*
 * Stores and reads values in one private SharedPreferences file named after the app package, which
 * every method opens fresh per call. Objects and lists are written as JSON strings, objects keyed
 * by their class's simple name, and read back through getString before JsonUtil parses them.
 * Writes use commit, so they reach storage synchronously on the calling thread before returning.
 */
package net.alnetro.linkus.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 用户偏好信息储存
 * 
 */
public final class PreferenceUtil {
	/**
	 * 保存自定义对象
	 * 
	 * @param obj
	 */
	public static void putObject(Context context, Object obj) {
		// Null context or object makes this a silent no-op; the other put methods have no such
		// check.
		if (context != null && obj != null) {
			SharedPreferences pre = context.getSharedPreferences(
					context.getPackageName(), Context.MODE_PRIVATE);
			Gson gson = new GsonBuilder().create();
			String jsonStr = gson.toJson(obj);
			// The key is only the simple name, so classes of the same name in different packages
			// overwrite each other, and a putString with that name would too.
			String name = obj.getClass().getSimpleName();
			Editor editor = pre.edit();
			editor.putString(name, jsonStr);
			editor.commit();
		}
	}

	/**
	 * 获取自定义对象
	 * 
	 * @param clazz
	 * @return
	 */
	public static <T> T getObject(Context context, Class<T> clazz) {
		if (context == null || clazz == null) {
			return null;
		}
		// A missing entry arrives as the empty string from getString, which JsonUtil then
		// receives.
		String jsonStr = getString(context, clazz.getSimpleName());
		return JsonUtil.fromJson(jsonStr, clazz);
	}

	/**
	 * 根据键把整型放入到存储中
	 * 
	 * @param key
	 * @param value
	 */
	public static void putInt(Context context, String key, int value) {
		SharedPreferences mypreference = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		Editor editor = mypreference.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 根据键把字符串放入到存储中
	 * 
	 * @param key
	 * @param value
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences mypreference = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		Editor editor = mypreference.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 根据键把布尔值放入到存储中
	 * 
	 * @param key
	 * @param value
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences mypreference = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		Editor editor = mypreference.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 获取整型数据
	 * 
	 * @param key
	 * @return
	 */
	public static int getInt(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		// Absent keys read as 0.
		return preferences.getInt(key, 0);
	}

	/**
	 * 获取布尔值数据
	 * 
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		// Absent keys read as true, not false, so a flag never written counts as set.
		return preferences.getBoolean(key, true);
	}

	/**
	 * 获取字符串数据
	 * 
	 * @param key
	 * @return
	 */
	public static String getString(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	/**
	 * 移除指定键的数据
	 * 
	 * @param key
	 */
	public static void remove(Context context, String key) {
		// Null or empty keys are ignored rather than passed to the editor.
		if (context != null && key != null && key.length() != 0) {
			SharedPreferences pre = context.getSharedPreferences(
					context.getPackageName(), Context.MODE_PRIVATE);
			Editor editor = pre.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	/**
	 * 以JSON形式保存列表
	 */
	public static <T> void putList(Context context, String key,
			ArrayList<T> list, Type type) {
		String jsonString = JsonUtil.toJson(list, type);
		putString(context, key, jsonString);
	}

	/**
	 * 获取以JSON形式保存的列表
	 */
	public static <T> ArrayList<T> getList(Context context, String key,
			Type type) {
		// An absent key yields the empty string here, which is handed to JsonUtil as is.
		String jsonString = getString(context, key);

		return JsonUtil.fromJsonByType(jsonString, type);
	}
}
