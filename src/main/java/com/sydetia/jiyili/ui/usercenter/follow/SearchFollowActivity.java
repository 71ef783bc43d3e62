/*
 * Lets the user type a nickname and shows the matching fans or followed users in a FollowFragment.
 * It reads flag and user_id from its intent, each defaulting to -1, and each tap on the search
 * text builds a new fragment with the trimmed input as its keyword.
 */
package com.sydetia.jiyili.ui.usercenter.follow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;

/**
 * 搜索我的粉丝／关注
 */
public class SearchFollowActivity extends BaseNetActivity implements View.OnClickListener{

    private int tag;
    private int userId;
    private TextView tv_search;
    private EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchfollow);
        initViews();
    }

    private void initViews(){
        Intent intent = getIntent();
        tag = intent.getIntExtra("flag", -1);
        userId = intent.getIntExtra("user_id", -1);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入要搜索的用户昵称");

        tv_search.setVisibility(View.VISIBLE);
        et_search.setVisibility(View.VISIBLE);

        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_search:
                String search_text = et_search.getText().toString().trim();
                // The keyboard is hidden and focus cleared before the empty check, so even a
                // rejected search dismisses the keyboard.
                hideSoftKeyboard(et_search, true);
                et_search.clearFocus();
                if (CommonUtils.isEmpty(search_text)){
                    showToast("请输入搜索内容");
                    return;
                }
                // Using replace means each search discards the previous results fragment along
                // with the pages it has loaded.
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, FollowFragment.getInstance(tag, userId, search_text)).commit();
                break;
        }
    }
}
