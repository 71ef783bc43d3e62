/*
 * Base activity that sends HTTP requests and drives a paged pull-to-refresh list. A subclass calls
 * requestData to set mRefresh and mStartIndex, then sends its request through requestHttpData.
 * doRequest passes the request to Utils.requestHttpData, can parse the body with fastjson into the
 * given TypeReference, and routes the result to onResponseSuccess or onResponseError. After either
 * callback it calls onLoadFinish, which uses mRefresh, mStartIndex and the adapter size to end the
 * list's refresh or load-more state. A reply that arrives after the activity is finishing or
 * destroyed only closes the dialog and is then dropped.
 */
package com.sydetia.jiyili.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sydetia.jiyili.utils.Utils;

import java.util.Map;

/**
 * 带网络请求和分页列表的界面基类
 */
public class BaseNetActivity extends BaseActivity {

    /** onResponseError的错误类型：网络请求失败 */
    public static final int ERROR_NETWORK = 1;
    /** onResponseError的错误类型：返回数据解析失败 */
    public static final int ERROR_PARSE = 2;

    /**
     * Set only by initRecyclerView; while it is null, onLoadFinish does nothing.
     */
    protected XRecyclerView mXRecyclerView;
    /**
     * Comes from getAdapter, which returns null here, so a subclass must override it to get a
     * list.
     */
    protected RecyclerViewAdapter mAdapter;
    /**
     * Item count the current page starts at: 0 on refresh, otherwise the adapter's data size when
     * requestData ran. onLoadFinish compares it with getItemCount after a load-more.
     */
    protected int mStartIndex;      // 分页开始索引
    /**
     * Set by requestData and read by onLoadFinish to choose which list state to end.
     */
    protected boolean mRefresh = true;  // 当前请求是刷新还是加载更多

    /**
     * GET or POST with no file; when type is null, onResponseSuccess gets the raw response String.
     */
    protected void requestHttpData(boolean isPost, int requestCode, String url, Map params, boolean showDialog,
                                   TypeReference<?> type) {
        doRequest(isPost, requestCode, url, params, showDialog, type, null);
    }

    /**
     * 上传文件（multipart POST，文件字段为file）
     */
    protected void requestHttpData(int requestCode, String url, Map params, boolean showDialog,
                                   TypeReference<?> type, String filePath) {
        // Forces isPost to true and passes filePath on to Utils.requestHttpData.
        doRequest(true, requestCode, url, params, showDialog, type, filePath);
    }

    private void doRequest(boolean isPost, int requestCode, String url, Map params, final boolean showDialog,
                           final TypeReference<?> type, String filePath) {
        // The dialog is shown only under this flag, and both callbacks dismiss it under the same
        // flag, so every show has a matching dismiss.
        if (showDialog) {
            showLoadingDialog();
        }
        Utils.requestHttpData(this, isPost, requestCode, url, null, params, null, filePath,
                new CommonUtils.OnResponseListener() {
                    @Override
                    public void onSuccess(int requestCode, String response) {
                        if (showDialog) {
                            // Dismissed before the lifecycle check so the dialog still closes when
                            // the result is then dropped.
                            dismissLoadingDialog();
                        }
                        // A late reply is dropped here: no toast, no hooks and no onLoadFinish.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        Object result = response;
                        // With no type the raw string is passed on unparsed; otherwise fastjson
                        // builds the typed object, for example a BaseResultModel of a list.
                        if (type != null) {
                            try {
                                result = JSON.parseObject(response, type);
                            } catch (Exception e) {
                                Logger.e(e);
                                showToast("数据解析失败");
                                onResponseError(requestCode, ERROR_PARSE);
                                onLoadFinish();
                                return;
                            }
                        }
                        onResponseSuccess(requestCode, result);
                        // Runs after onResponseSuccess, so items the subclass adds to the adapter
                        // are already counted when onLoadFinish decides whether there is no more
                        // data.
                        onLoadFinish();
                    }

                    @Override
                    public void onFailure(int requestCode, String errorMsg) {
                        if (showDialog) {
                            dismissLoadingDialog();
                        }
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // errorMsg is shown exactly as the listener passed it, before
                        // ERROR_NETWORK is reported.
                        showToast(errorMsg);
                        onResponseError(requestCode, ERROR_NETWORK);
                        onLoadFinish();
                    }
                });
    }

    /**
     * Empty hook; response is a String when no type was given, otherwise the parsed object.
     */
    protected void onResponseSuccess(int requestCode, Object response) {
    }

    /**
     * Empty hook; errorType is ERROR_NETWORK or ERROR_PARSE.
     */
    protected void onResponseError(int requestCode, int errorType) {
    }

    // 一次请求结束，收起列表的刷新/加载更多；加载更多没有新数据时显示没有更多
    protected void onLoadFinish() {
        if (mXRecyclerView != null) {
            if (mRefresh) {
                mXRecyclerView.refreshComplete();
            } else if (mAdapter != null && mAdapter.getItemCount() <= mStartIndex) {
                mXRecyclerView.setNoMore(true);
            } else {
                mXRecyclerView.loadMoreComplete();
            }
        }
    }

    protected void initRecyclerView(int recyclerViewId) {
        // The view must already be in the content view; the cast fails if the id is not an
        // XRecyclerView.
        mXRecyclerView = (XRecyclerView) findViewById(recyclerViewId);
        mXRecyclerView.setLayoutManager(getLayoutManager());
        mAdapter = getAdapter();
        if (mAdapter != null) {
            mXRecyclerView.setAdapter(mAdapter);
            // The click listener is set only when an adapter exists, and it passes clicks to
            // onItemClickListener.
            mAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    onItemClickListener(view, position);
                }
            });
        }
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-down refreshes and pull-up loads more, both without a dialog; the base
                // requestData only updates paging state, so an override has to send the request.
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                requestData(false, false);
            }
        });
    }

    public RecyclerViewAdapter getAdapter() {
        return null;
    }

    /**
     * Default vertical list; override it for other layouts.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    /**
     * 列表项点击，position包含XRecyclerView的刷新头
     */
    public void onItemClickListener(View view, int position) {
    }

    /**
     * 请求列表数据，子类先调super再发请求
     */
    protected void requestData(boolean refresh, boolean showDialog) {
        // Only paging state changes here; no request is sent.
        mRefresh = refresh;
        if (refresh) {
            mStartIndex = 0;
        } else if (mAdapter != null && mAdapter.getDatas() != null) {
            mStartIndex = mAdapter.getDatas().size();
        }
    }
}
