/*
 * Single holder of at most one java.util.Timer, shared through a lazy singleton.
 */
package com.bradaza.gcframework.global;

import java.util.Timer;

/**
 * 游客时长检测: holds the guest play-time timer. Nothing in this code starts one.
 */
public class GCTimeDetectionGlobalManager {
    private static GCTimeDetectionGlobalManager instance = null;

    private Timer timer;

    private GCTimeDetectionGlobalManager() {
    }

    public static synchronized GCTimeDetectionGlobalManager getInstance() {
        if (instance == null) {
            instance = new GCTimeDetectionGlobalManager();
        }
        return instance;
    }

    /**
     * Stops the timer if one runs.
     */
    public synchronized void timeDetectionCancel() {
        if (timer != null) {
            // Timer.cancel discards scheduled tasks, and a cancelled Timer cannot be reused, so
            // the field is cleared and a second cancel does nothing.
            timer.cancel();
            timer = null;
        }
    }
}
