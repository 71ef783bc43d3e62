/*
 * Paged list fragment: it inflates a shared list layout, wires an XRecyclerView to a
 * subclass-supplied adapter and layout manager, and turns pull-to-refresh and load-more into
 * requestData calls. requestData records whether the call is a refresh and where the page starts.
 * onLoadFinish, reached after each response, uses those values to end the refresh, end the
 * load-more, or mark the list as having no more data.
 */
package com.sydetia.jiyili.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.adapter.RecyclerViewAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sydetia.jiyili.R;

/**
 * 分页列表Fragment基类：下拉刷新、加载更多、列表项点击
 */
public abstract class BaseListFragment extends BaseFragment {

    protected XRecyclerView mRecyclerView;
    protected RecyclerViewAdapter mAdapter;
    protected View mLayoutDataNone;     // 无数据时显示
    protected int mStartIndex;          // 分页开始索引
    protected boolean mRefresh = true;  // 当前请求是刷新还是加载更多

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.id_recycler_view);
        mLayoutDataNone = view.findViewById(R.id.layout_data_none);
        mRecyclerView.setLayoutManager(getLayoutManager());
        // getAdapter is called on each view creation and must not return null, since a click
        // listener is set on it right away.
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onItemClickListener(view, position);
            }
        });
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                requestData(false, false);
            }
        });
    }

    public abstract RecyclerViewAdapter getAdapter();

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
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
        mRefresh = refresh;
        if (refresh) {
            // A refresh starts over at 0, and load-more starts at the number of items already
            // held, e.g. with 20 loaded items the next page starts at index 20.
            mStartIndex = 0;
        } else if (mAdapter != null && mAdapter.getDatas() != null) {
            mStartIndex = mAdapter.getDatas().size();
        }
    }

    @Override
    protected void onLoadFinish() {
        // Skipped when the view has not been created yet.
        if (mRecyclerView != null) {
            if (mRefresh) {
                mRecyclerView.refreshComplete();
            } else if (mAdapter.getItemCount() <= mStartIndex) {
                mRecyclerView.setNoMore(true);
            } else {
                mRecyclerView.loadMoreComplete();
            }
        }
    }
}
