/*
 * Linear searches over an org.json array that compare one key of each element with a string: one
 * returns the first match, the other collects every match in order.
 */
package com.telrolia.jsyIM.permission;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 数组查找工具
 */
public class JsonHelper {

    /**
     * 返回数组中第一个 key 对应值等于 value 的对象，没有时返回 null
     */
    public static JSONObject findJsonObjByKeyValue(JSONArray array, String key, String value) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Non-object elements are skipped and a missing key yields null, which never matches.
            // optString turns a number into text, so 5 matches "5". value must be non-null or
            // equals throws.
            if (item != null && value.equals(item.optString(key, null))) {
                return item;
            }
        }
        return null;
    }

    /**
     * 返回数组中所有 key 对应值等于 value 的对象
     */
    public static JSONArray findJsonAryByKeyValue(JSONArray array, String key, String value) {
        // A fresh array, empty rather than null when nothing matches.
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && value.equals(item.optString(key, null))) {
                result.put(item);
            }
        }
        return result;
    }
}
