/*
 * A generic web screen. It renders the HTML string from EXTRA_CONTENT through MyWebView.setHtml,
 * or loads EXTRA_LOAD_URL when no content is given. JavaScript and DOM storage are enabled, and a
 * SystemPlugin is exposed to pages under the name "sys". Back steps through the page history
 * before it closes the screen.
 */
package com.sydetia.jiyili.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.utils.SystemPlugin;
import com.sydetia.jiyili.widget.MyWebView;

/**
 * 通用网页：加载load_url，或直接显示HTML内容content
 */
public class WebViewActivity extends BaseActivity {

    private MyWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mWebView = (MyWebView) findViewById(R.id.webView);

        setTitle(getIntent().getStringExtra(Config.EXTRA_TITLE));
        // The title bar is hidden only when this extra is explicitly false; a missing extra keeps
        // it.
        if (!getIntent().getBooleanExtra(Config.EXTRA_SHOW_TITLEBAR, true)) {
            findViewById(R.id.layout_title_bar).setVisibility(View.GONE);
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new SystemPlugin(this), "sys");
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());

        String content = getIntent().getStringExtra(Config.EXTRA_CONTENT);
        // Non-empty content takes precedence over the URL.
        if (!CommonUtils.isEmpty(content)) {
            mWebView.setHtml(content);
        } else {
            mWebView.loadUrl(getIntent().getStringExtra(Config.EXTRA_LOAD_URL));
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        mWebView.destroy();
        super.onDestroy();
    }
}
