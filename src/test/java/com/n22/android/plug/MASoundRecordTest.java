/*
 * Checks the sound record plug. Recording is refused until the microphone is granted. A short
 * recording is stopped into an MP3 under tp_voice and answered with its path and Base64 content.
 * Playback fails on a file the player has no data for, then reports its end once data is
 * registered.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MASoundRecordTest extends PlugTestBase {

    @Test
    public void recordsMp3AndPlaysItBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String denied = exec("MASoundRecord.doStart", "");
        assertTrue(denied, denied.contains("id1 {\"isPermission\":false"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String started = exec("MASoundRecord.doStart", "");
        assertTrue(started, started.contains("id2 ssuccess"));
        // Gives the recorder time to produce audio before it is stopped.
        Thread.sleep(200);
        String stopped = exec("MASoundRecord.doStop", "");
        // The stop answer, for call id3, is parsed from its first brace, which skips the message
        // prefix.
        JSONObject answer = new JSONObject(stopped.substring(stopped.indexOf('{')));
        File mp3 = new File(answer.getString("AudioFilePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "tp_voice"), mp3.getParentFile());
        byte[] data = Files.readAllBytes(mp3.toPath());
        // An MPEG audio frame starts with eleven set sync bits: all of the first byte and the top
        // three bits of the second.
        assertTrue((data[0] & 0xFF) == 0xFF && (data[1] & 0xE0) == 0xE0); // an MPEG audio frame
        assertEquals(Base64.encodeToString(data, Base64.NO_WRAP), answer.getString("AudioFileData"));

        // a file the player cannot take answers the failure and leaves the player free for the next request
        String failed = exec("MASoundRecord.doPlay", "");
        assertTrue(failed, failed.contains("id4 {\"errorInfo\":\"播放失败\"}"));
        // Registering a 300 ms duration lets the shadow player prepare the file. Idling for a
        // second then runs past its end, so the answer to id5 reports completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(300, 0));
        exec("MASoundRecord.doPlay", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String played = messages();
        assertTrue(played, played.contains("id5 {\"overPlay\":\"播放完毕\"}"));
    }
}
