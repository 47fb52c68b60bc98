/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: shareToQQ hands the
 * title, summary and link to the QQ app (package com.tencent.mobileqq) as a text share and tells
 * the listener whether the app could be started. The app id is kept only as the real SDK's argument.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getString(QQShare.SHARE_TO_QQ_TITLE));
        intent.putExtra(Intent.EXTRA_TEXT, params.getString(QQShare.SHARE_TO_QQ_SUMMARY) + " "
                + params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        try {
            activity.startActivity(intent);
            listener.onComplete(new JSONObject().put("ret", 0));
        } catch (ActivityNotFoundException | JSONException e) {
            listener.onError(new UiError(-1, "QQ is not installed", e.toString()));
        }
    }
}
