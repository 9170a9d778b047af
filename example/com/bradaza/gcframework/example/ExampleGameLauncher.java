/*
 * Builds ExampleGameActivity with the server's URL in its intent. It pumps the main looper until
 * the game has counted four answers and the SDK has logged two sendSimcity lines, or until 20
 * seconds pass. It then prints those log lines and stops the server.
 */
package com.bradaza.gcframework.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bradaza.gcframework.config.PayConstants;
import com.bradaza.gcframework.stub.GameServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example game under Robolectric against the stand-in server (see the README); not part
 * of the test run. The Simcity reports' answers reach only the SDK's log, so they are printed from
 * there.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameLauncher {
    @Test
    public void runTheExampleGame() throws Exception {
        GameServerStub server = new GameServerStub();
        Intent intent = new Intent().putExtra(ExampleGameActivity.EXTRA_SERVER_URL, server.getUrl());
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
        // A 20-second deadline; without it, one missing answer would keep the loop spinning
        // forever.
        long end = System.currentTimeMillis() + 20000;
        while ((game.answers < 4 || simcityAnswers() < 2) && System.currentTimeMillis() < end) {
            // Idling the main looper runs the runOnUiThread posts that deliver init's callback;
            // the sleep gives the background request threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PayConstants.TAG)) {
            if (item.msg.startsWith("sendSimcity")) {
                System.out.println(item.msg);
            }
        }
        server.stop();
    }

    /**
     * Counts log lines under the SDK tag that start with sendSimcity; two are expected, one per
     * Simcity call.
     */
    private int simcityAnswers() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PayConstants.TAG)) {
            if (item.msg.startsWith("sendSimcity")) {
                count++;
            }
        }
        return count;
    }
}
