/*
 * Sends two kinds of encrypted event payload, plain events and event archives, through
 * HttpRequestHelper. Each method serialises and encrypts the JSON once, posts it, and on failure
 * re-posts the same bytes under a matching retry type until PayConstants.MAX_RETRY_COUNT attempts
 * have failed. Only then does it report the failure to the caller; a success on any attempt is
 * passed straight on. The class is marked as needing API level 19 (KitKat), and one shared
 * instance serves all callers.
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
 * Event请求处理
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class EventSender {
    /**
     * This is the only static state. Per-request retry counts live in each request's callback.
     */
    private static EventSender instance = null;

    private EventSender() {
    }

    /**
     * The method is synchronized, so the lazy creation cannot race between threads.
     */
    public static synchronized EventSender getInstance() {
        if (instance == null) {
            synchronized (EventSender.class) {
                if (instance == null) {
                    instance = new EventSender();
                }
            }
        }

        return instance;
    }

    /**
     * 发送请求
     */
    public void postEvent(JsonObject object, final GCDataCallbackInterface callback) {
        // Encrypting once up front means all attempts send identical bytes.
        final byte[] requestBody = EncryptUtil.encrypt(PayConstants.ENCRYPT_KEY, GsonHelper.getGson().toJson(object));
        HttpRequestHelper.getInstance().post(RequestType.EVENT, requestBody, PayConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            /**
             * This request's own count, so other posts on the singleton leave it alone.
             */
            private int retryCount = 0;

            @Override
            public void onFailed(String errorString) {
                // The k-th failure triggers a retry only while k is below the limit. At the limit
                // the last error string goes to the caller.
                retryCount++;
                if (retryCount < PayConstants.MAX_RETRY_COUNT) {
                    // Retries switch to the EVENT_RETRY type and reuse this callback so the
                    // counter carries over.
                    HttpRequestHelper.getInstance().post(RequestType.EVENT_RETRY, requestBody, PayConstants.ENCRYPT_KEY, false, this);
                } else {
                    callback.onFailed(errorString);
                }
            }

            @Override
            public void onSuccess(String dataJsonString) {
                // The caller's onSuccess runs once, for whichever attempt succeeded first.
                callback.onSuccess(dataJsonString);
            }
        });
    }

    /**
     * 发送请求
     */
    public void postArchive(JsonObject object, final GCDataCallbackInterface callback) {
        // Works the same as postEvent but uses the EVENT_ARCHIVE request type.
        final byte[] requestBody = EncryptUtil.encrypt(PayConstants.ENCRYPT_KEY, GsonHelper.getGson().toJson(object));
        HttpRequestHelper.getInstance().post(RequestType.EVENT_ARCHIVE, requestBody, PayConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            /**
             * This request's own count, so other posts on the singleton leave it alone.
             */
            private int retryCount = 0;

            @Override
            public void onFailed(String errorString) {
                // This counter belongs to this archive request only, separate from any postEvent
                // in progress.
                retryCount++;
                if (retryCount < PayConstants.MAX_RETRY_COUNT) {
                    // Archive retries use EVENT_ARCHIVE_RETRY, the retry type paired with
                    // EVENT_ARCHIVE.
                    HttpRequestHelper.getInstance().post(RequestType.EVENT_ARCHIVE_RETRY, requestBody, PayConstants.ENCRYPT_KEY, false, this);
                } else {
                    callback.onFailed(errorString);
                }
            }

            @Override
            public void onSuccess(String dataJsonString) {
                // As in postEvent, success on any attempt ends the request with one caller
                // callback.
                callback.onSuccess(dataJsonString);
            }
        });
    }
}
