/*
 * Stand-in for the Weibo SDK's message (com.sina.weibo.sdk), which no registry serves: its text part
 * only.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
}
