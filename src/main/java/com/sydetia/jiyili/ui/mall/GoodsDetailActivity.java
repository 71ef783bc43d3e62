/*
 * Shows one mall goods item and lets the user pick a quantity and specification, then add it to
 * the shopping cart or buy it at once. onCreate reads the goods id from the intent and wires the
 * views, then sends three requests: goods info, cart count and the first comment. All replies
 * arrive in onResponseSuccess, which routes them by request code to setInfo, setShopCarCount and
 * setAppraise. setInfo copies fields of the loaded GoodsModel into fields that the click handlers
 * pass to the selection dialogs and the add and buy paths, and goodsCount tells those paths
 * whether a quantity has been picked yet. The cart badge is refreshed after a successful add and
 * whenever a RefreshShopCar event arrives over EventBus, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.sydetia.jiyili.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.common.android.widget.ConfirmDialog;
import com.common.android.widget.MyScrollview;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.CommentModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.GoodsModel;
import com.sydetia.jiyili.model.ShopCarCountModel;
import com.sydetia.jiyili.model.ShopCarModel;
import com.sydetia.jiyili.ui.dialog.GoodsCountSelectDialog;
import com.sydetia.jiyili.ui.dialog.GoodsSpecificationsSelectDialog;
import com.sydetia.jiyili.utils.Banner1x1ImageLoader;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;
import com.sydetia.jiyili.widget.MyWebView;
import com.sydetia.jiyili.widget.RatingBar;
import com.youth.banner.Banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseNetActivity implements View.OnClickListener {

    private Banner mBannerView;
    private TextView mTvCurrentPrice, mTvOriginalPrice, mTvHot, mTvGoodstitle, mTvSalesCount, mTvGoodstype, mTvGoodsAddress, mTvUsername, mTvDate, mTvShopname, mTvShopaddress, mTvShopinfo, tv_appraise;
    private TextView tv_add_into_shopcar, tv_buy_now;
    private LinearLayout mLayoutSpecifications, mLayoutGoodsAppraise, mLlUserinfo, mLlShopinfo, layout_shop, layout_custom_service;
    private LinearLayout layout_title_bar;
    private SimpleDraweeView mImgHeader, mImgShopicon;
    private RatingBar mRatingBar;
    /**
     * Id of the shown goods, from the "goods_id" extra. It is -1 when the extra is absent, and it
     * is sent as is in the info, comment and cart requests.
     */
    private int goodsId;
    private MyWebView mWebView;
    private TextView selected_goods_attrs;
    private LinearLayout layout_appraise;
    private ImageView iv_shopcar;
    private TextView tv_shopcar_goods;
    private MyScrollview scrollview;
    /**
     * Specification options of the goods. The list starts empty and is replaced by the server list
     * in setInfo. Whether it is empty decides between the count-only and the specification dialog,
     * and whether goodsAttrId is sent.
     */
    private List<GoodsModel.AttrList> attrList = new ArrayList<>();
    /**
     * goodsCount 0 means no quantity has been chosen, and a non-zero value makes add and buy skip
     * the dialog. goodsAttrsId is only set by a specification dialog. merchantId stays 0 until
     * goods info loads, which keeps shop clicks inert. shopCarCount drives the badge.
     */
    private int goodsCount = 0, goodsAttrsId, merchantId, shopCarCount;
    /**
     * Copied from the loaded goods in setInfo and handed to the dialogs, so they are null until
     * then. attrName holds the attribute text last confirmed in a specification dialog.
     */
    private String goodsImage, goodsTitle, merchantPhone,attrName;
    private double goodsPrice;
    /**
     * Null until the goods info reply parses, and orderSubmitDirectly does nothing while it is
     * null.
     */
    private GoodsModel goodsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the cart badge reacts to
        // RefreshShopCar events for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_goodsdetail);
        // Must run before the loads because it reads goodsId, which loadInfo and loadAppraise
        // send, and binds the views that the replies write into.
        assignViews();
        loadInfo();
        loadShopCartCount();
        loadAppraise();
        initListener();
        requestFocus(mBannerView);
    }

    private void assignViews() {
        goodsId = getIntent().getIntExtra("goods_id", -1);

        iv_shopcar = (ImageView) findViewById(R.id.iv_shopcar);
        tv_shopcar_goods = (TextView) findViewById(R.id.tv_shopcar_goods);

        mBannerView = (Banner) findViewById(R.id.banner_view);
        mTvCurrentPrice = (TextView) findViewById(R.id.tv_current_price);
        mTvOriginalPrice = (TextView) findViewById(R.id.tv_original_price);
        mTvHot = (TextView) findViewById(R.id.tv_hot);
        mTvGoodstype = (TextView) findViewById(R.id.tv_goodstype);
        mTvGoodstitle = (TextView) findViewById(R.id.tv_goodstitle);
        mTvSalesCount = (TextView) findViewById(R.id.tv_sales_count);
        mTvGoodsAddress = (TextView) findViewById(R.id.tv_goods_address);
        mLayoutSpecifications = (LinearLayout) findViewById(R.id.layout_specifications);
        mLayoutGoodsAppraise = (LinearLayout) findViewById(R.id.layout_goods_appraise);

        mLlUserinfo = (LinearLayout) findViewById(R.id.ll_userinfo);
        mImgHeader = (SimpleDraweeView) findViewById(R.id.img_header);
        mTvUsername = (TextView) findViewById(R.id.tv_username);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        mRatingBar.setmClickable(false);
        mTvDate = (TextView) findViewById(R.id.tv_date);

        mLlShopinfo = (LinearLayout) findViewById(R.id.ll_shopinfo);
        mImgShopicon = (SimpleDraweeView) findViewById(R.id.img_shopicon);
        mTvShopname = (TextView) findViewById(R.id.tv_shopname);
        mTvShopaddress = (TextView) findViewById(R.id.tv_shopaddress);
        mTvShopinfo = (TextView) findViewById(R.id.tv_shopinfo);
        mWebView = (MyWebView) findViewById(R.id.webView);

        layout_custom_service = (LinearLayout) findViewById(R.id.layout_custom_service);
        tv_buy_now = (TextView) findViewById(R.id.tv_buy_now);
        layout_shop = (LinearLayout) findViewById(R.id.layout_shop);
        selected_goods_attrs = (TextView) findViewById(R.id.selected_goods_attrs);
        layout_appraise = (LinearLayout) findViewById(R.id.layout_appraise);
        tv_appraise = (TextView) findViewById(R.id.tv_appraise);
        // Colour 0 is fully transparent, so the layout behind shows through the HTML description.
        mWebView.setBackgroundColor(0);
        tv_add_into_shopcar = (TextView) findViewById(R.id.tv_add_into_shopcar);

        initBannerView(mBannerView, 0, new Banner1x1ImageLoader(), true);

        scrollview = (MyScrollview) findViewById(R.id.my_scrollview);
        layout_title_bar = (LinearLayout) findViewById(R.id.layout_title_bar);

        // Called last because the listener it installs touches scrollview and layout_title_bar,
        // both bound just above.
        initScrollview();
    }

    private void initScrollview() {
        // 48dp converted to pixels for this screen's density, since scrollY is reported in pixels.
        int height = CommonUtils.dp2px(this, 48);

        // title bar fades in over the first 48dp of scrolling
        scrollview.setOnScrollListener(new MyScrollview.OnScrollListener() {


            @Override
            public void onScroll(int scrollY) {
                if (scrollY < height) {
                    // Fraction of the fade distance covered. Example: at density 3, height is
                    // 144px, so scrollY 72 gives 0.5 and the bar draws bg_main at half alpha.
                    float percent = (float) (scrollY * 1.0 / height);
                    // Offsets of zero or less, at the top of the page, leave the bar with a
                    // transparent background at full alpha, so only its children show.
                    if (percent <= 0) {
                        layout_title_bar.setBackgroundColor(0);
                        layout_title_bar.setAlpha(1);
                    } else {
                        layout_title_bar.setBackgroundColor(getResources().getColor(R.color.bg_main));
                        layout_title_bar.setAlpha(percent);
                    }

                } else {
                    // Beyond the fade distance the bar stays solid bg_main at full alpha.
                    layout_title_bar.setBackgroundColor(getResources().getColor(R.color.bg_main));
                    layout_title_bar.setAlpha(1);
                }
            }
        });
    }

    /**
     * 加载购物车数量
     */
    private void loadShopCartCount() {
        Map<String, Object> params = new HashMap<>();
        // Every request here carries the stored access token and user id, plus a sign that
        // Utils.getSignData builds from the listed values in that order.
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId")));
        // The anonymous TypeReference subclass keeps the generic type, so fastjson can parse the
        // reply as BaseResultModel<ShopCarCountModel>. The reply comes back through
        // onResponseSuccess under RequestCode.shoppingCartCount.
        requestHttpData(false, RequestCode.shoppingCartCount, "https://api.mall.example/ClubAppService/api/mall/shoppingCartCount", params, true, new TypeReference<BaseResultModel<ShopCarCountModel>>() {
        });
    }

    /**
     * 加载商品信息
     */
    private void loadInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("goodsId", goodsId);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("goodsId")));
        requestHttpData(false, RequestCode.goodsInfo, "https://api.mall.example/ClubAppService/api/mall/goodsInfo", params, true, new TypeReference<BaseResultModel<GoodsModel>>() {
        });
    }

    /**
     * 加载评论
     */
    private void loadAppraise() {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("goodsId", goodsId);
        // Only the first comment is fetched (start 0, length 1). The full list is opened from
        // layout_goods_appraise.
        params.put("start", 0);
        params.put("length", 1);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("goodsId"), params.get("start"), params.get("length")));
        requestHttpData(false, RequestCode.goodsCommentList, "https://api.mall.example/ClubAppService/api/mall/order/goodsCommentList", params, true, new TypeReference<BaseResultModel<List<CommentModel>>>() {
        });
    }

    /**
     * 添加进购物车
     */
    private void addShopCar() {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("merchantId", merchantId);
        params.put("goodsId", goodsId);
        params.put("goodsCount", goodsCount);
        // goodsAttrId is sent only for goods that have specifications. It is not part of the sign,
        // which covers token, user, merchant, goods and count.
        if (!CommonUtils.isEmpty(attrList)) {
            params.put("goodsAttrId", goodsAttrsId);
        }
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("merchantId"), params.get("goodsId"), params.get("goodsCount")));
        // The reply is handled in onResponseSuccess under RequestCode.addShoppingCart, where
        // goodsCount is reset on success.
        requestHttpData(true, RequestCode.addShoppingCart, "https://api.mall.example/ClubAppService/api/mall/addShoppingCart", params, true, new TypeReference<BaseResultModel<Void>>() {
        });
    }

    /**
     * 立即购买
     */
    private void orderSubmitDirectly() {
        // Builds a one-item list from the loaded goods and the current selection, shaped as
        // ShopCarModel, and hands it to ConfirmOrderActivity with a flag marking a direct
        // purchase.
        if (goodsModel != null) {
            List<ShopCarModel> list = new ArrayList<>();
            ShopCarModel shopCarModel = new ShopCarModel();
            shopCarModel.setMerchantName(goodsModel.getMerchantName());
            shopCarModel.setMerchantId(goodsModel.getMerchantId());
            shopCarModel.setGoodsId(goodsModel.getId());
            shopCarModel.setGoodsCount(goodsCount);
            shopCarModel.setGoodsType(goodsModel.getGoodsType());
            shopCarModel.setGoodsAttrId(goodsAttrsId);
            shopCarModel.setGoodsTitle(goodsModel.getTitle());
            shopCarModel.setImageUrl(goodsModel.getImageUrl());
            shopCarModel.setShortDesc(goodsModel.getShortDesc());
            shopCarModel.setPrice(goodsModel.getPrice());
            shopCarModel.setOrginPrice(goodsModel.getOrginPrice());

            // The attribute title comes from the first attribute entry. For goods without
            // specifications neither title nor name is set, and goodsAttrsId keeps whatever value
            // it had, which is 0 unless a dialog set it.
            if (!CommonUtils.isEmpty(attrList)) {
                shopCarModel.setAttrTitle(attrList.get(0).getAttrTitle());
                shopCarModel.setAttrName(attrName);
            }
            list.add(shopCarModel);
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            // The one-element list is passed as a Serializable extra under "model".
            intent.putExtra("model", (Serializable) list);
            intent.putExtra("flag", Config.EXTRA_FLAG_ORDER_SUBMIT_DIRECTLY);
            // Unlike a successful add to cart, this path does not reset goodsCount, so a later buy
            // tap reuses the same quantity without a dialog.
            startActivity(intent);
        }
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        // Dispatches by request code. Each branch parses the reply into the type given by that
        // request's TypeReference and skips the view update when the result is null.
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.shoppingCartCount) {
            ShopCarCountModel shopCarCountModel = parseResult(response, true);
            if (shopCarCountModel != null) {
                shopCarCount = shopCarCountModel.getCartCount();
                setShopCarCount();
            }
        } else if (requestCode == RequestCode.goodsInfo) {
            goodsModel = parseResult(response, true);
            if (goodsModel != null) {
                setInfo(goodsModel);
            }
        } else if (requestCode == RequestCode.goodsCommentList) {
            List<CommentModel> list = parseResult(response, true);
            // setAppraise is called even with a null or empty list, so the appraise block gets
            // hidden in that case.
            setAppraise(list);
        } else if (requestCode == RequestCode.addShoppingCart) {
            if (parseResultSuccess(response, true)) {
                showToast("添加成功");
                loadShopCartCount();
                // Resetting the count makes the next add or buy tap open a selection dialog again
                // instead of reusing the old quantity.
                goodsCount = 0;
                // Subscribers are told the cart changed. This activity is registered too, so its
                // onEventMainThread also reloads the count.
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShopCar));
            }
        }
    }

    /**
     * 设置购物车数量
     */
    private void setShopCarCount() {
        // A count of 0 hides the badge. Any other value is shown as its decimal text; for example,
        // 3 shows "3".
        if (shopCarCount == 0) {
            tv_shopcar_goods.setVisibility(View.GONE);
        } else {
            tv_shopcar_goods.setVisibility(View.VISIBLE);
            tv_shopcar_goods.setText(String.valueOf(shopCarCount));
        }
    }

    private void setInfo(GoodsModel goodsModel) {
        //轮播图
        List<GoodsModel.GoodsInfoList> infoList = goodsModel.getGoodsInfoList();
        // The banner images come from the goods info list, not from the main image URL.
        loadBanner(infoList);

        //当前价格
        mTvCurrentPrice.setText(CommonUtils.double2String(goodsModel.getPrice()));

        //原价
        if (goodsModel.getOrginPrice() != 0) {
            // Drawn only for a non-zero original price. One strikethrough span covers the whole
            // string, including the ￥ sign.
            String originalPrice = "￥" + CommonUtils.double2String(goodsModel.getOrginPrice());
            SpannableString sp = new SpannableString(originalPrice);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            sp.setSpan(strikethroughSpan, 0, originalPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvOriginalPrice.setText(sp);
        }
        //热点项
        if (CommonUtils.isEmpty(goodsModel.getTypeName())) {
            mTvHot.setVisibility(View.GONE);
        } else {
            mTvHot.setVisibility(View.VISIBLE);
            mTvHot.setText(goodsModel.getTypeName());
        }
        //商品类型
        switch (goodsModel.getGoodsType()) {
            case Constants.GoodsType.GOODS_BOOK:
                mTvGoodstype.setText(R.string.book);
                break;
            case Constants.GoodsType.GOODS_STATIONERY:
                mTvGoodstype.setText(R.string.stationery);
                break;
            case Constants.GoodsType.GOODS_CLOTH:
                mTvGoodstype.setText(R.string.cloth);
                break;
            case Constants.GoodsType.GOODS_FOOD:
                mTvGoodstype.setText(R.string.food);
                break;
        }
        //月销
        mTvSalesCount.setText(String.valueOf("月销" + goodsModel.getSalesCount() + "笔"));
        //标题
        mTvGoodstitle.setText(goodsModel.getTitle());
        //地址
        if (!CommonUtils.isEmpty(goodsModel.getMerchantProvince())) {
            // Province and city are joined with no separator, and only when the province is
            // non-empty.
            mTvGoodsAddress.setText(String.valueOf(goodsModel.getMerchantProvince() + goodsModel.getMerchantCity()));
        }

        // Replaces the initial empty list. From here on, the click handlers choose between the
        // count and specification dialogs based on it.
        attrList = goodsModel.getAttrList();

        if (!CommonUtils.isEmpty(attrList)) {
            mLayoutSpecifications.setVisibility(View.VISIBLE);
            // The prompt names only the first attribute's title.
            selected_goods_attrs.setText("选择 " + attrList.get(0).getAttrTitle());
        } else {
            mLayoutSpecifications.setVisibility(View.GONE);
        }

        DisplayImageUtils.displayImage1X1(mImgShopicon, goodsModel.getMerchantImageUrl(), true);
        mTvShopname.setText(goodsModel.getMerchantName());
        if (!CommonUtils.isEmpty(goodsModel.getMerchantProvince())) {
            mTvShopaddress.setText(String.valueOf(goodsModel.getMerchantProvince() + goodsModel.getMerchantCity()));
        }

        // These copies feed the dialogs and the shop and service clicks, which check merchantId
        // and merchantPhone before acting.
        goodsImage = goodsModel.getImageUrl();
        goodsTitle = goodsModel.getTitle();
        merchantId = goodsModel.getMerchantId();
        merchantPhone = goodsModel.getMerchantPhone();
        goodsPrice = goodsModel.getPrice();

        String content = goodsModel.getContent();
        // The web view is left untouched when the goods has no HTML content.
        if (!CommonUtils.isEmpty(content)) {
            mWebView.setHtml(content);
        }

    }

    /**
     * 轮播图
     */
    private void loadBanner(List<GoodsModel.GoodsInfoList> infoList) {
        // Collects each entry's local URL in list order. Autoplay is switched off before start,
        // while onResume calls startAutoPlay.
        List<String> imgList = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            imgList.add(infoList.get(i).getLocalUrl());
        }
        mBannerView.setImages(imgList);
        mBannerView.isAutoPlay(false);
        mBannerView.start();
    }

    /**
     * 设置评论
     */
    private void setAppraise(List<CommentModel> list) {
        // Only the first comment is shown, matching the length 1 request. An empty comment text
        // falls back to a placeholder, and an empty list hides the whole block.
        if (!CommonUtils.isEmpty(list)) {
            layout_appraise.setVisibility(View.VISIBLE);
            //头像
            DisplayImageUtils.displayCircleImage(mImgHeader, list.get(0).getImageUrl());
            //昵称
            mTvUsername.setText(list.get(0).getNickname());
            //星级
            mRatingBar.setStar(list.get(0).getStar());
            //日期
            mTvDate.setText(CommonUtils.formatUTC(list.get(0).getInsTime(), "yyyy-MM-dd"));
            if (CommonUtils.isEmpty(list.get(0).getComment())) {
                tv_appraise.setText("暂无评论内容");
            } else {
                tv_appraise.setText(list.get(0).getComment());
            }
        } else {
            layout_appraise.setVisibility(View.GONE);
        }
    }

    /**
     * All eight views route to onClick below, which tells them apart by view id.
     */
    private void initListener() {
        iv_shopcar.setOnClickListener(this);
        mLayoutSpecifications.setOnClickListener(this);
        mLayoutGoodsAppraise.setOnClickListener(this);
        mTvShopinfo.setOnClickListener(this);
        layout_custom_service.setOnClickListener(this);
        tv_buy_now.setOnClickListener(this);
        layout_shop.setOnClickListener(this);
        tv_add_into_shopcar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_specifications:
                // Picking a specification here only records the choice. Because it sets
                // goodsCount, a later add or buy tap skips its dialog and uses this selection.
                if (!CommonUtils.isEmpty(attrList)) {
                    GoodsSpecificationsSelectDialog goodsSpecificationsSelectDialog = new GoodsSpecificationsSelectDialog(GoodsDetailActivity.this, goodsImage, goodsPrice, goodsTitle, attrList, new GoodsSpecificationsSelectDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(int goodsAttrId, String attrs, int count, double price) {
                            Logger.d(goodsAttrId + " " + attrs + " " + count + " " + price);
                            selected_goods_attrs.setText("已选: " + attrs + " 件数: x" + count);
                            goodsCount = count;
                            goodsAttrsId = goodsAttrId;
                            attrName=attrs;
                        }
                    });
                    goodsSpecificationsSelectDialog.show();
                }
                break;
            case R.id.layout_goods_appraise:
                Intent intent = new Intent(GoodsDetailActivity.this, GoodsAppraiseActivity.class);
                intent.putExtra("goods_id", goodsId);
                startActivity(intent);
                break;
            case R.id.tv_shopinfo:
            case R.id.layout_shop:
                // merchantId is 0 before goods info loads, so the tap does nothing until then.
                if (merchantId != 0) {
                    Intent shopIntent = new Intent(this, ShopDetailActivity.class);
                    shopIntent.putExtra("merchant_id", merchantId);
                    startActivity(shopIntent);
                }
                break;
            case R.id.iv_shopcar:
                Intent shopCarIntent = new Intent(this, ShopCarActivity.class);
                startActivity(shopCarIntent);
                break;
            case R.id.layout_custom_service:
                // No dialog opens without a merchant phone, and the call only starts after the
                // user confirms.
                if (!CommonUtils.isEmpty(merchantPhone)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, "联系客服 " + merchantPhone, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirmClick() {
                            CommonUtils.callPhone(GoodsDetailActivity.this, merchantPhone);
                        }
                    });
                    confirmDialog.show();
                }
                break;
            case R.id.tv_add_into_shopcar:
                // With no quantity chosen yet, attrList decides the dialog: count only for goods
                // without specifications, specification plus count otherwise. Confirming either
                // one records the choice and adds to the cart at once.
                if (goodsCount == 0) {
                    if (CommonUtils.isEmpty(attrList)) {
                        GoodsCountSelectDialog goodsCountSelectDialog = new GoodsCountSelectDialog(GoodsDetailActivity.this, goodsImage, goodsPrice, goodsTitle, new GoodsCountSelectDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirmClick(int count, double price) {
                                goodsCount = count;
                                addShopCar();
                            }
                        });
                        goodsCountSelectDialog.show();
                    } else {
                        GoodsSpecificationsSelectDialog goodsSpecificationsSelectDialog = new GoodsSpecificationsSelectDialog(GoodsDetailActivity.this, goodsImage, goodsPrice, goodsTitle, attrList, new GoodsSpecificationsSelectDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirmClick(int goodsAttrId, String attrs, int count, double price) {
                                selected_goods_attrs.setText("已选: " + attrs + " 件数: x" + count);
                                goodsAttrsId = goodsAttrId;
                                goodsCount = count;
                                attrName=attrs;
                                addShopCar();
                            }
                        });
                        goodsSpecificationsSelectDialog.show();
                    }
                } else {
                    // A quantity already chosen through layout_specifications is added without
                    // asking again.
                    addShopCar();
                }
                break;
            case R.id.tv_buy_now:
                // Same dialog choice as add to cart, but confirming leads to orderSubmitDirectly
                // instead of addShopCar.
                if (goodsCount == 0) {
                    if (CommonUtils.isEmpty(attrList)) {
                        GoodsCountSelectDialog goodsCountSelectDialog = new GoodsCountSelectDialog(GoodsDetailActivity.this, goodsImage, goodsPrice, goodsTitle, new GoodsCountSelectDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirmClick(int count, double price) {
                                goodsCount = count;
                                orderSubmitDirectly();
                            }
                        });
                        goodsCountSelectDialog.show();
                    } else {
                        GoodsSpecificationsSelectDialog goodsSpecificationsSelectDialog = new GoodsSpecificationsSelectDialog(GoodsDetailActivity.this, goodsImage, goodsPrice, goodsTitle, attrList, new GoodsSpecificationsSelectDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirmClick(int goodsAttrId, String attrs, int count, double price) {
                                selected_goods_attrs.setText("已选: " + attrs + " 件数: x" + count);
                                goodsAttrsId = goodsAttrId;
                                attrName=attrs;
                                goodsCount = count;
                                orderSubmitDirectly();
                            }
                        });
                        goodsSpecificationsSelectDialog.show();
                    }
                } else {
                    orderSubmitDirectly();
                }
                break;
        }
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread. It reloads the
     * badge count on RefreshShopCar and ignores other events.
     */
    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        if (eventModel != null) {
            if (eventModel.getEvent() == EventModel.Event.RefreshShopCar) {
                loadShopCartCount();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay is restarted on every resume.
        mBannerView.startAutoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in onCreate, then frees the banner and the web
        // view.
        EventBus.getDefault().unregister(this);
        mBannerView.releaseBanner();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

}
