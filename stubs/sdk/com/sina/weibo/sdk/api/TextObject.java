// Stand-in for Sina Weibo SDK (com.sina.weibo.sdk.api.TextObject): the text of a Weibo message.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
