/*
 * Drives GCPayController.payment end to end against GameServerStub and BillingChannelStub after
 * the base class's init. Tests check what the order request to /log carries, what the game's
 * callback receives, which failure reports reach the server, and which dialogs or toasts appear.
 * Helpers build the payment parameters, wait for answers, and set the next order answer the server
 * gives.
 */
package com.bradaza.gcframework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.bradaza.gcframework.SdkTestBase;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStrings;
import com.bradaza.gcframework.config.ErrorCodes;
import com.bradaza.gcframework.config.PayConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.stub.BillingChannelStub;
import com.bradaza.gcframework.stub.GameServerStub;
import com.bradaza.gclibs.gcson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * The SDK's start and the payment flow, after init against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GCPayControllerTest extends SdkTestBase {

    /**
     * gameUserInfoJson holds the role as JSON text, not a nested object; the order test shows it
     * arriving as playerInfo with userLevel turned into the string "12".
     */
    private JsonObject params(String channel) {
        JsonObject gameUser = new JsonObject();
        gameUser.addProperty("roleId", "r1");
        gameUser.addProperty("roleName", "Mayor");
        gameUser.addProperty("gameServerId", "s1");
        gameUser.addProperty("userLevel", 12);
        gameUser.addProperty("vipLevel", 3);
        JsonObject params = new JsonObject();
        params.addProperty("gameUserInfoJson", gameUser.toString());
        params.addProperty(PayConstants.KEY_CHANNEL, channel);
        params.addProperty("productName", "Gems");
        params.addProperty("productId", "gem.6");
        params.addProperty("gameExtraData", "extra");
        params.addProperty("payMoney", 6);
        return params;
    }

    /**
     * Each call uses a new controller; the overload taking a controller lets a test reuse one
     * across payments.
     */
    private Answers pay(String channel) throws Exception {
        return pay(new GCPayController(), channel);
    }

    private Answers pay(GCPayController controller, String channel) throws Exception {
        final Answers answers = new Answers();
        controller.payment(params(channel), answers);
        waitForAnswer(answers);
        return answers;
    }

    private JsonObject json(String text) {
        return GsonHelper.getGson().fromJson(text, JsonObject.class);
    }

    /**
     * Matches by body field, not path, so it finds the failure report whatever path it was posted
     * to, and returns the latest such body.
     */
    private JsonObject failChargeReport() throws Exception {
        return received(new Predicate<GameServerStub.Received>() {
            @Override
            public boolean test(GameServerStub.Received received) {
                return received.body.has("failChargeType");
            }
        });
    }

    /**
     * Sets the answer to the next order only: msg becomes the message the game receives,
     * loginDisableMsg is the text shown in the prompt, and a null promptMode leaves that key out.
     */
    private void orderAnswer(int errCode, String promptMode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errCode", errCode);
        answer.addProperty("msg", "refused");
        JsonObject data = new JsonObject();
        data.addProperty("loginDisableMsg", "paying is closed");
        if (promptMode != null) {
            data.addProperty("promptMode", promptMode);
        }
        answer.add("data", data);
        server.setNextOrderAnswer(answer);
    }

    @Test
    public void initKeepsTheServerConfig() throws Exception {
        assertTrue(GCGlobalConfig.getInstance().getIsInitStatus());
        // The channelList "billing" and channel id "1" come from the config the stub serves.
        assertEquals("billing", GCGlobalConfig.getInstance().getChannelConfig().get("channelList").getAsString());
        assertEquals("1", GCGlobalConfig.getInstance().getChannelId());
        assertTrue(received("/config").has("deviceIdGc"));

        // Three failures cover the config post and both of its retries, so this second init
        // answers ERROR_REQUEST_FAILED.
        server.failNext(3);
        assertEquals(ErrorCodes.ERROR_REQUEST_FAILED, json(init().failed).get("code").getAsInt());
    }

    @Test
    public void paidPaymentPlacesTheOrderAndAnswersTheOrderId() throws Exception {
        billing.setAnswer(BillingChannelStub.Answer.PAID);
        final Answers answers = new Answers();
        new GCPayController().payment(params(PayConstants.VALUE_CHANNEL_DEFAULT), answers);
        // The loading dialog is already up when payment returns, before the order has been
        // answered.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        waitForAnswer(answers);
        assertFalse(loading.isShowing());

        JsonObject order = received("/log");
        assertEquals("Mayor", order.getAsJsonObject("playerInfo").get("roleName").getAsString());
        assertEquals("12", order.getAsJsonObject("playerInfo").get("userLevel").getAsString());
        // The default channel ended up as "billing", the only entry in the config's channelList.
        assertEquals("billing", order.get("payType").getAsString());
        assertEquals(6, order.get("rechargeAmount").getAsInt());
        JsonObject result = json(answers.success);
        assertEquals(ErrorCodes.ERROR_SUCCESS, result.get("code").getAsInt());
        // GC1 is the order id the stub gives its first order.
        assertEquals("GC1", result.getAsJsonObject("data").get("gcOrderId").getAsString());
    }

    @Test
    public void unpaidAndCancelledChannelsAnswerAndReportIt() throws Exception {
        // Without setAnswer the billing stub does not pay, so the payment fails and a report with
        // failChargeType 31 is posted.
        Answers unpaid = pay("billing");
        assertEquals(ErrorCodes.ERROR_FAILED, json(unpaid.failed).get("code").getAsInt());
        assertEquals("31", failChargeReport().get("failChargeType").getAsString());

        // A fresh server empties the received list, otherwise failChargeReport would return at
        // once with the old 31 report; init is needed again because the URL changed, and order ids
        // restart at GC1.
        server.stop();
        server = new GameServerStub();
        init();
        billing.setAnswer(BillingChannelStub.Answer.CANCELLED);
        Answers cancelled = pay(PayConstants.VALUE_CHANNEL_DEFAULT);
        assertEquals(ErrorCodes.ERROR_CANCEL, json(cancelled.cancel).get("code").getAsInt());
        JsonObject report = failChargeReport();
        assertEquals("30", report.get("failChargeType").getAsString());
        // The cancel report names the order that was placed before the channel cancelled.
        assertEquals("GC1", report.get("gcOrderId").getAsString());
    }

    @Test
    public void refusedOrdersFollowTheirPromptMode() throws Exception {
        orderAnswer(7, "Dialog");
        final Answers dialogAnswers = new Answers();
        new GCPayController().payment(params("billing"), dialogAnswers);
        // ProgressDialog is an AlertDialog, so the latest alert is the loading dialog until the
        // refusal prompt replaces it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("paying is closed", shadowOf(dialog).getMessage().toString());
        // In Dialog mode the game is not answered until the prompt is confirmed.
        assertNull(dialogAnswers.failed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The work that follows the click is posted to the main looper and runs only when it is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("refused", json(dialogAnswers.failed).get("message").getAsString());

        // Toast mode answers at once and shows loginDisableMsg as a toast.
        orderAnswer(7, "Toast");
        assertEquals(ErrorCodes.ERROR_FAILED, json(pay("billing").failed).get("code").getAsInt());
        assertEquals("paying is closed", ShadowToast.getTextOfLatestToast());

        // Without a promptMode the payment just fails.
        orderAnswer(7, null);
        assertEquals(ErrorCodes.ERROR_FAILED, json(pay("billing").failed).get("code").getAsInt());
    }

    @Test
    public void needBindPhoneOpensTheBindingWhoseNumberBecomesTheUserName() throws Exception {
        // The payment fails, and the binding prompt stays open with an EditText as its view.
        orderAnswer(ErrorCodes.ERROR_NEED_BIND_PHONE, null);
        assertEquals(ErrorCodes.ERROR_FAILED, json(pay("billing").failed).get("code").getAsInt());
        AlertDialog binding = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(binding).getView()).setText("13800000000");
        binding.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the prompt stores the entered number as the GC user name.
        assertEquals("13800000000", GCGlobalUser.getInstance().getGcUserName());
    }

    @Test
    public void ordersWithoutAResultFail() throws Exception {
        // An answer without errCode gives ERROR_NO_ERR_CODE rather than a generic failure.
        server.setNextOrderAnswer(new JsonObject());
        assertEquals(ErrorCodes.ERROR_NO_ERR_CODE, json(pay("billing").failed).get("code").getAsInt());

        // The game user's silent log and the order each try three times.
        server.failNext(6);
        assertEquals(ErrorCodes.ERROR_REQUEST_FAILED, json(pay("billing").failed).get("code").getAsInt());
    }

    @Test
    public void paymentIsRefusedBeforeInitWhenDisabledAndForUnknownChannels() throws Exception {
        // Clearing the init flag is enough to make payment show MSG_NOT_INIT instead of ordering.
        GCGlobalConfig.getInstance().setIsInitStatus(false);
        new GCPayController().payment(params("billing"), new Answers());
        assertEquals(ConfigStrings.getInstance().getValue(ConfigKeys.MSG_NOT_INIT),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A config whose first value is "0" disables paying, and the next init picks it up.
        server.setConfig("0", "billing");
        init();
        new GCPayController().payment(params("billing"), new Answers());
        assertEquals(ConfigStrings.getInstance().getValue(ConfigKeys.MSG_PAY_DISABLED),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        server.setConfig(PayConstants.VALUE_PAY_ENABLED, "billing");
        init();
        // A controller that paid through a channel still refuses an unknown one.
        GCPayController controller = new GCPayController();
        pay(controller, "billing");
        // An unknown channel answers onCancel, not onFailed, with ERROR_CHANNEL_NOT_FOUND.
        assertEquals(ErrorCodes.ERROR_CHANNEL_NOT_FOUND, json(pay(controller, "unknown").cancel).get("code").getAsInt());
    }
}
