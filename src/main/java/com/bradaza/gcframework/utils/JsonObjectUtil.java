/*
 * Treats a null JsonObject and one with no members alike, as empty; isNotEmpty is its exact
 * negation.
 */
package com.bradaza.gcframework.utils;

import com.bradaza.gclibs.gcson.JsonObject;

/**
 * JsonObject判空
 */
public class JsonObjectUtil {
    public static boolean isEmpty(JsonObject jsonObject) {
        return jsonObject == null || jsonObject.size() == 0;
    }

    public static boolean isNotEmpty(JsonObject jsonObject) {
        return !isEmpty(jsonObject);
    }
}
