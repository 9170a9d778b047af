/*
 * Holds an English text for each ConfigKeys key in a map that is filled once in the constructor.
 * The lazy singleton makes every caller share that one table, and getValue is a plain lookup.
 */
package com.bradaza.gcframework.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 提示文字表: the text shown for each ConfigKeys key.
 */
public class ConfigStrings {
    private static ConfigStrings instance = null;

    /**
     * Written only in the constructor, which runs once inside the synchronized getInstance, so
     * later reads need no lock.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    private ConfigStrings() {
        values.put(ConfigKeys.MSG_TITLE, "Notice");
        values.put(ConfigKeys.MSG_NOT_INIT, "The SDK is not initialised yet.");
        values.put(ConfigKeys.MSG_PAY_DISABLED, "Payment is not available now.");
        values.put(ConfigKeys.MSG_CHANNEL_NOT_FOUND, "No payment channel supports this request.");
        values.put(ConfigKeys.MSG_NO_RESULT, "The server gave no result.");
        values.put(ConfigKeys.MSG_LOGIN_DISABLE_DEFAULT, "Payment is restricted for this account.");
        values.put(ConfigKeys.MSG_DIALOG_TITLE, "Notice");
        values.put(ConfigKeys.MSG_ANTIADDICTION, "This account is under age: play time and payment are limited.");
        values.put(ConfigKeys.MSG_BIND_PHONE_TITLE, "Bind your phone number");
        values.put(ConfigKeys.MSG_LOADING, "Loading...");
    }

    public static synchronized ConfigStrings getInstance() {
        if (instance == null) {
            instance = new ConfigStrings();
        }
        return instance;
    }

    /**
     * Returns null for a key that has no entry.
     */
    public String getValue(String key) {
        return values.get(key);
    }
}
