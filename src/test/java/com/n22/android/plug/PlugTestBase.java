package com.n22.android.plug;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.n22.android.MainActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Launches the main screen and calls the plug classes through its plugin, as the pages do. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlugTestBase {

    protected MainActivity activity;
    protected CordovaWebView appView;
    private CordovaBridge bridge;
    private int secret;
    private int calls;

    @Before
    public void launch() {
        // FileProvider keeps its folders for the process; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        appView = ReflectionHelpers.getField(activity, "appView");
        bridge = ReflectionHelpers.getField(appView.getEngine(), "bridge");
        secret = Integer.parseInt(bridge.promptOnJsPrompt("file:///android_asset/www/index.html", "", "gap_init:0"));
    }

    /** Calls "MAClass.method" with the parString; returns what the page got back once the main thread is idle. */
    protected String exec(String action, String parString) throws Exception {
        appView.getPluginManager().exec("MAPlugin", action, "id" + (++calls), new JSONArray().put(parString).toString());
        return messages();
    }

    /** Calls the action and waits for its answer (plugs answering from another thread). */
    protected String answer(String action, String parString) throws Exception {
        String out = exec(action, parString);
        for (int i = 0; out.isEmpty() && i < 500; i++) {
            Thread.sleep(20);
            out = messages();
        }
        return out;
    }

    protected String messages() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String out = bridge.jsRetrieveJsMessages(secret, false);
        return out == null ? "" : out;
    }

    /** The next screen started (waiting for plugs that start it from another thread), or null. */
    protected Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main thread's tasks until the condition holds (10 s at most). */
    protected void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
