/*
 * Turns an account binding result into an under-age notice through MessageHelper; the only state
 * it reads is the result object passed in.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;

import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStrings;
import com.bradaza.gcframework.helper.MessageHelper;
import com.bradaza.gclibs.gcson.JsonObject;

/**
 * 防沉迷控制器
 */
public class GCAntiaddictionContorller extends GCBaseController {
    /**
     * Shows the anti-addiction notice when the binding result marks the account as under age
     * ("isAdult": false); otherwise does nothing.
     */
    public void addAntiaddiction(Activity activity, JsonObject bindResult) {
        // has is checked first, so a result without isAdult counts as adult and shows nothing.
        if (bindResult.has("isAdult") && !bindResult.get("isAdult").getAsBoolean()) {
            MessageHelper.showMessage(ConfigStrings.getInstance().getValue(ConfigKeys.MSG_TITLE),
                    ConfigStrings.getInstance().getValue(ConfigKeys.MSG_ANTIADDICTION), true);
        }
    }
}
