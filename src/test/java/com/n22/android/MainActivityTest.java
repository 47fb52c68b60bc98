/*
 * Launches MainActivity under Robolectric and drives its Cordova page from the Java side. launch
 * reaches the private appView and its engine's bridge by reflection, then sends the page's
 * gap_init prompt to obtain the bridge secret. exec calls MAPlugin through the plugin manager,
 * idles the main looper so queued work completes, and reads back, with that secret, the messages
 * the bridge queued for the page. Tests assert on that message text, on the WebView's last loaded
 * URL and on intents the activity starts.
 */
package com.n22.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.evletix.life.sfss.MyApplication;
import com.google.zxing.activity.CaptureActivity;
import com.n22.android.util.Constant;
import com.n22.android.util.NoticeStatus;
import com.n22.android.util.Path;

import java.io.File;
import java.nio.file.Files;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private CordovaWebView appView;
    private CordovaBridge bridge;
    private int secret;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        appView = ReflectionHelpers.getField(activity, "appView");
        bridge = ReflectionHelpers.getField(appView.getEngine(), "bridge");
        // The prompt's answer is the number that jsRetrieveJsMessages must be given; without it
        // the queued messages cannot be read.
        secret = Integer.parseInt(bridge.promptOnJsPrompt("file:///android_asset/www/index.html", "", "gap_init:0"));
    }

    /** Calls the plugin as the page's bridge does and returns the messages queued for the page. */
    private String exec(String action, String parString, String callbackId) throws Exception {
        // The argument array holds parString as its one string element, so the JSON payload
        // reaches the plugin as text.
        appView.getPluginManager().exec("MAPlugin", action, callbackId, new org.json.JSONArray().put(parString).toString());
        // Plugin results may be posted to the main thread, and idling first puts them in the queue
        // that the next line reads.
        shadowOf(Looper.getMainLooper()).idle();
        return bridge.jsRetrieveJsMessages(secret, false);
    }

    private String loadedUrl() {
        return shadowOf((WebView) appView.getView()).getLastLoadedUrl();
    }

    @Test
    public void startsApplicationAndMainScreenWithThePlugin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/sfss/", Path.getRootPath(activity));
        assertTrue(appView.getPluginManager().getPlugin("MAPlugin") instanceof MAPlugin);
        assertEquals("file:///android_asset/www/index.html", loadedUrl());
    }

    @Test
    public void pluginCallsReachTheMAClassesAndAnswerThePage() throws Exception {
        String stored = exec("MAStoreData.storeObjectFromLocal", "[{\"mKey\":\"status_id\",\"mValue\":\"7\"}]", "MAStoreData1");
        // Matched as a substring because the queue may hold other messages around the callback's
        // entry.
        assertTrue(stored, stored.contains("MAStoreData1 ssuccess"));
        String read = exec("MAStoreData.getObjectFromLocal", "[\"status_id\"]", "MAStoreData2");
        assertTrue(read, read.contains("MAStoreData2 {\"status_id\":\"7\"}"));
    }

    @Test
    public void unknownClassOrMethodIsReportedAsError() throws Exception {
        // An unknown class name and an unknown method on a known class each yield an F07 entry for
        // their own callback id.
        String out = exec("MANothing.get", "", "MANothing1") + exec("MAStoreData.nothing", "", "MAStoreData3");
        assertTrue(out, out.contains("F07 MANothing1") && out.contains("F07 MAStoreData3"));
    }

    @Test
    public void broadcastsDriveTheWebView() throws Exception {
        // GOBACK_HOMELOCAL appends the routerUrl extra to the bundled index page.
        activity.sendBroadcast(new Intent(NoticeStatus.GOBACK_HOMELOCAL).putExtra("routerUrl", "#/home"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/www/index.html#/home", loadedUrl());

        // Once a www/index.html exists under the app's root path, ISRELOAD loads that file instead
        // of the bundled asset.
        File updated = new File(Path.getRootPath(activity) + "www/index.html");
        updated.getParentFile().mkdirs();
        Files.write(updated.toPath(), "<html></html>".getBytes());
        activity.sendBroadcast(new Intent(NoticeStatus.ISRELOAD));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file://" + updated.getAbsolutePath(), loadedUrl());

        // the page's way back to the app that opened this one
        exec("MADevice.backTpLife", "", "MADevice1");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanResultGoesToTheWaitingCallback() throws Exception {
        // The camera permission is granted first, so scanCode starts the capture screen for result
        // with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        exec("MAScanCode.scanCode", "", "MAScanCode1");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // The delivered result hands the scanned text to the callback that has waited since the
        // exec above.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constant.INTENT_EXTRA_KEY_QR_SCAN, "QR-42"));
        String out = bridge.jsRetrieveJsMessages(secret, false);
        assertTrue(out, out.contains("MAScanCode1 sQR-42"));
    }
}
