/*
 * Tests library helpers directly rather than through the plugin: a class-name mapping read from an
 * XML resource, a recorder that writes PCM and then a WAV copy it can play, clearing of web view
 * state, resource reading and density conversion, and the external storage path. Singletons are
 * reset by reflection so each test builds them fresh.
 */
package com.n22.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.caucho.hessian.util.ClassReflex;
import com.evletix.life.sfss.R;
import com.example.lamemp3.StorageUtil;
import com.n22.android.MAPlugin;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The library pieces no screen calls yet, each through its own class. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls every 20 ms for up to 500 tries, about 10 s, without idling the main looper. It then
     * asserts the condition, so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void classReflexMapsNamesFromTheResourceIgnoringCase() throws Exception {
        // config.xml: <param name="android-package" value="com.n22.android.MAPlugin" />
        ReflectionHelpers.setStaticField(ClassReflex.class, "instance", null);
        // The singleton was cleared just before, so the mapping is loaded from the resource named
        // here.
        ClassReflex.setClassReflexXML(context, "config");
        // Lookup ignores case, so PARAM finds the param entry mapped to the plugin class. A name
        // with no mapping, such as java.lang.String, resolves as the class of that name.
        assertEquals(MAPlugin.class, ClassReflex.Class("PARAM", null));
        assertEquals(String.class, ClassReflex.Class("java.lang.String", null));

        ReflectionHelpers.setStaticField(ClassReflex.class, "instance", null);
        // With a resource that does not exist, nothing is mapped, and the lookup throws
        // ClassNotFoundException carrying the name.
        ClassReflex.setClassReflexXML(context, "no_such_mapping");
        try {
            ClassReflex.Class("param", null);
            throw new AssertionError("mapped without its resource");
        } catch (ClassNotFoundException expected) {
            assertEquals("param", expected.getMessage());
        }
    }

    @Test
    public void audioRecordUtilRecordsPcmAndWavThenPlaysIt() throws Exception {
        ReflectionHelpers.setStaticField(AudioRecordUtil.class, "mInstance", null);
        // The fake microphone fills each read with the low byte of each index (0, 1, 2, ...) and
        // returns the full size, so the PCM content is predictable.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) i;
                }
                try {
                    Thread.sleep(5); // a microphone delivers in real time
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        AudioRecordUtil recorder = AudioRecordUtil.getInstance();
        final File pcm = new File(Environment.getExternalStorageDirectory(), "taiping/pcm.pcm");
        final File wav = new File(Environment.getExternalStorageDirectory(), "taiping/wav.wav");
        recorder.startRecord();
        // Recording runs on another thread; the PCM file grows once the first read is written.
        waitFor(() -> pcm.length() > 0);
        recorder.stopRecord();
        // The WAV is complete when it is exactly the PCM data plus a 44-byte header.
        waitFor(() -> wav.length() > 44 && wav.length() == pcm.length() + 44);

        byte[] data = Files.readAllBytes(wav.toPath());
        ByteBuffer header = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFFWAVE", new String(data, 0, 4) + new String(data, 8, 4));
        // The RIFF size field counts everything after its first 8 bytes: 36 header bytes plus the
        // data.
        assertEquals(pcm.length() + 36, header.getInt(4));
        // 32000 bytes a second at 16000 samples a second gives 2 bytes per sample frame.
        assertEquals(16000, header.getInt(24));
        assertEquals(32000, header.getInt(28));
        // The data chunk size at offset 40 equals the PCM length, and the bytes after the header
        // are the PCM bytes unchanged.
        assertEquals(pcm.length(), header.getInt(40));
        assertArrayEquals(Files.readAllBytes(pcm.toPath()), Arrays.copyOfRange(data, 44, data.length));
        assertEquals(wav.getPath(), recorder.getWavPath());

        // A 2500 ms duration registered for the WAV gives putDataToWeb a length, which comes out
        // as "2", so a partial second is dropped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(2500, 0));
        JSONObject web = recorder.putDataToWeb();
        assertArrayEquals(data, Base64.decode(web.getString("AudioFileData"), Base64.DEFAULT));
        // The size is whole kilobytes by integer division: a 34000-byte file gives 33kb.
        assertEquals(wav.length() / 1024 + "kb", web.getString("AudioFileSize"));
        assertEquals("2", web.getString("AudioFileTime"));

        recorder.doplay();
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(recorder, "mMediaPlayer").isPlaying());
        recorder.stopPlay();
        assertNull(ReflectionHelpers.getField(recorder, "mMediaPlayer"));
    }

    @Test
    public void cleanWebCarcheClearsTheWebViewCookiesDatabasesAndCache() throws Exception {
        // The test first sets up a cookie, a database named WebView.db and a nested cached page.
        // The call must remove all of them along with the web view's history, cache and form data.
        WebView webView = new WebView(context);
        CookieManager.getInstance().setCookie("https://sfss.example", "session=1");
        context.openOrCreateDatabase("WebView.db", Context.MODE_PRIVATE, null).close();
        File cached = new File(context.getCacheDir(), "pages/page.html");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "<html></html>".getBytes());

        CleanAPPCarche.cleanWebCarche(context, webView);
        assertTrue(shadowOf(webView).wasClearHistoryCalled() && shadowOf(webView).didClearCacheIncludeDiskFiles()
                && shadowOf(webView).wasClearFormDataCalled());
        assertNull(CookieManager.getInstance().getCookie("https://sfss.example"));
        assertFalse(context.getDatabasePath("WebView.db").exists());
        assertEquals(0, context.getCacheDir().list().length);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void resourceUtilReadsResourcesAndMeasures() throws Exception {
        assertEquals("00000000", ResourceUtil.getString(context, R.string.app_id));
        assertEquals(Color.WHITE, ResourceUtil.getColor(context, R.color.loading_text));
        assertEquals("Home", ResourceUtil.getStringArray(context, android.R.array.emailAddressTypes)[0]);
        int vibration = context.getResources().getIdentifier("config_defaultNotificationVibePattern", "array", "android");
        assertEquals(4, ResourceUtil.getIntegerArray(context, vibration).length);
        int page = context.getResources().getIdentifier("loaderror", "raw", "android");
        assertTrue(new Scanner(ResourceUtil.getRaw(context, page)).useDelimiter("\\A").next().contains("<html"));
        assertTrue(new Scanner(ResourceUtil.getAssets(context, "appconfig.properties")).nextLine().startsWith("# App settings"));
        assertNull(ResourceUtil.getAssets(context, "none.properties"));
        // The xhdpi qualifier gives density 2: 10 dp is 20 px, and 21 px is 10.5 dp, which comes
        // out as 11, so px2dip rounds to the nearest.
        assertEquals(20, ResourceUtil.dip2px(context, 10));
        assertEquals(11, ResourceUtil.px2dip(context, 21));
        assertEquals(48, ResourceUtil.getStatusBarHight(context));
        // 360 dp at density 2 is 720 px.
        assertEquals(720, ResourceUtil.getWindowWidth(context));
    }

    @Test
    public void storageUtilGivesTheSdPathWhileMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // While storage is mounted the path ends with a slash; unmounted, it is null.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", StorageUtil.getSDPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(StorageUtil.getSDPath());
    }
}
