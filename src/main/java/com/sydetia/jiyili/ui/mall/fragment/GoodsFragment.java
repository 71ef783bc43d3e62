/*
 * Shows one category of goods as a two-column grid of square cards, with pull-to-refresh,
 * load-more and a sort bar whose price entry opens a popup. getInstance stores the category under
 * "tab_index". onViewCreated reads it into goodsType, which the adapter uses to pick each card's
 * label. Setup runs in a fixed order: views, then the list and its adapter, then the listeners,
 * which need the adapter, then the first load. requestData records whether a load is a refresh, so
 * onLoadFinish can stop the matching spinner.
 */
package com.sydetia.jiyili.ui.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.adapter.SpacesItemDecoration;
import com.common.android.utils.CommonUtils;
import com.common.android.widget.PopupWindowUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.model.DemoSpecialOffersModel;
import com.sydetia.jiyili.ui.mall.GoodsDetailActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品Fragment
 */
public class GoodsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sort bar entries from the fragment layout; only the price and sales entries get click
     * listeners.
     */
    private LinearLayout layout_sort_type;
    private LinearLayout layout_price_sort;
    private LinearLayout layout_sales_sort;

    private XRecyclerView mRecyclerView;
    /**
     * Popup content is inflated once in initViews and reused each time the price popup opens; the
     * four fields below live inside it.
     */
    private View popupView;
    private LinearLayout layout_price_increase;
    private LinearLayout layout_price_decrease;
    private LinearLayout layout_tran;
    private TextView tv_price_increase;
    private TextView tv_price_decrease;
    private RecyclerViewAdapter mAdapter;
    /**
     * One square size shared by every card image, computed once in onViewCreated.
     */
    private FrameLayout.LayoutParams layoutParams;

    /**
     * Offset of the next page: 0 on refresh, otherwise the number of items already in the adapter.
     */
    private int mStartIndex;        // 开始索引
    /**
     * Category taken from the "tab_index" argument; stays 0 when no arguments are set.
     */
    private int goodsType;

    /**
     * True when the last requestData call was a refresh; onLoadFinish reads it to choose which
     * spinner to stop.
     */
    private boolean mRefresh;

    /**
     * Puts the category index into the fragment arguments, where onViewCreated reads it back.
     */
    public static GoodsFragment getInstance(int index) {
        GoodsFragment fragment = new GoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods, null);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null){
            goodsType=bundle.getInt("tab_index");
        }

        // 此处设置是为了控制网格Item的宽和高相等
        int width = (CommonUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 3) / 2;
        // Example: with a 1080 px screen and a 20 px padding, width is (1080 - 60) / 2 = 510, so
        // each image is 510 x 510; the three paddings cover both outer edges and the gap between
        // the columns.
        layoutParams = new FrameLayout.LayoutParams(width, width);

        // Order matters: initListener uses the mAdapter created in initRecyclerView, and
        // requestData reads that adapter's data.
        initViews(view);
        initRecyclerView();
        initListener();
        requestData(true, true);
    }

    // 初始化View
    private void initViews(View root) {
        layout_sort_type = (LinearLayout) root.findViewById(R.id.layout_sort_type);
        layout_price_sort = (LinearLayout) root.findViewById(R.id.layout_price_sort);
        layout_sales_sort = (LinearLayout) root.findViewById(R.id.layout_sales_sort);
        mRecyclerView = (XRecyclerView) root.findViewById(R.id.id_recycler_view);
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_goodssort, null);
        layout_price_increase = (LinearLayout) popupView.findViewById(R.id.layout_price_increase);
        layout_price_decrease = (LinearLayout) popupView.findViewById(R.id.layout_price_decrease);
        layout_tran = (LinearLayout) popupView.findViewById(R.id.layout_tran);
        tv_price_increase = (TextView) popupView.findViewById(R.id.tv_price_increase);
        tv_price_decrease = (TextView) popupView.findViewById(R.id.tv_price_decrease);
    }

    // 初始化RecyclerView
    private void initRecyclerView() {
        //设置刷新样式
        mRecyclerView.setRefreshProgressStyle(22);
        //设置加载样式
        mRecyclerView.setLoadingMoreProgressStyle(7);
        //下拉刷新和加载更多
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onViewRefresh();
            }

            @Override
            public void onLoadMore() {
                onViewLoadMore();
            }
        });
        //设置网格管理器
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        SpacesItemDecoration divider = new SpacesItemDecoration((int) getResources().getDimension(R.dimen.divider_height));
        divider.setSpaceType(3);
        mRecyclerView.addItemDecoration(divider);
        // With item animations off, replacing data redraws the cards without change animations.
        mRecyclerView.setItemAnimator(null);

        mAdapter = initRecyclerAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    // 初始化事件监听
    private void initListener() {
        layout_price_sort.setOnClickListener(this);
        layout_sales_sort.setOnClickListener(this);
        layout_price_increase.setOnClickListener(this);
        layout_price_decrease.setOnClickListener(this);
        layout_tran.setOnClickListener(this);

        // 添加RecyclerView的Item点击事件
        mAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions reported here are one ahead of the data list, so position 1 reads the
                // first item.
                DemoSpecialOffersModel card = (DemoSpecialOffersModel) mAdapter.getDatas().get(position - 1);
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    // 初始化RecyclerView Adapter
    private RecyclerViewAdapter initRecyclerAdapter() {
        // Each card uses item_mall_recommend; its category label comes from goodsType, so every
        // card in one fragment shows the same label.
        return new RecyclerViewAdapter<DemoSpecialOffersModel>(R.layout.item_mall_recommend) {
            @Override
            public void convert(final DemoSpecialOffersModel card, AdapterViewHolder helper, final int position) {

                helper.getView(R.id.layout_goodstype).setVisibility(View.VISIBLE);
                // goodsType is compared with each category constant in turn; when none matches,
                // tv_goodstype keeps whatever text the layout or a recycled view already holds.
                if (CommonUtils.equals(Constants.GoodsType.GOODS_BOOK, goodsType)) {
                    helper.setText(R.id.tv_goodstype,R.string.book);
                } else if (CommonUtils.equals(Constants.GoodsType.GOODS_STATIONERY, goodsType)) {
                    helper.setText(R.id.tv_goodstype,R.string.stationery);
                } else if (CommonUtils.equals(Constants.GoodsType.GOODS_CLOTH, goodsType)) {
                    helper.setText(R.id.tv_goodstype,R.string.cloth);
                } else if (CommonUtils.equals(Constants.GoodsType.GOODS_FOOD, goodsType)) {
                    helper.setText(R.id.tv_goodstype,R.string.food);
                }

                ImageView img = (ImageView) helper.getView(R.id.img);
                img.setImageResource(card.getImgUrl());
                // Applying the shared square params keeps both grid columns the same size whatever
                // the image's own size.
                img.setLayoutParams(layoutParams);
                img.setImageResource(card.getImgUrl());
                helper.setText(R.id.tv_name,card.getCommodityTitle());
                helper.setText(R.id.tv_desc, card.getCommodityIntroduction());
                // The price is joined to an empty string so setText gets text rather than an int,
                // which this helper's other overload takes as a string resource id.
                helper.setText(R.id.tv_price, ""+card.getCommodityPrice());
            }
        };
    }

    // 设置分页索引并准备请求参数
    private void requestData(boolean refresh, boolean showDialog) {
        // Example: with 20 items loaded, load-more sets mStartIndex to 20, and a refresh sets it
        // back to 0. If the adapter has no data list, the previous index is kept.
        mRefresh = refresh;
        if (refresh) {
            mStartIndex = 0;
        } else {
            if (mAdapter.getDatas() != null)
                mStartIndex = mAdapter.getDatas().size();
        }
        // Request parameters begin with the access token from mDBManager.
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
    }

    @Override
    public void onClick(View v) {
        // The price entry shows the popup anchored to layout_price_sort, and tapping layout_tran
        // dismisses it; clicks on the other registered views match no case and do nothing.
        switch (v.getId()) {
            case R.id.layout_price_sort:
                PopupWindowUtil.showPopupWindow(getActivity(), popupView, layout_price_sort, 0);
                break;
            case R.id.layout_tran:
                PopupWindowUtil.dismissPopupWindow();
                break;
        }
    }

    // 下拉刷新数据
    public void onViewRefresh() {
        // Pull-to-refresh reloads from index 0 without a progress dialog.
        requestData(true, false);
    }

    // 加载更多
    public void onViewLoadMore() {
        // Load-more continues from the current item count, also without a dialog.
        requestData(false, false);
    }

    @Override
    protected void onLoadFinish() {
        // The null check covers a finish callback that arrives before initViews has set the list.
        if (mRecyclerView != null) {
            if (mRefresh) refreshingCompleted();
            else loadingMoreCompleted();
        }
    }

    public void loadingMoreCompleted() {
        mRecyclerView.loadMoreComplete();
    }

    public void refreshingCompleted() {
        mRecyclerView.refreshComplete();
    }

}
