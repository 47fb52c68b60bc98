/*
 * Shows the plan web page and carries out what the page asks for through broadcasts. onCreate
 * reads the user from the extras. It then either shows urlData directly or, on a worker thread,
 * calls HessianUtil.getUserData for a checkKey and builds the plan URL from plan_url and the
 * extras. The receiver stores the PDF body and template as they arrive. The share, PDF and mail
 * actions each end with a HessianUtil call on a new thread, using the user fields set in onCreate.
 */
package com.n22.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evletix.intserv.coverage.bmodel.CoverPrintBO;
import com.evletix.intserv.coverage.bmodel.CoverPrintMailBO;
import com.evletix.intserv.coverage.bmodel.CoverShareBO;
import com.evletix.life.sfss.R;
import com.n22.android.fragment.webfragment.PlanFragment;
import com.n22.android.plug.MAPreviewFileView;
import com.n22.android.util.BaseUiListener;
import com.n22.android.util.ButtomDialogView;
import com.n22.android.util.EmailDialog;
import com.n22.android.util.FileDownLoader;
import com.n22.android.util.HessianUtil;
import com.n22.android.util.JsonUtil;
import com.n22.android.util.PropertyUtil;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划书页面 (the plan screen); MAWebview and MADevice start it.
 * 由启动参数向移动服务器取入口 key，显示计划书网页（PlanFragment）；页面存在期间接收网页发来的广播：
 * 110 分享，130/140 PDF 内容与模板（生成 PDF 并打开），150 发送邮件，180 识别身份证，190 标题。
 */
public class WebPlanActivity extends FragmentActivity {

    /** 身份证识别（与 MARecognize.idCardRecognize 相同的 OCR 界面） */
    private static final int REQUEST_SCAN = 111;
    /** 计划书网页地址中带上的启动参数 */
    private static final String[] QUERY = {"userId", "userType", "user", "name", "productId", "ShellChanell", "token"};

