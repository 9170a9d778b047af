/*
 * Codes 0 to 5 are the SDK's own results; 1001 instead comes from the server's errCode.
 */
package com.bradaza.gcframework.config;

/**
 * 错误码: the codes in the JSON handed to the game.
 */
public class ErrorCodes {
    /**
     * init's onSuccess answer is also built with 0.
     */
    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_FAILED = 1;
    public static final int ERROR_CANCEL = 2;
    public static final int ERROR_REQUEST_FAILED = 3;
    public static final int ERROR_NO_ERR_CODE = 4;
    public static final int ERROR_CHANNEL_NOT_FOUND = 5;
    /**
     * The errCode the server sends when the guest must bind a phone before paying.
     */
    public static final int ERROR_NEED_BIND_PHONE = 1001;
}
