/*
 * Lets the user change a password by reading the old, new and confirmation fields, checking them
 * on the device, then posting the hashed old and new values with the access token, user id and a
 * signature. The endpoint is picked once in assignViews from the "flag" intent extra, so onCreate
 * must run assignViews before any submit can happen. The reply comes back through
 * onResponseSuccess, which shows a success toast and closes the screen only when the result parses
 * as successful.
 */
package com.sydetia.jiyili.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseNetActivity implements View.OnClickListener {

    private EditText mEtOldpassword;// 旧密码
    private EditText mEtNewpassword;// 新密码
    private EditText mEtConfirmPassword;// 确认密码
    private Button mBtnSubmit;
    /**
     * Set in assignViews only when flag equals the normal-user or agent constant.
     */
    private String url;
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypassword);
        assignViews();
        setTitle(getResources().getString(R.string.modify_password));
    }

    private void assignViews() {
        // Defaults to -1 when the extra is absent, which matches neither constant.
        flag = getIntent().getIntExtra("flag",-1);
        if(CommonUtils.equals(Config.EXTRA_FLAG_NORMAL_USER,flag)){
            url = "https://api.service.example/ClubAppService/api/user/updatePassword";
        }else if(CommonUtils.equals(Config.EXTRA_FLAG_AGENT,flag)){
            url = "https://api.service.example/ClubAppService/api/agent/updatePassword";
        }
        findViewById(R.id.btn_title_back).setVisibility(View.VISIBLE);

        mEtOldpassword = (EditText) findViewById(R.id.et_oldpassword);
        mEtNewpassword = (EditText) findViewById(R.id.et_newpassword);
        mEtConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);

        mBtnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Trimming means input made only of spaces counts as empty, and leading or
                // trailing spaces are never part of the password sent.
                String oldpassword = mEtOldpassword.getText().toString().trim();
                String newpassword = mEtNewpassword.getText().toString().trim();
                String confirmpassword = mEtConfirmPassword.getText().toString().trim();
                // The checks run in order and return at the first failure, so only one toast
                // shows. For example, an empty old password with mismatched new values shows only
                // the old-password message.
                if (CommonUtils.isEmpty(oldpassword)) {
                    showToast(getResources().getString(R.string.old_password_cannot_null));
                    return;
                }
                if (CommonUtils.isEmpty(newpassword)) {
                    showToast(getResources().getString(R.string.new_password_cannot_null));
                    return;
                }
                if (CommonUtils.isEmpty(confirmpassword)) {
                    showToast(getResources().getString(R.string.confirm_password_cannot_null));
                    return;
                }
                // The two values are compared after trimming, so "abc " and "abc" count as equal.
                if (!CommonUtils.equals(newpassword, confirmpassword)) {
                    showToast(getResources().getString(R.string.password_not_same));
                    return;
                }

                updatePassword(oldpassword, newpassword);
                break;
        }
    }

    private void updatePassword(String oldPwd, String newPwd) {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId",mDBManager.getUserId());
        // Only the result of CommonUtils.getMd5 goes into the map, never the plain text.
        map.put("oldPwd", CommonUtils.getMd5(oldPwd));
        map.put("newPwd",CommonUtils.getMd5(newPwd));
        // The signature is built from the four values already in the map, in this order, so it
        // covers the hashed passwords. Changing any field or its order changes the sign.
        map.put("sign", Utils.getSignData(map.get("accessToken"),map.get("userId"),map.get("oldPwd"),map.get("newPwd")));

        // RequestCode.updatePassword tags the call so onResponseSuccess can pick out its reply.
        // The result model carries no data payload (Void).
        requestHttpData(true, RequestCode.updatePassword, url, map, true, new TypeReference<BaseResultModel<Void>>() {
        });
    }


    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.updatePassword) {
            // If parseResultSuccess does not report success, the screen stays open with the input
            // kept, so the user can try again.
            if (parseResultSuccess(response, true)) {
                showToast(R.string.update_password_success);
                finish();
            }
        }
    }
}
