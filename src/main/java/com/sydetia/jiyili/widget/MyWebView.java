/*
 * A WebView that can render an HTML fragment wrapped in a mobile viewport page whose images are
 * limited to the view's width.
 */
package com.sydetia.jiyili.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示商品详情等 HTML 片段的 WebView，图片按屏宽缩放。
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null fragment renders an empty body. The null base URL leaves relative links and image
     * paths in the fragment with nothing to resolve against.
     */
    public void setHtml(String html) {
        String data = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
        loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
}
