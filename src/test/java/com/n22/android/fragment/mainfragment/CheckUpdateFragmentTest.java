/*
 * Tests the update check that MainActivity shows as a CheckUpdateFragment. Two servlets run on one
 * Jetty instance and read init parameters that the tests change between launches. The app
 * addresses loopback port 8080, so a default ProxySelector sends every port-8080 request to the
 * port held in the volatile port field; a test can point that field at a closed port to make the
 * check fail. defaults restores the parameters and empties the shared folder after each test, and
 * launch clears FileProvider's cache before it builds a fresh activity. A finished check removes
 * the fragment, which the tests detect when check(activity) returns null.
 */
package com.n22.android.fragment.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;

import com.evletix.life.sfss.R;
import com.n22.android.HessianRobolectricRunner;
import com.n22.android.MainActivity;
import com.n22.android.util.CheckUpdateApp;
import com.n22.android.util.Path;
import com.n22.android.util.ShareRefrenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.update.UpdateServer;
import standin.update.VersionService;

/**
 * The update check at the main screen's start, against the update server's and version service's
 * stand-ins. appconfig.properties names the run's stand-ins at 127.0.0.1:8080; here a proxy
 * selector sends those requests to this test's Jetty on a free port.
 */
@RunWith(HessianRobolectricRunner.class)
public class CheckUpdateFragmentTest {

    /**
     * Both servlets are given this folder; the tests write zip bundles and apk files into it.
     */
    private static File folder;
    private static Server server;
    private static ServletHolder updates, versions;
    /**
     * Volatile because the app's network threads read it through the proxy selector while tests
     * change it.
     */
    private static volatile int port;
    /**
     * The selector in place before setup; it is restored afterwards so other classes are not
     * redirected.
     */
    private static ProxySelector proxies;

