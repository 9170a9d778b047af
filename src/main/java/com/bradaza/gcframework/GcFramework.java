/*
 * Entry point the game calls first. init stores the activity, server URL and payment channels in
 * GCGlobalConfig, because later requests read them from there. It then posts the public params to
 * fetch the SDK config. On success it unpacks the answer's data object into GCGlobalConfig and
 * marks init done before calling back, so the game's onSuccess sees a fully set config.
 * guestBindingPhone does not depend on init: it only shows a dialog and answers with the typed
 * number.
 */
package com.bradaza.gcframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStrings;
import com.bradaza.gcframework.config.ErrorCodes;
import com.bradaza.gcframework.config.PayConstants;
import com.bradaza.gcframework.controller.GCBaseController;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.request.ConfigSender;
import com.bradaza.gcframework.utils.ErrorJsonUtil;
import com.bradaza.gclibs.gcson.JsonObject;

import java.util.Map;

/**
 * SDK入口
 */
public class GcFramework {
    /**
     * Created lazily inside the synchronized getInstance, so the process holds one instance.
     */
    private static GcFramework instance = null;

    private GcFramework() {
    }

    public static synchronized GcFramework getInstance() {
        if (instance == null) {
            instance = new GcFramework();
        }
        return instance;
    }

    /**
     * 初始化: keeps the game's activity, the server's base URL and the game's payment channels,
     * fetches the config from the server and keeps it. The callback runs on the UI thread: onSuccess
     * with the config data, or onFailed when the config request failed.
     */
    public void init(final Activity activity, String serverUrl, Map<String, GCChannelBaseAccess> channels
            , final GCFrameworkCallback callback) {
        final GCGlobalConfig config = GCGlobalConfig.getInstance();
        // These must be set before the request is built and sent: DeviceInfo reads the activity
        // and the HTTP helper reads serverUrl from GCGlobalConfig.
        config.setActivityContext(activity);
        config.setServerUrl(serverUrl);
        config.setGCChannelBaseAccessList(channels);
        // makePublicParams also reads channelId from the config, which is still unset on the first
        // init and is filled only by this request's answer.
        ConfigSender.getInstance().postConfig(new GCBaseController().makePublicParams(), new GCDataCallbackInterface() {
            @Override
            public void onSuccess(String dataJsonString) {
                // The answer is an object whose "data" member holds enablePay, channelConfig (with
                // channelList), channelServerVersion and channelId.
                final JsonObject data = GsonHelper.getGson().fromJson(dataJsonString, JsonObject.class)
                        .getAsJsonObject(PayConstants.KEY_DATA);
                config.setGCSdkConfigBean(GsonHelper.getGson().fromJson(data, GCSdkConfigBean.class));
                config.setChannelConfig(data.getAsJsonObject("channelConfig"));
                config.setChannelServerVersion(data.get("channelServerVersion").getAsString());
                config.setChannelId(data.get("channelId").getAsString());
                // A volatile write placed after all the fields above, so a thread that reads the
                // flag as true also sees those fields.
                config.setIsInitStatus(true);
                // runOnUiThread moves the game's callback to the UI thread, whatever thread this
                // answer arrives on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(ErrorJsonUtil.buildError(ErrorCodes.ERROR_SUCCESS, "init", data));
                    }
                });
            }

            @Override
            public void onFailed(final String errorString) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The sender's error text is wrapped with ERROR_REQUEST_FAILED (3), so the
                        // game gets the same JSON shape as for other failures.
                        callback.onFailed(ErrorJsonUtil.buildError(ErrorCodes.ERROR_REQUEST_FAILED, errorString));
                    }
                });
            }
        });
    }

    /**
     * 游客绑定手机: asks for a phone number. OK with a number answers onSuccess with
     * {"gcUserName": number}, OK with none onFailed, Cancel onCancel. The account service that
     * would confirm the number is a sign-in service that this SDK does not hold: the number is taken
     * as given.
     */
    public void guestBindingPhone(Activity activity, final GCFrameworkCallback callback) {
        // The phone input type makes the keyboard show a dial pad.
        final EditText phoneInput = new EditText(activity);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The dialog cannot be cancelled, so it ends only through OK or Cancel, and each of those
        // gives the callback one answer.
        new AlertDialog.Builder(activity)
                .setTitle(ConfigStrings.getInstance().getValue(ConfigKeys.MSG_BIND_PHONE_TITLE))
                .setView(phoneInput)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Trimmed, so input of only spaces counts as empty and answers onFailed.
                        String phone = phoneInput.getText().toString().trim();
                        if (phone.isEmpty()) {
                            // The failure message reuses the dialog's title text.
                            callback.onFailed(ErrorJsonUtil.buildError(ErrorCodes.ERROR_FAILED,
                                    ConfigStrings.getInstance().getValue(ConfigKeys.MSG_BIND_PHONE_TITLE)));
                        } else {
                            JsonObject result = new JsonObject();
                            result.addProperty("gcUserName", phone);
                            // This success answer is plain {"gcUserName": ...}, not an
                            // ErrorJsonUtil build like the other answers.
                            callback.onSuccess(GsonHelper.getGson().toJson(result));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Passes no message along with ERROR_CANCEL (2).
                        callback.onCancel(ErrorJsonUtil.buildError(ErrorCodes.ERROR_CANCEL, null));
                    }
                })
                .create().show();
    }
}
