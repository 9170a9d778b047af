/*
 * One Gson instance, made when the class loads and shared by every caller.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gclibs.gcson.Gson;

/**
 * 全局唯一的Gson
 */
public class GsonHelper {
    private static final Gson gson = new Gson();

    private GsonHelper() {
    }

    public static Gson getGson() {
        return gson;
    }
}
