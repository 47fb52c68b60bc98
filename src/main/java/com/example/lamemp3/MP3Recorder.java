/*
 * Records microphone audio as 16 kHz 16-bit mono PCM and encodes it to MP3 on a background thread
 * while recording goes on. getRecorder hands out one shared instance. start opens the file, the
 * encoder and AudioRecord, then starts the worker. stop clears the volatile flag, joins the worker
 * so the file is complete, and then releases AudioRecord.
 */
package com.example.lamemp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 录音：AudioRecord 采集 16 位单声道 PCM，边录边编码为 MP3，写入 <外部存储>/tp_voice/。
 * 编码用 LAME 的纯 Java 移植 jump3r（de.sciss:jump3r）；其 LameEncoder 以 javax.sound.sampled.AudioFormat
 * 描述输入，该类在 JVM 上（本项目的宿主 Robolectric）有，在 Android 设备上没有。
 */
public class MP3Recorder {

    /**
     * Shared by the encoder's input format and AudioRecord; both must use the same rate.
     */
    private static final int SAMPLE_RATE = 16000;
    private static MP3Recorder recorder;

    private AudioRecord audioRecord;
    private Thread thread;
    /**
     * Volatile because the worker polls it on each loop; without it the worker might never see the
     * false set by stop.
     */
    private volatile boolean recording;
    private File file;

    public static synchronized MP3Recorder getRecorder() {
        if (recorder == null) {
            recorder = new MP3Recorder();
        }
        return recorder;
    }

    /**
     * 开始录音（录音中再次调用无效）；外部存储不可用时抛出 IOException
     */
    public synchronized void start() throws IOException {
        if (recording) {
            return;
        }
        String sdPath = StorageUtil.getSDPath();
        if (sdPath == null) {
            throw new IOException("SD卡不可用");
        }
        // tp_voice is appended with no separator, so getSDPath must return a path that already
        // ends in one.
        File dir = new File(sdPath + "tp_voice");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".mp3");
        final OutputStream out = new FileOutputStream(file);
        // Describes signed little-endian 16-bit mono at SAMPLE_RATE, matching the
        // ENCODING_PCM_16BIT samples read below.
        final LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, encoder.getPCMBufferSize()));
        audioRecord.startRecording();
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] pcm = new byte[encoder.getPCMBufferSize()];
                byte[] mp3 = new byte[encoder.getMP3BufferSize()];
                try {
                    while (recording) {
                        int read = audioRecord.read(pcm, 0, pcm.length);
                        // read returns 0 or a negative error code when nothing is delivered; those
                        // reads are skipped.
                        if (read > 0) {
                            out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
                        }
                    }
                    // After the loop, encodeFinish flushes the frames LAME still holds, so the end
                    // of the recording reaches the file.
                    out.write(mp3, 0, encoder.encodeFinish(mp3));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    encoder.close();
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 停止录音，等编码写完文件
     */
    public synchronized void stop() throws InterruptedException {
        if (!recording) {
            return;
        }
        recording = false;
        // Joining first keeps the worker from reading from an AudioRecord that has already been
        // stopped and released.
        thread.join();
        audioRecord.stop();
        audioRecord.release();
    }

    public File getFile() {
        return file;
    }

    public String getFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }
}
