/*
 * Covers the main screen while an update check runs off the main thread, then either removes
 * itself or shows a retry state. networkTask calls CheckUpdateApp.requestUpdate on a worker thread
 * and turns any exception into a failure flag. It posts the outcome to a main-looper handler,
 * which either removes the fragment or swaps the spinner for the failure text and retry button.
 * The retry button reruns the same task on a new thread and resets the view to loading.
 */
package com.n22.android.fragment.mainfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evletix.life.sfss.R;
import com.n22.android.util.CheckUpdateApp;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 启动时的更新检查：检查期间盖住主界面；检查失败时显示提示和重试按钮，检查完成后移除自己
 */
@NBSInstrumented
public class CheckUpdateFragment extends Fragment {
    private static final String TAG = "CheckUpdateFragment";

    Button rest_update;
    TextView hintCentent;
    View loading_gif;
    /** 由重试按钮再次检查时为 true */
    boolean ISRELOAD = false;

    private final CheckUpdateApp checkUpdateApp = new CheckUpdateApp();
    /**
     * Bound to the main looper so the view changes posted from the worker thread run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 在后台线程中检查更新（下载、解压和安装也在其中） */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            boolean failed = false;
            try {
                checkUpdateApp.requestUpdate(getActivity());
            } catch (Exception e) {
                Log.e(TAG, "检查更新失败", e);
                failed = true;
            }
            // Copied into a final local so the posted inner Runnable can read it.
            final boolean showRetry = failed;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The check can outlast the fragment. When it is no longer added, the views
                    // and getParentFragmentManager must not be touched, so the result is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    if (showRetry) {
                        loading_gif.setVisibility(View.GONE);
                        hintCentent.setText(R.string.update_failed);
                        rest_update.setVisibility(View.VISIBLE);
                    } else {
                        // commitAllowingStateLoss keeps the removal from throwing if the activity
                        // has already saved its state by the time the check finishes.
                        getParentFragmentManager().beginTransaction().remove(CheckUpdateFragment.this).commitAllowingStateLoss();
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_update, container, false);
        rest_update = (Button) view.findViewById(R.id.rest_update);
        hintCentent = (TextView) view.findViewById(R.id.hintCentent);
        loading_gif = view.findViewById(R.id.loading_gif);
        rest_update.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Each click starts a fresh thread. The button is hidden straight away, so it
                // can't start a second check while one is loading.
                Thread thread=new Thread(networkTask);
                thread.start();
                rest_update.setVisibility(View.GONE);
                hintCentent.setText(null);
                loading_gif.setVisibility(View.VISIBLE);
                ISRELOAD=true ;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The first check starts only after the three view fields are set, because the posted
        // result uses them.
        new Thread(networkTask).start();
        return view;
    }
}
