/*
 * Settings screen offering password change, a help page, a call to support, a version check, cache
 * size and clearing, and logout. Cache handling works from two lists filled once in onCreate by
 * addCacheFile: database names and directories. calculateCacheSize sums the directory sizes on a
 * worker thread, and clearCache deletes the databases and directories on another thread; each
 * posts the label text back with runOnUiThread. Help and version requests are tagged with request
 * codes and routed through onResponseSuccess, which opens a web page for help or compares version
 * codes to offer an update dialog. Logout clears the push alias and stored login state, broadcasts
 * a Logout event and returns to LoginActivity.
 */
package com.sydetia.jiyili.ui.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.FileUtil;
import com.common.android.utils.Logger;
import com.common.android.utils.fresco.FrescoUtils;
import com.common.android.widget.ConfirmDialog;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.TempFileModel;
import com.sydetia.jiyili.model.VersionModel;
import com.sydetia.jiyili.ui.WebViewActivity;
import com.sydetia.jiyili.ui.dialog.ConfirmOperateDialog;
import com.sydetia.jiyili.ui.dialog.UpdateDialog;
import com.sydetia.jiyili.ui.loginreg.LoginActivity;
import com.sydetia.jiyili.utils.JPushUtils;
import com.sydetia.jiyili.utils.Utils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SettingsActivity extends BaseNetActivity implements View.OnClickListener {
    private LinearLayout mLayoutCache/*清理缓存*/, mLayout_modifypassword, mLayout_help, layout_version, mLayout_contact_customer/*联系客服*/;
    private TextView mTxtCache, mTvPhonenumber, tv_version;
    private Button btn_exit;
    /**
     * Directories that are measured for the size label and wiped by clearCache. Only addCacheFile
     * fills this list, so it must run before calculateCacheSize.
     */
    private ArrayList<File> cacheDirList = new ArrayList<>();
    /**
     * Database names handed to deleteDatabase. They are only deleted; calculateCacheSize iterates
     * cacheDirList alone and never measures them.
     */
    private ArrayList<String> dbList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        assignViews();
        // The lists must be filled before the size thread starts reading them.
        addCacheFile();
        calculateCacheSize();
    }


    private void assignViews() {
        mTxtCache = (TextView) findViewById(R.id.txt_cache);
        mLayoutCache = (LinearLayout) findViewById(R.id.layout_cache);
        mLayout_modifypassword = (LinearLayout) findViewById(R.id.layout_modifypassword);
        mLayout_help = (LinearLayout) findViewById(R.id.layout_help);
        layout_version = (LinearLayout) findViewById(R.id.layout_version);
        mLayout_contact_customer = (LinearLayout) findViewById(R.id.layout_contact_customer);
        mTvPhonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        tv_version = (TextView) findViewById(R.id.tv_version);
        btn_exit = (Button) findViewById(R.id.btn_exit);


        mLayoutCache.setOnClickListener(this);
        mLayout_modifypassword.setOnClickListener(this);
        mLayout_help.setOnClickListener(this);
        mLayout_contact_customer.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        layout_version.setOnClickListener(this);
        findViewById(R.id.btn_title_back).setVisibility(View.VISIBLE);
        setTitle(R.string.settings);
        // Shows the version name, while the update check compares the numeric version code
        // instead.
        tv_version.setText(CommonUtils.getVersionName(mContext));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //修改密码
            case R.id.layout_modifypassword:
                Intent intent = new Intent(this, ModifyPasswordActivity.class);
                // Always sends the normal-user flag, so ModifyPasswordActivity uses the user
                // endpoint.
                intent.putExtra("flag",Config.EXTRA_FLAG_NORMAL_USER);
                startActivity(intent);
                break;
            //帮助
            case R.id.layout_help:
                getHelpRule();
                break;
            //联系客服
            case R.id.layout_contact_customer:
                ConfirmDialog confirmDialog1 = new ConfirmDialog(mContext, "确认拨打电话？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                        // Dials whatever text the phone TextView shows, so changing that label
                        // changes the number called.
                        CommonUtils.callPhone(SettingsActivity.this, mTvPhonenumber.getText().toString());
                    }
                });
                confirmDialog1.show();
                break;
            //检查版本
            case R.id.layout_version:
                showToast("开始检查版本");
                checkVersion();
                break;
            //清理缓存
            case R.id.layout_cache:
                ConfirmDialog confirmDialog = new ConfirmDialog(mContext, "确认清除？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                        clearCache();
                    }
                });
                confirmDialog.show();
                break;
            //退出
            case R.id.btn_exit:
                ConfirmOperateDialog confirmOperateDialog = new ConfirmOperateDialog(mContext, "确定退出该账号？", "取消", "确定",
                        new ConfirmOperateDialog.ConfirmListener() {

                            @Override
                            public void onConfirm() {
                                //清除别名
                                JPushUtils.registerAlisaId("",JPushUtils.mAliasCallback);
                                mDBManager.setLogout(mContext);
                                // Posting the event lets other EventBus subscribers react to the
                                // logout. The login screen then opens and this one finishes.
                                EventBus.getDefault().post(new EventModel(EventModel.Event.Logout));
                                startActivity(new Intent(mContext, LoginActivity.class));
                                finish();
                            }
                        });
                confirmOperateDialog.show();
                break;
        }
    }

    private void getHelpRule() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        // The signature covers the access token only.
        map.put("sign",Utils.getSignData(map.get("accessToken")));
        requestHttpData(false,RequestCode.HelpRule,"https://api.service.example/ClubAppService/api/main/helpRule",map,true,new TypeReference<BaseResultModel<TempFileModel>>(){});
    }

    private void checkVersion() {
        Map<String, Object> map = new HashMap<>();
        map.put("osType", Config.OS_TYPE_ANDROID);
        map.put("sign",Utils.getSignData(map.get("osType")));
        // Unlike the help request, this one asks for a plain VersionModel rather than a
        // BaseResultModel wrapper and passes false as the fifth argument. For that reason the
        // reply is cast directly instead of going through parseResult.
        requestHttpData(false, RequestCode.CheckVersion, "https://api.service.example/ClubAppService/version.json", map, false, new TypeReference<VersionModel>() {
        });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.CheckVersion) {
            final VersionModel versionModel = (VersionModel) response;
            if (versionModel != null) {
                //这里判断如果后台版本号大于当前,则提示
                if (versionModel.getVersionCode() > CommonUtils.getVersionCode(mContext)) {
                    // The update is forced only when getForceUpdate equals Constants.UPDATE_FORCE.
                    final boolean isForceUpdate = versionModel.getForceUpdate() == Constants.UPDATE_FORCE;
                    UpdateDialog dialog = new UpdateDialog(mContext, isForceUpdate, versionModel.getUpdateInfo(), new UpdateDialog.IDialogUpdateListener() {
                        @Override
                        public void onCancelClick() {
                            //如果为强制更新退出程序
                            if (isForceUpdate) {
                                EventBus.getDefault().post(new EventModel(EventModel.Event.CloseAll));
                                finish();
                            }
                        }

                        @Override
                        public void onOkClick() {
                            //跳转
                            Uri url = Uri.parse(versionModel.getDownloadUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, url);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                } else {
                    //当前版本已经是最新版本
                    showToast("当前已经是最新版本");
                }
            } else {
                //当前版本已经是最新版本
                showToast("当前已经是最新版本");
            }
        }else if(requestCode ==RequestCode.HelpRule){
            TempFileModel tempFileModel = parseResult(response,true);
            if (tempFileModel != null) {
                String helpRuleUrl = tempFileModel.getTempFileUrl();
                Intent intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("load_url",helpRuleUrl);
                intent.putExtra("title","帮助");
                startActivity(intent);
            }
        }
    }

    /**
     * 添加需要清理的文件
     */
    private void addCacheFile() {
        dbList.add("webview.db");
        dbList.add("webviewCache.db");
        dbList.add("webviewCookiesChromium.db");
        dbList.add("webviewCookiesChromiumPrivate.db");
        dbList.add("webviewCookiesChromiumPrivate.db");
        dbList.add("Databases.db");
        // Both paths are built from the fixed "/data/data/" prefix plus the package name and the
        // folder name.
        File webCacheDir = new File("/data/data/" + getPackageName() + File.separator + "app_webview");
        File webCacheDir1 = new File("/data/data/" + getPackageName() + File.separator + "app_database");
        cacheDirList.add(getCacheDir()); //内部存储路径
        cacheDirList.add(webCacheDir);
        cacheDirList.add(webCacheDir1);
        cacheDirList.add(MyApplication.getImageCacheDir());
        cacheDirList.add(MyApplication.getVideoDir());
        cacheDirList.add(MyApplication.getWebViewCacheDir());
        Logger.d(cacheDirList.toString());
    }

    /**
     * 计算缓存大小
     */
    private void calculateCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long totalSize = 0L;
                for (File cacheDir : cacheDirList) {
                    // Sizes from FileUtil.getDirSize are added per directory into one byte total.
                    totalSize += FileUtil.getDirSize(cacheDir);
                }
                Logger.d("totalSize = " + totalSize);
                String showSize;
                //转化为M
                if (totalSize > 0) {
                    // Bytes are converted to megabytes, then rounded half-up to two places. For
                    // example, 3,670,016 bytes gives 3.50, and doubleValue drops the trailing
                    // zero, so the label reads "3.5MB".
                    BigDecimal mb = new BigDecimal(totalSize / 1024.0 / 1024.0);
                    double f1 = mb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    showSize = f1 + "MB";
                } else {
                    // A total of zero or less shows "0MB".
                    showSize = "0MB";
                }
                // A final copy is needed so the inner Runnable can capture it.
                final String finalSize = showSize;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTxtCache.setText(finalSize);
                    }
                });
            }
        }).start();
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fresco disk caches are cleared first, then the listed databases, then the listed
                // directories.
                FrescoUtils.clearDiskCaches();
                for (String db : dbList) {
                    deleteDatabase(db);
                }
                for (File cacheDir : cacheDirList) {
                    FileUtil.deleteDirectory(cacheDir);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label is set to "0MB" directly, without measuring the directories
                        // again.
                        mTxtCache.setText("0MB");
                    }
                });
            }
        }).start();
    }
}
