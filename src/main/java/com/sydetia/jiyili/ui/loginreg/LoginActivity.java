/*
 * Entry screen for login that offers three account kinds and opens LoginStep2Activity with the
 * chosen kind as the usertype extra. It registers on EventBus in onCreate and unregisters in
 * onDestroy. This lets it close itself when a LoginSuccess event is posted, so it leaves the back
 * stack after a login finishes on a later screen.
 */
package com.sydetia.jiyili.ui.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.model.EventModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_normaluser;      //普通会员
    private LinearLayout ll_agency;     //代理
    private LinearLayout ll_understore;    //加盟商

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initListener();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        ll_normaluser = (LinearLayout) findViewById(R.id.ll_normaluser);
        ll_agency = (LinearLayout) findViewById(R.id.ll_agency);
        ll_understore = (LinearLayout) findViewById(R.id.ll_understore);
    }

    private void initListener() {
        ll_normaluser.setOnClickListener(this);
        ll_agency.setOnClickListener(this);
        ll_understore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The Intent is built before the switch and started after it. Any click reaching this
        // listener opens the next screen, but only the three known ids set usertype.
        Intent intent = new Intent(mContext,LoginStep2Activity.class);
        switch (v.getId()) {
            case R.id.ll_normaluser:
                intent.putExtra("usertype",Constants.UserType.USERTYPE_NORMALUSER);
                break;
            case R.id.ll_agency:
                intent.putExtra("usertype",Constants.UserType.USERTYPE_AGENCY);
                break;
            case R.id.ll_understore:
                intent.putExtra("usertype",Constants.UserType.USERTYPE_UNDERSTORE);
                break;
        }
        startActivity(intent);
    }

    /**
     * 接收消息
     *
     * @param model
     */
    @Subscribe
    public void onEventMainThread(EventModel model) {
        // Reacts only to LoginSuccess; a null model or any other event is ignored.
        if (model != null) {
            if (model.getEvent() == EventModel.Event.LoginSuccess) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
