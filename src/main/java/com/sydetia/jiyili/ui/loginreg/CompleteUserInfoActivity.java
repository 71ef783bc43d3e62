/*
 * Collects the rest of the profile for a third-party user whose phone is not yet registered:
 * region, sex and a password. These are added to the third-party identity, phone and SMS code that
 * BindPhoneNumberActivity passes in the Intent. The region fields can be filled from
 * MyApplication.locationModel when onLocationReceived reports success, and AddressSelectDialog can
 * overwrite them, while SexSelectedDialog sets sex. Submit checks the three inputs, then
 * appendInfo sends everything with a sign. On a parsed result the token and user id go to
 * mDBManager, AppendInfoSuccess is posted so the bind screen closes, and MainActivity opens.
 */
package com.sydetia.jiyili.ui.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.ThirdLoginResultModel;
import com.sydetia.jiyili.ui.MainActivity;
import com.sydetia.jiyili.ui.dialog.AddressSelectDialog;
import com.sydetia.jiyili.ui.dialog.SexSelectedDialog;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CompleteUserInfoActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * 完善信息
     */
    private LinearLayout mLlSelectarea;
    private TextView mTvSelectarea;
    private ImageView mIvSelectarea;

    private LinearLayout mLlSelectsex;
    private TextView mTvSelectsex;
    private ImageView mIvSelectsex;

    private EditText mEtSetpasswprd;
    private Button mBtnBindSubmit;

    /**
     * Set only from the Intent; the phone and code were entered on the bind screen and are sent
     * again unchanged.
     */
    private String phone;//绑定手机号
    private String code;//绑定手机号验证码
    /**
     * These start as null. Province, city and area may be filled by a successful location fix;
     * selectedTown is set only by the address dialog.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedArea;
    private String selectedTown;
    /**
     * Stays 0 until the sex dialog confirms a choice.
     */
    private int sex=0; // SexSelectedDialog.SEX_MALE 男, SEX_FEMALE 女

    private int mThirdType; //第三方登录类型
    private String openId; //第三方平台用户openId
    private String nickName; //第三方平台用户昵称
    private String avatarUrl; //第三方平台用户图像Url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_userinfo);
        assignViews();
        initLocation();
    }

    private void assignViews() {
        Intent intent = getIntent();
        // Falls back to -1 when third_type is missing, as on the bind screen.
        mThirdType = intent.getIntExtra("third_type", -1);
        openId = intent.getStringExtra("open_id");
        nickName = intent.getStringExtra("nickname");
        avatarUrl = intent.getStringExtra("avatar_url");
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");

        mLlSelectarea = (LinearLayout) findViewById(R.id.ll_selectarea);
        mTvSelectarea = (TextView) findViewById(R.id.tv_selectarea);
        mIvSelectarea = (ImageView) findViewById(R.id.iv_selectarea);
        mLlSelectsex = (LinearLayout) findViewById(R.id.ll_selectsex);
        mTvSelectsex = (TextView) findViewById(R.id.tv_selectsex);
        mIvSelectsex = (ImageView) findViewById(R.id.iv_selectsex);
        mEtSetpasswprd = (EditText) findViewById(R.id.et_setpasswprd);
        mBtnBindSubmit = (Button) findViewById(R.id.btn_bind_submit);

        mLlSelectarea.setOnClickListener(this);
        mLlSelectsex.setOnClickListener(this);
        mBtnBindSubmit.setOnClickListener(this);
    }

    @Override
    protected void onLocationReceived(boolean bSuccess) {
        // On failure the region fields keep their earlier values; in neither case does this update
        // the mTvSelectarea label.
        if (bSuccess) {
            selectedProvince = MyApplication.locationModel.getProvince();
            selectedCity = MyApplication.locationModel.getCity();
            selectedArea = MyApplication.locationModel.getDistrict();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_selectarea://选择所在地区
                // The dialog opens on the current selection, so reopening it starts from the last
                // choice or from the located region.
                AddressSelectDialog addressSelectDialog = new AddressSelectDialog(this, selectedProvince, selectedCity, selectedArea, selectedTown, new AddressSelectDialog.AddressSelectedListener() {
                    @Override
                    public void onAddressSelect(String province, String city, String area, String town) {
                        selectedProvince = province;
                        selectedCity = city;
                        selectedArea = area;
                        selectedTown = town;
                        mTvSelectarea.setText(province + " " + city + " " + area + " " + town);
                    }
                });
                addressSelectDialog.show();
                break;
            case R.id.ll_selectsex://选择性别
                SexSelectedDialog sexSelecteDialog = new SexSelectedDialog(this, "性别", new SexSelectedDialog.ConfirmListener() {
                    @Override
                    public void onConfirmClick(int type) {
                        // The dialog's raw value is stored even when it matches neither constant;
                        // in that case the label is left unchanged.
                        sex = type;
                        if (sex == SexSelectedDialog.SEX_MALE) {
                            mTvSelectsex.setText(getResources().getString(R.string.male));
                        } else if (sex == SexSelectedDialog.SEX_FEMALE) {
                            mTvSelectsex.setText(getResources().getString(R.string.female));
                        }


                    }
                });
                sexSelecteDialog.show();
                break;
            case R.id.btn_bind_submit://完成
                // appendInfo runs only when all three checkNull calls return false; && stops at
                // the first true, so the checks run in the order region, sex, password and show
                // one message per tap.
                if (!checkNull(mTvSelectarea, "请选择您所在的区域") && !checkNull(mTvSelectsex, "请选择您的性别") && !checkNull(mEtSetpasswprd, "请设置密码")) {
                    appendInfo();
                }
                break;
        }
    }

    private void appendInfo() {
        Map<String, Object> tempParams = new HashMap<>();
        tempParams.put("regType", mThirdType);
        tempParams.put("openId", openId);
        tempParams.put("phone", phone);
        // The trimmed password is hashed with CommonUtils.getMd5 before it is put in the map, so
        // the map holds only the hash.
        tempParams.put("password", CommonUtils.getMd5(mEtSetpasswprd.getText().toString().trim()));
        tempParams.put("code", code);
        tempParams.put("nickname", nickName);
        tempParams.put("imageUrl", avatarUrl);
        tempParams.put("provinceCode", selectedProvince);
        tempParams.put("cityCode", selectedCity);
        tempParams.put("areaCode", selectedArea);
        tempParams.put("townCode", selectedTown);
        tempParams.put("sex",sex);//1男2女
        // Only regType, openId, phone, the password hash and code are signed, in this order; the
        // profile fields go unsigned.
        tempParams.put("sign", Utils.getSignData(tempParams.get("regType"), tempParams.get("openId"), tempParams.get("phone"),
                tempParams.get("password"), tempParams.get("code")));
        requestHttpData(true, RequestCode.thirdLoginAppendInfo, "https://api.service.example/JiyiliClubAppService/api/user/thirdLoginAppendInfo", tempParams, true, new TypeReference<BaseResultModel<ThirdLoginResultModel>>() {
        });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        // Only the append-info request is handled here; super receives every response first.
        if (requestCode == RequestCode.thirdLoginAppendInfo) {
            ThirdLoginResultModel thirdLoginResultModel = parseResult(response, true);
            if (thirdLoginResultModel != null) {
                // As on the bind screen, the account is marked as a normal user and its token and
                // id are stored before the screen is left.
                mDBManager.setUserType(Constants.UserType.USERTYPE_NORMALUSER);
                mDBManager.setAccessToken(thirdLoginResultModel.getAccessToken());
                mDBManager.setUserId(thirdLoginResultModel.getId());
                // This event is what closes BindPhoneNumberActivity, which stayed open beneath
                // this screen.
                EventBus.getDefault().post(new EventModel(EventModel.Event.AppendInfoSuccess));
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
