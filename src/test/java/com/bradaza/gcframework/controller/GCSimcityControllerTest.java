/*
 * Checks the two Simcity reports GCSimcityController sends after init: the event report to /event,
 * which joins the caller's twenty arguments with device facts the SDK looks up itself, and the
 * progress report to /eventArchive. It also checks that neither report is sent before init, and
 * how getTheImei shortens a device id to fifteen digits.
 */
package com.bradaza.gcframework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradaza.gcframework.SdkTestBase;
import com.bradaza.gcframework.config.PayConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.DeviceInfo;
import com.bradaza.gcframework.utils.ScreenInfo;
import com.bradaza.gclibs.gcson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Simcity event and progress reports, after init against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GCSimcityControllerTest extends SdkTestBase {
    /**
     * JUnit creates a new test instance per test, so each test gets its own controller.
     */
    private final GCSimcityController controller = new GCSimcityController();

    @Test
    public void eventReportCarriesTheCallersValuesAndTheDeviceFacts() throws Exception {
        JSONArray events = new JSONArray().put(new JSONObject().put("name", "build_road"));
        // Argument positions matter: the 17th is the carrier, the 18th the events array, the 19th
        // the VIP level and the 20th the role name.
        controller.simcityEvent("u1", "p1", "wifi", "1700000000", "cfg", "origin", "sell1", "+8", "fw1"
                , "ad1", "com.game", "j", "p", "hw1", "2.0", "dev1", "carrier1", events, 4, "Mayor");
        JsonObject event = received("/event");
        assertEquals("u1", event.get("uid").getAsString());
        assertEquals("Mayor", event.get("roleName").getAsString());
        assertEquals(4, event.get("vipLevel").getAsInt());
        assertEquals("carrier1", event.get("carrier").getAsString());
        assertEquals("build_road", event.getAsJsonArray("events").get(0).getAsJsonObject().get("name").getAsString());
        // channelId, the SDK version and the device facts below are added by the SDK, not passed
        // in by the caller.
        assertEquals("1", event.get("channelId").getAsString());
        assertEquals(PayConstants.GC_SDK_LITE_VERSION, event.get("gcSdk_Lite_Version").getAsString());
        assertEquals(DeviceInfo.getGcDeviceId(), event.get("deviceIdGc").getAsString());
        // orderImei is the device IMEI put through getTheImei, the same shortening tested below.
        assertEquals(controller.getTheImei(DeviceInfo.getImei()), event.get("orderImei").getAsString());
        assertEquals(ScreenInfo.getResolution(), event.get("resolution").getAsString());
        assertTrue(event.has("osVersion") && event.has("brandType") && event.has("netenvir"));
    }

    @Test
    public void progressReportCarriesItsFields() throws Exception {
        controller.simcityArchiv("u1", "p1", 5000L, 12, 3);
        JsonObject archive = received("/eventArchive");
        // virtualCurrency is carried as a long, and the VIP level key is the lowercase viplevel.
        assertEquals(5000L, archive.get("virtualCurrency").getAsLong());
        assertEquals(12, archive.get("level").getAsInt());
        assertEquals(3, archive.get("viplevel").getAsInt());
        assertEquals("p1", archive.get("playerId").getAsString());
        // The imei field carries the GC device id, not the device IMEI.
        assertEquals(DeviceInfo.getGcDeviceId(), archive.get("imei").getAsString());
    }

    @Test
    public void nothingIsSentBeforeInit() throws Exception {
        GCGlobalConfig.getInstance().setIsInitStatus(false);
        // Counting what init already sent means only new requests would change the size.
        int before = server.getReceived().size();
        controller.simcityArchiv("u1", "p1", 1L, 1, 1);
        controller.simcityEvent("u1", "p1", "wifi", "1", "cfg", "o", "s", "+8", "fw", "ad", "b", "j", "p"
                , "hw", "2.0", "dev", "c", new JSONArray(), 0, "Mayor");
        // The sleep gives any background post time to land before the looper is drained and the
        // count compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.getReceived().size());
    }

    @Test
    public void theImeiKeepsFifteenDigits() {
        // An all-digit 16-character id comes back as its first fifteen characters.
        assertEquals("123456789012345", controller.getTheImei("1234567890123456"));
        // 0x1234567890abcdef = 1311768467294899695; its last 15 digits
        assertEquals("768467294899695", controller.getTheImei("1234567890abcdef"));
        // Text that is not hex gives "0" instead of throwing.
        assertEquals("0", controller.getTheImei("not-hex"));
    }
}
