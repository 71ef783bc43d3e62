/*
 * Signs a user in by account and password, or through a third-party login, for the user type
 * passed in the "usertype" extra. The type read in initView decides which views show and the
 * account box input mode. In onClick it also picks which login endpoint and which sign fields are
 * sent. Replies arrive in onResponseSuccess keyed by request code; a successful login stores the
 * user type and data, posts LoginSuccess on EventBus and opens the main screen for that path.
 * Third-party login runs ShareActivity first, and onActivityResult then keeps the openId, nickname
 * and avatar in fields that the thirdLogin reply reuses. EventBus events from the register,
 * reset-password and bind screens refill the account box or close this screen.
 */
package com.sydetia.jiyili.ui.loginreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.share.BaseShare;
import com.common.android.share.ShareActivity;
import com.common.android.share.ShareConstants;
import com.common.android.utils.CheckUtil;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.ThirdLoginResultModel;
import com.sydetia.jiyili.model.UserModel;
import com.sydetia.jiyili.ui.AgentMainActivity;
import com.sydetia.jiyili.ui.MainActivity;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginStep2Activity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Request code for ShareActivity; onActivityResult handles only replies with this code and
     * passes all others to the superclass.
     */
    private static final int REQUEST_THIRD_LOGIN = 1;

    private LinearLayout ll_third_party_login;
    private ImageView iv_qq, iv_weixin;
    private EditText et_useraccount, et_userpassword;
    private Button btn_login;
    private TextView tv_register, tv_forget_password;

    /**
     * User type from the launching Intent, -1 when the extra is absent; it selects the login
     * branch in onClick and is saved with setUserType on success.
     */
    private int mType;
    /**
     * Sent as thirdType: set to 2 or 3 by the icon tapped, then read later when building the
     * thirdLogin request and the bind-phone Intent.
     */
    private int mThirdType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_step2);
        initView();
        initListener();

        // Registered after the views exist, so onEventMainThread can use them; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mType = getIntent().getIntExtra("usertype", -1);

        et_useraccount = (EditText) findViewById(R.id.et_useraccount);
        et_userpassword = (EditText) findViewById(R.id.et_userpassword);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        ll_third_party_login = (LinearLayout) findViewById(R.id.ll_third_party_login);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);

        // Agency and under-store accounts log in with a text account, and the register link and
        // third-party icons are hidden for them; every other type gets a numeric keypad for a
        // phone number.
        if (CommonUtils.equals(mType, Constants.UserType.USERTYPE_AGENCY) || CommonUtils.equals(mType, Constants.UserType.USERTYPE_UNDERSTORE)) {
            tv_register.setVisibility(View.GONE);
            ll_third_party_login.setVisibility(View.GONE);
            et_useraccount.setInputType(InputType.TYPE_CLASS_TEXT);  //输入类型
        } else {
            et_useraccount.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_NORMAL);  //输入类型
        }
    }

    private void initListener() {
        tv_register.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                Intent intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_password:
                intent = new Intent(mContext, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                // Both fields are trimmed, so input of only spaces counts as empty and is stopped
                // by the checks below.
                String userAccount = et_useraccount.getText().toString().trim();
                String userPassword = et_userpassword.getText().toString().trim();
                if (CheckUtil.isEmpty(userAccount)) {
                    showToast(this.getResources().getString(R.string.username_cannot_null));
                    return;
                }
                if (CheckUtil.isEmpty(userPassword)) {
                    showToast(this.getResources().getString(R.string.userpassword_cannot_null));
                    return;
                }
                // Normal users must also pass the phone check and use the user login endpoint;
                // agency and under-store types also send userType and use the agent endpoint. Any
                // other mType, including -1, sends no request.
                if (CommonUtils.equals(mType, Constants.UserType.USERTYPE_NORMALUSER)) {
                    if (!isValidPhoneNumber(et_useraccount)) {
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("account", userAccount);
                    // Only the MD5 of the password is sent; the sign is built from values read
                    // back out of the map, so it covers exactly the account and hashed password
                    // being sent.
                    params.put("password", CommonUtils.getMd5(userPassword));
                    params.put("sign", Utils.getSignData(params.get("account"), params.get("password")));
                    requestHttpData(true, RequestCode.Login, "https://api.server.example/JiyiliClubAppService/api/user/login", params, true, new TypeReference<BaseResultModel<UserModel>>() {});
                } else if (CommonUtils.equals(mType, Constants.UserType.USERTYPE_AGENCY) || CommonUtils.equals(mType, Constants.UserType.USERTYPE_UNDERSTORE)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("account", userAccount);
                    params.put("password", CommonUtils.getMd5(userPassword));
                    params.put("userType", mType);
                    // Here the sign also covers userType, in the order account, password,
                    // userType.
                    params.put("sign", Utils.getSignData(params.get("account"), params.get("password"), params.get("userType")));
                    requestHttpData(true, RequestCode.AgentLogin, "https://api.server.example/JiyiliClubAppService/api/agent/login", params, true, new TypeReference<BaseResultModel<UserModel>>() {});
                }
                break;
            case R.id.iv_qq:
                // Stored before launching ShareActivity because the result comes later through
                // onActivityResult, and requestThirdLogin reads the type from this field.
                mThirdType = 2;
                intent = new Intent(mContext, ShareActivity.class);
                intent.putExtra("login_type", ShareConstants.ShareType.QQ);
                startActivityForResult(intent, REQUEST_THIRD_LOGIN);
                break;
            case R.id.iv_weixin:
                mThirdType = 3;
                intent = new Intent(mContext, ShareActivity.class);
                intent.putExtra("login_type", ShareConstants.ShareType.WECHAT);
                startActivityForResult(intent, REQUEST_THIRD_LOGIN);
                break;
        }
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        super.onResponseSuccess(requestCode, result);
        switch (requestCode) {
            case RequestCode.Login:
            case RequestCode.AgentLogin:
                // Both login replies parse to UserModel; on a null result nothing is saved and the
                // screen stays open.
                UserModel userModel = parseResult(result, true);
                if (userModel != null) {
                    mDBManager.setUserType(mType);
                    saveUserModel(userModel);

                    EventBus.getDefault().post(new EventModel(EventModel.Event.LoginSuccess));
                    // The request code, not mType, picks the next screen: user login opens
                    // MainActivity, agent login opens AgentMainActivity.
                    if (requestCode == RequestCode.Login)
                        startActivity(new Intent(mContext, MainActivity.class));
                    else
                        startActivity(new Intent(mContext, AgentMainActivity.class));
                    finish();
                }
                break;
            case RequestCode.thirdLogin:
                ThirdLoginResultModel thirdLoginResultModel = parseResult(result, true);
                if (thirdLoginResultModel != null) {
                    // registered is compared with Constants.YES and Constants.NO; a value equal to
                    // neither does nothing.
                    if (thirdLoginResultModel.getRegistered() == Constants.YES) {
                        // 用户已注册，直接登录
                        mDBManager.setUserType(mType);
                        // This path stores only the token and id from the reply, not a full
                        // UserModel as the password login does.
                        mDBManager.setAccessToken(thirdLoginResultModel.getAccessToken());
                        mDBManager.setUserId(thirdLoginResultModel.getId());

                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().post(new EventModel(EventModel.Event.LoginSuccess));
                        finish();
                    } else if (thirdLoginResultModel.getRegistered() == Constants.NO) {
                        // 用户没有绑定手机号，先绑定手机号
                        Intent data = new Intent(this, BindPhoneNumberActivity.class);
                        data.putExtra("third_type", mThirdType);
                        // openId, nickName and avatarUrl are the fields set in requestThirdLogin,
                        // not values from this reply. This screen stays open and closes when
                        // BindPhoneSuccess or AppendInfoSuccess arrives.
                        data.putExtra("open_id", openId);
                        data.putExtra("nickname", nickName);
                        data.putExtra("avatar_url", avatarUrl);
                        startActivity(data);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Logger.d("requestCode=" + requestCode + "," + resultCode + ", " + data);
        switch (requestCode) {
            case REQUEST_THIRD_LOGIN:
                // share_result: SUCCESS 成功, 缺省 FAILURE
                if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("share_result", BaseShare.ResultCode.FAILURE) == BaseShare.ResultCode.SUCCESS) {
                    String openId = data.getStringExtra("open_id");
                    String nickName = data.getStringExtra("nickname");
                    String avatarUrl = data.getStringExtra("avatar_url");

                    requestThirdLogin(openId, nickName, avatarUrl);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Third-party identity kept from requestThirdLogin until the thirdLogin reply, so it can be
     * passed on to BindPhoneNumberActivity.
     */
    private String openId, nickName, avatarUrl;

    private void requestThirdLogin(String openId, String nickName, String avatarUrl) {
        Logger.d(openId + " " + nickName + " " + avatarUrl);
        this.openId = openId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;

        Map<String, Object> params = new HashMap<>();
        params.put("thirdType", mThirdType);
        params.put("openId", openId);
        // The sign covers thirdType then openId; the nickname and avatar are not part of this
        // request.
        params.put("sign", Utils.getSignData(params.get("thirdType"), params.get("openId")));
        requestHttpData(true, RequestCode.thirdLogin, "https://api.server.example/JiyiliClubAppService/api/user/thirdLogin", params, true, new TypeReference<BaseResultModel<ThirdLoginResultModel>>() {
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        if (eventModel != null) {
            // After register or password reset, the event data holds the account (RegisterActivity
            // posts the trimmed phone); it fills the account box and focus moves to the password.
            if (eventModel.getEvent() == EventModel.Event.RegisterSuccess || eventModel.getEvent() == EventModel.Event.ResetPasswordSuccess) {
                // 注册成功或重置密码成功
                et_useraccount.setText(eventModel.getData().toString());
                setEditTextFocus(et_userpassword, true);
            } else if (eventModel.getEvent() == EventModel.Event.BindPhoneSuccess || eventModel.getEvent() == EventModel.Event.AppendInfoSuccess) {
                // 绑定手机成功或补充个人信息成功
                finish();
            }
        }
    }
}
