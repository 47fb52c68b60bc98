/*
 * Stand-in for the Weibo SDK's share handler (com.sina.weibo.sdk), which no registry serves:
 * shareMessage hands the message's text to the Weibo app (package com.sina.weibo) as a text share.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.sina.weibo")
                .putExtra(Intent.EXTRA_TEXT, message.textObject.text));
    }
}
