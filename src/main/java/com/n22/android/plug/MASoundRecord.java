/*
 * Records audio through the shared MP3Recorder singleton, reports the recording's length and
 * Base64 content, and plays the last recording back. Static fields hold the single MediaPlayer, a
 * playing flag and the start and stop times, so every instance shares one playback and one timing
 * state. The expected order is doStart, doStop, then doPlay. doPlay refuses when no recording file
 * exists or while playback is running. Failures are reported through callbackContext.success with
 * an "errorInfo" key, not through error.
 */
package com.n22.android.plug;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.example.lamemp3.MP3Recorder;
import com.n22.android.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音模块的实现
 */
public class MASoundRecord {

    private static final String TAG = "MASoundRecord";
    /**
     * Created by doPlay and released and nulled by stopPlay.
     */
    private static MediaPlayer mMediaPlayer;
    /**
     * Blocks a second playback from starting; it is cleared only by stopPlay.
     */
    private static boolean mIsPlaying;
    /**
     * Set by doStart and doStop; their difference gives the recording length.
     */
    private static long mStartRecorderTime, mStopRecorderTime;

    /**
     * 播放本地录音
     * @param callbackContext
     * @param mContext
     * @param parString
     */
    private void doPlay(final CallbackContext callbackContext, Context mContext, String parString) {
        // One object is shared by the completion listener, the error listener and the catch block;
        // each adds its key and sends it.
        final JSONObject object = new JSONObject();
        if (MP3Recorder.getRecorder().getFile() == null) {
            callbackContext.success(new JSONObject(Collections.singletonMap("errorInfo", "播放失败")));
            return;
        }

        if (mIsPlaying) {
            callbackContext.success(new JSONObject(Collections.singletonMap("errorInfo", "播放失败")));
            return;
        }
        // Set before setup, so any failure below still goes through stopPlay, which clears it.
        mIsPlaying = true;
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(MP3Recorder.getRecorder().getFilePath());
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player before replying; this also clears mIsPlaying, so the
                    // next doPlay is allowed.
                    stopPlay();
                    try {
                        Log.d(TAG, "stopPlay: 结束播放");
                        object.put("overPlay", "播放完毕");// 播放完毕
                        callbackContext.success(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {
                        object.put("errorInfo", "播放失败");
                        callbackContext.success(object);
                        stopPlay();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.setLooping(false);
            // prepare loads the file synchronously and may throw IOException or a RuntimeException
            // such as IllegalStateException; both are caught below.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (RuntimeException | IOException ex) {
            ex.printStackTrace();
            // Clears mIsPlaying and releases any half-set-up player, so a later doPlay is not
            // blocked.
            stopPlay();
            try {
                object.put("errorInfo", "播放失败");
                callbackContext.success(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        mIsPlaying = false;

        // Listeners are detached before stopping, so the released player sends no further
        // completion or error reply; with no player, only the flag is cleared.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 启动录音
     * @param callbackContext
     * @param mContext
     * @param Parstring
     */
    private void doStart(CallbackContext callbackContext, Context mContext, String Parstring) {
        JSONObject resultjsion = new JSONObject();
        try {
            Activity mActivity = (Activity) mContext;

            // Without RECORD_AUDIO it replies with isPermission false and an errorInfo message,
            // and it does not request the permission.
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                try {
                    resultjsion.put("isPermission", false);
                    resultjsion.put("errorInfo", "请设置麦克风访问权限！");
                    callbackContext.success(resultjsion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Empties the tp_voice folder on external storage before a new recording starts.
                FileUtil.deleteAllFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tp_voice"));
                MP3Recorder.getRecorder().start();
                Log.d(TAG, "doStart: 启动录音");
                mStartRecorderTime = System.currentTimeMillis();
                // Success is the plain string "success"; the JSON object is only used for the
                // failure replies.
                callbackContext.success("success");
            }

        } catch (Exception e) {
            e.printStackTrace();
            try {
                resultjsion.put("errorInfo", "录音失败！");
                callbackContext.success(resultjsion);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 停止录音
     * @param callbackContext
     * @param mContext
     * @param Parstring
     */
    private void doStop(CallbackContext callbackContext, Context mContext, String Parstring) {
        JSONObject jsonObject = new JSONObject();
        try {
            MP3Recorder.getRecorder().stop();
            mStopRecorderTime = System.currentTimeMillis();
            // The length is in whole seconds, truncated: a start at 1000 ms and a stop at 4999 ms
            // gives 3.
            int secondtimes = (int) ((mStopRecorderTime - mStartRecorderTime) / 1000);
            Log.d(TAG, "doStop: 结束录音" + secondtimes);
            jsonObject.put("SecondTimes", secondtimes);
            jsonObject.put("AudioFilePath", MP3Recorder.getRecorder().getFilePath());
            // The file is Base64-encoded only when it exists and is not empty; otherwise null is
            // put, which in org.json removes the key, so the reply has no AudioFileData.
            if (MP3Recorder.getRecorder().getFile() != null && MP3Recorder.getRecorder().getFile().length() > 0) {
                jsonObject.put("AudioFileData", FileUtil.encodeBase64File(MP3Recorder.getRecorder().getFile()));
            } else {
                jsonObject.put("AudioFileData", null);
            }
            callbackContext.success(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The failure reply may already hold SecondTimes and AudioFilePath if they were
                // added before the exception.
                jsonObject.put("errorInfo", "录音停止失败！");
                callbackContext.success(jsonObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

    }

}
