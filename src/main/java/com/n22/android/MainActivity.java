/*
 * Hosts the Cordova web view, starting from the downloaded www when it exists, and acts on
 * broadcasts for history navigation, reloads, full-screen toggling, opening WebPlanActivity and
 * showing or hiding a second WebView. Results of the scan activity (request 1) and the card OCR
 * activities (110, 111) go to callbacks held in static fields of MAScanCode and MARecognize; every
 * other result goes to Cordova. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.n22.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.n22.android.fragment.mainfragment.CheckUpdateFragment;
import com.n22.android.plug.MARecognize;
import com.n22.android.plug.MAScanCode;
import com.n22.android.util.Constant;
import com.n22.android.util.NoticeStatus;
import com.n22.android.util.Path;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaActivity;
import org.json.JSONObject;

/**
 * 主界面：加载 H5 页面（更新后的 www 优先，否则 assets 中的 www），
 * 处理插件发来的广播，并把扫码结果交给等待的回调。
 */
public class MainActivity extends CordovaActivity {

    /**
     * Created on the first GOTO_VUEWEBVIEW and reused after that; it stays null until then.
     */
    private WebView vueWebView;

    /**
     * Runs on the main thread, so it can touch appView and the window directly, and no broadcast
     * is handled before onCreate returns.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (NoticeStatus.GO_BACK.equals(action)) {
                appView.backHistory();
            } else if (NoticeStatus.CLEAR_HISTORY.equals(action)) {
                appView.clearHistory();
            } else if (NoticeStatus.GOBACK_HOMELOCAL.equals(action)) {
                // 本地首页的路由
                loadUrl(startUrl() + intent.getStringExtra("routerUrl"));
            } else if (NoticeStatus.ISRELOAD.equals(action)) {
                // A reload goes back to the start page, which picks up a www folder downloaded
                // since launch.
                loadUrl(startUrl());
            } else if ("SHOW_STATUSBAR".equals(action) || "CANCEL_STATUSBAR".equals(action)) {
                // 隐藏状态栏（MADevice.hideStatus / hideBar）
                setStatusBar(false);
            } else if ("HIDE_STATUSBAR".equals(action) || "ADD_STATUSBAR".equals(action)) {
                // 显示状态栏（MADevice.appearStatus / showBar）
                setStatusBar(true);
            } else if (NoticeStatus.ACTION_NAME2.equals(action)) {
                // Only title and urlData are passed on; when urlData is not empty, WebPlanActivity
                // shows that page directly instead of asking the server for one.
                Intent plan = new Intent(MainActivity.this, WebPlanActivity.class);
                plan.putExtra("title", intent.getStringExtra("title"));
                plan.putExtra("urlData", intent.getStringExtra("urlData"));
                startActivity(plan);
            } else if (NoticeStatus.GOTO_VUEWEBVIEW.equals(action)) {
                showVueWebView(intent.getStringExtra("data"));
            } else if (NoticeStatus.HIDE_VUEWEBVIEW.equals(action) && vueWebView != null) {
                // A HIDE that arrives before any GOTO does nothing, because the view does not
                // exist yet.
                vueWebView.setVisibility(View.GONE);
            } else if (NoticeStatus.BACK_TPLIFE.equals(action)) {
                // 返回打开本应用的应用（MADevice.backTpLife）
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        // This list must name every action handled in onReceive; an action left out here never
        // reaches the receiver.
        for (String action : new String[]{NoticeStatus.GO_BACK, NoticeStatus.CLEAR_HISTORY, NoticeStatus.GOBACK_HOMELOCAL,
                NoticeStatus.ISRELOAD, NoticeStatus.ACTION_NAME2, NoticeStatus.GOTO_VUEWEBVIEW, NoticeStatus.HIDE_VUEWEBVIEW,
                NoticeStatus.BACK_TPLIFE, "SHOW_STATUSBAR", "HIDE_STATUSBAR", "ADD_STATUSBAR", "CANCEL_STATUSBAR"}) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 起：只接收本应用的广播
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        loadUrl(startUrl());
        // Null only on the first creation; after recreation the fragment manager restores the
        // fragment, so adding it again would show two.
        if (savedInstanceState == null) {
            // 启动时检查更新，检查期间显示 CheckUpdateFragment
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CheckUpdateFragment()).commit();
        }
    }

    /**
     * 更新下载的 www（Path.getRootPath 下）存在时加载它，否则加载 assets 中的页面
     */
    private String startUrl() {
        // getRootPath's result is joined with no separator, so it must already end in one.
        File index = new File(Path.getRootPath(this) + "www/index.html");
        // launchUrl is the start page that CordovaActivity reads from config.xml.
        return index.exists() ? "file://" + index.getAbsolutePath() : launchUrl;
    }

    private void setStatusBar(boolean show) {
        // The mask covers both flags, so exactly one ends up set: show=true sets
        // FORCE_NOT_FULLSCREEN and clears FULLSCREEN, and show=false does the reverse.
        getWindow().setFlags(show ? WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN : WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * 在主页面之上显示第二个网页视图，打开本地页面中 data 所指的路由
     */
    private void showVueWebView(String data) {
        if (vueWebView == null) {
            vueWebView = new WebView(this);
            vueWebView.getSettings().setJavaScriptEnabled(true);
            addContentView(vueWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // data is appended to the start URL as it is; a null extra appends the text "null".
        vueWebView.loadUrl(startUrl() + data);
        vueWebView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the scan activity; without a waiting callback, the result falls
        // through to Cordova.
        if (requestCode == 1 && MAScanCode.mcallbackContext != null) {
            // 扫码结果
            if (resultCode == Activity.RESULT_OK && intent != null) {
                MAScanCode.mcallbackContext.success(intent.getStringExtra(Constant.INTENT_EXTRA_KEY_QR_SCAN));
            } else {
                MAScanCode.mcallbackContext.error("cancel");
            }
            return;
        }
        if ((requestCode == 110 || requestCode == 111) && MARecognize.callbackContext != null) {
            // 银行卡（110）、身份证（111）识别结果：OCR SDK 返回的数据交给页面
            Bundle extras = intent != null ? intent.getExtras() : null;
            if (resultCode == Activity.RESULT_OK && extras != null) {
                Map<String, Object> result = new HashMap<>();
                for (String key : extras.keySet()) {
                    result.put(key, extras.get(key));
                }
                // The map constructor wraps each extra value into JSON form.
                MARecognize.callbackContext.success(new JSONObject(result));
            } else {
                MARecognize.callbackContext.error("cancel");
            }
            return;
        }
        // Results that no branch above claims reach CordovaActivity, which routes them to plugins
        // that started activities through Cordova.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it, the destroyed activity's receiver
        // would stay registered.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
