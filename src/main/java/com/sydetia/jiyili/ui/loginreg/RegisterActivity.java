/*
 * Collects region, sex, phone, SMS code and password, and registers a new user. The region starts
 * from the device location when onLocationReceived reports success, and can be changed with
 * AddressSelectDialog; sex comes from SexSelectedDialog. Tapping the code link sends a sendCode
 * request and starts a 60-second countdown on that view. The submit button checks each field in
 * screen order before sending the register request. A successful register reply posts
 * RegisterSuccess with the phone on EventBus, which the login screen uses to fill its account box,
 * then closes this screen.
 */
package com.sydetia.jiyili.ui.loginreg;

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
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.ui.dialog.AddressSelectDialog;
import com.sydetia.jiyili.ui.dialog.SexSelectedDialog;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseNetActivity implements View.OnClickListener {

    private LinearLayout ll_selectarea, ll_selectsex;
    private ImageView iv_selectarea, iv_selectsex;
    private TextView tv_selectarea, tv_selectsex, tv_get_verification_code;
    private EditText et_userphone, et_verification_code, et_setpasswprd;
    private Button btn_register_submit;

    /**
     * Sent as the province, city, area and town codes. Location fills the first three, but only
     * the address dialog sets the town, so it stays null until the user picks an address.
     */
    private String selectedProvince, selectedCity, selectedArea, selectedTown;
    /**
     * 0 until the dialog confirms; the label is set only for male or female, so any other type
     * leaves the label unchanged.
     */
    private int sex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initListener();

        // onLocationReceived below fills the default region when the superclass reports a
        // location.
        initLocation();
    }

    private void initView() {
        ll_selectarea = (LinearLayout) findViewById(R.id.ll_selectarea);
        tv_selectarea = (TextView) findViewById(R.id.tv_selectarea);
        iv_selectarea = (ImageView) findViewById(R.id.iv_selectarea);
        ll_selectsex = (LinearLayout) findViewById(R.id.ll_selectsex);
        tv_selectsex = (TextView) findViewById(R.id.tv_selectsex);
        iv_selectsex = (ImageView) findViewById(R.id.iv_selectsex);
        et_userphone = (EditText) findViewById(R.id.et_userphone);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
        et_setpasswprd = (EditText) findViewById(R.id.et_setpasswprd);
        btn_register_submit = (Button) findViewById(R.id.btn_register_submit);
    }

    private void initListener() {
        ll_selectarea.setOnClickListener(this);
        ll_selectsex.setOnClickListener(this);
        tv_get_verification_code.setOnClickListener(this);
        btn_register_submit.setOnClickListener(this);
    }

    @Override
    protected void onLocationReceived(boolean isLocationOk) {
        // On failure the fields are left as they are. Only the stored values change here;
        // tv_selectarea text is set only by the address dialog.
        if (isLocationOk) {
            selectedProvince = MyApplication.locationModel.getProvince();
            selectedCity = MyApplication.locationModel.getCity();
            selectedArea = MyApplication.locationModel.getDistrict();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_selectarea:
                // The dialog opens on the current selection, possibly the located one, and its
                // callback overwrites all four values and the label.
                AddressSelectDialog addressSelectDialog = new AddressSelectDialog(this, selectedProvince, selectedCity, selectedArea, selectedTown, new AddressSelectDialog.AddressSelectedListener() {
                    @Override
                    public void onAddressSelect(String province, String city, String area, String town) {
                        selectedProvince = province;
                        selectedCity = city;
                        selectedArea = area;
                        selectedTown = town;

                        tv_selectarea.setText(province + " " + city + " " + area + " " + town);
                    }
                });
                addressSelectDialog.show();
                break;
            case R.id.tv_get_verification_code:
                // An invalid phone stops here, before any request or countdown.
                if (!isValidPhoneNumber(et_userphone))
                    return;
                Map<String, Object> params = new HashMap<>();
                params.put("osType", Config.OS_TYPE_ANDROID);
                params.put("optType", 1);
                params.put("phone", et_userphone.getText().toString().trim());
                params.put("sign", Utils.getSignData(params.get("osType"), params.get("optType"), params.get("phone")));
                requestHttpData(true, RequestCode.sendCode, "https://api.server.example/JiyiliClubAppService/api/user/sendCode", params, false, new TypeReference<BaseResultModel<Void>>() {});
                // The countdown on the link starts right after the request is issued, without
                // waiting for the reply; onDestroy cancels it.
                countDownTimer(60, tv_get_verification_code);
                break;
            case R.id.ll_selectsex:
                SexSelectedDialog sexSelecteDialog = new SexSelectedDialog(this, "性别", new SexSelectedDialog.ConfirmListener() {
                    @Override
                    public void onConfirmClick(int type) {
                        sex = type;
                        if(sex==SexSelectedDialog.SEX_MALE){
                            tv_selectsex.setText(getResources().getString(R.string.male));
                        }else if(sex == SexSelectedDialog.SEX_FEMALE){
                            tv_selectsex.setText(getResources().getString(R.string.female));
                        }
                    }
                });
                sexSelecteDialog.show();
                break;
            // Checks run in screen order and the first one that fails ends the case through break;
            // checkNull is given the prompt for its field.
            case R.id.btn_register_submit:
                // 注册
                if (checkNull(tv_selectarea, "请选择您所在的区域"))
                    break;
                if (checkNull(tv_selectsex, "请选择您的性别"))
                    break;
                if (!isValidPhoneNumber(et_userphone))
                    break;
                if (checkNull(et_verification_code, "请输入验证码"))
                    break;
                if (checkNull(et_setpasswprd, "请设置密码"))
                    break;
                Map<String, Object> registerParams = new HashMap<>();
                registerParams.put("provinceCode", selectedProvince);
                registerParams.put("cityCode", selectedCity);
                registerParams.put("areaCode", selectedArea);
                registerParams.put("townCode", selectedTown);
                registerParams.put("sex", sex);
                registerParams.put("phone", et_userphone.getText().toString().trim());
                registerParams.put("code", et_verification_code.getText().toString().trim());
                registerParams.put("password", CommonUtils.getMd5(et_setpasswprd.getText().toString().trim()));
                // The sign covers only the phone and the hashed password, though region, sex and
                // code are sent too.
                registerParams.put("sign", Utils.getSignData(registerParams.get("phone"), registerParams.get("password")));
                requestHttpData(true, RequestCode.register, "https://api.server.example/JiyiliClubAppService/api/user/register", registerParams, true, new TypeReference<BaseResultModel<String>>() {});
                break;
        }
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        super.onResponseSuccess(requestCode, result);
        switch (requestCode) {
            case RequestCode.sendCode:
                // A toast confirms the send only when parseResultSuccess returns true.
                Boolean isSuccess = parseResultSuccess(result, true);
                if (isSuccess) {
                    showToast(R.string.send_code_success);
                }
                break;
            case RequestCode.register:
                isSuccess = parseResultSuccess(result, true);
                if (isSuccess) {
                    showToast(R.string.register_success);
                    // The trimmed phone is carried on the event so LoginStep2Activity can prefill
                    // its account field.
                    EventBus.getDefault().post(new EventModel(EventModel.Event.RegisterSuccess, et_userphone.getText().toString().trim()));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown started for the code link when the screen is destroyed.
        cancelCountTimer();
    }

}
