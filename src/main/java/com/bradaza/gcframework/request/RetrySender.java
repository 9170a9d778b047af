/*
 * Posts an encrypted data payload with the DATA type and retries failures under DATA_RETRY until
 * PayConstants.MAX_RETRY_COUNT attempts have failed. The shared instance also holds the retryCount
 * field that RetryCallback advances, and postData sets that field back to zero each time it is
 * called. postData's own attempts are counted in its callback's field.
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
 * 重试处理
 */
public class RetrySender {
    private static RetrySender instance = null;

    /**
     * Package-private so RetryCallback can advance it. Shared by every RetryCallback on the
     * singleton and reset by postData; postData's own requests count their retries in their callback.
     */
    int retryCount = 0;

    private RetrySender() {
    }

    /**
     * The method is synchronized, so only one instance is created even on concurrent first calls.
     */
    public static synchronized RetrySender getInstance() {
        if (instance == null) {
            synchronized (RetrySender.class) {
                if (instance == null) {
                    instance = new RetrySender();
                }
            }
        }

        return instance;
    }

    /**
     * 发送请求
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void postData(JsonObject object, final GCDataCallbackInterface callback) {
        // The payload is serialised and encrypted once, and every attempt of this request sends
        // the same bytes.
        final byte[] requestBody = EncryptUtil.encrypt(PayConstants.ENCRYPT_KEY, GsonHelper.getGson().toJson(object));
        // This reset gives any RetryCallback on this sender a fresh budget. It does not touch the
        // counter used by postData's own callback below.
        retryCount = 0;
        HttpRequestHelper.getInstance().post(RequestType.DATA, requestBody, PayConstants.ENCRYPT_KEY
                , false, new GCHttpResultCallback() {
                    /**
                     * This request's own count, so other posts on the singleton leave it alone.
                     */
                    private int retryCount = 0;

                    @Override
                    public void onFailed(String errorString) {
                        // This increments the anonymous class's field, which hides
                        // RetrySender.retryCount, so the count RetryCallback reads is left as it
                        // is.
                        retryCount++;
                        if (retryCount < PayConstants.MAX_RETRY_COUNT) {
                            // Retries use DATA_RETRY and pass this, so the per-request count keeps
                            // going across attempts.
                            HttpRequestHelper.getInstance().post(RequestType.DATA_RETRY, requestBody
                                    , PayConstants.ENCRYPT_KEY, false, this);
                        } else {
                            // The caller hears only about the last failure, after the limit is
                            // reached.
                            callback.onFailed(errorString);
                        }
                    }

                    @Override
                    public void onSuccess(String dataJsonString) {
                        callback.onSuccess(dataJsonString);
                    }
                });
    }
}
