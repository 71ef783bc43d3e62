// Stand-in for Sina Weibo SDK (com.sina.weibo.sdk.api.VoiceObject): a voice clip shared in a Weibo message.
package com.sina.weibo.sdk.api;

public class VoiceObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
