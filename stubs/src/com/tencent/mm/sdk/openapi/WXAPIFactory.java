/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves in this
 * package: the API looks for the WeChat app (package com.tencent.mm) through the package manager
 * and opens it with its launch intent; sendReq hands a web page share to it as a text share. The app id is kept only as the real SDK's argument.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean openWXApp() {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
                if (launch == null) {
                    return false;
                }
                context.startActivity(launch);
                return true;
            }

            /** A web page share goes to the WeChat app as a text share (title, description, link). */
            @Override
            public boolean sendReq(BaseReq req) {
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                String url = send.message.mediaObject instanceof WXWebpageObject ? ((WXWebpageObject) send.message.mediaObject).webpageUrl : "";
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WECHAT_PACKAGE)
                        .putExtra(Intent.EXTRA_SUBJECT, send.message.title)
                        .putExtra(Intent.EXTRA_TEXT, send.message.description + " " + url).putExtra("scene", send.scene);
                try {
                    context.startActivity(share);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
