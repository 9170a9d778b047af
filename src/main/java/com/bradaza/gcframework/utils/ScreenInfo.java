/*
 * Formats the activity's display metrics as a resolution string, so a 1080 by 1920 pixel screen
 * gives "1080*1920"; the activity context comes from GCGlobalConfig.
 */
package com.bradaza.gcframework.utils;

import android.util.DisplayMetrics;

import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * 屏幕信息
 */
public class ScreenInfo {
    /**
     * The screen's size in pixels, as "width*height".
     */
    public static String getResolution() {
        DisplayMetrics metrics = GCGlobalConfig.getInstance().getActivityContext().getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
