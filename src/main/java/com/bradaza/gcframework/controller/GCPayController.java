/*
 * Takes a game's purchase request, checks that the SDK is initialised and payment is enabled,
 * picks a payment channel, asks the server to create an order through LogSender, then hands that
 * order to the channel object's channelPayment. The game learns the outcome through its
 * GCInterfaceCallback. It gets onCancel when no channel matches or the user cancels, onFailed for
 * request, server or channel failures, and onSuccess with the order id. The server response can
 * first show a dialog or toast. The channel map and chosen channel name are instance fields that
 * each call rewrites and that the later callbacks read again when they run.
 */
package com.bradaza.gcframework.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.callback.GCChannelPayCallback;
import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.config.ErrorCodes;
import com.bradaza.gcframework.config.ConfigStrings;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.PayConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.global.GCGlobalOrder;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.global.GCTimeDetectionGlobalManager;
import com.bradaza.gcframework.view.LoadingDialogManager;
import com.bradaza.gcframework.helper.ErrorReporter;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.helper.MessageHelper;
import com.bradaza.gcframework.request.LogSender;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.JsonObjectUtil;
import com.bradaza.gcframework.utils.ErrorJsonUtil;
import com.bradaza.gclibs.gcson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * @className GCPayController
 * @description 功能说明：
 * <p>
 * 充值流程控制器
 */

public class GCPayController extends GCBaseController {

    /**
     * @fieldName gcChannelBaseList
     * @fieldType Map<String, GCChannelBaseAccess>
     * @description 渠道支付映射表的引用
     */
    Map<String, GCChannelBaseAccess> gcChannelBaseList = new HashMap<String, GCChannelBaseAccess>();
    /**
     * @fieldName channelName
     * @fieldType String
     * @description 渠道名称
     * <p>
     * 保存当前支付使用的渠道名称
     */
    String channelName = null;

    /**
     * @param paramsJsonObject 包含充值参数的 {@link JsonObject} 对象
     * @param interfaceCallback 充值结果回调
     * @methodName payment
     * @description 功能说明：下单并调用渠道支付
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void payment(final JsonObject paramsJsonObject, final GCInterfaceCallback interfaceCallback) {
        // The game's user info arrives as a JSON string inside the parameters and is parsed here,
        // outside the try below, so only the flush step is guarded; the source marker is added to
        // the parsed object before it is handed to the user controller.
        final JsonObject gameUserInfo = GsonHelper.getGson().fromJson(paramsJsonObject.get("gameUserInfoJson").getAsString(), JsonObject.class);
        gameUserInfo.addProperty(PayConstants.KEY_SOURCE, PayConstants.VALUE_SOURCE);
        try {
            // A failure while flushing the game user info is logged and reported, but the payment
            // goes on: the init check, pay switch and order request below still run.
            new GCGameUserController().flushGameUserInfo(gameUserInfo);
        } catch (Exception e) {
            GCLogUtil.e(PayConstants.TAG, e);
            ErrorReporter.report(ErrorJsonUtil.buildError(e));
        }
        // Before initialisation is done, only a message is shown and the method ends without
        // calling any of the game's callbacks, so the caller gets no result for this attempt.
        if (!GCGlobalConfig.getInstance().getIsInitStatus()) {
            MessageHelper.showMessage(ConfigStrings.getInstance().getValue(ConfigKeys.MSG_TITLE),
                    ConfigStrings.getInstance().getValue(ConfigKeys.MSG_NOT_INIT), true);
        } else {
            // The pay switch comes from the SDK config bean and is compared with equals; any value
            // other than the enabled constant blocks payment with a message and, as above, no
            // callback.
            if (!GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnablePay().equals(PayConstants.VALUE_PAY_ENABLED)) {
                MessageHelper.showMessage(ConfigStrings.getInstance().getValue(ConfigKeys.MSG_TITLE),
                        ConfigStrings.getInstance().getValue(ConfigKeys.MSG_PAY_DISABLED), true);
            } else {
                /*
                 * 获取 ChannelConfig
                 */
                JsonObject channelConfig = GCGlobalConfig.getInstance().getChannelConfig();
                /*
                 * 获取渠道支付映射表
                 */
                gcChannelBaseList = GCGlobalConfig.getInstance().getGCChannelBaseAccessList();
                // Cleared so that a channel chosen by an earlier payment is not used for this one.
                channelName = null;
                // The channel is chosen in one of two ways. If the caller passes the default
                // constant under the channel key, the first entry of the comma-separated
                // channelList in the channel config is taken; a list of "alpha,beta" yields
                // "alpha". Any other value is kept only if it is a key of the channel map, and
                // otherwise channelName stays null.
                if (paramsJsonObject.has(PayConstants.KEY_CHANNEL) && PayConstants.VALUE_CHANNEL_DEFAULT.equals(paramsJsonObject.get(PayConstants.KEY_CHANNEL).getAsString())) {
                    /*
                     * 如果传入渠道常量为默认支付，则使用当前第一个支持的渠道
                     */
                    channelName = channelConfig.get("channelList").getAsString().split(",")[0];
                    GCLogUtil.d("payDefault channelName", channelName);
                } else {
                    /*
                     * 判断渠道列表是否包含输入的渠道字段
                     */
                    if (gcChannelBaseList.containsKey(paramsJsonObject.get(PayConstants.KEY_CHANNEL).getAsString())) {
                        // The caller's value is stored unchanged. It has to match a map key
                        // exactly, since HashMap lookup goes by equals.
                        channelName = paramsJsonObject.get(PayConstants.KEY_CHANNEL).getAsString();
                    }
                    // Logs null when the requested channel is not in the map; that null is what
                    // leads to the not-found branch below.
                    GCLogUtil.d("pay list", channelName);
                }

