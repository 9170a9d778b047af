/*
 * Exercises each request sender directly, without an Activity or Robolectric, by pointing
 * GCGlobalConfig's server URL at a GameServerStub and collecting callback results in a queue. The
 * stub echoes each body under data, so a round trip checks both the path and the body. failNext
 * makes the next requests fail, which drives the retry rule: one first try and at most two retries
 * per post, with the last error going to onFailed.
 */
package com.bradaza.gcframework.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.stub.GameServerStub;
import com.bradaza.gclibs.gcson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Each sender against the stand-in server: the body arrives intact, the answer arrives decrypted,
 * and the retry rule.
 */
public class RequestSendersTest {
    private GameServerStub server;
    /**
     * Capacity ten; add throws if more answers pile up unread, and each test reads at most a few.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(10);
    private final GCDataCallbackInterface callback = new GCDataCallbackInterface() {
        @Override
        public void onSuccess(String dataJsonString) {
            // The prefixes let one queue carry both outcomes, so nextAnswer and awaitFailures can
            // tell them apart.
            answers.add("success:" + dataJsonString);
        }

        @Override
        public void onFailed(String errorString) {
            answers.add("failed:" + errorString);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new GameServerStub();
        GCGlobalConfig.getInstance().setServerUrl(server.getUrl());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * A one-field body, so ("score", 5) gives {"score":5}, used both to send and to compare.
     */
    private JsonObject body(String key, long value) {
        JsonObject body = new JsonObject();
        body.addProperty(key, value);
        return body;
    }

    private JsonObject nextAnswer() throws InterruptedException {
        // Waits up to ten seconds; a timeout yields null and fails the assert.
        String answer = answers.poll(10, TimeUnit.SECONDS);
        assertTrue("answer: " + answer, answer != null && answer.startsWith("success:"));
        return GsonHelper.getGson().fromJson(answer.substring("success:".length()), JsonObject.class);
    }

    /**
     * The server saw one request at path with the body, and its echo came back to the callback.
     */
    private void assertRoundTrip(String path, JsonObject body) throws InterruptedException {
        assertEquals(body, nextAnswer().get("data"));
        // Exactly one request means no retry happened.
        assertEquals(1, server.getReceived().size());
        assertEquals(path, server.getReceived().get(0).path);
        assertEquals(body, server.getReceived().get(0).body);
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<String>();
        for (GameServerStub.Received received : server.getReceived()) {
            paths.add(received.path);
        }
        return paths;
    }

    @Test
    public void configSenderGetsTheConfig() throws Exception {
        // Unlike the other senders, the config answer's data is the server's config rather than an
        // echo.
        ConfigSender.getInstance().postConfig(body("time", 1), callback);
        JsonObject data = nextAnswer().getAsJsonObject("data");
        assertEquals("billing", data.getAsJsonObject("channelConfig").get("channelList").getAsString());
        assertEquals(body("time", 1), server.getReceived().get(0).body);
    }

    @Test
    public void logSenderPlacesTheOrder() throws Exception {
        JsonObject order = body("rechargeAmount", 6);
        order.addProperty("productId", "gem.6");
        LogSender.getInstance().postLog(order, callback);
        JsonObject data = nextAnswer().getAsJsonObject("data");
        assertEquals("gem.6", data.get("productId").getAsString());
        assertEquals("/log", server.getReceived().get(0).path);
    }

