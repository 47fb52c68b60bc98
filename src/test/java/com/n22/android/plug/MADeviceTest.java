/*
 * Tests the device plug against the main WebView in appView and the test activity. It covers
 * navigation calls on the WebView, status-bar and bar hiding through FLAG_FULLSCREEN, screens
 * started with extras, replies for time-out and status-bar height, and download-based saving and
 * sharing. Before each test, a FileServer over a served folder in external storage offers p.jpg.
 * After each test, the server is stopped and the static IsTimeOut flag is cleared. Saved and
 * shared files are looked for in a separate saved folder.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.WindowManager;
import android.webkit.WebView;

import com.n22.android.WebPlanActivity;
import com.n22.android.po.IsTimeOut;
import com.n22.android.util.NoticeStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import standin.download.FileServer;

public class MADeviceTest extends PlugTestBase {

    /**
     * The served folder is the FileServer's source; the saved folder is where the plug writes
     * downloads. Keeping them apart means a test sees only the plug's own copies.
     */
    private final File served = new File(Environment.getExternalStorageDirectory(), "served");
    private final File saved = new File(Environment.getExternalStorageDirectory(), "taiping");
    private FileServer server;

    @Before
    public void serve() throws Exception {
        served.mkdirs();
        Files.write(new File(served, "p.jpg").toPath(), new byte[]{1, 2, 3});
        server = new FileServer(served);
    }

    @After
    public void stop() {
        server.stop();
        // The flag is static and outlives the test, so it is cleared here for the next one.
        IsTimeOut.isTimeOut = false;
    }

    @Test
    public void broadcastsReachTheMainScreen() throws Exception {
        WebView web = (WebView) appView.getView();
        ShadowWebView shadowWeb = shadowOf(web);
        // History is made available first so that going back has somewhere to go.
        shadowWeb.setCanGoBack(true);
        exec("MADevice.goBackPrePage", "");
        assertEquals(1, shadowWeb.getGoBackInvocations());
        exec("MADevice.clearOthersHistory", "");
        assertTrue(shadowWeb.wasClearHistoryCalled());
        exec("MADevice.goHomePageLocal", "{\"routerUrl\":\"#/home\"}");
        // The routerUrl is appended to the asset index page.
        assertEquals("file:///android_asset/www/index.html#/home", shadowWeb.getLastLoadedUrl());

        // hideStatus and hideBar each set FLAG_FULLSCREEN, and appearStatus and showBar each clear
        // it; the flag is checked after every call.
        exec("MADevice.hideStatus", "");
        assertTrue(fullscreen());
        exec("MADevice.appearStatus", "");
        assertFalse(fullscreen());
        exec("MADevice.hideBar", "");
        assertTrue(fullscreen());
        exec("MADevice.showBar", "");
        assertFalse(fullscreen());

        // The shortcut opens the plan screen with the title and thirdSysUrl passed as the extras
        // "title" and "urlData".
        exec("MADevice.showShortcutWithThirdSysUrl", "{\"title\":\"T\",\"thirdSysUrl\":\"http://plan/\"}");
        Intent plan = nextStarted();
        assertEquals(WebPlanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("T", plan.getStringExtra("title"));
        assertEquals("http://plan/", plan.getStringExtra("urlData"));

        // no receiver acts on these two: they are sent for the app's other screens
        exec("MADevice.showBavigationBar", "");
        exec("MADevice.backTpLife", "");
        // Collects the action of every broadcast the application has sent during this test.
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.toString(), sent.contains(NoticeStatus.ACTION_NAME) && sent.contains(NoticeStatus.BACK_TPLIFE));
    }

    private boolean fullscreen() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void showThirdAppUrlStartsThePlanScreenWithTheExtras() throws Exception {
        exec("MADevice.showThirdAppUrl", "{\"title\":\"Plan\",\"userId\":\"u1\",\"token\":\"t1\"}");
        Intent intent = nextStarted();
        // The intent carries the MADevice.USERAPI action. productId, absent from the input,
        // arrives as an empty string rather than null.
        assertEquals(MADevice.USERAPI, intent.getAction());
        assertEquals(WebPlanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Plan", intent.getStringExtra("title"));
        assertEquals("u1", intent.getStringExtra("userId"));
        assertEquals("t1", intent.getStringExtra("token"));
        assertEquals("", intent.getStringExtra("productId"));
    }

    @Test
    public void answersTimeOutStatusAndStatusBarHeight() throws Exception {
        // The reply ends in s1 while IsTimeOut.isTimeOut is false, and in s0 once it is true.
        assertTrue(exec("MADevice.getTimeOutStatus", "").endsWith(" s1"));
        IsTimeOut.isTimeOut = true;
        assertTrue(exec("MADevice.getTimeOutStatus", "").endsWith(" s0"));
        String height = exec("MADevice.getStatusHeight", "");
        assertTrue(height, height.endsWith(" n24"));
    }

    @Test
    public void savesPictureToThePhotoFolder() throws Exception {
        // The URL points at the local server's p.jpg; the reply must report success.
        String out = answer("MADevice.savePictureToPhotoLibrary", "{\"pictureUrl\":\"" + server.url("p.jpg") + "\"}");
        assertTrue(out, out.endsWith(" s保存成功"));
        File[] pictures = saved.listFiles();
        // Exactly one file appears in the saved folder, holding the served bytes.
        assertEquals(1, pictures.length);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(pictures[0].toPath()));
        // Saving must not leave the app's files directory writable by others.
        assertFalse(Files.getPosixFilePermissions(activity.getFilesDir().toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        // The scan request is checked only after waiting for it, so it may be broadcast after the
        // reply.
        waitFor(() -> scanned(pictures[0]));
        assertTrue(scanned(pictures[0]));
        // A file the server lacks is answered with the failure text.
        out = answer("MADevice.savePictureToPhotoLibrary", "{\"pictureUrl\":\"" + server.url("missing.jpg") + "\"}");
        assertTrue(out, out.endsWith(" s保存失败"));
    }

    /** Whether the media scanner was asked to index the file. */
    private boolean scanned(File file) {
        // Matches both the scan action and the file URI of exactly this file.
        return shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(
                intent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction()) && Uri.fromFile(file).equals(intent.getData()));
    }

    @Test
    public void sharesTheDownloadedFileAndDropsNamesLeavingTheFolder() throws Exception {
        // The first share names "../p.jpg", which points outside the saved folder. It must start
        // nothing, so the one chooser read below, and the empty queue after it, both come from the
        // second call.
        exec("MADevice.shareFile", "{\"url\":\"" + server.url("p.jpg") + "\",\"name\":\"../p.jpg\"}");
        exec("MADevice.shareFile", "{\"url\":\"" + server.url("p.jpg") + "\",\"name\":\"s.jpg\"}");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority, pointing at s.jpg in the
        // saved folder.
        assertEquals("content://com.evletix.life.sfss/external/taiping/s.jpg", uri.toString());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(saved, "s.jpg").toPath()));
        // This is where "../p.jpg" would land when resolved against the saved folder; it must not
        // exist.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "p.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