                /*
                 * 如果没有能够支持的渠道，则回调取消并返回错误信息
                 */
                if (null == channelName) {
                    // The error JSON carries the not-found code, a localised message from
                    // ConfigStrings and the caller's whole parameter object, so both the report
                    // and the game see what was asked for.
                    final String errorMsg = ErrorJsonUtil.buildError(ErrorCodes.ERROR_CHANNEL_NOT_FOUND,
                            ConfigStrings.getInstance().getValue(ConfigKeys.MSG_CHANNEL_NOT_FOUND), paramsJsonObject);
                    GCLogUtil.d(errorMsg);
                    // The error is reported before the game is told. The game then gets it through
                    // onCancel rather than onFailed.
                    ErrorReporter.report(ErrorCodes.ERROR_CHANNEL_NOT_FOUND, errorMsg);
                    /*
                     * 使用UI线程进行回调，防止UI线程错误
                     */
                    GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the activity's UI thread because it is posted with
                            // runOnUiThread, so the game's handler may touch views.
                            interfaceCallback.onCancel(errorMsg);
                        }
                    });

                } else {
                    /*
                     * 如果可以获取到支持的渠道，则进行下一步
                     */
                    /*
                     * 向服务器发送请求，进行订单下达
                     */
                    LoadingDialogManager.getInstance().show(GCGlobalConfig.getInstance().getActivityContext());
                    /*
                     * 设置公共参数
                     */
                    JsonObject sendJsonParams = super.makePublicParams();
                    /*
                     * 设置请求参数
                     */
                    sendJsonParams.addProperty("gcOpenId", GCGlobalUser.getInstance().getGcOpenid());
                    // Identity fields are read from the global user singleton as they stand when
                    // the request is built, not from the caller's parameters.
                    sendJsonParams.addProperty("gcUserName", GCGlobalUser.getInstance().getGcUserName());

                    // 给服务器端传入登陆信息
                    if (JsonObjectUtil.isNotEmpty(GCGlobalOrder.getInstance().getLoginOrderInfo())) {
                        // Order info saved at login is sent as payInfo only when it is non-empty;
                        // otherwise the request has no payInfo key at all.
                        sendJsonParams.add("payInfo", GCGlobalOrder.getInstance().getLoginOrderInfo().getAsJsonObject());
                    }

                    // payType is the channel type reported by the resolved channel object, so the
                    // map lookup by channelName has to succeed for the request to be built.
                    sendJsonParams.addProperty("payType", gcChannelBaseList.get(channelName).getChannelType());
                    // Product name and id are copied as strings from the caller's parameters; the
                    // product id passed to the channel later comes from the server response
                    // instead.
                    sendJsonParams.addProperty("productName", paramsJsonObject.get("productName").getAsString());
                    sendJsonParams.addProperty("productId", paramsJsonObject.get("productId").getAsString());
                    sendJsonParams.addProperty("roleId", GCGlobalGame.getInstance().getRoleId());
                    // The game's extra data is passed through as a string under the key extra.
                    sendJsonParams.addProperty("extra", paramsJsonObject.get("gameExtraData").getAsString());
                    // payMoney is read as an int and sent as rechargeAmount. The same key is read
                    // again as an int when the channel payment starts, so the server and the
                    // channel get the amount from one source.
                    sendJsonParams.addProperty("rechargeAmount", paramsJsonObject.get("payMoney").getAsInt());
                    // The channel server version comes from global config, next to the public
                    // params added by makePublicParams.
                    sendJsonParams.addProperty("channelServerVersion", GCGlobalConfig.getInstance().getChannelServerVersion());

                    // playerInfo groups role and server details from the global game singleton
                    // into one nested object; roleId appears both here and at the top level of the
                    // request.
                    JsonObject playerInfo = new JsonObject();
                    playerInfo.addProperty("gameServerId", GCGlobalGame.getInstance().getGameServerId());
                    // User and VIP levels are held as objects and turned into text with toString,
                    // so they are sent as strings.
                    playerInfo.addProperty("userLevel", GCGlobalGame.getInstance().getUserLevel().toString());
                    playerInfo.addProperty("vipLevel", GCGlobalGame.getInstance().getVipLevel().toString());
                    playerInfo.addProperty("roleName", GCGlobalGame.getInstance().getRoleName());
                    playerInfo.addProperty("roleId", GCGlobalGame.getInstance().getRoleId());
                    if (GCGlobalUser.getInstance().getExtra() != null) {
                        // The user's channel extra is attached only when it is non-null, so the
                        // key may be missing from playerInfo.
                        playerInfo.add("channelExtra",GCGlobalUser.getInstance().getExtra());
                    }
                    // playerInfo is attached after all its fields are set, as one nested object
                    // under the request.
                    sendJsonParams.add("playerInfo", playerInfo);
                    // Logs the whole order request, with user and product fields, at debug level.
                    GCLogUtil.d(sendJsonParams);
                    // A second set of public params is built now and kept for the whole payment.
                    // It is sent only if the channel reports cancel or failure, after the order id
                    // and fail type are added to it. All three prompt branches below share this
                    // one object.
                    final JsonObject sendCancelJsonParams = super.makePublicParams();
                    // The outcome of the order request is handled in the two callback methods
                    // below. onSuccess only means data came back, and that data can still carry a
                    // server error code.
                    LogSender.getInstance().postLog(sendJsonParams, new GCDataCallbackInterface() {

                        @Override
                        public void onSuccess(String dataJsonString) {
                            // The loading dialog shown before the request is closed first in both
                            // outcomes, before the response is looked at.
                            LoadingDialogManager.getInstance().dismiss(GCGlobalConfig.getInstance().getActivityContext());
                            // The response text is parsed into a JsonObject that the branches
                            // below and their posted Runnables read, which is why it is final.
                            final JsonObject returnResultJson = GsonHelper.getGson().fromJson(dataJsonString, JsonObject.class);
                            // A response without errCode counts as a failure with the no-err-code
                            // error, whatever else it holds.
                            if (!returnResultJson.has("errCode")) {
                                /*
                                 * 回调游戏，告知错误信息
                                 */
                                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The game gets the no-err-code error with a localised
                                        // no-result message; the raw response is not passed on.
                                        interfaceCallback.onFailed(ErrorJsonUtil.buildError(ErrorCodes.ERROR_NO_ERR_CODE, ConfigStrings.getInstance().getValue(ConfigKeys.MSG_NO_RESULT)));
                                    }
                                });
                            } else {
                                // errCode decides the path. Any value above zero is a server
                                // refusal handled in this branch; zero or a negative value goes to
                                // the else branch, which places the order with the channel. So
                                // errCode 0 starts payment and errCode 1 reports failure.
                                if (returnResultJson.get("errCode").getAsInt() > 0) {
                                    /*
                                     * 错误码大于0，则为支付失败
                                     */
                                    GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // data defaults to an empty object when the response
                                            // has no data field, so the has checks below need no
                                            // null checks.
                                            JsonObject data = new JsonObject();
                                            if(returnResultJson.has(PayConstants.KEY_DATA)){
                                                 data = returnResultJson.get(PayConstants.KEY_DATA).getAsJsonObject();
                                            }

                                            // message starts empty and is filled only from
                                            // loginDisableMsg. It is the text the dialog or toast
                                            // shows, so a response without it shows an empty
                                            // prompt.
                                            String message = "";
                                            if (data.has("loginDisableMsg")) {
                                                try {
                                                    // If reading the field as a string throws, the
                                                    // exception is caught and a default localised text
                                                    // from ConfigStrings is used instead.
                                                    message = data.get("loginDisableMsg").getAsString();
                                                } catch (Exception e) {
                                                    message = ConfigStrings.getInstance().getValue(ConfigKeys.MSG_LOGIN_DISABLE_DEFAULT);
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Without promptMode, the default "NoMsg" matches
                                            // neither "Dialog" nor "Toast" below, so the game is
                                            // told of the failure with no UI.
                                            String promptMode = "NoMsg";
                                            if (data.has("promptMode")) {
                                                promptMode = data.get("promptMode").getAsString();
                                            }
                                            // The failure passed to the game wraps the server's
                                            // msg field with the generic failed code; the server's
                                            // own errCode is not copied into it.
                                            final String failMsg = ErrorJsonUtil.buildError(ErrorCodes.ERROR_FAILED,
                                                    returnResultJson.get("msg").getAsString());

                                            // For the bind-phone code, the framework's phone
                                            // binding flow starts in addition to the prompt and
                                            // the failure callback below. It does not replace
                                            // them, and its result does not start the payment
                                            // again.
                                            if (returnResultJson.get("errCode").getAsInt() == ErrorCodes.ERROR_NEED_BIND_PHONE) {
                                                // The binding flow is started with the global
                                                // activity and runs on its own; this Runnable goes
                                                // straight on to the prompt below without waiting
                                                // for it.
                                                GcFramework.getInstance().guestBindingPhone(GCGlobalConfig.getInstance().getActivityContext(), new GCFrameworkCallback() {
                                                    @Override
                                                    public void onSuccess(String jsonString) {
                                                        // On successful binding, a user name in the result
                                                        // replaces the one in the global user singleton.
                                                        // Then the time detection is cancelled and
                                                        // anti-addiction is started with the same parsed
                                                        // data.
                                                        JsonObject data = GsonHelper.getGson().fromJson(jsonString, JsonObject.class);
                                                        if (JsonObjectUtil.isNotEmpty(data) && data.has("gcUserName")) {
                                                            /*更新用户信息GCUserName*/
                                                            GCGlobalUser.getInstance().setGcUserName(data.get("gcUserName").getAsString());
                                                        }
                                                        /*停止计时*/
                                                        GCTimeDetectionGlobalManager.getInstance().timeDetectionCancel();
                                                        /*防沉迷启动*/
                                                        new GCAntiaddictionContorller().addAntiaddiction(GCGlobalConfig.getInstance().getActivityContext(),data);
                                                    }

                                                    // Binding failure and cancel are ignored here; the
                                                    // game still learns of the payment failure through
                                                    // the calls below.
                                                    @Override
                                                    public void onFailed(String jsonString) {
                                                    }

                                                    @Override
                                                    public void onCancel(String jsonString) {
                                                    }
                                                });
                                            }

                                            // Dialog mode shows a dialog that cannot be cancelled
                                            // and reports the failure only when OK is pressed, so
                                            // the game's callback waits on the user. Toast mode
                                            // reports right after showing the message. Any other
                                            // mode reports without showing anything.
                                            if ("Dialog".equals(promptMode)) {
                                                final AlertDialog.Builder dialog = new AlertDialog.Builder(GCGlobalConfig.getInstance().getActivityContext());
                                                dialog.setTitle(ConfigStrings.getInstance().getValue(ConfigKeys.MSG_DIALOG_TITLE))
                                                        .setMessage(message)
                                                        .setCancelable(false)
                                                        .setPositiveButton(android.R.string.ok,
                                                                new DialogInterface.OnClickListener() {
                                                                    // Runs when OK is pressed. With the dialog set not
                                                                    // cancelable, this is the only way to reach the
                                                                    // failure callback in dialog mode.
                                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                                        interfaceCallback.onFailed(failMsg);
                                                                    }
                                                                }).create().show();
                                            } else if ("Toast".equals(promptMode)) {
                                                // The toast does not block, so the failure callback
                                                // on the next line runs while the message is still
                                                // on screen.
                                                Toast.makeText(GCGlobalConfig.getInstance().getActivityContext(), message, Toast.LENGTH_LONG).show();
                                                interfaceCallback.onFailed(failMsg);
                                            } else {
                                                // The mode is "NoMsg" or an unrecognised value, so
                                                // the failure is passed on with no prompt.
                                                interfaceCallback.onFailed(failMsg);
                                            }
                                        }
                                    });
                                } else {
                                    GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The success branch reads data and its callbackUrl,
                                            // gcOrderId and result fields without has checks, so a
                                            // zero-or-less errCode has to come with all of them.
                                            final JsonObject data = returnResultJson.get("data").getAsJsonObject();
                                            // The order's callback URL, id and result object are
                                            // saved in the global order singleton before any
                                            // prompt, so they are set even while a dialog waits
                                            // for the user.
                                            GCGlobalOrder.getInstance().setCallbackUrl(data.get("callbackUrl").getAsString());
                                            GCGlobalOrder.getInstance().setGcOderId(data.get("gcOrderId").getAsString());
                                            GCGlobalOrder.getInstance().setResult(data.get("result").getAsJsonObject());
                                            String message = "";
                                            String promptMode = "NoMsg";
                                            // Prompt text and mode are worked out as in the
                                            // failure branch: loginDisableMsg with a localised
                                            // fallback if reading it throws, and "NoMsg" when
                                            // promptMode is absent.
                                            if (data.has("loginDisableMsg")) {
                                                try {
                                                    message = data.get("loginDisableMsg").getAsString();
                                                } catch (Exception e) {
                                                    message = ConfigStrings.getInstance().getValue(ConfigKeys.MSG_LOGIN_DISABLE_DEFAULT);
                                                    e.printStackTrace();
                                                }
                                            }
                                            if(data.has("promptMode")){
                                                promptMode = data.get("promptMode").getAsString();
                                            }

                                            // The prompt only delays the channel call. In Dialog
                                            // mode channelPayment starts after OK, in Toast mode
                                            // right after the toast, and in any other mode at
                                            // once. The three calls pass the same arguments and
                                            // the same kind of callbacks.
                                            if ("Dialog".equals(promptMode)) {
                                                final AlertDialog.Builder dialog = new AlertDialog.Builder(GCGlobalConfig.getInstance().getActivityContext());
                                                dialog.setTitle(ConfigStrings.getInstance().getValue(ConfigKeys.MSG_DIALOG_TITLE))
                                                        .setMessage(message)
                                                        .setCancelable(false)
                                                        .setPositiveButton(android.R.string.ok,
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                                        // channelPayment gets the server's order id and
                                                                        // callback URL, the caller's own channel value
                                                                        // (which may be the default constant rather than the
                                                                        // resolved name), amount and product name from the
                                                                        // caller, product id from the server data, and the
                                                                        // server result object as text. The channel object
                                                                        // is looked up by the channelName field at the
                                                                        // moment OK is pressed.
                                                                        gcChannelBaseList.get(channelName).channelPayment(GCGlobalConfig.getInstance().getActivityContext(),
                                                                                data.get("gcOrderId").getAsString(),
                                                                                data.get("callbackUrl").getAsString(), paramsJsonObject.get(PayConstants.KEY_CHANNEL).getAsString(),
                                                                                paramsJsonObject.get("payMoney").getAsInt(), paramsJsonObject.get("productName").getAsString(),
                                                                                data.get("productId").getAsString(), data.get("result").getAsJsonObject().toString(), new GCChannelPayCallback() {

                                                                                    @Override
                                                                                    public void onCancel(final String jsonString) {
                                                                                        // The game hears of the cancel on the UI thread,
                                                                                        // with the cancel code wrapped around the channel's
                                                                                        // text. The report to the server goes out from this
                                                                                        // thread right after posting, without waiting for
                                                                                        // the game's callback to run.
                                                                                        GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                // The channel's text is passed through as the
                                                                                                // message of the cancel error, unparsed.
                                                                                                interfaceCallback.onCancel(ErrorJsonUtil.buildError(ErrorCodes.ERROR_CANCEL, jsonString));
                                                                                            }
                                                                                        });
                                                                                        /*
                                                                                         * 如果用户取消，则向服务器上报支付取消
                                                                                         */
                                                                                        sendCancelJsonParams.addProperty("gcOrderId", data.get("gcOrderId").getAsString());
                                                                                        // A cancel report puts fail type "30" on the shared
                                                                                        // params object. The order id comes from the server
                                                                                        // response, not from the channel.
                                                                                        sendCancelJsonParams.addProperty("failChargeType", "30");

                                                                                        // Sent without a callback, so nothing here learns
                                                                                        // whether the report arrived.
                                                                                        LogSender.getInstance().postLogWithoutCallback(sendCancelJsonParams);
                                                                                    }

                                                                                    @Override
                                                                                    public void onFailed(final String jsonString) {
                                                                                        GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                // The channel's failure text is wrapped with the
                                                                                                // generic failed code before it reaches the game.
                                                                                                interfaceCallback.onFailed(ErrorJsonUtil.buildError(ErrorCodes.ERROR_FAILED, jsonString));
                                                                                            }
                                                                                        });
                                                                                        /*
                                                                                         * 如果充值失败，则向服务器上报支付失败
                                                                                         */
                                                                                        sendCancelJsonParams.addProperty("gcOrderId", data.get("gcOrderId").getAsString());
                                                                                        // The same shared params object is filled as for
                                                                                        // cancel, but with fail type "31".
                                                                                        sendCancelJsonParams.addProperty("failChargeType", "31");

                                                                                        // Posted the same way as the cancel report, without
                                                                                        // a result callback.
                                                                                        LogSender.getInstance().postLogWithoutCallback(sendCancelJsonParams);
                                                                                    }

                                                                                    @Override
                                                                                    public void onSuccess(final String gcOrderId, final String jsonString) {
                                                                                        GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                // The channel's result text is parsed as JSON. When
                                                                                                // JsonObjectUtil reports the result empty, a new
                                                                                                // object is used instead, so the order id below has
                                                                                                // somewhere to go.
                                                                                                JsonObject jsonObject = GsonHelper.getGson().fromJson(jsonString, JsonObject.class);
                                                                                                if (JsonObjectUtil.isEmpty(jsonObject)) {
                                                                                                    jsonObject = new JsonObject();
                                                                                                }
                                                                                                // The order id here is the one handed back by the
                                                                                                // channel callback, not the one read from the server
                                                                                                // response.
                                                                                                jsonObject.addProperty("gcOrderId", gcOrderId);
                                                                                                // The success code, the channel's raw text and the
                                                                                                // object carrying the order id go to buildError, and
                                                                                                // its string is what the game's onSuccess receives.
                                                                                                String resultString = ErrorJsonUtil.buildError(ErrorCodes.ERROR_SUCCESS, jsonString, jsonObject);
                                                                                                interfaceCallback.onSuccess(resultString);
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                });
                                                                    }
                                                                }).create().show();
                                            } else if ("Toast".equals(promptMode)) {
                                                Toast.makeText(GCGlobalConfig.getInstance().getActivityContext(), message, Toast.LENGTH_LONG).show();
                                                // Same arguments and callbacks as the dialog path,
                                                // started right after the toast without waiting for
                                                // the user.
                                                gcChannelBaseList.get(channelName).channelPayment(GCGlobalConfig.getInstance().getActivityContext(),
                                                        data.get("gcOrderId").getAsString(),
                                                        data.get("callbackUrl").getAsString(), paramsJsonObject.get(PayConstants.KEY_CHANNEL).getAsString(),
                                                        paramsJsonObject.get("payMoney").getAsInt(), paramsJsonObject.get("productName").getAsString(),
                                                        data.get("productId").getAsString(), data.get("result").getAsJsonObject().toString(), new GCChannelPayCallback() {

                                                            @Override
                                                            public void onCancel(final String jsonString) {
                                                                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Cancel reaches the game on the UI thread, just as
                                                                        // in the dialog path.
                                                                        interfaceCallback.onCancel(ErrorJsonUtil.buildError(ErrorCodes.ERROR_CANCEL, jsonString));
                                                                    }
                                                                });
                                                                /*
                                                                 * 如果用户取消，则向服务器上报支付取消
                                                                 */
                                                                sendCancelJsonParams.addProperty("gcOrderId", data.get("gcOrderId").getAsString());
                                                                // Cancel report with fail type "30" on the shared
                                                                // params object, keyed by the server's order id.
                                                                sendCancelJsonParams.addProperty("failChargeType", "30");

                                                                LogSender.getInstance().postLogWithoutCallback(sendCancelJsonParams);
                                                            }

                                                            @Override
                                                            public void onFailed(final String jsonString) {
                                                                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Failure reaches the game with the generic failed
                                                                        // code wrapped around the channel's text.
                                                                        interfaceCallback.onFailed(ErrorJsonUtil.buildError(ErrorCodes.ERROR_FAILED, jsonString));
                                                                    }
                                                                });
                                                                /*
                                                                 * 如果充值失败，则向服务器上报支付失败
                                                                 */
                                                                sendCancelJsonParams.addProperty("gcOrderId", data.get("gcOrderId").getAsString());
                                                                // Failure report with fail type "31"; the object is
                                                                // the one also used by the cancel handler.
                                                                sendCancelJsonParams.addProperty("failChargeType", "31");

                                                                LogSender.getInstance().postLogWithoutCallback(sendCancelJsonParams);
                                                            }

                                                            @Override
                                                            public void onSuccess(final String gcOrderId, final String jsonString) {
                                                                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The success result is built as in the dialog path:
                                                                        // parse the channel text, or use a fresh object when
                                                                        // it is reported empty.
                                                                        JsonObject jsonObject = GsonHelper.getGson().fromJson(jsonString, JsonObject.class);
                                                                        if (JsonObjectUtil.isEmpty(jsonObject)) {
                                                                            jsonObject = new JsonObject();
                                                                        }
                                                                        // The order id from the channel callback is added
                                                                        // before the result is wrapped.
                                                                        jsonObject.addProperty("gcOrderId", gcOrderId);
                                                                        String resultString = ErrorJsonUtil.buildError(ErrorCodes.ERROR_SUCCESS, jsonString, jsonObject);
                                                                        interfaceCallback.onSuccess(resultString);
                                                                    }
                                                                });
                                                            }
                                                        });
                                            } else {
                                                // The mode is "NoMsg" or an unrecognised value, so
                                                // the channel payment starts at once with no prompt.
                                                gcChannelBaseList.get(channelName).channelPayment(GCGlobalConfig.getInstance().getActivityContext(),
                                                        data.get("gcOrderId").getAsString(),
                                                        data.get("callbackUrl").getAsString(), paramsJsonObject.get(PayConstants.KEY_CHANNEL).getAsString(),
                                                        paramsJsonObject.get("payMoney").getAsInt(), paramsJsonObject.get("productName").getAsString(),
                                                        data.get("productId").getAsString(), data.get("result").getAsJsonObject().toString(), new GCChannelPayCallback() {

                                                            @Override
                                                            public void onCancel(final String jsonString) {
                                                                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The game gets the cancel error on the UI thread;
                                                                        // the server report follows on this thread.
                                                                        interfaceCallback.onCancel(ErrorJsonUtil.buildError(ErrorCodes.ERROR_CANCEL, jsonString));
                                                                    }
                                                                });
                                                                /*
                                                                 * 如果用户取消，则向服务器上报支付取消
                                                                 */
                                                                sendCancelJsonParams.addProperty("gcOrderId", data.get("gcOrderId").getAsString());
                                                                // Cancel report with fail type "30", sent without a
                                                                // callback on the next step.
                                                                sendCancelJsonParams.addProperty("failChargeType", "30");

                                                                LogSender.getInstance().postLogWithoutCallback(sendCancelJsonParams);
                                                            }

                                                            @Override
                                                            public void onFailed(final String jsonString) {
                                                                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The channel failure reaches the game wrapped with
                                                                        // the generic failed code.
                                                                        interfaceCallback.onFailed(ErrorJsonUtil.buildError(ErrorCodes.ERROR_FAILED, jsonString));
                                                                    }
                                                                });
                                                                /*
                                                                 * 如果充值失败，则向服务器上报支付失败
                                                                 */
                                                                sendCancelJsonParams.addProperty("gcOrderId", data.get("gcOrderId").getAsString());
                                                                // Failure report with fail type "31" on the shared
                                                                // params object.
                                                                sendCancelJsonParams.addProperty("failChargeType", "31");

                                                                LogSender.getInstance().postLogWithoutCallback(sendCancelJsonParams);
                                                            }

                                                            @Override
                                                            public void onSuccess(final String gcOrderId, final String jsonString) {
                                                                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The channel text is parsed; an empty result is
                                                                        // replaced by a new object so the order id can be
                                                                        // attached.
                                                                        JsonObject jsonObject = GsonHelper.getGson().fromJson(jsonString, JsonObject.class);
                                                                        if (JsonObjectUtil.isEmpty(jsonObject)) {
                                                                            jsonObject = new JsonObject();
                                                                        }
                                                                        jsonObject.addProperty("gcOrderId", gcOrderId);
                                                                        // The success string sent to the game combines the
                                                                        // success code, the channel's raw text and the
                                                                        // object with the order id.
                                                                        String resultString = ErrorJsonUtil.buildError(ErrorCodes.ERROR_SUCCESS, jsonString, jsonObject);
                                                                        interfaceCallback.onSuccess(resultString);
                                                                    }
                                                                });
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailed(final String errorString) {
                            LoadingDialogManager.getInstance().dismiss(GCGlobalConfig.getInstance().getActivityContext());
                            /*
                             * 回调游戏，告知错误信息
                             */
                            GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The game gets onFailed with the request-failed code wrapped
                                    // around the error text from LogSender, posted to the UI
                                    // thread.
                                    interfaceCallback.onFailed(ErrorJsonUtil.buildError(ErrorCodes.ERROR_REQUEST_FAILED, errorString));
                                }
                            });
                        }
                    });
                }
            }
        }
    }

}
