/*
 * Uploads scores and fetches rankings as encrypted POSTs through HttpRequestHelper. Each method
 * encrypts the serialised JSON once, posts it, and resends the same bytes under a matching retry
 * type until PayConstants.MAX_RETRY_COUNT attempts have failed. Only then does it report failure
 * to the caller; a success on any attempt is passed on. The class is marked as needing API level
 * 19, and one lazily created instance serves all callers.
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

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class ScoreSender {
    private static ScoreSender instance = null;

    private ScoreSender() {
    }

    /**
     * The method is synchronized, so lazy creation happens exactly once.
     */
    public static synchronized ScoreSender getInstance() {
        if (instance == null) {
            synchronized (ScoreSender.class) {
                if (instance == null) {
                    instance = new ScoreSender();
                }
            }
        }

        return instance;
    }

    /**
     * 上传积分
     */
    public void postScore(JsonObject object, final GCDataCallbackInterface callback) {
        // Encryption happens once per call, and every attempt sends the same encrypted bytes.
        final byte[] requestBody = EncryptUtil.encrypt(PayConstants.ENCRYPT_KEY, GsonHelper.getGson().toJson(object));
        HttpRequestHelper.getInstance().post(RequestType.SCORE, requestBody, PayConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            /**
             * This request's own count, so other posts on the singleton leave it alone.
             */
            private int retryCount = 0;

            @Override
            public void onFailed(String errorString) {
                // After the k-th failure a retry goes out only while k is below the limit. With a
                // limit of 3 there are three attempts in all, and the third failure goes to the
                // caller.
                retryCount++;
                if (retryCount < PayConstants.MAX_RETRY_COUNT) {
                    // SCORE_RETRY marks the resends. Reusing this keeps the count in one object.
                    HttpRequestHelper.getInstance().post(RequestType.SCORE_RETRY, requestBody, PayConstants.ENCRYPT_KEY, false, this);
                } else {
                    callback.onFailed(errorString);
                }
            }

            @Override
            public void onSuccess(String dataJsonString) {
                // The first successful attempt ends the request with a single caller callback.
                callback.onSuccess(dataJsonString);
            }
        });
    }

    /**
     * 获取排行榜
     */
    public void postRank(JsonObject object, final GCDataCallbackInterface callback) {
        final byte[] requestBody = EncryptUtil.encrypt(PayConstants.ENCRYPT_KEY, GsonHelper.getGson().toJson(object));
        // The ranking response reaches the caller through onSuccess as the raw data string.
        HttpRequestHelper.getInstance().post(RequestType.RANK, requestBody, PayConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            /**
             * This request's own count, so other posts on the singleton leave it alone.
             */
            private int retryCount = 0;

            @Override
            public void onFailed(String errorString) {
                retryCount++;
                if (retryCount < PayConstants.MAX_RETRY_COUNT) {
                    // Rank retries use RANK_RETRY, the same type that RetryCallback posts, but
                    // here with ENCRYPT_KEY and MAX_RETRY_COUNT.
                    HttpRequestHelper.getInstance().post(RequestType.RANK_RETRY, requestBody, PayConstants.ENCRYPT_KEY, false, this);
                } else {
                    callback.onFailed(errorString);
                }
            }

            @Override
            public void onSuccess(String dataJsonString) {
                // Any successful attempt passes its data string to the caller unchanged.
                callback.onSuccess(dataJsonString);
            }
        });
    }
}
