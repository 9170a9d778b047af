/*
 * Takes the Simcity event and progress reports as JSON text, parses each into a JsonObject with
 * the shared Gson instance, and passes it with the caller's callback to EventSender. The sender
 * tests show postEvent posting to /event and postArchive to /eventArchive. One lazily created
 * instance serves all callers.
 */
package com.bradaza.gcframework.request;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gclibs.gcson.JsonObject;

/**
 * Simcity上报: hands the reports to EventSender.
 */
public class EventRequestManager {
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * creating one.
     */
    private static EventRequestManager instance = null;

    private EventRequestManager() {
    }

    public static synchronized EventRequestManager getInstance() {
        if (instance == null) {
            instance = new EventRequestManager();
        }
        return instance;
    }

    public void sendSimcityEvent(String json, GCDataCallbackInterface callback) {
        // Parsing happens on the caller's thread before EventSender is reached, so the sender only
        // ever receives a JsonObject.
        EventSender.getInstance().postEvent(GsonHelper.getGson().fromJson(json, JsonObject.class), callback);
    }

    public void sendSimcityArchiv(String json, GCDataCallbackInterface callback) {
        EventSender.getInstance().postArchive(GsonHelper.getGson().fromJson(json, JsonObject.class), callback);
    }
}
