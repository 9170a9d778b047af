/*
 * STAND-IN for the game's server, which is not part of this SDK. A small HTTP server on 127.0.0.1
 * at a free port: it decrypts each request with PayConstants.ENCRYPT_KEY, keeps what it received and
 * answers encrypted with the same key. Used by the tests and the example game only.
 */
package com.bradaza.gcframework.stub;

import com.bradaza.gcframework.config.PayConstants;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.utils.EncryptUtil;
import com.bradaza.gclibs.gcson.JsonArray;
import com.bradaza.gclibs.gcson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameServerStub {
    /**
     * One request as the server saw it: its path and its decrypted body.
     */
    public static class Received {
        public final String path;
        public final JsonObject body;

        Received(String path, JsonObject body) {
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new ArrayList<Received>();
    private final List<JsonObject> scores = new ArrayList<JsonObject>();
    private int failures = 0;
    private JsonObject nextOrderAnswer = null;
    private int orderCount = 0;
    private int answering = 0;
    private String enablePay = PayConstants.VALUE_PAY_ENABLED;
    private String channelList = "billing";

    public GameServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (GameServerStub.this) {
                    answering++;
                }
                try {
                    answer(exchange);
                } finally {
                    synchronized (GameServerStub.this) {
                        answering--;
                        GameServerStub.this.notifyAll();
                    }
                }
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Stops once the answers in flight are sent (at most 5 s), so that no client retries a request
     * that was received into the next server.
     */
    public void stop() throws InterruptedException {
        synchronized (this) {
            long end = System.currentTimeMillis() + 5000;
            while (answering > 0 && System.currentTimeMillis() < end) {
                wait(100);
            }
        }
        server.stop(0);
    }

    /**
     * What the server received so far, in order.
     */
    public synchronized List<Received> getReceived() {
        return new ArrayList<Received>(received);
    }

    /**
     * The next count requests are kept but answered with HTTP 500.
     */
    public synchronized void failNext(int count) {
        failures = count;
    }

    /**
     * The answer to the next order (log) request, in place of a placed order.
     */
    public synchronized void setNextOrderAnswer(JsonObject answer) {
        nextOrderAnswer = answer;
    }

    /**
     * The config's enablePay and channelList.
     */
    public synchronized void setConfig(String enablePay, String channelList) {
        this.enablePay = enablePay;
        this.channelList = channelList;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        try {
            JsonObject request = GsonHelper.getGson().fromJson(
                    EncryptUtil.decrypt(PayConstants.ENCRYPT_KEY, exchange.getRequestBody().readAllBytes()), JsonObject.class);
            synchronized (this) {
                received.add(new Received(path, request));
                if (failures > 0) {
                    failures--;
                    status = 500;
                }
            }
            body = status == 200 ? EncryptUtil.encrypt(PayConstants.ENCRYPT_KEY,
                    GsonHelper.getGson().toJson(answerFor(path.replace("/retry", ""), request))) : new byte[0];
        } catch (Exception e) {
            status = 400;
            body = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized JsonObject answerFor(String path, JsonObject request) {
        JsonObject answer = new JsonObject();
        JsonObject data = new JsonObject();
        if ("/config".equals(path)) {
            answer.addProperty("errCode", 0);
            data.addProperty("enablePay", enablePay);
            data.addProperty("channelId", "1");
            data.addProperty("channelServerVersion", "1");
            JsonObject channelConfig = new JsonObject();
            channelConfig.addProperty("channelList", channelList);
            data.add("channelConfig", channelConfig);
        } else if ("/log".equals(path) && nextOrderAnswer != null) {
            answer = nextOrderAnswer;
            nextOrderAnswer = null;
            return answer;
        } else if ("/log".equals(path)) {
            answer.addProperty("errCode", 0);
            orderCount++;
            data.addProperty("gcOrderId", "GC" + orderCount);
            data.addProperty("callbackUrl", getUrl() + "/callback");
            data.add("productId", request.get("productId"));
            JsonObject result = new JsonObject();
            result.add("rechargeAmount", request.get("rechargeAmount"));
            data.add("result", result);
        } else if ("/rank".equals(path)) {
            answer.addProperty("errCode", 0);
            data.add("rank", rank());
        } else {
            if ("/score".equals(path)) {
                scores.add(request);
            }
            answer.addProperty("errCode", 0);
            data = request;
        }
        answer.add(PayConstants.KEY_DATA, data);
        return answer;
    }

    /**
     * The scores posted so far, highest first.
     */
    private JsonArray rank() {
        List<JsonObject> sorted = new ArrayList<JsonObject>(scores);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("score").getAsLong(), a.get("score").getAsLong());
            }
        });
        JsonArray rank = new JsonArray();
        for (JsonObject score : sorted) {
            rank.add(score);
        }
        return rank;
    }
}
