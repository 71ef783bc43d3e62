/*
 * Shows one message's title and body from the "title" and "message" intent extras; a missing extra
 * leaves its TextView empty.
 */
package com.sydetia.jiyili.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseActivity;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        setTitle("消息详情");
        ((TextView) findViewById(R.id.tv_message_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_message_content)).setText(getIntent().getStringExtra("message"));
    }
}
