/*
 * Drives the SDK end to end as a game would. onCreate hands GcFramework.init the server URL from
 * the intent and a single "billing" channel. Only after init succeeds does play run the payment,
 * the two Simcity reports and the score post. Every answer passes through a Printer, which prints
 * it and increments answers, so a runner can poll that counter to learn when the calls are done.
 * The rank post waits for the score's success, so the order is init first, then payment and score
 * side by side, then rank.
 */
package com.bradaza.gcframework.example;

import android.app.Activity;
import android.os.Bundle;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.config.PayConstants;
import com.bradaza.gcframework.controller.GCPayController;
import com.bradaza.gcframework.controller.GCSimcityController;
import com.bradaza.gcframework.request.ScoreSender;
import com.bradaza.gcframework.stub.BillingChannelStub;
import com.bradaza.gclibs.gcson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An example game: starts the SDK against the server named in its intent, then pays, reports and
 * scores, printing each answer that comes back.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Intent extra key that the launcher sets; onCreate reads its value as the server's base URL
     * and passes it to init.
     */
    public static final String EXTRA_SERVER_URL = "serverUrl";

    /**
     * How many of the SDK's answers came back: init, payment, score and rank.
     */
    public volatile int answers = 0;

    /**
     * Synchronized so that answers arriving on different threads each count once; volatile alone
     * would not make the increment atomic.
     */
    private synchronized void print(String what, String answer) {
        System.out.println(what + ": " + answer);
        answers++;
    }

    /**
     * Prints what the SDK answers to one call.
     */
    private class Printer implements GCFrameworkCallback, GCDataCallbackInterface {
        /**
         * Label put in front of every printed answer, e.g. "payment onFailed: {...}".
         */
        private final String what;

        Printer(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess(String jsonString) {
            print(what + " onSuccess", jsonString);
        }

        @Override
        public void onFailed(String jsonString) {
            print(what + " onFailed", jsonString);
        }

        @Override
        public void onCancel(String jsonString) {
            print(what + " onCancel", jsonString);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, GCChannelBaseAccess> channels = new HashMap<String, GCChannelBaseAccess>();
        channels.put("billing", new BillingChannelStub());
        // The anonymous Printer subclass still prints and counts the init answer, then chains play
        // on success; on failure play never runs and only that one answer is counted.
        GcFramework.getInstance().init(this, getIntent().getStringExtra(EXTRA_SERVER_URL), channels, new Printer("init") {
            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                play();
            }
        });
    }

    private void play() {
        JsonObject gameUser = new JsonObject();
        gameUser.addProperty("roleId", "1001");
        gameUser.addProperty("roleName", "Mayor");
        gameUser.addProperty("gameServerId", "s1");
        gameUser.addProperty("userLevel", 12);
        gameUser.addProperty("vipLevel", 3);
        JsonObject params = new JsonObject();
        // The role goes in as a nested JSON string under gameUserInfoJson, not as an object.
        params.addProperty("gameUserInfoJson", gameUser.toString());
        // VALUE_CHANNEL_DEFAULT asks the pay flow for the first channel in the server's
        // channelList instead of naming "billing" directly.
        params.addProperty(PayConstants.KEY_CHANNEL, PayConstants.VALUE_CHANNEL_DEFAULT);
        params.addProperty("productName", "60 gems");
        params.addProperty("productId", "gem.60");
        params.addProperty("gameExtraData", "example");
        params.addProperty("payMoney", 6);
        new GCPayController().payment(params, new Printer("payment"));

        GCSimcityController simcity = new GCSimcityController();
        // org.json's put declares JSONException, so building the events and sending them share one
        // try.
        try {
            JSONArray events = new JSONArray().put(new JSONObject().put("name", "build_road"));
            simcity.simcityEvent("u1", "1001", "wifi", String.valueOf(System.currentTimeMillis()), "cfg", "guest"
                    , "shop1", "+8", "1.0", "ad1", "com.example.city", "0", "0", "hw1", "1.0", "dev1", "carrier"
                    , events, 3, "Mayor");
        } catch (Exception e) {
            // The failure goes through print, which also increments answers.
            print("simcityEvent", e.toString());
        }
        // simcityArchiv takes no callback, so nothing here counts its answer.
        simcity.simcityArchiv("u1", "1001", 5000L, 12, 3);

        JsonObject score = new JsonObject();
        score.addProperty("roleId", "1001");
        score.addProperty("score", 4200);
        // Rank is posted only after score succeeds, so answers reaches 4 (init, payment, score,
        // rank) only when every step before it succeeded.
        ScoreSender.getInstance().postScore(score, new Printer("score") {
            @Override
            public void onSuccess(String dataJsonString) {
                super.onSuccess(dataJsonString);
                ScoreSender.getInstance().postRank(new JsonObject(), new Printer("rank"));
            }
        });
    }
}
