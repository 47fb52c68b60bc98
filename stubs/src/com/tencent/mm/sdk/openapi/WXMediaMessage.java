/*
 * Stand-in for the WeChat open SDK's message (com.tencent.mm.sdk.openapi), which no registry
 * serves: title, description and the shared object.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
