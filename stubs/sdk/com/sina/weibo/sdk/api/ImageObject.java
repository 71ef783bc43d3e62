// Stand-in for Sina Weibo SDK (com.sina.weibo.sdk.api.ImageObject): the picture of a Weibo message.
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;
}
