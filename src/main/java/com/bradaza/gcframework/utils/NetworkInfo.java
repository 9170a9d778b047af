/*
 * Reads the carrier name and the active network type through system services obtained from the
 * activity context in GCGlobalConfig, so that context must be set first. Both look the service up
 * on every call and keep nothing between calls.
 */
package com.bradaza.gcframework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * 网络信息
 */
public class NetworkInfo {
    public static String getTelecomOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) GCGlobalConfig.getInstance().getActivityContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * The active network's ConnectivityManager.TYPE_* value (TYPE_WIFI, TYPE_MOBILE, ...), or -1 when
     * there is none.
     */
    public static Integer getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) GCGlobalConfig.getInstance().getActivityContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // -1 stands apart from TYPE_MOBILE, which is 0, and the result is never null, so callers
        // compare against -1.
        return activeNetwork == null ? -1 : activeNetwork.getType();
    }
}
