/*
 * Uploads encrypted log payloads in two ways. postLog retries failures and then reports to the
 * caller. postLogWithoutCallback retries the same way but drops the final result. Both encrypt the
 * serialised JSON once, post it through HttpRequestHelper, and re-post the same bytes under a
 * retry type until PayConstants.MAX_RETRY_COUNT attempts have failed. The class is marked as
 * needing API level 19, and one lazily created instance is shared.
 */
package com.bradaza.gcframework.request;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.PayConstants;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.helper.HttpRequestHelper;
import com.bradaza.gcframework.helper.RequestType;
import com.bradaza.gcframework.utils.EncryptUtil;
import com.bradaza.gclibs.gcson.JsonObject;

/**
 * 日志上报类
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class LogSender {
    private static LogSender instance = null;

    private LogSender() {
    }

    /**
     * The method is synchronized, so there is one instance even when several threads ask first at
     * the same time.
     */
    public static synchronized LogSender getInstance() {
        if (instance == null) {
            synchronized (LogSender.class) {
                if (instance == null) {
                    instance = new LogSender();
                }
            }
        }

        return instance;
    }

    public void postLog(JsonObject object, final GCDataCallbackInterface callback) {
        // The same encrypted bytes are sent on the first attempt and on every retry.
        final byte[] requestBody = EncryptUtil.encrypt(PayConstants.ENCRYPT_KEY, GsonHelper.getGson().toJson(object));
        HttpRequestHelper.getInstance().post(RequestType.LOG, requestBody, PayConstants.ENCRYPT_KEY
                , false, new GCHttpResultCallback() {
                    /**
                     * This request's own count, so other posts on the singleton leave it alone.
                     */
                    private int retryCount = 0;

                    @Override
                    public void onFailed(String errorString) {
                        // Each failure adds one. The request is retried while the count stays
                        // below the limit, so the total attempts equal the limit.
                        retryCount++;
                        if (retryCount < PayConstants.MAX_RETRY_COUNT) {
                            // LOG_RETRY marks resends of a LOG request. Passing this keeps the
                            // counter in one place.
                            HttpRequestHelper.getInstance().post(RequestType.LOG_RETRY, requestBody
                                    , PayConstants.ENCRYPT_KEY, false, this);
                        } else {
                            // Only the final failure reaches the caller. Earlier failures are
                            // hidden behind retries.
                            callback.onFailed(errorString);
                        }
                    }

                    @Override
                    public void onSuccess(String dataJsonString) {
                        callback.onSuccess(dataJsonString);
                    }
                });
    }

    /**
     * 发送请求,无回调
     */
    public void postLogWithoutCallback(JsonObject object) {
        // Uses the SILENT_LOG type and takes no callback, so the caller cannot learn whether the
        // log arrived.
        final byte[] requestBody = EncryptUtil.encrypt(PayConstants.ENCRYPT_KEY, GsonHelper.getGson().toJson(object));
        HttpRequestHelper.getInstance().post(RequestType.SILENT_LOG, requestBody, PayConstants.ENCRYPT_KEY
                , false, new GCHttpResultCallback() {
            /**
             * This request's own count, so other posts on the singleton leave it alone.
             */
            private int retryCount = 0;

            @Override
            public void onFailed(String errorString) {
                // Retries follow the same limit as postLog, but when the limit is reached nothing
                // happens and the last error is dropped.
                retryCount++;
                if (retryCount < PayConstants.MAX_RETRY_COUNT) {
                    // Resends use SILENT_LOG_RETRY with the same bytes and the same callback
                    // object.
                    HttpRequestHelper.getInstance().post(RequestType.SILENT_LOG_RETRY, requestBody
                            , PayConstants.ENCRYPT_KEY, false, this);
                }
            }

            // Success is ignored, because there is no caller callback to notify.
            @Override
            public void onSuccess(String dataJsonString) {

            }
        });
    }
}
