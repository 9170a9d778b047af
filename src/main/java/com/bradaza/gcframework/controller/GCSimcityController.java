/*
 * Builds JSON report bodies for one game's event log and progress log and hands each to
 * EventRequestManager for sending, writing the result to GCLogUtil. Both public report methods do
 * nothing until GCGlobalConfig reports that initialisation is done. Each report mixes
 * caller-supplied fields with device, build, screen and network facts read from helper classes at
 * call time. getTheImei turns the raw IMEI into a digit string of at most 15 characters for the
 * orderImei field, and uses isNumeric to choose between cutting the string and converting it from
 * base 16.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.config.PayConstants;
import com.bradaza.gcframework.request.EventRequestManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.DeviceInfo;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.RadixConverter;
import com.bradaza.gcframework.utils.BuildInfo;
import com.bradaza.gcframework.utils.ScreenInfo;
import com.bradaza.gcframework.utils.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class GCSimcityController extends GCBaseController {
    /**
     * [simcityEvent] simcity_事件日志http请求
     */
    public void simcityEvent(String uid, String playerId, String networkAccess, String now_timestamp
            , String sdkCfg, String originUser, String sellid, String timezone, String firmwareVer
            , String advertiserID, String bundleID, String jflag, String pflag, String hwId
            , String sdkVer, String deviceID, String carrier, JSONArray events, int vipLevel
            , String roleName) {
        // Before initialisation the call is dropped with no log and no callback, so reports made
        // too early are lost, not queued.
        if (GCGlobalConfig.getInstance().getIsInitStatus()) {
            JSONObject jsonObject = new JSONObject();
            // A failing put is only printed. The fields put before it stay in the object, and the
            // request below is still sent with them.
            try {
                jsonObject.put("gcSdk_Lite_Version", PayConstants.GC_SDK_LITE_VERSION);
                jsonObject.put("gameId", "252");
                jsonObject.put("channelId", GCGlobalConfig.getInstance().getChannelId());
                jsonObject.put("deviceIdGc", DeviceInfo.getGcDeviceId());
                jsonObject.put("roleName", roleName);
                jsonObject.put("playerId", playerId);
                jsonObject.put("networkAccess", networkAccess);
                jsonObject.put("jflag", jflag);
                jsonObject.put("firmwareVer", firmwareVer);
                jsonObject.put("vipLevel", vipLevel);
                jsonObject.put("carrier", carrier);
                jsonObject.put("now_timestamp", now_timestamp);
                jsonObject.put("bundleID", bundleID);
                // orderImei carries the normalised hardware IMEI, while the imei field below
                // carries the SDK's own device id, not the IMEI.
                jsonObject.put("orderImei", getTheImei(DeviceInfo.getImei()));
                jsonObject.put("imei", DeviceInfo.getGcDeviceId());
                jsonObject.put("osVersion", BuildInfo.getOsVersion());
                jsonObject.put("teleComoper", NetworkInfo.getTelecomOperator());
                jsonObject.put("netenvir", NetworkInfo.getNetworkType().toString());
                // The events array is nested as a JSON array value, not as a string.
                jsonObject.put("events", events);
                jsonObject.put("sdkVer", sdkVer);
                jsonObject.put("hwId", hwId);
                jsonObject.put("brandType", BuildInfo.getBrandType());
                jsonObject.put("timezone", timezone);
                jsonObject.put("originUser", originUser);
                jsonObject.put("deviceID", deviceID);
                jsonObject.put("sdkCfg", sdkCfg);
                jsonObject.put("uid", uid);
                jsonObject.put("resolution", ScreenInfo.getResolution());
                jsonObject.put("pflag", pflag);
                jsonObject.put("single", "1");
                jsonObject.put("sellid", sellid);
                jsonObject.put("platType", "2");
                jsonObject.put("advertiserID", advertiserID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The request is sent after the try even if building the body failed part way. Both
            // outcomes only reach the log, so the caller of simcityEvent never learns the result.
            EventRequestManager.getInstance().sendSimcityEvent(jsonObject.toString(), new GCDataCallbackInterface() {
                @Override
                public void onFailed(String errorString) {
                    GCLogUtil.log("sendSimcityEventRequest onFailed:" + errorString);
                }

                @Override
                public void onSuccess(String dataJsonString) {
                    GCLogUtil.log("sendSimcityEventRequest onSuccess:" + dataJsonString);
                }
            });
        }
    }

    /**
     * [simcityArchiv] simcity_游戏进度日志
     */
    public void simcityArchiv(String uid, String playerId, long virtualCurrency, int level
            , int viplevel) {
        // Uses the same initialisation gate as simcityEvent, but builds a smaller body: progress
        // values (currency, level, VIP level) plus the two device ids and fixed tags.
        if (GCGlobalConfig.getInstance().getIsInitStatus()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("viplevel", viplevel);
                jsonObject.put("gameId", "252");
                jsonObject.put("virtualCurrency", virtualCurrency);
                jsonObject.put("playerId", playerId);
                jsonObject.put("channelId", GCGlobalConfig.getInstance().getChannelId());
                jsonObject.put("orderImei", getTheImei(DeviceInfo.getImei()));
                jsonObject.put("imei", DeviceInfo.getGcDeviceId());
                jsonObject.put("gcSdk_Lite_Version", PayConstants.GC_SDK_LITE_VERSION);
                jsonObject.put("uid", uid);
                jsonObject.put("single", "1");
                jsonObject.put("platType", "2");
                jsonObject.put("level", level);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // As with events, the outcome is only logged and nothing is returned to the caller.
            EventRequestManager.getInstance().sendSimcityArchiv(jsonObject.toString(), new GCDataCallbackInterface() {
                @Override
                public void onFailed(String errorString) {
                    GCLogUtil.log("sendSimcityArchivRequest onFailed:" + errorString);
                }

                @Override
                public void onSuccess(String dataJsonString) {
                    GCLogUtil.log("sendSimcityArchivRequest onSuccess:" + dataJsonString);
                }
            });
        }
    }

    /**
     * 将IMEI转换为不超过15位的数字串
     */
    public String getTheImei(String imei) {
        // Input made only of digits keeps its first 15 characters. For example, the 17 digits
        // 12345678901234567 become 123456789012345.
        if (isNumeric(imei)) {
            if (imei.length() > 15) {
                imei = imei.substring(0, 15);
            }
        } else {
            try {
                // Any other input goes to RadixConverter.toDecimal with radix 16. When the decimal
                // text is longer than 15 characters, its last 15 digits are kept, not its first.
                imei = String.valueOf(RadixConverter.toDecimal(imei, 16));
                if (imei.length() > 15) {
                    imei = imei.substring(imei.length() - 15, imei.length());
                }
            } catch (Exception e) {
                // Any exception from the conversion gives the string 0, so this path returns a
                // value instead of throwing.
                imei = "0";
            }
        }
        return imei;
    }

    /**
     * True only when every character is an ASCII digit, '0' to '9'. Signs, decimal
     * points and other Unicode digits make it false. The scan runs from the last character back.
     */
    private boolean isNumeric(String str) {
        // Starting i at the length makes the first decrement land on the last index. An empty
        // string reaches i < 0 at once and counts as numeric, so getTheImei returns it unchanged.
        int i = str.length();

        // For 42 the loop checks 2, then 4, then i becomes -1 and the method returns true. For 4a2
        // it stops at a, leaves the loop and returns false.
        do {
            --i;
            if (i < 0) {
                return true;
            }
        } while (str.charAt(i) >= '0' && str.charAt(i) <= '9');

        return false;
    }
}
