/*
 * Base fragment that sends HTTP requests through Utils.requestHttpData, optionally parses the body
 * with fastjson into a given type, and routes the outcome to onResponseSuccess or onResponseError,
 * each followed by onLoadFinish. Result parsing mirrors BaseActivity, and the loading-dialog calls
 * are forwarded to a BaseActivity host. The default onResponseSuccess handles the banner detail
 * request made by loadBannerContent by opening the content in WebViewActivity.
 */
package com.sydetia.jiyili.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Host;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.db.DBManager;
import com.sydetia.jiyili.model.BannerModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.ui.WebViewActivity;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment基类：网络请求、结果解析、提示
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mContext;
    protected DBManager mDBManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext comes from getActivity here, so it is set only after the fragment is attached.
        mContext = getActivity();
        mDBManager = DBManager.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * A null type passes the raw response String to onResponseSuccess; otherwise the parsed
     * object, such as a BaseResultModel, is passed.
     */
    protected void requestHttpData(boolean isPost, int requestCode, String url, Map params, final boolean showDialog,
                                   final TypeReference<?> type) {
        if (showDialog) {
            showLoadingDialog();
        }
        Utils.requestHttpData(getActivity(), isPost, requestCode, url, null, params, null, null,
                new CommonUtils.OnResponseListener() {
                    @Override
                    public void onSuccess(int requestCode, String response) {
                        // The dialog is closed before the isAdded check, so it does not stay up
                        // when the fragment was detached while the request was running.
                        if (showDialog) {
                            dismissLoadingDialog();
                        }
                        // A detached fragment receives no callbacks, not even onLoadFinish, so
                        // subclasses need not guard against a missing activity there.
                        if (!isAdded()) {
                            return;
                        }
                        Object result = response;
                        if (type != null) {
                            try {
                                result = JSON.parseObject(response, type);
                            } catch (Exception e) {
                                Logger.e(e);
                                showToast("数据解析失败");
                                onResponseError(requestCode);
                                onLoadFinish();
                                return;
                            }
                        }
                        onResponseSuccess(requestCode, result);
                        onLoadFinish();
                    }

                    @Override
                    public void onFailure(int requestCode, String errorMsg) {
                        if (showDialog) {
                            dismissLoadingDialog();
                        }
                        if (!isAdded()) {
                            return;
                        }
                        showToast(errorMsg);
                        onResponseError(requestCode);
                        onLoadFinish();
                    }
                });
    }

    protected void onResponseSuccess(int requestCode, Object response) {
        // Subclasses that override this should call super to keep banner detail requests working.
        if (requestCode == RequestCode.bannerInfo) {
            BannerModel model = parseResult(response, true);
            if (model != null) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(Config.EXTRA_TITLE, model.getTitle());
                intent.putExtra(Config.EXTRA_CONTENT, model.getContent());
                startActivity(intent);
            }
        }
    }

    protected void onResponseError(int requestCode) {
    }

    // 一次请求结束
    protected void onLoadFinish() {
    }

    /**
     * 加载内链类型Banner的内容，用WebView展示
     */
    public void loadBannerContent(int bannerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("bannerId", bannerId);
        // The sign is computed from the token and banner id that were just put into the map, so
        // both must be added first.
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("bannerId")));
        requestHttpData(false, RequestCode.bannerInfo, Host.BannerInfo, params, true,
                new TypeReference<BaseResultModel<BannerModel>>() {
                });
    }

    public <T> T parseResult(Object response, boolean showError) {
        return parseResultSuccess(response, showError) ? (T) ((BaseResultModel) response).getData() : null;
    }

    public boolean parseResultSuccess(Object response, boolean showError) {
        if (response instanceof BaseResultModel) {
            BaseResultModel result = (BaseResultModel) response;
            if (result.getCode() == Config.CODE_SUCCESS) {
                return true;
            }
            if (showError) {
                showToast(result.getError());
            }
        }
        return false;
    }

    public void showToast(String msg) {
        // The getContext null check covers calls that arrive after the fragment is detached.
        if (!CommonUtils.isEmpty(msg) && getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    public void showLoadingDialog() {
        // Only a BaseActivity host has the dialog; with any other host, nothing is shown.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    public void requestFocus(View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    public int getUnReadMessageCount() {
        Integer count = mDBManager.getUnReadMessageCount();
        // A missing stored count reads as 0.
        return count == null ? 0 : count;
    }

    /**
     * 刷新数据，由宿主调用
     */
    public void refreshData() {
    }
}
