/*
 * Records mono 16-bit PCM at 16 kHz from the microphone on a background thread into a pcm file
 * under external storage, then copies it into a wav file behind a 44-byte RIFF header. One shared
 * instance keeps all state: startRecord queues the capture loop, and stopRecord clears the flag
 * and stops and releases the AudioRecord, which ends the loop and lets the wav conversion run.
 * Both file fields point to fixed names, so each recording replaces the last. The wav can then be
 * played with doplay and stopPlay, returned as a path, or packed into a JSON object with its
 * encoded content, size and duration.
 */
package com.n22.android.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Description: <录音工具类><br>
 */
public class AudioRecordUtil {
    private static final String TAG                    = "AudioRecordUtil";
    /**
     * 16000 samples per second of 2-byte mono samples gives 32000 bytes of PCM per second; the wav
     * header later uses the same rate.
     */
    private static final int    SAMPLE_RATE_HERTZ      = 16000;
    private static final int    CHANNEL_CONFIG         = AudioFormat.CHANNEL_IN_MONO;
    private static final int    AUDIO_FORMAT           = AudioFormat.ENCODING_PCM_16BIT;
    private static int          AUDIO_SOURCE           = MediaRecorder.AudioSource.MIC;
    /**
     * The platform's minimum buffer for this format serves both as the AudioRecord buffer and as
     * the chunk size of each read and copy.
     */
    private static final int    BUFFER_SIZE            = AudioRecord.getMinBufferSize(SAMPLE_RATE_HERTZ,
            CHANNEL_CONFIG, AUDIO_FORMAT);
    /**
     * Written on the executor thread and read and cleared by stopRecord on the caller's thread,
     * hence volatile.
     */
    private volatile AudioRecord mAudioRecord;
    private ExecutorService mExecutorService;
    /**
     * The capture loop re-reads this on every pass, so a false written by stopRecord on another
     * thread ends it.
     */
    private volatile boolean isRecording           = false;
    /**
     * Set by createFile to fixed paths under basePath; doplay, getWavPath and putDataToWeb all
     * read the wav one.
     */
    private      File         pcmFile;
    private      File         wavFile;
    private MediaPlayer  mMediaPlayer;
    private boolean      mIsPlaying;
    private static AudioRecordUtil mInstance              = null;
    private		String basePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/taiping";

    /**
     * Only getInstance creates the instance; the constructor ensures the folder exists and sets
     * both file fields.
     */
    private AudioRecordUtil () {
        createFile();
    }

