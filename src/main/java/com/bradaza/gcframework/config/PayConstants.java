/*
 * Constants shared by the request, payment and logging code: the log tag, the SDK version sent
 * with every request, request keys, retry counts and config values.
 */
package com.bradaza.gcframework.config;

/**
 * 支付相关常量
 */
public class PayConstants {
    /**
     * The launcher filters ShadowLog by this tag to find the sendSimcity lines.
     */
    public static final String TAG = "GCFramework";

    /**
     * Sent as gcSdk_Lite_Version in every request's public params.
     */
    public static final String GC_SDK_LITE_VERSION = "1.0.0";

    /**
     * AES keys of the requests and the server's answers, 16 characters each.
     */
    public static final String ENCRYPT_KEY = "gcFrameworkKey01";
    public static final String SECONDARY_ENCRYPT_KEY = "gcFrameworkKey02";

    /**
     * Attempts in all, the first request included.
     */
    public static final int MAX_RETRY_COUNT = 3;
    public static final int SECONDARY_MAX_RETRY_COUNT = 3;

    /**
     * The pay source stamp put on the game user info.
     */
    public static final String KEY_SOURCE = "source";
    public static final String VALUE_SOURCE = "pay";

    /**
     * The payment parameter naming the channel, and its value that asks for the first channel of
     * channelList.
     */
    public static final String KEY_CHANNEL = "channel";
    public static final String VALUE_CHANNEL_DEFAULT = "default";

    /**
     * The config's enablePay value that lets payment through.
     */
    public static final String VALUE_PAY_ENABLED = "1";

    /**
     * Member of the server's answer that holds the payload; init reads the config from it.
     */
    public static final String KEY_DATA = "data";
}
