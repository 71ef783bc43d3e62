/*
 * Lets the user create a new delivery address or edit an existing one. initViews reads an optional
 * serialized "model" extra: when it is null the screen is in add mode, otherwise the form is
 * prefilled and the screen edits that address. Tapping the area row opens AddressSelectDialog,
 * whose callback stores the chosen province, city, area and town. Submit runs the field checks,
 * then addAddress or editAddress sends a signed request. onResponseSuccess matches the request
 * code, posts an address-list refresh event on success and closes the screen.
 */
package com.sydetia.jiyili.ui.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.AddressModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.ui.dialog.AddressSelectDialog;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 收货地址相关
 */
public class AddAddressActivity extends BaseNetActivity implements View.OnClickListener{


    private TextView tv_center;
    private EditText et_name;
    private EditText et_phone;
    private LinearLayout ll_selectarea;
    private TextView tv_selectarea;
    private EditText et_detail_address;
    private Button btn_submit;
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedArea = "";
    /**
     * Town is passed to the dialog and shown in the label, but neither request map includes it.
     */
    private String selectedTown = "";
    /**
     * This initial object never reaches onClick, because initViews replaces it with the intent
     * extra; whether it is null afterwards decides between add and edit mode.
     */
    private AddressModel addressModel = new AddressModel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initViews();
        initListener();
    }

    private void initViews() {
        // When no "model" extra was passed, this is null, which selects add mode.
        addressModel = (AddressModel) getIntent().getSerializableExtra("model");

        mBackButton.setVisibility(View.VISIBLE);
        tv_center = (TextView) findViewById(R.id.tv_title_title);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_detail_address = (EditText) findViewById(R.id.et_detail_address);
        ll_selectarea = (LinearLayout) findViewById(R.id.ll_selectarea);
        tv_selectarea = (TextView) findViewById(R.id.tv_selectarea);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        if(addressModel == null){
            tv_center.setText("新增收货地址");
        }else{
            tv_center.setText("编辑收货地址");
            et_name.setText(addressModel.getContact());
            et_phone.setText(addressModel.getContactPhone());
            // Prefilling the selected codes lets the dialog open on them, and lets an edit that
            // never reopens the dialog resubmit them unchanged.
            selectedProvince = addressModel.getProvinceCode();
            selectedCity = addressModel.getCityCode();
            selectedArea = addressModel.getAreaCode();
            // Town stays empty here, so the edit-mode label has three parts, not the four the
            // dialog callback writes.
            tv_selectarea.setText(selectedProvince+" "+selectedCity+" "+selectedArea);
            et_detail_address.setText(addressModel.getAddress());
        }
    }

    private void initListener() {
        ll_selectarea.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_selectarea:
                // The current selections are handed over as the dialog's starting point; the
                // callback overwrites all four fields and rewrites the label.
                AddressSelectDialog addressSelectDialog = new AddressSelectDialog(this,selectedProvince,selectedCity,selectedArea,selectedTown,new AddressSelectDialog.AddressSelectedListener(){
                    @Override
                    public void onAddressSelect(String province, String city, String area, String town){
                        selectedProvince = province;
                        selectedCity = city;
                        selectedArea = area;
                        selectedTown = town;
                        tv_selectarea.setText(province + " " + city + " " + area + " " + town);
                    }
                });
                addressSelectDialog.show();
                break;
            case R.id.btn_submit:
                // The checks run in order, and && stops at the first one that fails, so only that
                // field's message applies and later checks are skipped.
                if (!checkNull(et_name, "请输入收货人的姓名")
                        && isValidPhoneNumber(et_phone)
                        && !checkNull(tv_selectarea, "请选择省市区街道")
                        && !checkNull(et_detail_address, "请输入详细地址")){
                    // The same null test as initViews routes the form to creation or update.
                    if(addressModel == null){
                        addAddress();
                    }else{
                        editAddress();
                    }

                }
                break;
            default:break;

        }
    }

    //添加收货地址
    private void addAddress() {
        String contact = et_name.getText().toString().trim();
        String contactPhone = et_phone.getText().toString().trim();
        String address = et_detail_address.getText().toString().trim();
        // The body carries credentials from mDBManager, the trimmed form text and the selected
        // region codes.
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("contact", contact);
        params.put("contactPhone", contactPhone);
        params.put("provinceCode", selectedProvince);
        params.put("cityCode", selectedCity);
        params.put("areaCode", selectedArea);
        params.put("address", address);
        // The signature covers only accessToken, userId, contact and contactPhone, in that order;
        // region codes and address are sent unsigned.
        params.put("sign", Utils.getSignData(params.get("accessToken"),
                params.get("userId"),params.get("contact"),params.get("contactPhone")));
        // Request code addAddress must match the branch in onResponseSuccess.
        requestHttpData(true, RequestCode.addAddress, "https://api.shop.example/JiyiliClubAppService/api/user/addAddress", params,true,
                new TypeReference<BaseResultModel<Void>>() {
                });
    }

    //编辑收货地址
    private void editAddress() {
        String contact = et_name.getText().toString().trim();
        String contactPhone = et_phone.getText().toString().trim();
        String address = et_detail_address.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        // id tells the server which stored address to overwrite, and it is part of this request's
        // signature.
        params.put("id",addressModel.getId());
        params.put("contact", contact);
        params.put("contactPhone", contactPhone);
        params.put("provinceCode", selectedProvince);
        params.put("cityCode", selectedCity);
        params.put("areaCode", selectedArea);
        params.put("address", address);
        // Here the signature covers accessToken, userId and id, not the contact fields.
        params.put("sign", Utils.getSignData(params.get("accessToken"),
                params.get("userId"),params.get("id")));
        // Request code updateAddress must match the branch in onResponseSuccess.
        requestHttpData(true, RequestCode.updateAddress, "https://api.shop.example/JiyiliClubAppService/api/user/editAddress", params,true,
                new TypeReference<BaseResultModel<Void>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestType, Object result) {
        super.onResponseSuccess(requestType, result);
        if(requestType == RequestCode.addAddress){
            // The screen stays open when parseResultSuccess reports failure, so the user can
            // correct the input and submit again.
            if(parseResultSuccess(result,true)){
                showToast("添加成功");
                // The refresh event is posted before finish so that subscribers reload the address
                // list with the new entry.
                EventBus.getDefault().post(new EventModel(EventModel.Event.AddressListRefresh));
                finish();
            }
        }else if(requestType == RequestCode.updateAddress){
            if(parseResultSuccess(result,true)){
                showToast("修改成功");
                // After an edit, the same refresh event is posted so the list shows the updated
                // fields.
                EventBus.getDefault().post(new EventModel(EventModel.Event.AddressListRefresh));
                finish();
            }

        }

    }
}