    /**
     * Returns the one shared instance, creating it on the first call; every caller on any thread
     * gets the same object.
     */
    public static synchronized AudioRecordUtil getInstance () {
        if (mInstance == null) {
            synchronized (AudioRecordUtil.class) {
                if (mInstance == null) {
                    mInstance = new AudioRecordUtil ();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns at once; the work runs on the executor, and a call while a capture is running only
     * logs and does nothing.
     */
    public void startRecord () {
        if (isRecording) {
            Log.d(TAG, "无法开始录制，当前状态为：" + isRecording);
            return;
        }
        // Created once and reused; with a single thread, queued recording tasks run one after
        // another.
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run () {
                try {
                    File pcm = new File(basePath+"/pcm.pcm") ;
                    File wav = new File(basePath + "/wav.wav") ;
                    // Deleting the old files first means getWavPath reports no wav until this
                    // recording has been converted.
                    if(pcm.exists()){
                        pcm.delete() ;
                    }
                    if(wav.exists()){
                        wav.delete() ;
                    }
                    // The loop reads through this local reference: stopRecord releases and clears
                    // the field from another thread.
                    AudioRecord record = new AudioRecord(
                            AUDIO_SOURCE,
                            SAMPLE_RATE_HERTZ,
                            CHANNEL_CONFIG,
                            AUDIO_FORMAT,
                            BUFFER_SIZE);
                    // Recreates the folder if it was removed and resets both file fields before
                    // the pcm stream opens.
                    createFile();
                    // Set only after the AudioRecord exists, and before stopRecord can see it.
                    // stopRecord clears it to end the read loop.
                    isRecording = true;
                    mAudioRecord = record;
                    Log.d(TAG, "录制开始");

                    // Also reused later by PcmtoWav as its copy buffer.
                    byte[] audioData = new byte[BUFFER_SIZE];
                    OutputStream PcmFos = new BufferedOutputStream(
                            new FileOutputStream (pcmFile));
                    try {
                        record.startRecording();
                        while (isRecording) {
                            int readSize = record.read(audioData, 0, BUFFER_SIZE);
                            // Zero or negative results, which are AudioRecord error codes (also
                            // after stopRecord released it), are skipped rather than written.
                            if (readSize > 0) {
                                PcmFos.write(audioData, 0, readSize);
                            }
                        }
                        // Flushed, then closed in finally so the file is closed even if a write
                        // throws; an IOException skips the conversion and lands in the outer
                        // catch.
                        PcmFos.flush();
                    } finally {
                        PcmFos.close();
                    }
                    // Only reached after the loop ends, that is after stopRecord, so the wav
                    // always follows a finished pcm.
                    PcmtoWav(pcmFile.getPath(),wavFile.getPath(),audioData) ;
                    Log.d(TAG, "录制结束");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Clears the flag before stop() so the loop exits, then releases the AudioRecord and nulls the
     * field; with no capture running, only the empty release step runs.
     */
    public void stopRecord () {
        if (mAudioRecord != null) {
            isRecording = false;
            mAudioRecord.stop();
        }
        repleseAudio();
    }

    /**
     * Size is whole kilobytes by integer division: a 96044-byte wav gives "93kb"; duration is
     * whole seconds as a string.
     */
    public JSONObject putDataToWeb () throws Exception {
        JSONObject jsonObject = new JSONObject();
        if(wavFile != null){
            jsonObject.put("AudioFileData", FileUtil.encodeBase64File(wavFile));
            jsonObject.put("AudioFileSize", wavFile.length()/1024 + "kb");
            jsonObject.put("AudioFileTime",""+ getmSecondtimes(wavFile.getPath()));
        }else{
            jsonObject = null ;
        }
        return jsonObject;
    }

    /**
     * Returns null while no wav exists, for example between startRecord deleting it and the
     * conversion writing it.
     */
    public String getWavPath() throws Exception {
        if(wavFile != null && wavFile.exists()) {
            return wavFile.getPath();
        }else{
            return null ;
        }
    }

    /**
     * Duration in whole seconds, truncated: 2900 ms gives 2; stays 0 if the file can't be opened
     * or prepared, and the player is released either way.
     */
    private int getmSecondtimes (String s) {
        MediaPlayer mp = new MediaPlayer();
        int times = 0 ;
        try {
            mp.setDataSource(s);
            mp.prepare();

            times = mp.getDuration()/1000;

        } catch (IOException e) {
            e.printStackTrace();

        }finally {
            mp.release();
        }
        return times;
    }
    /**
     * Releases the recorder and drops the reference; any exception is logged and not rethrown.
     */
    private void repleseAudio () {
        try {
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
        } catch (Exception e) {
            Log.e(TAG,"repleseAudio: " + e );
        }
    }
    /**
     * The pcm byte count is read before copying so the header can state sizes up front; 3 seconds
     * of audio, 96000 bytes, makes a 96044-byte wav written to basePath.
     */
    private void PcmtoWav (String inputPath,String outPath,byte[] data){
        File outFile = new File(basePath+"/wav.wav") ;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(inputPath);
            fos = new FileOutputStream(outFile);
            // Used as the data chunk size; the RIFF size adds 36 to it.
            long opSize = fis.getChannel().size();//pcm文件大小
            long longSampleRate = SAMPLE_RATE_HERTZ;//录音时的采样频率
            int channels = 1;//录音时的声道数，这里为单声道
            writeWavFileHeader(fos, opSize, longSampleRate, channels);
            int len;
            while((len = fis.read(data)) != -1){
                fos.write(data, 0, len);
            }
            fis.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (fis != null) fis.close();
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void writeWavFileHeader (FileOutputStream fos, long opSize, long longSampleRate, int channels) throws IOException {
        byte[] header = geteWavFileHeader(opSize, longSampleRate, channels);
        // Exactly 44 bytes, the whole header, go ahead of the PCM data.
        fos.write(header, 0, 44);
    }
    /**
     * 任何一种文件在头部添加相应的头文件才能够确定的表示这种文件的格式,
     * wave是RIFF文件结构，每一部分为一个chunk，
     * 其中有RIFF WAVE chunk， FMT Chunk，
     * Fact chunk,Data chunk,其中Fact chunk是可以选择的
     */
    private byte[] geteWavFileHeader (long totalAudioLen, long longSampleRate, int channels) {
        // The RIFF chunk size counts everything after its first 8 bytes: 96000 audio bytes plus
        // the 36 remaining header bytes gives 96036.
        long totalDataLen = totalAudioLen + 36;
        // 16 bits times 16000 Hz times 1 channel over 8 gives 32000 bytes per second.
        long byteRate = (16 * longSampleRate * channels) / 8;
        byte[] header = new byte[44];
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';// 标志
        // Multi-byte fields are little-endian, low byte first: 96036 is 0x00017724, stored as 24
        // 77 01 00.
        header[4] = (byte) (totalDataLen & 0xff);
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);//数据大小
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';//WAVE文件类型
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';//FMT Chunk
        // fmt chunk length 16; bytes 20 to 21 hold format 1, plain PCM.
        header[16] = 16;//过滤字节(一般为00000010)
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;//数据大小
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;// 编码方式(1:PCM)
        // 16000 is 0x3E80, stored as 80 3E 00 00.
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);//采样频率
        // 32000 is 0x7D00, stored as 00 7D 00 00.
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);//ByteRate
        // Bytes per sample frame: 2 for mono 16-bit.
        header[32] = (byte) ((16 * channels) / 8);//块对齐(采样位数*声道)/8
        header[33] = 0;
        header[34] = 16;//采样位数
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';//Data chunk
        // Only the low 32 bits of the size are stored, so sizes above 4 GiB would wrap.
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);//数据大小
        return header;
    }
    /**
     * Makes the folder if needed and points the fields at the fixed names; the files themselves
     * are created later by the output streams.
     */
    private void createFile () {
        File file = new File(basePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        pcmFile = new File(basePath + "/pcm.pcm") ;
        wavFile = new File(basePath + "/wav.wav") ;
    }

    /**
     * 播放录音
     */
    public void doplay (){
        try {
            // length() is 0 for a missing file, so nothing plays before a recording exists; a
            // second call while playing is ignored.
            if (!mIsPlaying && wavFile.length() > 0) {
                mMediaPlayer = new MediaPlayer();
                // Set before prepare, so a call during setup is also ignored.
                mIsPlaying = true ;
                mMediaPlayer.setDataSource(wavFile.getPath()); // 设置数据源
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion (MediaPlayer mp) {
                        stopPlay();
                    }
                });
                // Returning true marks the error handled, so the completion listener is not also
                // called; both paths free the player through stopPlay.
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError (MediaPlayer mp, int what, int extra) {
                        stopPlay();
                        return true;
                    }
                });
                mMediaPlayer.setVolume(1f, 1f);
                mMediaPlayer.setLooping(false); // 循环
                // prepare is synchronous and blocks the calling thread until the local file is
                // ready.
                mMediaPlayer.prepare(); // 准备
                mMediaPlayer.start(); // 开始播放
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Not prepared, so stopPlay's stop() would throw: release the player here.
            mIsPlaying = false;
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    /**
     * Safe to call with no player: it only clears the flag; listeners are removed before stop so
     * no callback re-enters during teardown.
     */
    public void stopPlay () {
        mIsPlaying = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
