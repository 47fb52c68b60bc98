/*
 * Checks the update plug against a local file server holding a two-byte archive. The plug answers
 * the app info, downloads the archive to the download folder and starts its install through a
 * content URI. It refuses an archive whose package or signature differs from the installed app. A
 * missing file answers an error and shows a toast.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.n22.android.util.Path;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import standin.download.FileServer;

public class MAUpdateTest extends PlugTestBase {

    /**
     * Serves the files of the cache folder "served"; it is stopped after each test.
     */
    private FileServer server;
    /**
     * The path the package manager is told to read archive info from, which is also where the
     * download is expected to land.
     */
    private String apk;

    @Before
    public void serveTheArchive() throws Exception {
        File served = new File(activity.getCacheDir(), "served");
        served.mkdirs();
        Files.write(new File(served, "new.apk").toPath(), new byte[]{7, 7});
        server = new FileServer(served);
        apk = Path.getRootPath(activity) + "download/android.apk";
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // The installed app's signature, which a downloaded archive must match.
        packages.getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
    }

    @After
    public void stop() {
        server.stop();
    }

    /** What the package manager reads from the downloaded archive. */
    private void archive(String packageName, String signature) {
        // The info is keyed by the download path, so the plug's archive check gets this package
        // and signature and the two served bytes are never parsed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(signature)};
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk, info);
    }

    @Test
    public void answersTheAppInfo() throws Exception {
        String out = exec("MAUpdate.getAppInfo", "");
        assertTrue(out, out.endsWith(" {\"type\":\"inApp\",\"plat\":\"android\",\"version\":\"1.0.0\"}"));
    }

    @Test
    public void downloadsTheArchiveAndStartsItsInstall() throws Exception {
        archive(activity.getPackageName(), "0a0b");
        // A file with owner-only rights elsewhere in the files folder, checked after the download.
        File secret = new File(activity.getFilesDir(), "secret");
        Files.write(secret.toPath(), new byte[]{1});
        Files.setPosixFilePermissions(secret.toPath(), PosixFilePermissions.fromString("rw-------"));
        exec("MAUpdate.downloadApk", "{\"apkUrl\":\"" + server.url("new.apk") + "\"}");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent reaches the archive through the app's file provider rather than a
        // file path.
        assertEquals("content://com.evletix.life.sfss/sfss/download/android.apk", install.getDataString());
        assertArrayEquals(new byte[]{7, 7}, Files.readAllBytes(new File(apk).toPath()));
        // the rest of the private folder keeps its rights
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(secret.toPath())));
        // The dialog reaches 100 and is then dismissed on the main thread, which waitFor idles
        // until it closes.
        assertEquals(100, progress.getProgress());
        waitFor(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
    }

    @Test
    public void refusesAnArchiveOfAnotherPackageOrSigner() throws Exception {
        archive(activity.getPackageName(), "0c0d");
        // A foreign signature answers the error string Unable to id1, and a foreign package does
        // the same to id2; neither starts an install.
        assertTrue(answer("MAUpdate.downloadApk", "{\"apkUrl\":\"" + server.url("new.apk") + "\"}").endsWith("F09 id1 sUnable"));
        archive("com.other", "0a0b");
        assertTrue(answer("MAUpdate.downloadApk", "{\"apkUrl\":\"" + server.url("new.apk") + "\"}").endsWith("F09 id2 sUnable"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDownloadAnswersTheErrorAndShowsTheToast() throws Exception {
        // A file the server lacks fails the download: an error answer first, then a toast posted
        // to the main thread.
        assertTrue(answer("MAUpdate.downloadApk", "{\"apkUrl\":\"" + server.url("missing.apk") + "\"}").endsWith("F09 id1 sUnable"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载程序异常", ShadowToast.getTextOfLatestToast());
    }
}
