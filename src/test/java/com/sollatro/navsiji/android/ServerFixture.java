package com.sollatro.navsiji.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.sollatro.lib.R;

import com.sollatro.navsiji.server.FakeServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Starts the server stand-in for a test, and reads what the app shows. The app reads its server setting once per class loader,
 * so every server of a test run listens on the port that the first one took.
 */
public final class ServerFixture {

    public static FakeServer start() {
        return start(FakeServer.readSeed(FakeServer.DEFAULT_SEED));
    }

    public static FakeServer start(JSONObject seed) {
        FakeServer server = new FakeServer(seed);
        // The first server's URL is kept as a system property, and later servers reuse its port.
        String url = System.getProperty("navsiji.server");
        if (url == null) {
            // Port 0 binds any free port; the URL returned is stored for the rest of the run.
            System.setProperty("navsiji.server", server.start(0));
        } else {
            // Everything after the last ':' is the port, so a URL ending in ":41235" gives 41235.
            server.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        }
        return server;
    }

    /** The text of the app's latest toast (ToastUtils), or null when none was shown. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toastText)).getText().toString();
    }

    /** Runs the main looper until the condition holds (background HTTP work included), 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition, so a condition met late still passes
        // once before the error.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks posted to the main looper, which is how results of background threads
            // reach the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // Gives background threads time to run between rounds.
            Thread.sleep(20);
        }
    }
}
