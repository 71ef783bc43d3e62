/*
 * Shows the user's level, read from the "user_level" intent extra, along with the stored nickname.
 * It highlights the level markers from 1 up to that level by setting their alpha to 1 and fills a
 * fixed text describing each level.
 */
package com.sydetia.jiyili.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;

public class UserLevelActivity extends BaseNetActivity{
    private TextView mTvLevel,mTvNikeName,tv_title,tv_up_level,tv_level1,tv_level2,tv_level3,tv_level4,tv_level5;
    private View view1,view2,view3,view4,view5;
    private int userLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        assignViews();
        loadData();
    }

    private void assignViews(){
        // Defaults to -1 when the extra is missing; no switch case then matches, so no marker is
        // highlighted and the label reads "LV.-1".
        userLevel = getIntent().getIntExtra("user_level",-1);
        mBackButton.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title.setText("我的等级");
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        mTvNikeName = (TextView) findViewById(R.id.tv_nikeName);
        tv_up_level = (TextView) findViewById(R.id.tv_up_level);
        tv_level1 = (TextView) findViewById(R.id.tv_level1);
        tv_level2 = (TextView) findViewById(R.id.tv_level2);
        tv_level3 = (TextView) findViewById(R.id.tv_level3);
        tv_level4 = (TextView) findViewById(R.id.tv_level4);
        tv_level5 = (TextView) findViewById(R.id.tv_level5);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
    }

    private void loadData(){
        // For example, level 3 gives "LV.3".
        mTvLevel.setText(String.valueOf("LV."+userLevel));
        mTvNikeName.setText(mDBManager.getNickName());
        // Falls through so every level up to the user's own is highlighted
        switch (userLevel){
            // For example, level 3 enters at case 3 and sets levels 3, 2 and 1. Values above 5 or
            // below 1 match no case and change nothing.
            case 5:
                tv_level5.setAlpha(1f);
                view5.setAlpha(1f);
            case 4:
                tv_level4.setAlpha(1f);
                view4.setAlpha(1f);
            case 3:
                tv_level3.setAlpha(1f);
                view3.setAlpha(1f);
            case 2:
                tv_level2.setAlpha(1f);
                view2.setAlpha(1f);
            case 1:
                tv_level1.setAlpha(1f);
                view1.setAlpha(1f);
            break;
        }
        tv_up_level.setText("等级1：首次充值了以后就是vip1 \n等级2：消费完 初级音视频 以后，自动生成vip2（vip2 才可以购买中级音视频） \n等级3：消费完 中级的音视频 以后，自动升级成vip3 (vip3才可以购买高级音视频 ) \n等级4：消费完 高级音视频 以后，自动升级成vip4 （vip4 才可以购买特级音视频） \n等级5：消费完 特级音视频 以后，自动升级为 vip5");
    }
}
