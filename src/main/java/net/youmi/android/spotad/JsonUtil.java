package net.youmi.android.spotad;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads fields of the ad server's replies. A missing, null or unreadable field gives the default
 * (null for objects and strings, 0 for getLong).
 */
final class JsonUtil {

	static int getInt(JSONObject object, String key, int defaultValue) {
		try {
			if (object != null && object.has(key) && !object.isNull(key)) {
				return object.getInt(key);
			}
		} catch (Exception e) {
			Logger.error("JsonUtil.getInt:" + key, e);
		}
		return defaultValue;
	}

	static long getLong(JSONObject object, String key) {
		try {
			if (object != null && object.has(key) && !object.isNull(key)) {
				return object.getLong(key);
			}
		} catch (Exception e) {
			Logger.error("JsonUtil.getLong:" + key, e);
		}
		return 0;
	}

	static String getString(JSONObject object, String key) {
		try {
			if (object != null && object.has(key) && !object.isNull(key)) {
				return object.getString(key);
			}
		} catch (Exception e) {
			Logger.error("JsonUtil.getString:" + key, e);
		}
		return null;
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
