/*
 * Reads typed fields from org.json objects without throwing: a missing key or a value of the wrong
 * type yields a fixed default (an empty array, false, 0, null or an empty string), and the
 * exception is only printed. parseJSONObject turns text into a JSONObject, and toJson2 serialises
 * any object through Gson.
 */
package app.json;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具
 */
public class JsonUtils {

    //获取jsonArray
    public static JSONArray getJSONArray(JSONObject obj, String key) {
        // Starts as an empty array, so a null object, a missing key or a non-array value each
        // return an empty array, never null.
        JSONArray array = new JSONArray();
        try {
            if (obj != null) {
                if (obj.has(key)) {
                    array = obj.getJSONArray(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static boolean getBoolean(JSONObject object, String key) {
        boolean b = false;
        if (object.has(key)) {
            try {
                b = object.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    public static int getInt(JSONObject object, String key) {
        int i = 0;
        if (object.has(key)) {
            try {
                i = object.getInt(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    public static long getLong(JSONObject object, String key) {
        long l = 0;
        if (object.has(key)) {
            try {
                l = object.getLong(key);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return l;
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        // Unlike getJSONArray, a missing or non-object value gives null here, so callers must
        // check before use.
        JSONObject o = null;
        try {
            if (object.has(key)) {
                o = object.getJSONObject(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public static Object getObject(JSONObject jsonObject, String key) {
        if (jsonObject.has(key)) {
            try {
                return jsonObject.get(key);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // A missing key or a failed read returns an empty String rather than null, even though a
        // present value can be of any type.
        return "";
    }

    public static String getString(JSONObject jsonObject, String key) {
        return getStringOrDefault(jsonObject, key, "");
    }

    // 获取字符串字段，字段不存在、值为"null"或解析出错时返回默认值
    public static String getStringOrDefault(JSONObject jsonObject, String key, String message) {
        if (jsonObject.has(key)) {
            try {
                String value = jsonObject.getString(key);
                // org.json renders a JSON null as the text "null", so this check returns the
                // default both for a null field and for the literal string "null".
                if (!value.equals("null"))

                    message = value;

            } catch (JSONException e) {
                e.printStackTrace();
                String error = "获取" + key + "字段出错,可能obj不存在这个字段";
            }
        }
        return message;
    }

    // 将String解析成jsonObject
    public static JSONObject parseJSONObject(String str) {
        JSONObject jsonObject = new JSONObject();
        // Empty or null text returns null, but text that fails to parse returns the empty object
        // created above, so a caller cannot tell bad JSON from "{}".
        if (TextUtils.isEmpty(str)) return null;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String toJson2(Object o) {
        // A new Gson is built on each call, and Date fields are written as year-month-day only,
        // with no time of day.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd").create().toJson(o);
    }
}
