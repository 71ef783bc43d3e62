// Stand-in for Sina Weibo SDK (com.sina.weibo.sdk.api.WeiboMessage): a message carrying one object (for older Weibo clients).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
