/*
 * Process-wide store for what init keeps and what its config request returns. The HTTP helper
 * reads serverUrl, DeviceInfo reads the activity, makePublicParams reads channelId, and the pay
 * flow reads the bean, channelConfig and channel map. The setters overwrite plain fields; values
 * written on init's request thread reach other threads through the volatile isInitStatus, which is
 * written after them.
 */
package com.bradaza.gcframework.global;

import android.app.Activity;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gclibs.gcson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置: what GcFramework.init keeps and fetches.
 */
public class GCGlobalConfig {
    private static GCGlobalConfig instance = null;

    /**
     * Volatile because init's answer writes it on the request thread while other threads read it;
     * init writes it after every other field.
     */
    private volatile boolean isInitStatus = false;
    /**
     * Holds the game's activity, replaced by each init.
     */
    private Activity activityContext;
    /**
     * Base URL; each request's path is appended to it directly, with no separator added.
     */
    private String serverUrl;
    private GCSdkConfigBean gcSdkConfigBean;
    private JsonObject channelConfig;
    private String channelServerVersion;
    private String channelId;
    /**
     * Starts empty, so a lookup by channel name before init finds nothing instead of failing on
     * null.
     */
    private Map<String, GCChannelBaseAccess> gcChannelBaseAccessList = new HashMap<String, GCChannelBaseAccess>();

    private GCGlobalConfig() {
    }

    public static synchronized GCGlobalConfig getInstance() {
        if (instance == null) {
            instance = new GCGlobalConfig();
        }
        return instance;
    }

    public boolean getIsInitStatus() {
        return isInitStatus;
    }

    public void setIsInitStatus(boolean isInitStatus) {
        this.isInitStatus = isInitStatus;
    }

    public Activity getActivityContext() {
        return activityContext;
    }

    public void setActivityContext(Activity activityContext) {
        this.activityContext = activityContext;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public GCSdkConfigBean getGCSdkConfigBean() {
        return gcSdkConfigBean;
    }

    public void setGCSdkConfigBean(GCSdkConfigBean gcSdkConfigBean) {
        this.gcSdkConfigBean = gcSdkConfigBean;
    }

    /**
     * Holds "channelList", the comma-separated names of the channels the server supports.
     */
    public JsonObject getChannelConfig() {
        return channelConfig;
    }

    public void setChannelConfig(JsonObject channelConfig) {
        this.channelConfig = channelConfig;
    }

    public String getChannelServerVersion() {
        return channelServerVersion;
    }

    public void setChannelServerVersion(String channelServerVersion) {
        this.channelServerVersion = channelServerVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * The game's payment channels, by name.
     */
    public Map<String, GCChannelBaseAccess> getGCChannelBaseAccessList() {
        return gcChannelBaseAccessList;
    }

    public void setGCChannelBaseAccessList(Map<String, GCChannelBaseAccess> gcChannelBaseAccessList) {
        // Keeps the game's own map, so changes the game later makes to it show here.
        this.gcChannelBaseAccessList = gcChannelBaseAccessList;
    }
}
