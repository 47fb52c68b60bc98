/*
 * Stand-in for the WeChat open SDK's share request (com.tencent.mm.sdk.openapi), which no registry
 * serves: the message and the scene (chat or moments).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
