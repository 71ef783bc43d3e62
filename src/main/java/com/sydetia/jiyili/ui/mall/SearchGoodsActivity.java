/*
 * Searches the mall's goods by keyword and shows the results in a two-column grid, optionally
 * limited to one shop and sorted by price or sales. A search-button click stores the keyword and
 * calls requestData, which builds the signed query from the keyword, the shop id, the sort rule
 * and the base class's start index. onResponseSuccess then either replaces the list (refresh) or
 * appends a page. The price popup and the sales tab change sortType and refresh from the first
 * page. The grid reuses the last keyword, so re-sorting repeats the current search.
 */
package com.sydetia.jiyili.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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

/**
 * 搜索商品
 */
public class SearchGoodsActivity extends BaseNetActivity implements View.OnClickListener {

    private EditText et_search;  //搜索栏
    private TextView tv_search;
    /**
     * Set only when the search button is pressed with non-blank text. Every later sort or page
     * request reuses it as the title filter.
     */
    private String keyword;        //搜索关键字

    private static final int defaultValue = -1;
    /**
     * Holds -1 until a sort is chosen, and requestData omits sortType while it holds that value.
     * Otherwise it is PRICE_UP, PRICE_DOWN or SALES_DOWN, written only by the click handlers.
     */
    private int sortType = defaultValue;   //排序规则
    /**
     * Read from the "merchant_id" extra with -1 as the default. requestData treats both -1 and 0
     * as meaning no shop filter.
     */
    private int merchantId;                //店铺id(搜索某个店铺的商品)

    /**
     * Built once in onCreate and applied to every bound item, so all tiles share the same size.
     */
    private FrameLayout.LayoutParams layoutParams;         //商品列表适配控件大小（控制商品图片尺寸）
    private LinearLayout.LayoutParams layoutParams_recommend;   //推荐商品列表适配控件大小
    private LinearLayout layout_nodata;

    private LinearLayout layout_sort_type;
    private LinearLayout layout_price_sort;
    private LinearLayout layout_sales_sort;
    private ImageView iv_price_icon;
    private TextView tv_price_title;
    private TextView tv_sales_title;

    /**
     * Inflated once without a parent and reused each time the price popup opens, so the colours
     * and ticks set on its views persist between openings.
     */
    private View popupView;
    private LinearLayout layout_price_increase;
    private LinearLayout layout_price_decrease;
    private LinearLayout layout_tran;

