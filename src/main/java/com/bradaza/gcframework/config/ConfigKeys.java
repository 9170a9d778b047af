/*
 * Keys into ConfigStrings' table. getValue returns null for a key with no entry there, so every
 * key added here needs a matching text in ConfigStrings.
 */
package com.bradaza.gcframework.config;

/**
 * 提示文字的键, read with ConfigStrings.
 */
public class ConfigKeys {
    public static final String MSG_TITLE = "msg_title";
    public static final String MSG_NOT_INIT = "msg_not_init";
    public static final String MSG_PAY_DISABLED = "msg_pay_disabled";
    public static final String MSG_CHANNEL_NOT_FOUND = "msg_channel_not_found";
    public static final String MSG_NO_RESULT = "msg_no_result";
    public static final String MSG_LOGIN_DISABLE_DEFAULT = "msg_login_disable_default";
    public static final String MSG_DIALOG_TITLE = "msg_dialog_title";
    public static final String MSG_ANTIADDICTION = "msg_antiaddiction";
    /**
     * Also used as the failure message when no phone number is entered.
     */
    public static final String MSG_BIND_PHONE_TITLE = "msg_bind_phone_title";
    public static final String MSG_LOADING = "msg_loading";
}
