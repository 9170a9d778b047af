/*
 * Shared holder of the current order. The server's callbackUrl, order id and result are written
 * through setters, and loginOrderInfo is read through its getter.
 */
package com.bradaza.gcframework.global;

import com.bradaza.gclibs.gcson.JsonObject;

/**
 * 当前订单信息. loginOrderInfo is set by the login, which is not part of this code.
 */
public class GCGlobalOrder {
    private static GCGlobalOrder instance = null;

    private JsonObject loginOrderInfo;
    private String callbackUrl;
    private String gcOderId;
    /**
     * The order's result object, kept by reference as given to setResult.
     */
    private JsonObject result;

    private GCGlobalOrder() {
    }

    public static synchronized GCGlobalOrder getInstance() {
        if (instance == null) {
            instance = new GCGlobalOrder();
        }
        return instance;
    }

    public JsonObject getLoginOrderInfo() {
        return loginOrderInfo;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setGcOderId(String gcOderId) {
        this.gcOderId = gcOderId;
    }

    public void setResult(JsonObject result) {
        this.result = result;
    }
}
