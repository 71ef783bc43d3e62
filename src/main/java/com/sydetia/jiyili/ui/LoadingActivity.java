package com.sydetia.jiyili.ui;

import android.content.Intent;
import android.os.Bundle;

import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.ui.loginreg.LoginActivity;

public class LoadingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		// Routes by login state and user type. A user type other than these three starts nothing, and the
		// activity just closes.
		if (!mDBManager.isLogin()) {// 进入 登录界面
			startActivity(new Intent(mContext, LoginActivity.class));
		} else if (CommonUtils.equals(mDBManager.getUserType(), Constants.UserType.USERTYPE_AGENCY)
				|| CommonUtils.equals(mDBManager.getUserType(), Constants.UserType.USERTYPE_UNDERSTORE)) {// 进入代理商、线下店面界面
			startActivity(new Intent(mContext, AgentMainActivity.class));
		} else if (CommonUtils.equals(mDBManager.getUserType(), Constants.UserType.USERTYPE_NORMALUSER)) {// 进入 会员界面
			startActivity(new Intent(mContext, MainActivity.class));
		}
		// Finishing keeps this screen out of the back stack.
		finish();
	}
}
