/*
 * Shared holder of the signed-in user: gcOpenid and extra have only getters, while gcUserName can
 * be set.
 */
package com.bradaza.gcframework.global;

import com.bradaza.gclibs.gcson.JsonElement;

/**
 * 用户信息. gcOpenid and extra are set by the login, which is not part of this code.
 */
public class GCGlobalUser {
    private static GCGlobalUser instance = null;

    private String gcOpenid;
    private String gcUserName;
    /**
     * A JsonElement, so extra can be any JSON value: an object, an array or a primitive.
     */
    private JsonElement extra;

    private GCGlobalUser() {
    }

    public static synchronized GCGlobalUser getInstance() {
        if (instance == null) {
            instance = new GCGlobalUser();
        }
        return instance;
    }

    public String getGcOpenid() {
        return gcOpenid;
    }

    public String getGcUserName() {
        return gcUserName;
    }

    public void setGcUserName(String gcUserName) {
        this.gcUserName = gcUserName;
    }

    public JsonElement getExtra() {
        return extra;
    }
}