    @BeforeClass
    public static void startServers() throws Exception {
        folder = Files.createTempDirectory("update-server").toFile();
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler(server, "/");
        context.setClassLoader(CheckUpdateFragmentTest.class.getClassLoader()); // Hessian's serializers load through it
        updates = context.addServlet(UpdateServer.class, "/update/*");
        updates.setInitParameter("folder", folder.getPath());
        versions = context.addServlet(VersionService.class, "/mobile/servlet/com.evletix.intserv.mservice.auth.login.MLoginServiceImpl");
        versions.setInitParameter("folder", folder.getPath());
        // The download base also uses port 8080, so downloads pass through the same redirection.
        versions.setInitParameter("downloadBase", "http://127.0.0.1:8080/update/");
        server.start();
        defaults();
        proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only port 8080 is redirected; every other request goes direct.
                return Collections.singletonList(uri.getPort() != 8080 ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }

            // Left empty, so a failed connection reaches the app as an I/O error, which the
            // failed-check test then sees as the retry hint.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @AfterClass
    public static void stopServers() throws Exception {
        ProxySelector.setDefault(proxies);
        server.stop();
    }

    @After
    public void reset() {
        defaults();
    }

    private static void defaults() {
        // Restores the port after a test that pointed it at a closed socket.
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        updates.setInitParameter("appVersion", "1.0.0"); // the app's own: no app update
        versions.setInitParameter("num", "1");
        versions.setInitParameter("downloadBase", "http://127.0.0.1:8080/update/");
        // Deletes bundles and apks from earlier tests, so each test starts with no update on
        // offer.
        for (File file : folder.listFiles()) {
            file.delete();
        }
    }

    /**
     * Same polling as in the plan screen test: about ten seconds of 20 ms waits, with the main
     * looper idled between them.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    private static MainActivity launch() {
        // FileProvider keeps a static cache keyed by authority; clearing it stops an entry built
        // from an earlier activity being reused.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static CheckUpdateFragment check(MainActivity activity) {
        // The fragment fills the activity's content view, and null here means it has been removed.
        return (CheckUpdateFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void write(String name, String entry, String text) throws IOException {
        // Each bundle holds one entry whose name the test chooses, which is how the path-escape
        // case is built.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, name)));
        zip.putNextEntry(new ZipEntry(entry));
        zip.write(text.getBytes("UTF-8"));
        zip.close();
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void noUpdateThenH5Update() throws Exception {
        final MainActivity first = launch();
        // After a check with no update, no receiver from CheckUpdateApp may remain registered.
        waitFor(() -> check(first) == null);
        for (Object receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            Object registered = ReflectionHelpers.getField(receiver, "broadcastReceiver");
            assertFalse(registered.getClass().getName().startsWith(CheckUpdateApp.class.getName()));
        }
        // Root of the app's files, under which www and download are expected.
        String root = Path.getRootPath(first);

        // a bundle with an entry leaving www is refused: nothing unpacked, the version kept
        write("1.0.1.zip", "../escaped.html", "<html></html>");
        final MainActivity second = launch();
        waitFor(() -> check(second) == null);
        assertEquals("解压缩失败，请稍候重试", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(root + "escaped.html").exists() || new File(root + "www").exists());
        assertNull(ShareRefrenceUtil.get(second, "H5VersionStr"));

        // A valid bundle for 1.0.2 is unpacked into www, stored as the H5 version, removed from
        // download, and its index is loaded into the page.
        write("1.0.2.zip", "index.html", "<html>1.0.2</html>");
        final MainActivity third = launch();
        waitFor(() -> check(third) == null);
        assertEquals("<html>1.0.2</html>", read(root + "www/index.html"));
        assertEquals("1.0.2", ShareRefrenceUtil.get(third, "H5VersionStr"));
        assertEquals(true, ShareRefrenceUtil.get(third, "IsFirstUpdate"));
        assertEquals(0, new File(root + "download").list().length);
        WebView page = (WebView) ReflectionHelpers.<org.apache.cordova.CordovaWebView>getField(third, "appView").getView();
        assertEquals("file://" + root + "www/index.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void appUpdateDownloadsThePathByViewOrderAndNumThenInstalls() throws Exception {
        // An app version above 1.0.0 triggers the app download; two apks are on offer.
        updates.setInitParameter("appVersion", "1.1.0");
        Files.write(new File(folder, "a.apk").toPath(), "first".getBytes());
        Files.write(new File(folder, "b.apk").toPath(), "second".getBytes());
        for (String expected : new String[]{"first", "second"}) {
            final MainActivity activity = launch();
            waitFor(() -> check(activity) == null);
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
            // The installer gets a content URI for the downloaded file with read permission
            // granted.
            assertEquals("content://com.evletix.life.sfss/sfss/download/android.apk", install.getData().toString());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The first launch downloads a.apk's text; once num is 0, the second launch gets
            // b.apk's.
            assertEquals(expected, read(Path.getRootPath(activity) + "download/android.apk"));
            versions.setInitParameter("num", "0"); // view_order 1 may be used no more: view_order 2 is taken
        }
    }

    @Test
    public void appUpdateWithNoUsablePathOrAFailedDownloadShowsRetry() throws Exception {
        updates.setInitParameter("appVersion", "1.1.0");
        Files.write(new File(folder, "a.apk").toPath(), "first".getBytes());
        versions.setInitParameter("num", "0"); // the one path (view_order 1) may be used no more, there is no view_order 2
        showsRetry();
        versions.setInitParameter("num", "1");
        // With the download base under missing/, the archive request fails.
        versions.setInitParameter("downloadBase", "http://127.0.0.1:8080/update/missing/"); // the archive is not found
        showsRetry();
    }

    /**
     * A failed app update must leave the retry button visible with the update_failed text and no
     * CheckUpdateApp receiver registered.
     */
    private static void showsRetry() throws Exception {
        final MainActivity activity = launch();
        final CheckUpdateFragment check = check(activity);
        waitFor(() -> check.rest_update.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.update_failed), check.hintCentent.getText().toString());
        for (Object receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            Object registered = ReflectionHelpers.getField(receiver, "broadcastReceiver");
            assertFalse(registered.getClass().getName().startsWith(CheckUpdateApp.class.getName()));
        }
    }

    @Test
    public void failedCheckShowsHintAndRetryRunsItAgain() throws Exception {
        // Opening and closing a server socket gives a port with nothing listening, so the
        // redirected check cannot connect.
        ServerSocket closed = new ServerSocket(0);
        port = closed.getLocalPort();
        closed.close();
        final MainActivity activity = launch();
        final CheckUpdateFragment check = check(activity);
        waitFor(() -> check.rest_update.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.update_failed), check.hintCentent.getText().toString());
        assertEquals(View.GONE, check.loading_gif.getVisibility());

        // With the port pointed back at Jetty, the retry click shows the loading image and clears
        // the hint at once; the check then completes and removes the fragment.
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        check.rest_update.performClick();
        assertEquals(View.VISIBLE, check.loading_gif.getVisibility());
        assertEquals("", check.hintCentent.getText().toString());
        waitFor(() -> check(activity) == null);
    }
}
