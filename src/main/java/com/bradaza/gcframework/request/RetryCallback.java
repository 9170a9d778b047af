/*
 * Acts as a failure handler that re-posts a stored request body under the RANK_RETRY type with the
 * secondary key and limit, then passes the final result to a GCDataCallbackInterface. Its attempt
 * count is kept on the RetrySender it is given, not on itself.
 */
package com.bradaza.gcframework.request;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.PayConstants;
import com.bradaza.gcframework.helper.HttpRequestHelper;
import com.bradaza.gcframework.helper.RequestType;

/***
 * 请求重试回调类
 */
class RetryCallback implements GCHttpResultCallback {

    final RetrySender sender;
    final byte[] requestBody;
    final GCDataCallbackInterface callback;

    RetryCallback(RetrySender sender, byte[] requestBody
            , GCDataCallbackInterface callback) {
        this.sender = sender;
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public void onFailed(String errorString) {
        sender.retryCount++;
        // The count is checked against the secondary limit, not MAX_RETRY_COUNT. Once the shared
        // count reaches it, this callback and any other on the same sender fail straight to the
        // caller.
        if (sender.retryCount < PayConstants.SECONDARY_MAX_RETRY_COUNT) {
            // Retries pass the secondary key, not ENCRYPT_KEY, and reuse this same callback
            // object.
            HttpRequestHelper.getInstance().post(RequestType.RANK_RETRY, requestBody, PayConstants.SECONDARY_ENCRYPT_KEY
                    , false, this);
        } else {
            callback.onFailed(errorString);
        }
    }

    @Override
    public void onSuccess(String dataJsonString) {
        // Success on any attempt is passed to the caller unchanged.
        callback.onSuccess(dataJsonString);
    }
}
