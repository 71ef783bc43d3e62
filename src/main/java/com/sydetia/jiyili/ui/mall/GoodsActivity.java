/*
 * Shows a two-column grid of mall goods, loaded page by page from the goodsList endpoint, filtered
 * by a category tab and sorted by price or sales. The tab listener and the sort controls only
 * change the goodsType and sortType fields, then call requestData with refresh set, and
 * requestData rebuilds the query from those fields. onResponseSuccess replaces the adapter's items
 * on a refresh and toggles the empty layout; otherwise it appends any non-empty page. The price
 * options sit in one popup view that initView inflates once and reuses, so its highlights stay as
 * they are between showings until a click handler resets them.
 */
package com.sydetia.jiyili.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.CommonUtils;
import com.common.android.widget.PopupWindowUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.GoodsModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsActivity extends BaseNetActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener{
    private TabLayout mTablayout;
    private String[] titles;
    private LinearLayout mLinearLayout; //空数据布局
    /**
     * While this equals -1, requestData leaves merchantId out of the query.
     */
    private int merchantId = -1;
    /**
     * Category filter: first read from the goods_type extra and used as the index of the tab to
     * select, then set from the tab position whenever a tab is picked.
     */
    private int goodsType;
    /**
     * -1 means no sort and keeps sortType out of the query; otherwise it holds a
     * Constants.SortType value set by the sort controls, which onClick also reads to choose the
     * price arrow icon.
     */
    private int sortType = -1;

    private LinearLayout layout_sort_type;//排序类型布局
    private LinearLayout layout_price_sort;//价格排序布局
    private LinearLayout layout_sales_sort;//销量布局

    private ImageView iv_price_icon;//升序降序图标

    private TextView tv_price_title;//标题价格
    private TextView tv_sales_title;//标题销量

    private View popupView;
    private LinearLayout layout_price_increase;//价格升序布局
    private LinearLayout layout_price_decrease;//降序布局
    private LinearLayout layout_tran;//透明布局
    private TextView tv_price_increase;//升序title
    private TextView tv_price_decrease; //降序title
    private ImageView iv_price_selected_up;//选中升序的图标
    private ImageView iv_price_selected_down;//降序选中的图标

    private LinearLayout rl_search;//搜索

    /**
     * Shared cell sizes built once in onCreate: a square for the image, and a fixed width with
     * wrapped height for the name and merchant lines.
     */
    private FrameLayout.LayoutParams layoutParams;
    private LinearLayout.LayoutParams layoutParams_recommend;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        // One padding goes on the left, one between the columns and one on the right, and the rest
        // is halved; for a 1080 px screen with a 30 px padding that is (1080 - 90) / 2 = 495 px.
        int width = (CommonUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 3) / 2;
        layoutParams = new FrameLayout.LayoutParams(width, width);
        layoutParams_recommend = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // initView must run first, because initTabLayout reads the titles and goodsType that
        // initView sets.
        initView();
        initRecyclerView(R.id.id_recycler_view);
        initTabLayout();
        initListener();
        requestData(true, true);
    }


    private void initView() {
        // Falls back to -1 when the extra is absent.
        goodsType = getIntent().getIntExtra("goods_type", -1);
        mBackButton.setVisibility(View.VISIBLE);
        mTablayout = findViewById(R.id.id_tablayout);
        // Tab order matters: onTabSelected sends positions 1 to 4 as the type value itself, so
        // these titles must stay in the order of the matching type codes.
        titles = new String[]{getResources().getString(R.string.all), getResources().getString(R.string.book), getResources().getString(R.string.stationery), getResources().getString(R.string.cloth), getResources().getString(R.string.food)};
        mLinearLayout = findViewById(R.id.layout_data_none);
        layout_sort_type = findViewById(R.id.layout_sort_type);
        layout_price_sort = findViewById(R.id.layout_price_sort);
        layout_sales_sort = findViewById(R.id.layout_sales_sort);

        iv_price_icon = findViewById(R.id.iv_price_icon);

        tv_price_title = findViewById(R.id.tv_price_title);
        tv_sales_title = findViewById(R.id.tv_sales_title);
        // Inflated without a parent and kept, so every tap on layout_price_sort shows the same
        // views with whatever highlights they last had.
        popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_goodssort, null);

        layout_price_increase = popupView.findViewById(R.id.layout_price_increase);
        layout_price_decrease = popupView.findViewById(R.id.layout_price_decrease);
        layout_tran = popupView.findViewById(R.id.layout_tran);
        tv_price_increase = popupView.findViewById(R.id.tv_price_increase);
        tv_price_decrease = popupView.findViewById(R.id.tv_price_decrease);
        iv_price_selected_up = popupView.findViewById(R.id.iv_price_selected_up);
        iv_price_selected_down = popupView.findViewById(R.id.iv_price_selected_down);
        View view = popupView.findViewById(R.id.view);
        view.setBackgroundColor(getResources().getColor(R.color.bg_main));
        rl_search = findViewById(R.id.rl_search);
    }

    private void initTabLayout() {
        for (int i = 0; i < titles.length; i++) {
            mTablayout.addTab(mTablayout.newTab().setText(titles[i]));
        }
        // This selection happens before initListener registers the tab listener, so it triggers no
        // request of its own; onCreate loads the first page explicitly.
        mTablayout.getTabAt(goodsType).select();
    }

    private void initListener() {
        mTablayout.addOnTabSelectedListener(this);
        layout_price_sort.setOnClickListener(this);
        layout_sales_sort.setOnClickListener(this);
        layout_price_increase.setOnClickListener(this);
        layout_price_decrease.setOnClickListener(this);
        layout_tran.setOnClickListener(this);
        rl_search.setOnClickListener(this);
    }


    @Override
    protected void requestData(boolean refresh, boolean showDialog) {
        super.requestData(refresh, showDialog);

        // Rebuilt on every call from the current fields, so a filter or sort change only has to
        // update a field and call this with refresh set.
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("start", mStartIndex);
        map.put("length", 10);
        // Optional filters are added only when they differ from their sentinels: -1 for merchant
        // and sort, GOODS_All for category.
        if (!CommonUtils.equals(-1, merchantId)) {
            map.put("merchantId", merchantId);
        }
        if (!CommonUtils.equals(Constants.GoodsType.GOODS_All, goodsType)) {
            map.put("type", goodsType);
        }
        if (!CommonUtils.equals(-1, sortType)) {
            map.put("sortType", sortType);
        }
        // The signature covers only accessToken, userId, start and length, in that order;
        // merchantId, type and sortType are sent but are not passed to getSignData.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("start"), map.get("length")));
        requestHttpData(false, RequestCode.goodsList, "https://api.shop.example/ClubAppService/api/mall/goodsList", map, showDialog,
                new TypeReference<BaseResultModel<List<GoodsModel>>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        switch (requestCode) {
            case RequestCode.goodsList:
                // On a refresh the list is replaced, and the empty layout takes its place when no
                // items came back; on a later page an empty result leaves the list unchanged.
                List<GoodsModel> data = parseResult(response, true);
                if (mRefresh) {
                    if (CommonUtils.isEmpty(data)) {
                        mLinearLayout.setVisibility(View.VISIBLE);
                        mXRecyclerView.setVisibility(View.GONE);
                    } else {
                        mLinearLayout.setVisibility(View.GONE);
                        mXRecyclerView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.replaceAll(data);
                } else {
                    if (!CommonUtils.isEmpty(data)) {
                        mAdapter.addAll(data);
                    }
                }
                break;
        }
    }

    /**
     * 修改商品推荐样式
     */
    @Override
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<GoodsModel>(R.layout.item_mall_recommend) {
            @Override
            public void convert(GoodsModel model, AdapterViewHolder holder, int position) {
                // The category label is shown on every item, and its text is set only when the
                // item's type matches one of the four known types.
                holder.getView(R.id.layout_goodstype).setVisibility(View.VISIBLE);
                if (CommonUtils.equals(Constants.GoodsType.GOODS_BOOK, model.getGoodsType())) {
                    holder.setText(R.id.tv_goodstype, R.string.book);
                } else if (CommonUtils.equals(Constants.GoodsType.GOODS_STATIONERY, model.getGoodsType())) {
                    holder.setText(R.id.tv_goodstype, R.string.stationery);
                } else if (CommonUtils.equals(Constants.GoodsType.GOODS_CLOTH, model.getGoodsType())) {
                    holder.setText(R.id.tv_goodstype, R.string.cloth);
                } else if (CommonUtils.equals(Constants.GoodsType.GOODS_FOOD, model.getGoodsType())) {
                    holder.setText(R.id.tv_goodstype, R.string.food);
                }
                SimpleDraweeView imageView = holder.getView(R.id.img);
                // The fixed sizes are applied on each bind, so every cell gets the same square
                // image and the same text width whatever the item layout declares.
                imageView.setLayoutParams(layoutParams);
                DisplayImageUtils.displayImage1X1(imageView, model.getImageUrl(), true);
                holder.getView(R.id.tv_name).setLayoutParams(layoutParams_recommend);
                holder.getView(R.id.tv_desc).setLayoutParams(layoutParams_recommend);
                holder.setText(R.id.tv_name, model.getTitle());
                holder.setText(R.id.tv_desc, model.getMerchantName() + " >");
                holder.setText(R.id.tv_price, CommonUtils.double2String(model.getPrice()));
                holder.setViewVisibility(R.id.tv_original_price_icon,false);//隐藏原价图标

                // The merchant line has its own click listener, so tapping it opens that shop
                // instead of the goods detail.
                holder.getView(R.id.tv_desc).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GoodsActivity.this, ShopDetailActivity.class);
                        intent.putExtra("merchant_id", model.getMerchantId());
                        startActivity(intent);
                    }
                });

            }
        };
    }

    @Override
    public void onItemClickListener(View view, int position) {
        super.onItemClickListener(view, position);
        List<GoodsModel> datas = mAdapter.getDatas();
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        // The adapter position is shifted down by one before the data is indexed, so a click at
        // position 1 opens the first item's detail.
        intent.putExtra("goods_id", datas.get(position - 1).getId());
        startActivity(intent);
    }

    /**
     * 修改Recyclerview样式
     */
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(this, 2);
    }

    /**
     * 切换tabLayout
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab 0 maps to GOODS_All, which requestData leaves out of the query; any other tab sends
        // its position as the type, so tab 2 sends type 2. Every selection reloads with refresh
        // set.
        if (tab.getPosition() == 0) {
            goodsType = Constants.GoodsType.GOODS_All;
        } else {
            goodsType = tab.getPosition();
        }
        requestData(true, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_search:
                Intent intent_search = new Intent(this, SearchGoodsActivity.class);
                startActivity(intent_search);
                break;
            case R.id.layout_price_sort:
                //价格排序
                PopupWindowUtil.showPopupWindow(this, popupView, layout_sort_type, 0);
                // While sales sort is active, neither price option should look picked, so both
                // highlights in the reused popup are cleared.
                if (CommonUtils.equals(Constants.SortType.SALES_DOWN, sortType)) { //当前为销量状态点击价格

                    iv_price_selected_up.setVisibility(View.GONE);//升序选中图标
                    iv_price_selected_down.setVisibility(View.GONE);//降序选中图标
                    tv_price_increase.setTextColor(getResources().getColor(R.color.text_unselected));
                    tv_price_decrease.setTextColor(getResources().getColor(R.color.text_unselected));
                }

                break;

            case R.id.layout_sales_sort:
                //销量排序
                if (CommonUtils.equals(-1, sortType) || CommonUtils.equals(Constants.SortType.PRICE_DOWN, sortType)) {
                    iv_price_icon.setImageResource(R.mipmap.ic_square_down_unselected);
                }
                if (CommonUtils.equals(Constants.SortType.PRICE_UP, sortType)) {
                    iv_price_icon.setImageResource(R.mipmap.ic_square_up_unselected);
                }
                sortType = Constants.SortType.SALES_DOWN;
                tv_price_title.setTextColor(getResources().getColor(R.color.text_unselected));
                tv_sales_title.setTextColor(getResources().getColor(R.color.text_selected));
                requestData(true, true);
                break;
            case R.id.layout_price_increase:
                //价格升序排序
                sortType = Constants.SortType.PRICE_UP;
                tv_price_increase.setTextColor(getResources().getColor(R.color.text_white));
                iv_price_selected_up.setVisibility(View.VISIBLE);
                tv_price_decrease.setTextColor(getResources().getColor(R.color.text_unselected));
                iv_price_selected_down.setVisibility(View.GONE);
                PopupWindowUtil.dismissPopupWindow();
                tv_price_title.setTextColor(getResources().getColor(R.color.text_selected));
                iv_price_icon.setImageResource(R.mipmap.ic_square_up);
                tv_sales_title.setTextColor(getResources().getColor(R.color.text_unselected));
                requestData(true, true);

                break;
            case R.id.layout_price_decrease:
                //价格降序排序
                sortType = Constants.SortType.PRICE_DOWN;
                tv_price_decrease.setTextColor(getResources().getColor(R.color.text_white));
                iv_price_selected_down.setVisibility(View.VISIBLE);
                tv_price_increase.setTextColor(getResources().getColor(R.color.text_unselected));
                iv_price_selected_up.setVisibility(View.GONE);
                PopupWindowUtil.dismissPopupWindow();
                tv_price_title.setTextColor(getResources().getColor(R.color.text_selected));
                iv_price_icon.setImageResource(R.mipmap.ic_square_down);
                tv_sales_title.setTextColor(getResources().getColor(R.color.text_unselected));
                requestData(true, true);
                break;
            case R.id.layout_tran:
                // Tapping the transparent area around the options closes the popup and leaves the
                // sort unchanged.
                PopupWindowUtil.dismissPopupWindow();
                break;


        }
    }

}
