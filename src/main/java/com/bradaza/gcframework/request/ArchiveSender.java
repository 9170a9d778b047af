/*
 * Sends a game-archive payload as one encrypted POST through HttpRequestHelper. A failed post is
 * retried until PayConstants.MAX_RETRY_COUNT attempts have failed, and then the outcome goes to
 * the caller's callback. One lazily created instance serves all callers and holds no per-request
 * state, because each post keeps its own retry counter.
 */
package com.bradaza.gcframework.request;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.PayConstants;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.helper.HttpRequestHelper;
import com.bradaza.gcframework.helper.RequestType;
import com.bradaza.gcframework.utils.EncryptUtil;
import com.bradaza.gclibs.gcson.JsonObject;

/**
 * 上报游戏存档信息发送类
 */
public class ArchiveSender {
    private static ArchiveSender instance = null;

    private ArchiveSender() {
    }

    /**
     * The method itself is synchronized, so at most one instance is ever created, whatever the
     * inner check does.
     */
    public static synchronized ArchiveSender getInstance() {
        if (instance == null) {
            synchronized (ArchiveSender.class) {
                if (instance == null) {
                    instance = new ArchiveSender();
                }
            }
        }

        return instance;
    }

    /**
     * 发送请求
     */
    public void postData(JsonObject object, final GCDataCallbackInterface callback) {
        // The payload is serialised with the shared Gson and encrypted once. Every retry reuses
        // these same bytes.
        final byte[] requestBody = EncryptUtil.encrypt(PayConstants.ENCRYPT_KEY, GsonHelper.getGson().toJson(object));
        HttpRequestHelper.getInstance().post(RequestType.ARCHIVE, requestBody, PayConstants.ENCRYPT_KEY
                , false, new GCHttpResultCallback() {
                    /**
                     * This request's own count, so other posts on the singleton leave it alone.
                     */
                    private int retryCount = 0;

                    @Override
                    public void onFailed(String errorString) {
                        // After the k-th failure a retry is sent only if k is below the limit.
                        // With a limit of 3 that means the first post plus two retries, and the
                        // third failure goes to the caller.
                        retryCount++;
                        if (retryCount < PayConstants.MAX_RETRY_COUNT) {
                            // Passing this keeps the same callback object and therefore the same
                            // counter. Retries use ARCHIVE_RETRY in place of ARCHIVE.
                            HttpRequestHelper.getInstance().post(RequestType.ARCHIVE_RETRY, requestBody
                                    , PayConstants.ENCRYPT_KEY, false, this);
                        } else {
                            callback.onFailed(errorString);
                        }
                    }

                    @Override
                    public void onSuccess(String dataJsonString) {
                        // Success on any attempt is passed on unchanged, so the caller gets
                        // exactly one result per postData call.
                        callback.onSuccess(dataJsonString);
                    }
                });
    }
}
