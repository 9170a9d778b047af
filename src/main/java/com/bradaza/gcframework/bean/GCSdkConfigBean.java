/*
 * Filled by Gson from the config data; enablePay holds a string whose value "1"
 * (VALUE_PAY_ENABLED) lets payment through.
 */
package com.bradaza.gcframework.bean;

/**
 * SDK配置: read from the data of the server's config answer.
 */
public class GCSdkConfigBean {
    private String enablePay;

    public String getEnablePay() {
        return enablePay;
    }
}
