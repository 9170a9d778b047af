/*
 * Returns the Android release string and the device brand straight from android.os.Build, with no
 * caching or formatting.
 */
package com.bradaza.gcframework.utils;

import android.os.Build;

/**
 * 系统信息
 */
public class BuildInfo {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrandType() {
        return Build.BRAND;
    }
}