    private TextView tv_price_increase;
    private TextView tv_price_decrease;
    private ImageView iv_price_selected_up;             //升序
    private ImageView iv_price_selected_down;  //降序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchgoods);
        initRecyclerView(R.id.id_recycler_view);
        int screenWidth = CommonUtils.getScreenWidth(this);
        int dimension = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        // Two columns with padding on the left, in the middle and on the right share the screen.
        // For example, with a 1080 px screen and 30 px padding, (1080 - 90) / 2 = 495 px per tile.
        int width = (screenWidth - dimension * 3) / 2;
        layoutParams = new FrameLayout.LayoutParams(width, width);  //1:1
        layoutParams_recommend = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        initView();
        initListener();
    }

    private void initView() {

        merchantId = getIntent().getIntExtra("merchant_id", -1);
        //搜索栏
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setVisibility(View.VISIBLE);
        et_search.setVisibility(View.VISIBLE);
        //无数据时显示的布局
        layout_nodata = (LinearLayout) findViewById(R.id.layout_data_none);
        //商品排序布局
        layout_sort_type = (LinearLayout) findViewById(R.id.layout_sort_type);
        layout_price_sort = (LinearLayout) findViewById(R.id.layout_price_sort);
        layout_sales_sort = (LinearLayout) findViewById(R.id.layout_sales_sort);
        iv_price_icon = (ImageView) findViewById(R.id.iv_price_icon);
        tv_price_title = (TextView) findViewById(R.id.tv_price_title);
        tv_sales_title = (TextView) findViewById(R.id.tv_sales_title);
        //价格排序弹出框 --要加载布局
        popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_goodssort, null);
        layout_price_increase = (LinearLayout) popupView.findViewById(R.id.layout_price_increase);
        layout_price_decrease = (LinearLayout) popupView.findViewById(R.id.layout_price_decrease);
        layout_tran = (LinearLayout) popupView.findViewById(R.id.layout_tran);  //背景透明部分
        // The backdrop is hidden, so the popup shows only the two price rows, but its click
        // handler is still wired to dismissal.
        layout_tran.setVisibility(View.GONE);
        tv_price_increase = (TextView) popupView.findViewById(R.id.tv_price_increase);
        tv_price_decrease = (TextView) popupView.findViewById(R.id.tv_price_decrease);
        iv_price_selected_up = (ImageView) popupView.findViewById(R.id.iv_price_selected_up);
        iv_price_selected_down = (ImageView) popupView.findViewById(R.id.iv_price_selected_down);
    }

    private void initListener() {
        tv_search.setOnClickListener(this);
        layout_price_sort.setOnClickListener(this);
        layout_sales_sort.setOnClickListener(this);
        layout_price_increase.setOnClickListener(this);
        layout_price_decrease.setOnClickListener(this);
        layout_tran.setOnClickListener(this);
    }

    /**
     * Collects token, user, keyword, paging and the optional shop and sort into a map, signs it,
     * and posts it to the goods list service. The reply is parsed as a list of GoodsModel and
     * comes back through onResponseSuccess under RequestCode.goodsSearch.
     */
    @Override
    protected void requestData(boolean refresh, boolean showDialog) {
        super.requestData(refresh, showDialog);
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("title", keyword);
        // mStartIndex is the offset supplied by the base class, and each page asks for 10 goods.
        map.put("start", mStartIndex);
        map.put("length", 10);
        if (merchantId != -1 && merchantId != 0) {
            map.put("merchantId", merchantId);
        }  //如果搜索页面传递了 店铺id
        if (!CommonUtils.equals(defaultValue, sortType)) {
            map.put("sortType", sortType);
        }  //sortType不为默认值-1(进行了排序)时才传
        // Must run after the other entries are put, since it reads them back from the map. The
        // signature is computed from token, user id, start and length only.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("start"), map.get("length")));
        requestHttpData(false, RequestCode.goodsSearch, "https://api.club.example/ClubAppService/api/mall/goodsList", map, showDialog, new TypeReference<BaseResultModel<List<GoodsModel>>>() {
        });
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        // The recommend item layout is reused for results, with the sizes from onCreate applied
        // per bind.
        return new RecyclerViewAdapter<GoodsModel>(R.layout.item_mall_recommend) {
            @Override
            public void convert(final GoodsModel model, AdapterViewHolder holder, int position) {
                holder.getView(R.id.layout_goodstype).setVisibility(View.VISIBLE);
                // Maps the goods type to one of four labels. For any other type, no label text is
                // set here.
                if (CommonUtils.equals(Constants.GoodsType.GOODS_BOOK, model.getGoodsType()))
                    holder.setText(R.id.tv_goodstype, R.string.book);
                else if (CommonUtils.equals(Constants.GoodsType.GOODS_STATIONERY, model.getGoodsType()))
                    holder.setText(R.id.tv_goodstype, R.string.stationery);
                else if (CommonUtils.equals(Constants.GoodsType.GOODS_CLOTH, model.getGoodsType()))
                    holder.setText(R.id.tv_goodstype, R.string.cloth);
                else if (CommonUtils.equals(Constants.GoodsType.GOODS_FOOD, model.getGoodsType()))
                    holder.setText(R.id.tv_goodstype, R.string.food);

                SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.img);
                // Forces the image to the square tile size computed in onCreate, and narrows name
                // and description to the same width.
                imageView.setLayoutParams(layoutParams);
                DisplayImageUtils.displayImage1X1(imageView, model.getImageUrl(), true);
                holder.getView(R.id.tv_name).setLayoutParams(layoutParams_recommend);
                holder.getView(R.id.tv_desc).setLayoutParams(layoutParams_recommend);
                holder.setText(R.id.tv_name, model.getTitle());
                holder.setText(R.id.tv_desc, model.getMerchantName() + " >");

                holder.setText(R.id.tv_price, CommonUtils.double2String(model.getPrice()));
                holder.setViewVisibility(R.id.tv_original_price_icon, false);
                // A click on the shop line opens that merchant's shop page instead of the goods
                // detail.
                holder.getView(R.id.tv_desc).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SearchGoodsActivity.this, ShopDetailActivity.class);
                        intent.putExtra("merchant_id", model.getMerchantId());
                        startActivity(intent);
                    }
                });
            }
        };
    }


    @Override
    public void onItemClickListener(View view, int position) {
        List<GoodsModel> list = mAdapter.getDatas();
        Intent intent = new Intent(SearchGoodsActivity.this, GoodsDetailActivity.class);
        // The clicked position is one higher than the data index, so position 1 opens the first
        // item of the adapter's list.
        intent.putExtra("goods_id", (list.get(position - 1).getId()));
        startActivity(intent);
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.goodsSearch) {
            List<GoodsModel> list = parseResult(response, true);
            // A refresh replaces the list and toggles the empty view. A load-more appends, and an
            // empty or null page leaves both the list and the empty view as they were.
            if (mRefresh) {
                if (CommonUtils.isEmpty(list)) {
                    layout_nodata.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                } else {
                    layout_nodata.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                }
                mAdapter.replaceAll(list);
            } else if (!CommonUtils.isEmpty(list)) {
                mAdapter.addAll(list);
            }
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // 这里是用方格显示，两列
        return new GridLayoutManager(this, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                //搜索按钮
                String search_text = et_search.getText().toString().trim();
                //隐藏软键盘
                hideSoftKeyboard(et_search, true);
                et_search.clearFocus();
                // Blank input only shows a toast. The previous keyword and results stay.
                if (CommonUtils.isEmpty(search_text)) {
                    showToast("请输入搜索内容");
                } else {
                    keyword = search_text;
                    // A new keyword restarts from the first page with a progress dialog.
                    requestData(true, true);
                }
                break;
            case R.id.layout_price_sort:
                // Opens the price popup anchored on the sort bar. The tab itself does not change
                // sortType; only a choice inside the popup does.
                PopupWindowUtil.showPopupWindow(this, popupView, layout_sort_type, 0);
                // Under sales sort, neither price row is highlighted. If a price sort is active,
                // the popup keeps showing that row's earlier highlight.
                if (CommonUtils.equals(Constants.SortType.SALES_DOWN, sortType)) { //当获取了销量的排序时
                    iv_price_selected_up.setVisibility(View.GONE);
                    iv_price_selected_down.setVisibility(View.GONE);
                    tv_price_increase.setTextColor(getResources().getColor(R.color.text_unselected));
                    tv_price_decrease.setTextColor(getResources().getColor(R.color.text_unselected));
                }
                break;
            case R.id.layout_sales_sort:
                // Greys the price arrow while keeping its last direction: the down arrow for no
                // sort or a descending price sort, and the up arrow for an ascending one. If sales
                // sort is already active, neither branch runs and the icon stays.
                if (CommonUtils.equals(defaultValue, sortType) || CommonUtils.equals(Constants.SortType.PRICE_DOWN, sortType)) {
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
                // Highlights the ascending row and clears the descending one, closes the popup,
                // marks the price tab active with an up arrow, and reloads from the first page.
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
                // This is the mirror of the ascending case: it highlights the descending row and
                // sets the down arrow.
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
            // Tapping the backdrop only closes the popup, leaving sortType unchanged.
            case R.id.layout_tran: //popup空白处的布局
                PopupWindowUtil.dismissPopupWindow();
                break;
        }
    }
}
