/*
 * Lets the user edit their profile and avatar. initData copies the stored profile from mDBManager
 * into the views and into the pending fields. The address and sex dialogs change only those
 * pending fields and their labels. The modify button sends them in a signed request, and only a
 * successful updateInfo response writes them back to mDBManager, posts an EventBus event and
 * closes the screen. The avatar follows its own path: the photo dialog leads to camera or gallery
 * through PicPickUtils, onActivityResult hands the result back to it, onPicPicked uploads the file
 * at once, and the updateAvatar response stores and shows the new image URL.
 */
package com.sydetia.jiyili.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.Logger;
import com.common.android.utils.PicPickUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.TempFileModel;
import com.sydetia.jiyili.ui.dialog.AddressSelectDialog;
import com.sydetia.jiyili.ui.dialog.PhotoSelectDialog;
import com.sydetia.jiyili.ui.dialog.SexSelectedDialog;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("all")
public class UserInfoActivity extends BaseNetActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectConfirmListener, PicPickUtils.OnPickedlistener{
    private SimpleDraweeView mImgAvatar;
    private EditText mEtUserName;
    private TextView mTvPhonenumber;
    private TextView mTvSex;
    private TextView mTvAddress;
    private Button mBtnModify;

    /**
     * Pending region selection: filled from mDBManager in initData, replaced by the address
     * dialog, sent on submit, and persisted only after the server accepts it.
     */
    private String mSelectedProvince = "";
    private String mSelectedCity = "";
    private String mSelectedArea = "";
    private String mSelectedTown = "";
    /**
     * Pending sex value, kept in step with mTvSex; like the address fields it reaches mDBManager
     * only in the updateInfo success branch.
     */
    private int sex_default;

