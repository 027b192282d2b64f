/*
 * Reads string and int fields from a Gson JsonObject, substituting a default only when the key is
 * absent.
 */
package com.valtazo.utils;

import com.google.gson.JsonObject;

public class JSONUtil {

    public static String getString(JsonObject jsonObject, String key) {
        return getString(jsonObject, key, "");
    }

    public static String getString(JsonObject jsonObject, String key, String defval) {
        // A key that is present but holds JSON null, or a value Gson cannot convert, still reaches
        // getAsString and makes Gson throw.
        return (jsonObject.get(key) != null ? jsonObject.get(key).getAsString() : defval);
    }

    public static int getInt(JsonObject jsonObject, String key) {
        // A missing key gives 0, so a result of 0 cannot distinguish absence from a stored zero.
        return (jsonObject.get(key) != null ? jsonObject.get(key).getAsInt() : 0);
    }
}
