package com.bradaza.gcframework.callback;

/**
 * Http请求结果回调: the decrypted answer of one request, or the reason it failed.
 */
public interface GCHttpResultCallback extends GCDataCallbackInterface {
}
