/*
 * Hosts the fan or follow list for one user, titling it by the flag extra and by whether that user
 * is the logged-in one, and opens the search screen from the search icon. It reads flag and
 * user_id from its intent, each defaulting to -1, and puts a FollowFragment with an empty keyword
 * into frame_layout.
 */
package com.sydetia.jiyili.ui.usercenter.follow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;

/**
 * 粉丝列表／关注列表
 */
public class FollowerListActivity extends BaseNetActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_search;
    private int tag;
    private int userId;
    private String userNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower);
        initViews();
    }

    private void initViews(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_title.setVisibility(View.VISIBLE);
        iv_search.setOnClickListener(this);
        Intent intent = getIntent();
        tag = intent.getIntExtra("flag", -1);
        userId = intent.getIntExtra("user_id", -1);
        userNickname = intent.getStringExtra("user_nickname");
        // Search is offered only on the logged-in user's own lists; for other users the icon is
        // hidden. In either case the title is set only when the flag matches one of the two
        // constants.
        if (CommonUtils.equals(mDBManager.getUserId(), userId)){//自己的
            if (CommonUtils.equals(Config.EXTRA_FLAG_FANS, tag)){
                tv_title.setText("我的粉丝");
            }else if (CommonUtils.equals(Config.EXTRA_FLAG_FOLLOW, tag)){
                tv_title.setText("我的关注");
            }
            iv_search.setVisibility(View.VISIBLE);
        }else {
            if (CommonUtils.equals(Config.EXTRA_FLAG_FANS, tag)){
                tv_title.setText("粉丝列表");
            }else if (CommonUtils.equals(Config.EXTRA_FLAG_FOLLOW, tag)){
                tv_title.setText("关注列表");
            }
            iv_search.setVisibility(View.GONE);
        }
        // An empty keyword makes the fragment load the unfiltered list.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, FollowFragment.getInstance(tag, userId, "")).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search:
                //执行搜索
                Intent intent = new Intent(this, SearchFollowActivity.class);
                intent.putExtra("user_id", userId);
                intent.putExtra("flag", tag);
                startActivity(intent);
                break;
        }
    }
}
