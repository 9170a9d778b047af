/*
 * Posts an encrypted configuration request and reports a single result to the caller. On failure
 * it resends the same bytes with the CONFIG_RETRY type until PayConstants.MAX_RETRY_COUNT attempts
 * have failed. The shared instance is created on first use by getInstance, and each request keeps
 * its own retry count.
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
 * 配置信息请求处理类
 */
public class ConfigSender {
    private static ConfigSender instance = null;

    /**
     * Because the method is synchronized, concurrent first calls still create only one instance.
     */
    public static synchronized ConfigSender getInstance() {
        if (instance == null) {
            synchronized (ConfigSender.class) {
                if (instance == null) {
                    instance = new ConfigSender();
                }
            }
        }

        return instance;
    }

    /**
     * 发送请求
     */
    public void postConfig(JsonObject object, final GCDataCallbackInterface callback) {
        // The body is encrypted once here and captured by the callback, so retries do not
        // serialise or encrypt again.
        final byte[] requestBody = EncryptUtil.encrypt(PayConstants.ENCRYPT_KEY, GsonHelper.getGson().toJson(object));
        HttpRequestHelper.getInstance().post(RequestType.CONFIG, requestBody, PayConstants.ENCRYPT_KEY
                , false, new GCHttpResultCallback() {
                    /**
                     * This request's own count, so other posts on the singleton leave it alone.
                     */
                    private int retryCount = 0;

                    @Override
                    public void onFailed(String errorString) {
                        // Counting starts at the first failure. When the count reaches the limit,
                        // the last error string goes to the caller in place of another retry.
                        retryCount++;
                        if (retryCount < PayConstants.MAX_RETRY_COUNT) {
                            // Re-posting with this keeps the counter in one object across all
                            // attempts of this request.
                            HttpRequestHelper.getInstance().post(RequestType.CONFIG_RETRY, requestBody
                                    , PayConstants.ENCRYPT_KEY, false, this);
                        } else {
                            callback.onFailed(errorString);
                        }
                    }

                    @Override
                    public void onSuccess(String dataJsonString) {
                        // Any successful attempt, first or retry, ends the request with this one
                        // callback.
                        callback.onSuccess(dataJsonString);
                    }
                });
    }
}
