package com.bradaza.gcframework.callback;

/**
 * 框架回调: the game's callback for init and phone binding.
 */
public interface GCFrameworkCallback extends GCInterfaceCallback {
}
