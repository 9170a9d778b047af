/*
 * STAND-IN for a payment channel (billing service), which the game hands to GcFramework.init. It
 * pays nothing: it answers unpaid (onFailed) unless a test's own call sets it to pay or cancel.
 */
package com.bradaza.gcframework.stub;

import android.app.Activity;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.callback.GCChannelPayCallback;

public class BillingChannelStub extends GCChannelBaseAccess {
    public enum Answer { UNPAID, PAID, CANCELLED }

    private Answer answer = Answer.UNPAID;

    /**
     * For tests only: how the next payments are answered.
     */
    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    @Override
    public String getChannelType() {
        return "billing";
    }

    @Override
    public void channelPayment(Activity activity, String gcOrderId, String callbackUrl, String channel
            , int payMoney, String productName, String productId, String result, GCChannelPayCallback callback) {
        if (answer == Answer.PAID) {
            callback.onSuccess(gcOrderId, result);
        } else if (answer == Answer.CANCELLED) {
            callback.onCancel("{\"reason\":\"cancelled by the user\"}");
        } else {
            callback.onFailed("{\"reason\":\"unpaid\"}");
        }
    }
}