    @Test
    public void logSenderPostsSilentLogs() throws Exception {
        LogSender.getInstance().postLogWithoutCallback(body("silent", 1));
        long end = System.currentTimeMillis() + 10000;
        // postLogWithoutCallback gives nothing to wait on, so the test polls the received list for
        // up to ten seconds.
        while (server.getReceived().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("/silentLog", server.getReceived().get(0).path);
        assertEquals(body("silent", 1), server.getReceived().get(0).body);
    }

    @Test
    public void eventSenderPostsEvents() throws Exception {
        EventSender.getInstance().postEvent(body("event", 1), callback);
        assertRoundTrip("/event", body("event", 1));
    }

    @Test
    public void eventSenderPostsArchives() throws Exception {
        EventSender.getInstance().postArchive(body("level", 2), callback);
        assertRoundTrip("/eventArchive", body("level", 2));
    }

    @Test
    public void archiveSenderPostsData() throws Exception {
        ArchiveSender.getInstance().postData(body("archive", 3), callback);
        assertRoundTrip("/archive", body("archive", 3));
    }

    @Test
    public void retrySenderPostsData() throws Exception {
        RetrySender.getInstance().postData(body("data", 4), callback);
        // RetrySender.postData posts to /data.
        assertRoundTrip("/data", body("data", 4));
    }

    @Test
    public void scoreSenderPostsScores() throws Exception {
        ScoreSender.getInstance().postScore(body("score", 5), callback);
        assertRoundTrip("/score", body("score", 5));
    }

    @Test
    public void scoreSenderRankListsTheScoresHighestFirst() throws Exception {
        ScoreSender.getInstance().postScore(body("score", 10), callback);
        // Waiting for each answer makes sure the scores are stored in order before ranking.
        nextAnswer();
        ScoreSender.getInstance().postScore(body("score", 30), callback);
        nextAnswer();
        ScoreSender.getInstance().postRank(new JsonObject(), callback);
        // The stub keeps the scores sent to this server and ranks 30 before 10 although 10 was
        // sent first.
        assertEquals("[{\"score\":30},{\"score\":10}]", nextAnswer().getAsJsonObject("data").get("rank").toString());
    }

    @Test
    public void aSuccessOnARetryReachesOnSuccess() throws Exception {
        // One failure: the first try fails and the first retry succeeds, so onSuccess still fires
        // with the echo.
        server.failNext(1);
        EventSender.getInstance().postEvent(body("event", 6), callback);
        assertEquals(body("event", 6), nextAnswer().get("data"));
        assertEquals(List.of("/event", "/event/retry"), paths());
    }

    @Test
    public void failuresToTheLimitHandTheLastErrorToOnFailed() throws Exception {
        // Five failures outlast the three tries, so two are left unused and onFailed gets the
        // third try's error, which must mention 500.
        server.failNext(5);
        ConfigSender.getInstance().postConfig(body("time", 7), callback);
        String answer = awaitFailures(1);
        assertTrue(answer, answer.contains("500"));
        assertEquals(List.of("/config", "/config/retry", "/config/retry"), paths());
    }

    @Test
    public void overlappingPostsEachTryToTheLimit() throws Exception {
        // Six failures are exactly enough for two posts in flight to fail all three tries each,
        // two retries apiece, however they interleave.
        server.failNext(6);
        ScoreSender.getInstance().postScore(body("score", 8), callback);
        ScoreSender.getInstance().postRank(new JsonObject(), callback);
        awaitFailures(2);
        assertEquals(2, Collections.frequency(paths(), "/score/retry"));
        assertEquals(2, Collections.frequency(paths(), "/rank/retry"));

        // The second round shows the same limit for RetrySender, whose retries go to /data/retry.
        server.failNext(6);
        RetrySender.getInstance().postData(body("data", 9), callback);
        RetrySender.getInstance().postData(body("data", 10), callback);
        awaitFailures(2);
        // Four retries are two per post, so each post counts its own tries.
        assertEquals(4, Collections.frequency(paths(), "/data/retry"));
    }

    /**
     * Waits for count failures to reach the callback and then for any request still on its way;
     * answers the last failure.
     */
    private String awaitFailures(int count) throws InterruptedException {
        String answer = null;
        for (int i = 0; i < count; i++) {
            answer = answers.poll(10, TimeUnit.SECONDS);
            assertTrue("answer: " + answer, answer != null && answer.startsWith("failed:"));
        }
        // The pause lets a request still in flight reach the server before the paths are counted.
        Thread.sleep(200);
        return answer;
    }
}
