/*
 * Shows one merchant's shop page: a header with the merchant's cover, icon, name and address,
 * above a two-column grid of that merchant's goods. The merchant id comes from the launching
 * intent, and onCreate sends two requests with it, one for merchant info and one for the first
 * goods page; both replies arrive in onResponseSuccess and are told apart by request code. Taps on
 * the sales tab or on the price popup's rows set the shared sortType and reload the list as a
 * refresh, and while sortType is -1 no sort field is sent. Tapping a grid item opens the goods
 * detail screen, and the search icon opens a goods search for the same merchant.
 */
package com.sydetia.jiyili.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.common.android.widget.PopupWindowUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.GoodsModel;
import com.sydetia.jiyili.model.MerchantModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商铺详情
 */
public class ShopDetailActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Square size for each grid item's image, computed once in onCreate and given as the same
     * instance to every bound item.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Width for each item's name and description, equal to the image width so the text lines up
     * under the picture.
     */
    private LinearLayout.LayoutParams layoutParams_recommend;
    /**
     * 16:9 sizes for the cover image and its frame, applied only in setMerchantInfo once merchant
     * info has arrived.
     */
    private FrameLayout.LayoutParams layout1Params;
    private LinearLayout.LayoutParams layout2Params;
    private ImageView iv_search;//搜索，
    private SimpleDraweeView img_shopicon, img_merchant;// 店铺头像
    private TextView shop_name;
    private TextView shop_address;
    private FrameLayout frame_layout;
    private LinearLayout mLinearLayout;//空数据，
    private ImageView iv_price_icon, iv_price_selected_up, iv_price_selected_down;// 价格icon，
    private LinearLayout layout_sort_type, layout_price_sort, layout_sales_sort, layout_price_increase, layout_price_decrease, layout_tran;
    private TextView tv_sales_title, tv_price_title, tv_price_increase, tv_price_decrease;
    private View popupView;
    private static final int defaultValue = -1;
    /**
     * Stays -1 until the user picks a sort, and while it is -1 requestData leaves sortType out of
     * the request; otherwise it holds one of the Constants.SortType values set in onClick.
     */
    private int sortType = defaultValue;// 排序类型，

    /**
     * Set in initViews from the intent, and left at -1 when the intent has no merchant_id extra.
     */
    private int merchantId;//商户id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopdetail);
        initRecyclerView(R.id.id_recycler_view);
        // Two columns with one padding at each outer edge and one between them, so three paddings
        // come off the screen width before halving; for example, 1080 px with 30 px padding gives
        // (1080 - 90) / 2 = 495 px.
        int imageWidth = (CommonUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 3) / 2;
        layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);

        layoutParams_recommend = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        int screenWidth = CommonUtils.getScreenWidth(this);

        // Height is 9/16 of the width with integer division, so a 1080 px screen gives 607 px.
        layout1Params = new FrameLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
        layout2Params = new LinearLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
        // initViews must run before the two requests because it reads merchantId from the intent,
        // and before initListener because it looks up the views the listeners attach to.
        initViews();
        loadMerchantInfo();
        requestData(true, true);
        initListener();
    }

    /**
     * @方法描述:初始化view
     **/
    private void initViews() {
        merchantId = getIntent().getIntExtra("merchant_id", -1);
        Logger.d(merchantId);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        img_shopicon = (SimpleDraweeView) findViewById(R.id.img_shopicon);
        img_merchant = (SimpleDraweeView) findViewById(R.id.img_merchant);
        shop_name = (TextView) findViewById(R.id.shop_name);
        shop_address = (TextView) findViewById(R.id.shop_address);
        frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
        mLinearLayout = (LinearLayout) findViewById(R.id.layout_data_none);
        layout_sort_type = (LinearLayout) findViewById(R.id.layout_sort_type);
        layout_price_sort = (LinearLayout) findViewById(R.id.layout_price_sort);
        layout_sales_sort = (LinearLayout) findViewById(R.id.layout_sales_sort);
        iv_price_icon = (ImageView) findViewById(R.id.iv_price_icon);
        tv_price_title = (TextView) findViewById(R.id.tv_price_title);
        tv_sales_title = (TextView) findViewById(R.id.tv_sales_title);

        // The sort popup is inflated once with no parent and reused on every price tap, so its
        // rows can be wired and restyled before it is ever shown.
        popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_goodssort, null);

        layout_price_increase = (LinearLayout) popupView.findViewById(R.id.layout_price_increase);
        layout_price_decrease = (LinearLayout) popupView.findViewById(R.id.layout_price_decrease);
        layout_tran = (LinearLayout) popupView.findViewById(R.id.layout_tran);
        tv_price_increase = (TextView) popupView.findViewById(R.id.tv_price_increase);
        tv_price_decrease = (TextView) popupView.findViewById(R.id.tv_price_decrease);
        iv_price_selected_up = (ImageView) popupView.findViewById(R.id.iv_price_selected_up);
        iv_price_selected_down = (ImageView) popupView.findViewById(R.id.iv_price_selected_down);
        View view = popupView.findViewById(R.id.view);
        view.setBackgroundColor(getResources().getColor(R.color.bg_main));
        // The user's avatar fills the shop icon until setMerchantInfo replaces it with the
        // merchant's own image.
        DisplayImageUtils.displayCircleImage(img_shopicon, mDBManager.getUserAvatar());
    }

    /**
     * @方法描述:加载商户信息
     **/
    private void loadMerchantInfo() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("accessToken", mDBManager.getAccessToken());
        dataMap.put("userId", mDBManager.getUserId());
        dataMap.put("merchantId", merchantId);
        // The sign is built from the token, user id and merchant id read back out of the map, so
        // it uses exactly the values sent.
        dataMap.put("sign", Utils.getSignData(dataMap.get("accessToken"), dataMap.get("userId"), dataMap.get("merchantId")));
        // The reply comes back to onResponseSuccess under RequestCode.merchantInfo and is handed
        // to setMerchantInfo; the argument in the place where requestData passes its dialog flag
        // is fixed to true here.
        requestHttpData(false, RequestCode.merchantInfo, "https://api.mall-service.example/JiyiliClubAppService/api/mall/merchantInfo", dataMap, true, new TypeReference<BaseResultModel<MerchantModel>>() {
        });
    }

    /**
     * 加载数据
     */
    @Override
    protected void requestData(boolean isRefresh, boolean dialog) {
        super.requestData(isRefresh, dialog);
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("accessToken", mDBManager.getAccessToken());
        dataMap.put("userId", mDBManager.getUserId());
        // Pages hold 10 goods and begin at mStartIndex, which this class only reads and never
        // sets.
        dataMap.put("start", mStartIndex);
        dataMap.put("length", 10);
        dataMap.put("merchantId", merchantId);
        // The sort field is sent only after the user has picked a sort in onClick.
        if (!CommonUtils.equals(defaultValue, sortType)) {
            dataMap.put("sortType", sortType);
        }

        // The sign is built from the token, user id, start and length, read back out of the map so
        // it matches the values sent.
        dataMap.put("sign", Utils.getSignData(dataMap.get("accessToken"), dataMap.get("userId"), dataMap.get("start"), dataMap.get("length")));
        requestHttpData(false, RequestCode.goodsList, "https://api.mall-service.example/JiyiliClubAppService/api/mall/goodsList", dataMap, dialog, new TypeReference<BaseResultModel<List<GoodsModel>>>() {
        });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        super.onResponseSuccess(requestCode, result);
        // The request codes match the calls in loadMerchantInfo (merchantInfo) and requestData
        // (goodsList).
        if (requestCode == RequestCode.merchantInfo) {
            MerchantModel merchantModel = parseResult(result, true);
            setMerchantInfo(merchantModel);
        } else if (requestCode == RequestCode.goodsList) {
            List<GoodsModel> modelList = parseResult(result, true);

            // On a refresh, meaning the first load or a new sort, an empty page shows the
            // empty-data layout and hides the list, and the adapter is replaced even when the page
            // is empty, so items from the old sort don't stay on screen.
            if (mRefresh) {
                if (CommonUtils.isEmpty(modelList)) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                }
                mAdapter.replaceAll(modelList);
            } else if (!CommonUtils.isEmpty(modelList)) {
                mAdapter.addAll(modelList);
            }
        }
    }

    /**
     * @方法描述:显示商户信息
     **/
    private void setMerchantInfo(MerchantModel merchantModel) {
        DisplayImageUtils.displayBigImage(img_merchant, merchantModel.getCoverImageUrl());
        DisplayImageUtils.displayBigImage(img_shopicon, merchantModel.getImageUrl());
        shop_name.setText(merchantModel.getMerchantName());
        // The address is the province code directly followed by the city code; when the province
        // code is empty the address view keeps its previous text.
        if (!CommonUtils.isEmpty(merchantModel.getProvinceCode())) {
            shop_address.setText(String.valueOf(merchantModel.getProvinceCode() + merchantModel.getCityCode()));
        }
        // The cover and its frame take their 16:9 size only here, after the merchant data is
        // shown.
        img_merchant.setLayoutParams(layout1Params);
        frame_layout.setLayoutParams(layout2Params);
    }

    private void initListener() {
        iv_search.setOnClickListener(this);
        layout_price_sort.setOnClickListener(this);
        layout_sales_sort.setOnClickListener(this);
        layout_price_increase.setOnClickListener(this);// 价格升序
        layout_price_decrease.setOnClickListener(this);// 价格降序
        layout_tran.setOnClickListener(this);// 取消选择
    }

    /*
     * 商品类型
     * 1.图书
     * 2.文具
     * 3.服装
     * 4.食物
     * */
    @Override
    public RecyclerViewAdapter getAdapter() {
        // Every item makes its goods type tag visible and labels it from the four types in
        // Constants.GoodsType.
        return new RecyclerViewAdapter<GoodsModel>(R.layout.item_mall_recommend) {
            @Override
            public void convert(GoodsModel item, AdapterViewHolder holder, int position) {
                holder.getView(R.id.layout_goodstype).setVisibility(View.VISIBLE);
                if (CommonUtils.equals(Constants.GoodsType.GOODS_BOOK, item.getGoodsType())) {
                    holder.setText(R.id.tv_goodstype, R.string.book);
                } else if (CommonUtils.equals(Constants.GoodsType.GOODS_STATIONERY, item.getGoodsType())) {
                    holder.setText(R.id.tv_goodstype, R.string.stationery);
                } else if (CommonUtils.equals(Constants.GoodsType.GOODS_CLOTH, item.getGoodsType())) {
                    holder.setText(R.id.tv_goodstype, R.string.cloth);
                } else if (CommonUtils.equals(Constants.GoodsType.GOODS_FOOD, item.getGoodsType())) {
                    holder.setText(R.id.tv_goodstype, R.string.food);
                }
                SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img);
                // Every item's image gets the same square LayoutParams instance from onCreate.
                mSimpleDraweeView.setLayoutParams(layoutParams);
                DisplayImageUtils.displayImage1X1(mSimpleDraweeView, item.getImageUrl(), true);
                holder.getView(R.id.tv_name).setLayoutParams(layoutParams_recommend);
                holder.getView(R.id.tv_desc).setLayoutParams(layoutParams_recommend);
                holder.setText(R.id.tv_name, item.getTitle());
                holder.setText(R.id.tv_desc, item.getShortDesc());
                // The price text is formatted with double2String, and the original-price icon is
                // hidden on every item.
                holder.setText(R.id.tv_price, CommonUtils.double2String(item.getPrice()));
                holder.setViewVisibility(R.id.tv_original_price_icon, false);
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, matching the half-width minus padding used for imageWidth.
        return new GridLayoutManager(this, 2);
    }

    @Override
    public void onItemClickListener(View view, int position) {
        List<GoodsModel> goodsModelList = mAdapter.getDatas();
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        // Positions passed here run one ahead of the adapter's data list, so position 1 opens the
        // first goods item.
        intent.putExtra("goods_id", goodsModelList.get(position - 1).getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:// 搜索
                Intent intent = new Intent(this, SearchGoodsActivity.class);
                intent.putExtra("merchant_id", merchantId);
                startActivity(intent);
                break;
            case R.id.layout_price_sort:// 价格
                // Opening the popup after a sales sort clears both ticks and greys both rows, so
                // no price order looks chosen; after a price sort the popup keeps its last tick.
                PopupWindowUtil.showPopupWindow(this, popupView, layout_sort_type, 0);
                if (CommonUtils.equals(Constants.SortType.SALES_DOWN, sortType)) {
                    iv_price_selected_up.setVisibility(View.GONE);
                    iv_price_selected_down.setVisibility(View.GONE);
                    tv_price_increase.setTextColor(getResources().getColor(R.color.text_unselected));
                    tv_price_decrease.setTextColor(getResources().getColor(R.color.text_unselected));
                }
                break;
            case R.id.layout_sales_sort:// 销量
                // A sales sort greys the price arrow but keeps its direction: down when unsorted
                // or price-descending, up when price-ascending.
                if (CommonUtils.equals(defaultValue, sortType) || CommonUtils.equals(Constants.SortType.PRICE_DOWN, sortType))//未排序或降序、
                {
                    iv_price_icon.setImageResource(R.mipmap.ic_square_down_unselected);
                }
                if (CommonUtils.equals(Constants.SortType.PRICE_UP, sortType))//升序、
                {
                    iv_price_icon.setImageResource(R.mipmap.ic_square_up_unselected);
                }
                // After sortType changes, the list reloads as a refresh so the first page comes
                // back in sales order.
                sortType = Constants.SortType.SALES_DOWN;
                tv_price_title.setTextColor(getResources().getColor(R.color.text_unselected));
                tv_sales_title.setTextColor(getResources().getColor(R.color.text_selected));
                requestData(true, true);
                break;
            case R.id.layout_price_increase:// 价格升序、
                // Choosing ascending price ticks its row, unticks the other, closes the popup,
                // highlights the price tab with a filled up arrow, greys the sales tab and reloads
                // as a refresh.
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
            case R.id.layout_price_decrease:// 价格降序、
                // Mirrors the ascending case: this row is ticked, the arrow turns to a filled down
                // arrow, and the list reloads in descending price order.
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
            case R.id.layout_tran:// 必须加上才可以取消选择、
                // Tapping this area closes the popup without changing sortType or reloading.
                PopupWindowUtil.dismissPopupWindow();
                break;
        }
    }
}
