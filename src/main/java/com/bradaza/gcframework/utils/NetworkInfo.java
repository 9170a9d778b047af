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
     * The active network's type name, such as "WIFI" or "MOBILE", or "NONE" when there is none.
     */
    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) GCGlobalConfig.getInstance().getActivityContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork == null ? "NONE" : activeNetwork.getTypeName();
    }
}
