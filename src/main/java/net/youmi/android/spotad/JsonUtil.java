package net.youmi.android.spotad;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads fields of the ad server's replies. A missing, null or unreadable field gives the default
 * (null for objects and strings, 0 for getLong).
 */
final class JsonUtil {

	static int getInt(JSONObject object, String key, int defaultValue) {
		return object == null ? defaultValue : object.optInt(key, defaultValue);
	}

	static long getLong(JSONObject object, String key) {
		return object == null ? 0 : object.optLong(key, 0);
	}

	static String getString(JSONObject object, String key) {
		return object == null || object.isNull(key) ? null : object.optString(key, null);
	}

	static JSONObject getJsonObject(JSONObject object, String key) {
		return object == null ? null : object.optJSONObject(key);
	}

	static JSONArray getJsonArray(JSONObject object, String key) {
		return object == null ? null : object.optJSONArray(key);
	}

	static JSONObject getJsonObject(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}
}
