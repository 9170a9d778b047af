/*
 * Each request is answered through one of these: onSuccess with the decrypted answer text, or
 * onFailed with an error description.
 */
package com.bradaza.gcframework.callback;

/**
 * 数据请求回调: the answer of a sender's request, or its last error.
 */
public interface GCDataCallbackInterface {
    void onSuccess(String dataJsonString);

    void onFailed(String errorString);
}
