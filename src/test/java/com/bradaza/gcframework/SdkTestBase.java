/*
 * Base for Robolectric tests that need an initialised SDK. Before each test it starts a
 * GameServerStub, builds an Activity and a BillingChannelStub, then runs GcFramework init with the
 * server URL and a channel map holding the billing stub under "billing". Tests read what the
 * server received through received and wait on the SDK's answers through waitFor, which keeps
 * draining the main looper so that work the SDK posts to the UI thread actually runs.
 */
package com.bradaza.gcframework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.stub.BillingChannelStub;
import com.bradaza.gcframework.stub.GameServerStub;
import com.bradaza.gclibs.gcson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Starts the stand-in server and a game Activity, and initialises the SDK against them as a game
 * does.
 */
public abstract class SdkTestBase {
    protected GameServerStub server;
    protected Activity activity;
    protected BillingChannelStub billing;

    /**
     * Records what the SDK answers the game.
     */
    public static class Answers implements GCFrameworkCallback {
        /**
         * Volatile so that an answer written on another thread is seen by the test thread polling
         * any().
         */
        public volatile String success;
        public volatile String failed;
        public volatile String cancel;

        @Override
        public void onSuccess(String jsonString) {
            success = jsonString;
        }

        @Override
        public void onFailed(String jsonString) {
            failed = jsonString;
        }

        @Override
        public void onCancel(String jsonString) {
            cancel = jsonString;
        }

        /**
         * True once any callback has fired; waitForAnswer stops on the first one, whichever kind
         * it is.
         */
        public boolean any() {
            return success != null || failed != null || cancel != null;
        }
    }

    @Before
    public void startGame() throws Exception {
        server = new GameServerStub();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        billing = new BillingChannelStub();
        // Every test starts from a successful init; a failed init fails the test here.
        assertTrue(init().success != null);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Can be called again within a test, after switching to a new GameServerStub or changing its
     * config, to re-initialise with a fresh Answers.
     */
    protected Answers init() throws Exception {
        Map<String, GCChannelBaseAccess> channels = new HashMap<String, GCChannelBaseAccess>();
        channels.put("billing", billing);
        final Answers answers = new Answers();
        GcFramework.getInstance().init(activity, server.getUrl(), channels, answers);
        waitForAnswer(answers);
        return answers;
    }

    /**
     * Waits until the SDK has answered the game.
     */
    protected static void waitForAnswer(final Answers answers) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.any();
            }
        });
    }

    /**
     * The body of the last request that the server received at path, once there is one.
     */
    protected JsonObject received(final String path) throws Exception {
        return received(new Predicate<GameServerStub.Received>() {
            @Override
            public boolean test(GameServerStub.Received received) {
                // Exact match, so "/log" does not pick up "/log/retry".
                return received.path.equals(path);
            }
        });
    }

    /**
     * The body of the last request that the server received and that matches, once there is one.
     */
    protected JsonObject received(final Predicate<GameServerStub.Received> matches) throws Exception {
        final JsonObject[] found = new JsonObject[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans the whole list on each poll and overwrites found, so the latest match
                // wins.
                for (GameServerStub.Received received : server.getReceived()) {
                    if (matches.test(received)) {
                        found[0] = received.body;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Runs the UI thread's posted work until the condition holds, for ten seconds at most.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Draining the main looper lets callbacks and dialogs the SDK posts to the UI thread
            // execute; the short sleep gives background request threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
