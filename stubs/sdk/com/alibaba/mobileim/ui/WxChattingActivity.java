// Stand-in for Alibaba OpenIM's single-chat screen (what YWIMKit.getChattingActivityIntent opens):
// a plain screen naming the peer, there is no IM server to chat through.
package com.alibaba.mobileim.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class WxChattingActivity extends Activity {
    public static final String EXTRA_USER_ID = "extraUserId";
    public static final String EXTRA_APP_KEY = "extraAppKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("与 " + getIntent().getStringExtra(EXTRA_USER_ID) + " 聊天");
        setContentView(textView);
    }
}
