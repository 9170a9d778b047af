/*
 * Builds the JSON text handed to the game's callbacks: an object with an int code, a message and,
 * only when given, a data object. The exception form uses ErrorCodes.ERROR_FAILED with the
 * exception's toString as the message.
 */
package com.bradaza.gcframework.utils;

import com.bradaza.gcframework.config.ErrorCodes;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gclibs.gcson.JsonObject;

/**
 * 构建回调给游戏的JSON: code, message, and data where given.
 */
public class ErrorJsonUtil {
    public static String buildError(int code, String message) {
        return buildError(code, message, null);
    }

    public static String buildError(int code, String message, JsonObject data) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        // A null data leaves the key out entirely, so buildError(1, "x") gives
        // {"code":1,"message":"x"}.
        if (data != null) {
            error.add("data", data);
        }
        return GsonHelper.getGson().toJson(error);
    }

    public static String buildError(Exception e) {
        return buildError(ErrorCodes.ERROR_FAILED, String.valueOf(e));
    }
}
