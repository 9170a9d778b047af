/*
 * Base of the controllers, giving each one the fields every request carries.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.config.PayConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.DeviceInfo;
import com.bradaza.gclibs.gcson.JsonObject;

/**
 * 控制器基类
 */
public class GCBaseController {
    /**
     * A new object holding the fields every request carries.
     */
    public JsonObject makePublicParams() {
        JsonObject params = new JsonObject();
        // Null until init's config answer sets channelId.
        params.addProperty("channelId", GCGlobalConfig.getInstance().getChannelId());
        params.addProperty("deviceIdGc", DeviceInfo.getGcDeviceId());
        params.addProperty("gcSdk_Lite_Version", PayConstants.GC_SDK_LITE_VERSION);
        // Stamped at build time, so each call gives a new object with its own time.
        params.addProperty("time", System.currentTimeMillis());
        return params;
    }
}
