/*
 * Binds a phone number to an account that arrived through a third-party login. It reads the
 * third-party type, openId, nickname and avatar URL from the launching Intent, lets the user
 * request an SMS code, and then submits phone, code and openId for checking. The result of that
 * check picks the path: a registered phone stores the token and user id through mDBManager, posts
 * BindPhoneSuccess and opens MainActivity, while an unregistered phone forwards every collected
 * value to CompleteUserInfoActivity. In that second case this screen stays open and closes only
 * when an AppendInfoSuccess event arrives on EventBus, so it registers in onCreate and unregisters
 * in onDestroy.
 */
package com.sydetia.jiyili.ui.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.CheckUtil;
import com.common.android.utils.Logger;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.ThirdLoginResultModel;
import com.sydetia.jiyili.ui.MainActivity;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindPhoneNumberActivity extends BaseNetActivity implements View.OnClickListener {
    private TextView mTvGetVerificationCode;//获取验证码
    private Button mBtnBindSubmit;
    private EditText mEtUseraccount;//用户手机号
    private EditText mEtVerificationCode;//验证码

    /**
     * Defaults to -1 when the Intent has no third_type extra; it is sent to the server and
     * forwarded to CompleteUserInfoActivity unchanged.
     */
    private int mThirdType; //第三方登录类型
    private String openId; //第三方平台用户openId
    private String nickName; //第三方平台用户昵称
    /**
     * These strings are null when their extras are absent; only openId is sent from this screen,
     * while nickName and avatarUrl are just passed on to the next screen.
     */
    private String avatarUrl; //第三方平台用户图像Url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphonenumber);
        // Registers before any event can be delivered; the matching unregister in onDestroy keeps
        // the bus from holding on to a finished activity.
        EventBus.getDefault().register(this);
        assignViews();
    }

    private void assignViews() {
        Intent intent = getIntent();
        mThirdType = intent.getIntExtra("third_type", -1);
        openId = intent.getStringExtra("open_id");
        nickName = intent.getStringExtra("nickname");
        avatarUrl = intent.getStringExtra("avatar_url");
        TextView tv_title_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title_title.setText("绑定手机号");
        mEtUseraccount = (EditText) findViewById(R.id.et_useraccount);
        mEtVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        mTvGetVerificationCode = (TextView) findViewById(R.id.tv_get_verification_code);
        mBtnBindSubmit = (Button) findViewById(R.id.btn_bind_submit);
        mTvGetVerificationCode.setOnClickListener(this);
        mBtnBindSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One variable serves both branches, but each branch builds a fresh HashMap, so no keys
        // carry over between the two requests.
        Map<String, Object> sendSMSCodeParam;
        switch (v.getId()) {
            case R.id.tv_get_verification_code:
                // Only a phone that passes isValidPhoneNumber sends the request; otherwise nothing
                // is sent and the countdown does not start.
                if (isValidPhoneNumber(mEtUseraccount)) {
                    sendSMSCodeParam = new HashMap<>();
                    sendSMSCodeParam.put("osType", Config.OS_TYPE_ANDROID);
                    sendSMSCodeParam.put("optType", 1);
                    sendSMSCodeParam.put("phone", mEtUseraccount.getText().toString().trim());
                    // The sign covers osType, optType and phone in that order, read back from the
                    // map so the signed values are exactly the ones sent.
                    sendSMSCodeParam.put("sign", Utils.getSignData(sendSMSCodeParam.get("osType"), sendSMSCodeParam.get("optType"), sendSMSCodeParam.get("phone")));
                    requestHttpData(true, RequestCode.sendCode, "https://api.service.example/JiyiliClubAppService/api/user/sendCode", sendSMSCodeParam, false, new TypeReference<BaseResultModel<Void>>() {
                    });
                    // The 60-count timer on the code button starts as soon as the request is
                    // issued, without waiting for the response.
                    countDownTimer(60, mTvGetVerificationCode);
                }
                break;
            case R.id.btn_bind_submit:
                if (isValidPhoneNumber(mEtUseraccount)) {
                    // trim() runs before the check, so a code of only spaces is rejected here with
                    // a toast and nothing is sent.
                    if (CheckUtil.isEmpty(mEtVerificationCode.getText().toString().trim())) {
                        showToast(getResources().getString(R.string.verification_code_cannot_null));
                        return;
                    }
                    sendSMSCodeParam = new HashMap<>();
                    sendSMSCodeParam.put("thirdType", mThirdType);
                    sendSMSCodeParam.put("openId", openId);
                    sendSMSCodeParam.put("phone", mEtUseraccount.getText().toString().trim());
                    sendSMSCodeParam.put("code", mEtVerificationCode.getText().toString().trim());
                    // Only thirdType, openId, phone and code are signed, in this order; changing
                    // the set or the order changes the signature.
                    sendSMSCodeParam.put("sign", Utils.getSignData(sendSMSCodeParam.get("thirdType"),sendSMSCodeParam.get("openId"), sendSMSCodeParam.get("phone"), sendSMSCodeParam.get("code")));
                    // Typed as BaseResultModel<ThirdLoginResultModel> so that onResponseSuccess
                    // can pull a ThirdLoginResultModel out with parseResult.
                    requestHttpData(true, RequestCode.thirdLoginCheckPhone, "https://api.service.example/JiyiliClubAppService/api/user/thirdLoginCheckPhone", sendSMSCodeParam, true, new TypeReference<BaseResultModel<ThirdLoginResultModel>>() {
                    });
                }
                break;
        }
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        // Responses are routed by the request code passed to requestHttpData, after the base class
        // has seen them through super.
        if (requestCode == RequestCode.sendCode) {
            if (parseResultSuccess(response, true)) {
                showToast(R.string.send_code_success);
            }
        } else if (requestCode == RequestCode.thirdLoginCheckPhone) {
            // A null result skips both branches below and leaves the screen as it is.
            ThirdLoginResultModel thirdLoginResultModel = parseResult(response, true);
            if (thirdLoginResultModel != null) {
                Logger.d(thirdLoginResultModel.getRegistered());
                //registered YES 手机已注册，直接登录 NO 未注册，跳转完善信息
                if (thirdLoginResultModel.getRegistered() == Constants.YES) {
                    // The session values are stored before the event is posted and MainActivity
                    // starts, so they are in place when the next screen opens.
                    mDBManager.setUserType(Constants.UserType.USERTYPE_NORMALUSER);
                    mDBManager.setAccessToken(thirdLoginResultModel.getAccessToken());
                    mDBManager.setUserId(thirdLoginResultModel.getId());
                    EventBus.getDefault().post(new EventModel(EventModel.Event.BindPhoneSuccess));
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (thirdLoginResultModel.getRegistered() == Constants.NO) {
                    //跳转到完善信息
                    Intent intent = new Intent(this, CompleteUserInfoActivity.class);
                    intent.putExtra("third_type",mThirdType);
                    intent.putExtra("open_id",openId);
                    intent.putExtra("nickname",nickName);
                    intent.putExtra("avatar_url",avatarUrl);
                    // The phone and code go along so the next screen can send them again together
                    // with the appended profile.
                    intent.putExtra("phone",mEtUseraccount.getText().toString().trim());
                    intent.putExtra("code",mEtVerificationCode.getText().toString().trim());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Handles only AppendInfoSuccess; other events, including the BindPhoneSuccess this activity
     * posts itself, are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        if (eventModel != null) {
            if (eventModel.getEvent() == EventModel.Event.AppendInfoSuccess) {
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