    /**
     * Created in initImageSelector; onActivityResult dereferences it, so it must exist before any
     * picker result comes back.
     */
    private PicPickUtils picPickUtils;
    private PhotoSelectDialog photoSelectDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_modifyuserinfo);
        setTitle(R.string.modify_userinfo);

        // assignViews must run before initData, which writes into the views it looks up.
        assignViews();
        initImageSelector();

        initData();
    }

    private void assignViews() {
        mImgAvatar = (SimpleDraweeView) findViewById(R.id.iv_header);
        mEtUserName = (EditText) findViewById(R.id.et_user_name);
        mTvPhonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvAddress = (TextView) findViewById(R.id.tv_address_info);
        mBtnModify = (Button) findViewById(R.id.btn_modify);

        mBtnModify.setOnClickListener(this);
        mImgAvatar.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
        mTvSex.setOnClickListener(this);
    }

    private void initImageSelector() {
        photoSelectDialog = new PhotoSelectDialog(mContext, this);
        picPickUtils = new PicPickUtils(mContext, null,
                MyApplication.getImageCacheDir().getAbsolutePath(), this);
        // Cropping is on, and the Config avatar limits are passed to init, so both camera and
        // gallery images go through the same crop and size settings.
        picPickUtils.setDoCrop(true);
        picPickUtils.init(Config.AVATAR_MAX_WIDTH,Config.AVATAR_MAX_HEIGHT);
    }

    private void initData(){
        DisplayImageUtils.displayCircleImage(mImgAvatar, mDBManager.getUserAvatar());
        mEtUserName.setText(mDBManager.getNickName());
        mTvPhonenumber.setText(mDBManager.getPhone());
        mSelectedProvince = mDBManager.getProvince();
        mSelectedCity = mDBManager.getCity();
        mSelectedArea = mDBManager.getArea();
        mSelectedTown = mDBManager.getTown();
        // The four parts are joined with single spaces, for example "A B C D"; empty parts still
        // leave their separators.
        mTvAddress.setText(mSelectedProvince + " " + mSelectedCity + " " + mSelectedArea + " " + mSelectedTown);
        sex_default = mDBManager.getUserSex();
        // Any stored value other than SEX_MALE, including an unset one, is shown as female.
        if(sex_default == SexSelectedDialog.SEX_MALE){
            mTvSex.setText(R.string.male);
        }else{
            mTvSex.setText(R.string.female);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address_info: {   //最新省市县街道显示
                // The dialog opens on the current pending selection; its callback updates only the
                // local fields and the label, and nothing is saved until the modify request
                // succeeds.
                AddressSelectDialog addressSelectDialog = new AddressSelectDialog(UserInfoActivity.this, mSelectedProvince,
                        mSelectedCity, mSelectedArea, mSelectedTown, new AddressSelectDialog.AddressSelectedListener() {

                    @Override
                        public void onAddressSelect(String province, String city, String area, String town) {
                            mSelectedProvince = province;
                            mSelectedCity = city;
                            mSelectedArea = area;
                            mSelectedTown = town;
                            mTvAddress.setText(province + " " + city + " " + area + " " + town);
                        }
                });
                addressSelectDialog.show();
                break;
            }
            case R.id.iv_header:{   // 从相册选择显示
                photoSelectDialog.show();
                break;
            }
            case R.id.tv_sex: { //选择性别时标题显示
                SexSelectedDialog sexSelectedDialog = new SexSelectedDialog(UserInfoActivity.this, "性别",
                        new SexSelectedDialog.ConfirmListener() {

                            @Override
                            public void onConfirmClick(int type) {
                                sex_default = type;
                                // A type matching neither constant still replaces sex_default but
                                // leaves the label unchanged.
                                if(sex_default == SexSelectedDialog.SEX_MALE) {
                                    mTvSex.setText(getResources().getString(R.string.male));
                                } else if(sex_default == SexSelectedDialog.SEX_FEMALE){
                                    mTvSex.setText(getResources().getString(R.string.female));
                                }
                            }
                        });
                sexSelectedDialog.show();
                break;
            }
            case R.id.btn_modify:{
                // modifyUserInfo runs only when checkNull returns false for the nickname field;
                // the string is the hint passed to it.
                if (!checkNull(mEtUserName, "请输入您的昵称")) {
                    modifyUserInfo();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to picPickUtils first, so camera, gallery and crop returns reach it;
        // it reports a finished image through onPicPicked.
        picPickUtils.pickResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击修改信息时传参
     */
    private void modifyUserInfo(){
        // The request carries the pending values, not the stored ones. "address" joins the four
        // parts with no separator, unlike the spaced label.
        Map<String,Object> map = new HashMap<>();
        map.put("accessToken",mDBManager.getAccessToken());
        map.put("userId" , mDBManager.getUserId());
        map.put("sex" , sex_default);
        map.put("provinceCode", mSelectedProvince);
        map.put("cityCode", mSelectedCity);
        map.put("areaCode", mSelectedArea);
        map.put("townCode",mSelectedTown);
        map.put("address",mSelectedProvince + mSelectedCity + mSelectedArea + mSelectedTown);
        map.put("nickname", mEtUserName.getText().toString().trim());
        // The signature is computed from accessToken and userId read back from the map, so it must
        // come after those two puts.
        map.put("sign",Utils.getSignData(map.get("accessToken"),map.get("userId")));
        // RequestCode.updateInfo: request code for the user info update
        requestHttpData(true, RequestCode.updateInfo, "https://api.example/JiyiliClubAppService/api/user/updateInfo",
                map, true, new TypeReference<BaseResultModel<Void>>(){});
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.updateAvatar) {
            // A null model leaves the avatar, the stored URL and other screens untouched.
            TempFileModel resultModel = parseResult(response, true);
            if (resultModel != null) {
                // The same URL is shown, saved to mDBManager and announced through
                // RefreshUserShow, so other views can reload it.
                DisplayImageUtils.displayCircleImage(mImgAvatar, resultModel.getImageUrl());
                mDBManager.setUserAvatar(resultModel.getImageUrl());
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshUserShow));
            }
        } else if (requestCode == RequestCode.updateInfo) {
            // Local data is overwritten only after the server accepts the change. The nickname is
            // re-read and trimmed the same way as in the request, so stored and sent values match.
            if (parseResultSuccess(response, true)) {
                mDBManager.setNickName(mEtUserName.getText().toString().trim());
                mDBManager.setUserSex(sex_default);
                mDBManager.setProvince(mSelectedProvince);
                mDBManager.setCity(mSelectedCity);
                mDBManager.setArea(mSelectedArea);
                mDBManager.setTown(mSelectedTown);
                showToast("修改成功");
                EventBus.getDefault().post(new EventModel(EventModel.Event.ModifyUserInfo));
                // The screen closes after the ModifyUserInfo event is posted; listeners refresh
                // from mDBManager.
                finish();
            }
        }
    }

    @Override
    public void onPicPicked(String path) {
        // LinkedHashMap keeps insertion order, so the parameters go out in the order they are put.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("accessToken",mDBManager.getAccessToken());
        map.put("userId",mDBManager.getUserId());
        // The same signature scheme as updateInfo is used; the picked file path is passed
        // separately as the last argument to requestHttpData.
        map.put("sign", Utils.getSignData(map.get("accessToken"),map.get("userId")));
        // RequestCode.updateAvatar: request code for the avatar upload
        requestHttpData(RequestCode.updateAvatar, "https://api.example/JiyiliClubAppService/api/user/updateAvatar",
                map, true, new TypeReference<BaseResultModel<TempFileModel>>() {}, path);
    }

    @Override
    public void onPhotoSelectedConfirm(int from) {
        // 17 is the camera permission request code
        if (PhotoSelectDialog.FROM_CAMERA == from) {
            // When checkCameraPermission returns false the toast is shown here; if a permission
            // request follows, its answer arrives in onRequestPermissionsResult under the same
            // code.
            if (picPickUtils.checkCameraPermission(mContext, 17)) {
                picPickUtils.doTakePhoto();
            } else {
                showToast(R.string.no_camera_permission);
            }
        } else if (PhotoSelectDialog.FROM_GALLERY == from) {
            picPickUtils.doPickPhotoFromGallery();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d("onRequestPermissionsResult:" + requestCode);
        // On a grant the photo is taken and the method returns without calling super; a denial
        // shows the toast and falls through to super.
        if (requestCode == 17) {
            if (picPickUtils.onRequestPermissionsResult(permissions, grantResults)) {
                picPickUtils.doTakePhoto();
                return;
            } else {
                showToast(R.string.no_camera_permission);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
