/*
 * Shows the user's referral card: nickname, region, avatar, a referral code cut from the stored QR
 * string, and a QR image of that string. The QR bitmap is cached as a file named by the digest of
 * the QR string. It is generated on a background thread only when that file is missing and is read
 * from disk otherwise. Tapping the rules text requests a rules page address and opens it in
 * WebViewActivity once onResponseSuccess receives it. The share icon opens a ShareDialog built
 * from the stored share image and registration link.
 */
package com.sydetia.jiyili.ui.usercenter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.share.ShareInfo;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.TempFileModel;
import com.sydetia.jiyili.ui.WebViewActivity;
import com.sydetia.jiyili.ui.dialog.ShareDialog;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.QRCodeUtil;
import com.sydetia.jiyili.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 推荐
 */
public class RecommendActivity extends BaseNetActivity implements View.OnClickListener {


    private TextView tv_username, tv_address,tv_recommend_code;
    private ImageView iv_qr;
    private String tempPath;
    private SimpleDraweeView img_header;
    /**
     * Square parameters with side width, applied to the QR view so the image spans the screen less
     * its margins.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Also passed as the pixel size of the generated QR, so the bitmap matches the view it is
     * shown in.
     */
    private int width;
    /**
     * Written by the worker thread and read in the runOnUiThread callback, which is posted only
     * after the write.
     */
    private boolean success;
    private TextView tv_recommend_rules;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

        //左右距离父控件20dp
        width = CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 20.0F) * 2;
        layoutParams = new LinearLayout.LayoutParams(width, width);

        // Must come after layoutParams is built, since initView applies it to iv_qr. loadData must
        // come after initView, because it fills the views that initView finds.
        initView();

        loadData();

        setTitle(getResources().getString(R.string.recommend_it));
        initListener();

        mBackButton.setVisibility(View.VISIBLE);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(R.mipmap.icon_share);
        mRightImageView.setOnClickListener(this);
    }

    private void initView() {
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_recommend_code = (TextView) findViewById(R.id.tv_recommend_code);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        iv_qr.setLayoutParams(layoutParams);
        tv_recommend_rules = (TextView) findViewById(R.id.tv_recommend_rules);
        img_header = (SimpleDraweeView) findViewById(R.id.img_header);
        if(mDBManager.getQrCode() != null) {
            // The code is whatever follows the last "?qr=" marker. index > 0 skips a string
            // without the marker or one that starts with it. For example, "...?qr=AB12" gives
            // index + 4 past the four marker characters, so the code shown is "AB12".
            int index = mDBManager.getQrCode().lastIndexOf("?qr=");
            if(index > 0) {
                tv_recommend_code.setText("推荐码：" + mDBManager.getQrCode().substring(index + 4));
            }
        }
    }

    private void loadData() {
        tv_username.setText(mDBManager.getNickName());
        // Province, city and area are joined with no separator.
        tv_address.setText(mDBManager.getProvince() + mDBManager.getCity() + mDBManager.getArea());
        DisplayImageUtils.displayCircleImage(img_header,mDBManager.getUserAvatar());

        // Naming the file by the digest of the QR string means a changed QR string gets a new file
        // instead of reusing the old image.
        tempPath = MyApplication.getSettingsDir().getAbsolutePath() + "/" + CommonUtils.getMd5(mDBManager.getQrCode()) + ".jpg";
        Logger.d(mDBManager.getQrCode());
        File file = new File(tempPath);
        // Only a missing file shows the loading dialog and starts a thread, which keeps QR
        // encoding off the main thread.
        if (!file.exists()) {
            showLoadingDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    success = QRCodeUtil.createQRImage(mDBManager.getQrCode(), width, width, null, tempPath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If generation fails, the view stays empty but the dialog is still
                            // dismissed.
                            if(success) {
                                iv_qr.setImageBitmap(BitmapFactory.decodeFile(tempPath));
                            }
                            dismissLoadingDialog();
                        }
                    });
                }
            }).start();
        }else {
            iv_qr.setImageBitmap(BitmapFactory.decodeFile(tempPath));
        }
    }

    private void initListener() {
        tv_recommend_rules.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //推荐规则
            case R.id.tv_recommend_rules:
                Map<String, Object> map = new HashMap<>();
                map.put("accessToken", mDBManager.getAccessToken());
                // The signature covers the access token alone.
                map.put("sign", Utils.getSignData(map.get("accessToken")));
                requestHttpData(false, RequestCode.recommendRules, "https://api.service.example/ClubAppService/api/user/recommendRules", map, true, new TypeReference<BaseResultModel<TempFileModel>>() {
                });
                break;
            case R.id.img_title_right:
                // The share content uses the app name as its title, plus the stored share image
                // URL and registration link. The selection callback is empty, so this screen takes
                // no action on the chosen platform.
                ShareInfo shareInfo = new ShareInfo(-1,getResources().getString(R.string.app_name),"分享注册",mDBManager.getShareImageUrl(),mDBManager.getShareRegLink());
                ShareDialog shareDialog = new ShareDialog(this, shareInfo, new ShareDialog.OnShareSelectedListener() {
                    @Override
                    public void onShareSelected(int platform) {
                    }
                });
                shareDialog.show();
                break;
        }

    }


    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.recommendRules) {
            // parseResult yields null when the reply does not parse, and in that case no page
            // opens.
            TempFileModel tempFileModel = parseResult(response,true);
            if(tempFileModel != null){
                Intent intent = new Intent(mContext,WebViewActivity.class);
                intent.putExtra("load_url",tempFileModel.getTempFileUrl());
                intent.putExtra("title","推荐规则");
                startActivity(intent);
            }
        }
    }
}
