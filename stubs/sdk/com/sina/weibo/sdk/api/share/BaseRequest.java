// Stand-in for Sina Weibo SDK (com.sina.weibo.sdk.api.share.BaseRequest): a request sent to the Weibo client.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
