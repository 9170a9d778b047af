/*
 * onSuccess carries the gcOrderId alongside the JSON, while cancel and failure carry only the
 * JSON.
 */
package com.bradaza.gcframework.callback;

/**
 * 渠道支付回调: what a payment channel answers for one order.
 */
public interface GCChannelPayCallback {
    void onCancel(String jsonString);

    void onFailed(String jsonString);

    void onSuccess(String gcOrderId, String jsonString);
}
