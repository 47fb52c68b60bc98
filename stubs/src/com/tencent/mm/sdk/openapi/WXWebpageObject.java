/*
 * Stand-in for the WeChat open SDK's web page object (com.tencent.mm.sdk.openapi), which no
 * registry serves.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