    /**
     * Replaced each time showPlan runs and null until then; the 190 action and the OCR result
     * check it for null.
     */
    private PlanFragment planFragment;
    /**
     * The same map is passed to every HessianUtil call made from this screen; nothing here adds
     * entries to it.
     */
    private final Map<String, String> headers = new HashMap<String, String>();
    private int userType;
    private String userId, deviceID, shellChanell;
    /**
     * The last values the page sent with 130 and 140; they persist, so a later mail reuses them.
     */
    private String pdfBody, templateId;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The payload is the extra whose key equals the action; for example, action "110"
            // carries its JSON under the extra "110".
            String data = intent.getStringExtra(action);
            if ("110".equals(action)) {
                share(data);
            } else if ("130".equals(action)) {
                // 130 only stores the body; the PDF is made when 140 arrives, so 130 must come
                // first or savePdf returns at once.
                pdfBody = data;
            } else if ("140".equals(action)) {
                templateId = data;
                savePdf();
            } else if ("150".equals(action)) {
                sendMail(data);
            } else if ("180".equals(action)) {
                // Launched by class name, so that OCR activity must be declared in the merged
                // manifest; its result returns to onActivityResult under REQUEST_SCAN.
                Intent scan = new Intent().setClassName(WebPlanActivity.this, "com.kernal.passportreader.sdk.CameraActivity");
                scan.putExtra("nMainId", 2).putExtra("flag", 0).putExtra("type", "2");
                startActivityForResult(scan, REQUEST_SCAN);
            } else if ("190".equals(action) && planFragment != null) {
                planFragment.webTitle.setText(data);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webplan);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"110", "130", "140", "150", "180", "190"}) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        findViewById(R.id.webplan_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//保存PDF：取网页的 PDF 内容与模板
                // The two script calls ask the page for the PDF body and the template, which come
                // back as 130 and 140.
                planFragment.doJsSavePdf1();
                planFragment.doJsSavePdf2();
            }
        });

        // A missing extras bundle is replaced by an empty one, so the lookups below return null
        // instead of failing.
        final Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // "userID" wins whenever it is present, even if its value is null.
        userId = extras.containsKey("userID") ? extras.getString("userID") : extras.getString("userId");
        Object type = extras.get("userType");
        // Accepts an Integer or a numeric String: 3 or "3" give 3, null or "" give 0, and "abc"
        // throws NumberFormatException.
        userType = type instanceof Integer ? (Integer) type : TextUtils.isEmpty((String) type) ? 0 : Integer.parseInt((String) type);
        shellChanell = extras.getString("ShellChanell");
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        final String title = extras.getString("title");
        // A ready URL in urlData skips the server lookup.
        if (!TextUtils.isEmpty(extras.getString("urlData"))) {
            showPlan(title, extras.getString("urlData"));
            return;
        }
        // Network calls run off the main thread; the page is shown back on the main thread through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map key = HessianUtil.getUserData(headers, userType, userId, deviceID, shellChanell);
                // plan_url is read from PropertyUtil's properties; appendQueryParameter
                // percent-encodes each value.
                final Uri.Builder url = Uri.parse(PropertyUtil.getProperties(WebPlanActivity.this).getProperty("plan_url")).buildUpon();
                for (String name : QUERY) {
                    // userId comes from the field resolved above, which may have come from
                    // "userID"; the other values are read raw, so an Integer userType of 3 is sent
                    // as "3".
                    Object value = "userId".equals(name) ? userId : extras.get(name);
                    // Null and empty values are left out rather than sent as empty parameters.
                    if (value != null && !"".equals(value)) {
                        url.appendQueryParameter(name, String.valueOf(value));
                    }
                }
                // checkKey is added only when the lookup returned a map that contains it;
                // otherwise the page loads without it.
                if (key != null && key.get("checkKey") != null) {
                    url.appendQueryParameter("checkKey", String.valueOf(key.get("checkKey")));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPlan(title, url.build().toString());
                    }
                });
            }
        }).start();
    }

    private void showPlan(String title, String url) {
        // The worker may finish after the user has left; a finishing activity gets no fragment.
        if (isFinishing()) {
            return;
        }
        planFragment = new PlanFragment(this, title, url);
        // commitAllowingStateLoss is used because the result can arrive after onSaveInstanceState,
        // when commit would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.webplan_content, planFragment).commitAllowingStateLoss();
    }

    /**
     * 110：选择分享对象，经其 SDK 分享网页给出的标题、描述和链接，并向服务器记录（shareWay 为所选对象 1-4）
     */
    private void share(final String json) {
        // Each button passes its own way code: 1 is WeChat chat, 2 is WeChat timeline, 3 is QQ and
        // 4 is Weibo.
        new ButtomDialogView.Builder(this).setOnClickListener(new ButtomDialogView.CallBackOnCickListener() {
            @Override
            public void onWeiChatClickListener() {
                shareTo(json, 1);
            }

            @Override
            public void onWeiChat1ClickListener() {
                shareTo(json, 2);
            }

            @Override
            public void onQQClickListener() {
                shareTo(json, 3);
            }

            @Override
            public void onSinaClickListener() {
                shareTo(json, 4);
            }
        }).bulide().show();
    }

    private void shareTo(String json, int way) {
        JSONObject share;
        try {
            share = NBSJSONObjectInstrumentation.init(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON stops here, so neither the share nor the server record happens.
            return;
        }
        String title = share.optString("title"), desc = share.optString("desc"), url = share.optString("url");
        if (way <= 2) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = url;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = new WXMediaMessage(page);
            req.message.title = title;
            req.message.description = desc;
            // Way 1 sends to a chat session and way 2 to the timeline.
            req.scene = way == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            WXAPIFactory.createWXAPI(this, PropertyUtil.getProperties(this).getProperty("weichat_AppKey")).sendReq(req);
        } else if (way == 3) {
            Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
            Tencent.createInstance(PropertyUtil.getProperties(this).getProperty("qq_AppId"), this)
                    .shareToQQ(this, params, new BaseUiListener());
        } else if (way == 4) {
            WbShareHandler handler = new WbShareHandler(this);
            handler.registerApp();
            WeiboMultiMessage message = new WeiboMultiMessage();
            message.textObject = new TextObject();
            // Weibo gets only plain text made of the title, a space and the url; desc is not used.
            message.textObject.text = title + " " + url;
            handler.shareMessage(message, false);
        }
        // The same JSON is parsed again into the record; data that cannot be parsed skips only the
        // record, because the share has already been sent.
        final CoverShareBO coverShare = JsonUtil.jsonToObject(json, CoverShareBO.class);
        if (coverShare == null) {
            return;
        }
        coverShare.setShareWay(way);
        // The record is sent right after the share request, not after the target app reports
        // success.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HessianUtil.getShareAPI(headers, userType, userId, deviceID, shellChanell, coverShare);
            }
        }).start();
    }

    /**
     * 140（在 130 之后）：由 PDF 内容和模板生成 PDF，下载后打开
     */
    private void savePdf() {
        // Without a 130 body there is nothing to print, so 140 alone does no more than store the
        // template.
        if (pdfBody == null) {
            return;
        }
        final CoverPrintBO print = new CoverPrintBO();
        // The body travels as UTF-8 bytes; templateId is null if 140 carried no data.
        print.setPrintParam(pdfBody.getBytes(StandardCharsets.UTF_8));
        print.setTemplateId(templateId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map map = HessianUtil.getPDFAPI(headers, userType, userId, deviceID, print);
                if (map == null || map.get("pdfUrl") == null) {
                    return;
                }
                FileDownLoader downLoader = new FileDownLoader();
                downLoader.setContext(WebPlanActivity.this);
                final String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/taiping/";
                final String name = System.currentTimeMillis() + ".pdf";
                try {
                    // The file is opened only when downloadFile returns "end"; any other result
                    // leaves it unopened.
                    if ("end".equals(downLoader.downloadFile(map.get("pdfUrl").toString(), folder, name))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted back to the main thread to open the downloaded path,
                                // folder plus name.
                                new MAPreviewFileView().openFile(WebPlanActivity.this, folder + name);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 150：输入收件地址后，把网页给出的收件人信息与 PDF 内容发送邮件
     */
    private void sendMail(final String receiverInfo) {
        final EmailDialog dialog = new EmailDialog.Builder(this).bulide();
        dialog.setOnClickListener(new EmailDialog.CallBackOnCickListener() {
            @Override
            public void onYesClickListener(EditText editText, String toString) {
                CoverPrintMailBO parsed = JsonUtil.jsonToObject(receiverInfo, CoverPrintMailBO.class);
                // Receiver info that cannot be parsed still sends a mail, using an empty record
                // that holds only the address, template and body.
                final CoverPrintMailBO mail = parsed == null ? new CoverPrintMailBO() : parsed;
                mail.setTomail(toString);
                // The page's own templateId wins; the last 140 value fills it in only when it is
                // missing.
                if (mail.getTemplateId() == null) {
                    mail.setTemplateId(templateId);
                }
                // The body comes from the last 130, if there was one; without it, printParam stays
                // unset.
                if (pdfBody != null) {
                    mail.setPrintParam(pdfBody.getBytes(StandardCharsets.UTF_8));
                }
                dialog.dismiss();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HessianUtil.getMail(headers, userType, userId, deviceID, mail);
                    }
                }).start();
            }
        });
        dialog.show();
    }

    /**
     * 180 的识别结果（全部 extras）以 JSON 交给网页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so fragments that started activities still get their results.
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancel or empty extras is ignored, so the page gets nothing back.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null && data.getExtras() != null && planFragment != null) {
            JSONObject info = new JSONObject();
            try {
                for (String key : data.getExtras().keySet()) {
                    // wrap converts arrays and collections to JSON; values it cannot wrap come
                    // back null, and put with null drops that key.
                    info.put(key, JSONObject.wrap(data.getExtras().get(key)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            planFragment.sendPersonInfo(info.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so broadcasts stop once the screen is gone.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
