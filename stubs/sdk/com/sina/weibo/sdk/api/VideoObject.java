// Stand-in for Sina Weibo SDK (com.sina.weibo.sdk.api.VideoObject): a video shared in a Weibo message.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
