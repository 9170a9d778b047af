/*
 * The three outcomes the game must handle, each delivered as a JSON string: success, failure and
 * user cancel.
 */
package com.bradaza.gcframework.callback;

/**
 * 游戏接口回调: the game's callback, answered with a JSON string built by ErrorJsonUtil.
 */
public interface GCInterfaceCallback {
    void onSuccess(String jsonString);

    void onFailed(String jsonString);

    void onCancel(String jsonString);
}
