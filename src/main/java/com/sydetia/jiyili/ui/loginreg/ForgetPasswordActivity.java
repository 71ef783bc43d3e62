/*
 * Resets a forgotten password in two steps on one screen. The code button checks the phone,
 * requests an SMS code and starts a 60-count timer on itself. The submit button then sends the
 * phone, the code and the MD5 of the new password. Both responses arrive in onResponseSuccess and
 * are told apart by request code. After a successful reset, a ResetPasswordSuccess event carrying
 * the phone is posted and the screen finishes, and onDestroy cancels the countdown.
 */
package com.sydetia.jiyili.ui.loginreg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.CheckUtil;
import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseNetActivity implements View.OnClickListener {
    private Button btn_forgetpassword_submit;      //提交
    private EditText et_userphone;          //用户手机号
    private EditText et_verification_code;  //验证码
    private TextView tv_get_verification_code;
    private EditText et_resetpasswprd;      //重置密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        initView();
        initListener();
    }

    private void initView() {
        et_userphone = (EditText) findViewById(R.id.et_useraccount);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        et_resetpasswprd = (EditText) findViewById(R.id.et_resetpasswprd);
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
        btn_forgetpassword_submit = (Button) findViewById(R.id.btn_forgetpassword_submit);
    }

    private void initListener() {
        tv_get_verification_code.setOnClickListener(this);
        btn_forgetpassword_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> paramsMap;
        switch (v.getId()) {
            case R.id.tv_get_verification_code:
                if (isValidPhoneNumber(et_userphone)) {
                    paramsMap = new HashMap<>();
                    paramsMap.put("osType", Config.OS_TYPE_ANDROID);
                    paramsMap.put("optType", 1);
                    paramsMap.put("phone", et_userphone.getText().toString().trim());
                    // The sign covers osType, optType and phone in that order, the same parameters
                    // the bind screen sends for its code request.
                    paramsMap.put("sign", Utils.getSignData(paramsMap.get("osType"), paramsMap.get("optType"), paramsMap.get("phone")));
                    requestHttpData(true, RequestCode.sendCode, "https://api.service.example/JiyiliClubAppService/api/user/sendCode", paramsMap, false, new TypeReference<BaseResultModel<Void>>() {
                    });
                    // The countdown starts as soon as the request is issued; onDestroy cancels it.
                    countDownTimer(60, tv_get_verification_code);
                }
                break;
            case R.id.btn_forgetpassword_submit:
                // Checks run in the order phone, code, new password; each failure shows its own
                // toast and sends nothing.
                if (isValidPhoneNumber(et_userphone)) {
                    if (CheckUtil.isEmpty(et_verification_code.getText().toString().trim())) {
                        showToast(getResources().getString(R.string.verification_code_cannot_null));
                        return;
                    }
                    if (CheckUtil.isEmpty(et_resetpasswprd.getText().toString().trim())) {
                        showToast(getResources().getString(R.string.userpassword_cannot_null));
                        return;
                    }
                    paramsMap = new HashMap<>();
                    paramsMap.put("phone", et_userphone.getText().toString().trim());
                    paramsMap.put("code", et_verification_code.getText().toString().trim());
                    // Only the MD5 of the trimmed new password is sent, and the sign below is
                    // computed from that hash rather than from the typed text.
                    paramsMap.put("newPwd", CommonUtils.getMd5(et_resetpasswprd.getText().toString().trim()));
                    paramsMap.put("sign", Utils.getSignData(paramsMap.get("phone"), paramsMap.get("code"), paramsMap.get("newPwd")));
                    requestHttpData(true, RequestCode.forgetPwd, "https://api.service.example/JiyiliClubAppService/api/user/forgetPwd", paramsMap, true, new TypeReference<BaseResultModel<Void>>() {
                    });
                }
                break;

        }
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        // A failed parse shows nothing extra here; the success toast appears only when
        // parseResultSuccess returns true.
        if (requestCode == RequestCode.sendCode) {
            if (parseResultSuccess(response, true)) {
                showToast(R.string.send_code_success);
                return;
            }
        } else if (requestCode == RequestCode.forgetPwd) {
            if (parseResultSuccess(response, true)) {
                showToast(R.string.reset_password_success);
                // The event carries the trimmed phone, so subscribers receive the account whose
                // password was reset.
                EventBus.getDefault().post(new EventModel(EventModel.Event.ResetPasswordSuccess,et_userphone.getText().toString().trim()));
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started by the code button so that it does not keep running after
        // the screen is gone.
        cancelCountTimer();
    }
}
