package com.bradaza.gcframework;

import android.app.Activity;

import com.bradaza.gcframework.callback.GCChannelPayCallback;

/**
 * 渠道支付基类: a payment channel that the game hands to GcFramework.init.
 */
public abstract class GCChannelBaseAccess {
    /**
     * The payment type sent with the order.
     */
    public abstract String getChannelType();

    /**
     * Pays the order placed on the server and answers the callback.
     */
    public abstract void channelPayment(Activity activity, String gcOrderId, String callbackUrl, String channel
            , int payMoney, String productName, String productId, String result, GCChannelPayCallback callback);
}
