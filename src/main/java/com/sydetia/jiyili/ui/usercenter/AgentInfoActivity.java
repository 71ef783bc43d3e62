/*
 * Shows the agent's profile and lets the agent change the avatar, change the password or log out.
 * Profile text comes from locally stored user data in loadData, while the list of delegated areas
 * is fetched once by loadAgentArea and filled in by onResponseSuccess. An avatar change runs from
 * PhotoSelectDialog into PicPickUtils (camera or gallery, then crop), whose onPicPicked callback
 * uploads the file. On success the new URL is shown, stored and broadcast over EventBus.
 * initImageSelector must run before any click, permission or activity-result callback, since each
 * of these uses picPickUtils.
 */
package com.sydetia.jiyili.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.adapter.SpacesItemDecoration;
import com.common.android.utils.Logger;
import com.common.android.utils.PicPickUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.AgentAreaModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.TempFileModel;
import com.sydetia.jiyili.ui.dialog.ConfirmOperateDialog;
import com.sydetia.jiyili.ui.dialog.PhotoSelectDialog;
import com.sydetia.jiyili.ui.loginreg.LoginActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.JPushUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 代理人个人信息
 */

public class AgentInfoActivity extends BaseNetActivity implements View.OnClickListener,
        PhotoSelectDialog.PhotoSelectConfirmListener, PicPickUtils.OnPickedlistener {

    private ImageView iv_back;
    private SimpleDraweeView mIvHeader;
    private TextView tv_nickname;
    private TextView tv_account;
    private LinearLayout layout_modify_password;
    private Button mBtnExit;

    private RecyclerView mRecyclerView;
    /**
     * Typed to AgentAreaModel in assignViews and refilled with replaceAll on each area-list reply.
     */
    private RecyclerViewAdapter mRecyclerViewAdapter;
    private TextView mTvTitle;
    private TextView mTvPhoneNumber;

    private TextView mTvAgencyAddress;


    //图片选择器
    private PhotoSelectDialog photoSelectDialog;
    /**
     * Created in initImageSelector. It runs the camera, gallery and crop flow and hands the chosen
     * file path to onPicPicked.
     */
    private PicPickUtils picPickUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // assignViews must run before initListener and loadData because both use the views it
        // finds. loadAgentArea runs last, so the adapter already exists when its reply arrives.
        assignViews();
        initImageSelector();
        initListener();
        loadData();
        loadAgentArea();
    }

    private void assignViews() {
        iv_back = findViewById(R.id.btn_title_back);
        mBtnExit = findViewById(R.id.btn_exit);
        mTvPhoneNumber = findViewById(R.id.tv_phonenumber);
        mTvAgencyAddress = findViewById(R.id.tv_agency_address);

        mBtnExit = findViewById(R.id.btn_exit);

        mTvTitle = findViewById(R.id.tv_title_title);

        mRecyclerView = findViewById(R.id.recyclerview_area);
        mIvHeader = findViewById(R.id.img_header);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_account = findViewById(R.id.tv_account);
        layout_modify_password = findViewById(R.id.layout_modify_password);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        SpacesItemDecoration decoration = new SpacesItemDecoration
                (getResources().getDimensionPixelOffset(R.dimen.divider_height));
        mRecyclerView.addItemDecoration(decoration);
        // With the item animator removed, replaceAll redraws the area list without change
        // animations.
        mRecyclerView.setItemAnimator(null);

        mRecyclerViewAdapter = new RecyclerViewAdapter<AgentAreaModel>(R.layout.item_agency_area) {
            @Override
            public void convert(AgentAreaModel agentAreaModel, AdapterViewHolder holder, int i) {
                // The four area levels are joined with no separator. By Java string concatenation,
                // a null part appears as the text null.
                String area = agentAreaModel.getProvince() + agentAreaModel.getCity() + agentAreaModel.getArea() + agentAreaModel.getTown();
                holder.setText(R.id.tv_area, area);

            }

        };

        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mTvTitle.setText(getResources().getString(R.string.user_Info));
        iv_back.setVisibility(View.VISIBLE);
    }


    private void initListener() {
        mBtnExit.setOnClickListener(AgentInfoActivity.this);
        mIvHeader.setOnClickListener(AgentInfoActivity.this);
        layout_modify_password.setOnClickListener(AgentInfoActivity.this);
    }

    private void loadData() {

        // All values here come from local storage, with no request, so they show whatever was
        // saved at login or by the last avatar upload.
        DisplayImageUtils.displayCircleImage(mIvHeader, mDBManager.getUserAvatar());
        tv_nickname.setText(mDBManager.getNickName());
        mTvPhoneNumber.setText(mDBManager.getPhone());
        tv_account.setText(mDBManager.getUserAccount());
        // The agent's own address uses the same four-level join as the area rows.
        mTvAgencyAddress.setText(mDBManager.getProvince() + mDBManager.getCity() + mDBManager.getArea() + mDBManager.getTown());

    }

    /**
     * The stored user id is sent as agentId. The sign covers token and agentId in that order, and
     * a loading dialog is shown.
     */
    private void loadAgentArea() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("accessToken", mDBManager.getAccessToken());
        dataMap.put("agentId", mDBManager.getUserId());
        dataMap.put("sign", Utils.getSignData(dataMap.get("accessToken"),
                dataMap.get("agentId")));
        requestHttpData(false, RequestCode.AgentArea, "https://api.club-app.example/JiyiliClubAppService/api/agent/agentDelegater",
                dataMap, true, new TypeReference<BaseResultModel<List<AgentAreaModel>>>() {
                });
    }


    private void initImageSelector() {
        photoSelectDialog = new PhotoSelectDialog(this, this);
        // Picked images are written under the app's image cache directory. Cropping is enabled,
        // with output bounded by the configured avatar width and height.
        picPickUtils = new PicPickUtils(this, null,
                MyApplication.getImageCacheDir().getAbsolutePath(), this);
        picPickUtils.setDoCrop(true);
        picPickUtils.init(Config.AVATAR_MAX_WIDTH, Config.AVATAR_MAX_HEIGHT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_header:
                photoSelectDialog.show();
                break;
            case R.id.btn_exit:
                // Logout runs only after the user confirms. It resets the push alias to an empty
                // string, clears the stored login, posts a Logout event for other screens, opens
                // the login screen and finishes this activity.
                ConfirmOperateDialog confirmOperateDialog = new ConfirmOperateDialog(mContext,
                        "确定退出该账号？", "取消", "确定", new ConfirmOperateDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        JPushUtils.registerAlisaId("", JPushUtils.mAliasCallback);
                        mDBManager.setLogout(mContext);
                        EventBus.getDefault().post(new EventModel(EventModel.Event.Logout));
                        startActivity(new Intent(mContext, LoginActivity.class));
                        finish();
                    }
                });
                confirmOperateDialog.show();
                break;
            case R.id.layout_modify_password:
                Intent intent = new Intent(this, ModifyPasswordActivity.class);
                // The flag marks this as the agent flow for ModifyPasswordActivity.
                intent.putExtra("flag", Config.EXTRA_FLAG_AGENT);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPhotoSelectedConfirm(int from) {
        if (PhotoSelectDialog.FROM_CAMERA == from) {//拍照
            // Request code 17 is matched again in onRequestPermissionsResult, which takes the
            // photo once the grant arrives.
            if (picPickUtils.checkCameraPermission(mContext, 17)) {
                picPickUtils.doTakePhoto();
            } else {
                showToast(R.string.no_camera_permission);
            }
        } else if (PhotoSelectDialog.FROM_GALLERY == from) {//相册
            picPickUtils.doPickPhotoFromGallery();
        }
    }

    @Override
    public void onPicPicked(String path) {
        // A LinkedHashMap keeps the fields in insertion order. The picked path is passed as the
        // file to upload, and the reply is a TempFileModel holding the new image URL.
        Map<String, Object> dataMap = new LinkedHashMap<String, Object>();
        dataMap.put("accessToken", mDBManager.getAccessToken());
        dataMap.put("userId", mDBManager.getUserId());
        dataMap.put("sign", Utils.getSignData(dataMap.get("accessToken"),
                dataMap.get("userId")));
        requestHttpData(RequestCode.updateAgentAvatar, "https://api.club-app.example/JiyiliClubAppService/api/agent/updateAvatar",
                dataMap, true, new TypeReference<BaseResultModel<TempFileModel>>() {
                }, path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Logger.d("onRequestPermissionsResult:" + requestCode);
        // A granted camera result starts the photo and returns without calling super. A denial
        // shows a toast and falls through to super, as do all other request codes.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to picPickUtils first, so camera, gallery and crop returns
        // reach onPicPicked.
        picPickUtils.pickResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        // On upload success the header image, the stored avatar and a RefreshUserShow event are
        // updated together, so other screens showing the avatar can refresh.
        if (requestCode == RequestCode.updateAgentAvatar) {
            TempFileModel resultModel = parseResult(response, true);
            if (resultModel != null) {
                DisplayImageUtils.displayCircleImage(mIvHeader, resultModel.getImageUrl());
                mDBManager.setUserAvatar(resultModel.getImageUrl());
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshUserShow));
            }
        } else if (requestCode == RequestCode.AgentArea) {
            List<AgentAreaModel> agentAreaModels = parseResult(response, true);
            // The area list is replaced as a whole; this screen has no paging.
            mRecyclerViewAdapter.replaceAll(agentAreaModels);
        }
    }
}
