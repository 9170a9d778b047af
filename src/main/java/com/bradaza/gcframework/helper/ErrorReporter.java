/*
 * Wraps an error as {"errorCode": n, "error": text} and hands it to LogSender without a callback.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.config.ErrorCodes;
import com.bradaza.gcframework.request.LogSender;
import com.bradaza.gclibs.gcson.JsonObject;

/**
 * 错误上报: sends an error to the server as a silent log.
 */
public class ErrorReporter {
    public static void report(String errorJson) {
        // The one-argument form uses ERROR_FAILED (1).
        report(ErrorCodes.ERROR_FAILED, errorJson);
    }

    public static void report(int errorCode, String errorJson) {
        JsonObject log = new JsonObject();
        log.addProperty("errorCode", errorCode);
        log.addProperty("error", errorJson);
        LogSender.getInstance().postLogWithoutCallback(log);
    }
}
