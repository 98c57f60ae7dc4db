/*
 * Parses a JSON string with org.json's tokener and returns the top-level value as a JSONObject, or
 * null after printing a stack trace when parsing fails.
 */
package com.norvidor.utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 类的解析
 *
 */
public class JsonUtils {
    public static JSONObject getJSONObject(String jsonString) {
        try {

            if (getJsonTokener(jsonString) != null) return (JSONObject) getJsonTokener(jsonString).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static JSONTokener getJsonTokener(String jsonString) {
        return new JSONTokener(jsonString);
    }

}
