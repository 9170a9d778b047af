/*
 * Device identifiers sent with requests. Both read the activity held by GCGlobalConfig, so they
 * work only after init has set it.
 */
package com.bradaza.gcframework.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bradaza.gcframework.global.GCGlobalConfig;

import java.util.UUID;

/**
 * 设备标识, read from the activity that GCGlobalConfig holds.
 */
public class DeviceInfo {
    private static final String PREFERENCES_NAME = "gc_framework";
    private static final String KEY_GC_DEVICE_ID = "gcDeviceId";

    /**
     * The telephony device id where the system gives it, else ANDROID_ID; never null.
     */
    public static String getImei() {
        Activity activity = GCGlobalConfig.getInstance().getActivityContext();
        String imei = null;
        try {
            // getDeviceId throws SecurityException without permission; that case and a null answer
            // both fall back to ANDROID_ID.
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // Newer systems keep the device id from apps.
        }
        if (imei == null) {
            imei = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // An empty string when even ANDROID_ID is null, which keeps the never-null promise.
        return imei == null ? "" : imei;
    }

    /**
     * A UUID made on the first call and kept in SharedPreferences.
     */
    public static synchronized String getGcDeviceId() {
        SharedPreferences preferences = GCGlobalConfig.getInstance().getActivityContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The null default marks first use; the generated UUID is stored, so later calls and later
        // runs return the same id until the app's data is cleared.
        String gcDeviceId = preferences.getString(KEY_GC_DEVICE_ID, null);
        // The method is synchronized, so two first calls cannot each make a different UUID; apply
        // writes to disk asynchronously but updates the in-memory preferences at once.
        if (gcDeviceId == null) {
            gcDeviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_GC_DEVICE_ID, gcDeviceId).apply();
        }
        return gcDeviceId;
    }
}
