// Stand-in for Sina Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage): a message carrying text, picture and one media object.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
