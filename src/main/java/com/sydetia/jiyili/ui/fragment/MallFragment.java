/*
 * Builds the mall home screen: a banner carousel, three goods lists, four category tiles, a cart
 * icon and a search bar. onViewCreated first builds the views and adapters, then sends four list
 * requests, then attaches listeners. Each response comes back through onResponseSuccess, which
 * tells them apart by request code and replaces the matching adapter's contents. The banner data
 * is also kept in bannerList, because OnBannerClick uses it to decide where a tapped slide leads.
 * Clicks on goods, tiles, the cart, search or banners start other screens. Banner autoplay follows
 * onResume and onPause, and the banner is released in onDestroy.
 */
package com.sydetia.jiyili.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.adapter.SpacesItemDecoration;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseActivity;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BannerModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.GoodsModel;
import com.sydetia.jiyili.ui.WebViewActivity;
import com.sydetia.jiyili.ui.mall.GoodsActivity;
import com.sydetia.jiyili.ui.mall.GoodsDetailActivity;
import com.sydetia.jiyili.ui.mall.SearchGoodsActivity;
import com.sydetia.jiyili.ui.mall.ShopCarActivity;
import com.sydetia.jiyili.utils.Banner16x9ImageLoader;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城界面
 */
public class MallFragment extends BaseFragment implements View.OnClickListener, OnBannerClickListener {

    private RecyclerView recyclerHotSelling, recyclerSpecialOffers, recyclerPopularityRecommendation;
    private RecyclerViewAdapter hotSellingAdapter, specialOffersAdapter, popularityRecommendationAdapter;
    private Banner bannerView;
    private List<BannerModel> bannerList;
    /**
     * The item layout params are computed once in initView and then shared by every item bound in
     * the matching list.
     */
    private RelativeLayout.LayoutParams mHotRLParams;
    private FrameLayout.LayoutParams mRecommendRLParams;
    private ImageView iv_shopcar;
    private LinearLayout layout_search;
    private LinearLayout.LayoutParams layoutParams_recommend, layoutParams_hot;

    /**
     * These counts are sent as the "length" parameter of each request, always with start 0, so
     * only the first page of each list is fetched.
     */
    private int bannerLength = 4; //banner轮播图数量
    private int hotSellGoodsLength = 6; //热卖商品数量
    private int specialGoodsLength = 6;//特惠商品数量
    private int popularGoodsLength = 4;//人气推荐商品数量
    private LinearLayout layoutBook, layoutStationery, layoutCloth, layoutFood;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before the loaders and initListener, because both use the adapters and
        // the banner view that it creates.
        initView(view);
        loadBannerData(); //加载banner数据
        loadHotSellGoods(); //加载热卖商品
        loadSpecialOfferGoodsList(); //专享特惠商品
        loadPopularityGoodsList();//人气推荐商品
        initListener();
        requestFocus(bannerView);
    }

    private void initView(View view) {
        bannerView = (Banner) view.findViewById(R.id.banner_view);
        ((BaseActivity) getActivity()).initBannerView(bannerView, 10, new Banner16x9ImageLoader());

        recyclerSpecialOffers = (RecyclerView) view.findViewById(R.id.recycler_special_offers);
        recyclerPopularityRecommendation = (RecyclerView) view.findViewById(R.id.recycler_popularity_recommendation);
        recyclerHotSelling = (RecyclerView) view.findViewById(R.id.recycler_hot_selling);
        int screenWidth = CommonUtils.getScreenWidth(getContext());
        // Column widths allow for common_padding four times across three columns and three times
        // across two, and integer division truncates. For example, with a screen of 1080 and a
        // padding of 30, hotWidth is (1080 - 120) / 3 = 320 and popularWidth is (1080 - 90) / 2 =
        // 495.
        int hotWidth = (screenWidth - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 4) / 3;
        int popularWidth = (screenWidth - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 3) / 2;
        // The image params are square, one column wide. The text params take the same column width
        // with a wrapping height, so titles wrap under the image.
        mHotRLParams = new RelativeLayout.LayoutParams(hotWidth, hotWidth);
        mRecommendRLParams = new FrameLayout.LayoutParams(popularWidth, popularWidth);
        layoutParams_recommend = new LinearLayout.LayoutParams(popularWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_hot = new LinearLayout.LayoutParams(hotWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        iv_shopcar = (ImageView) view.findViewById(R.id.iv_shopcar);
        iv_shopcar.setVisibility(View.VISIBLE);

        layout_search = (LinearLayout) view.findViewById(R.id.rl_search);

        // layoutBook is bound to ll_type_toy, and onClick sends that id to GOODS_BOOK.
        layoutBook = (LinearLayout) view.findViewById(R.id.ll_type_toy);
        layoutStationery = (LinearLayout) view.findViewById(R.id.ll_type_stationery);
        layoutCloth = (LinearLayout) view.findViewById(R.id.ll_type_cloth);
        layoutFood = (LinearLayout) view.findViewById(R.id.ll_type_food);

        // These create the three adapters, and initListener and onResponseSuccess dereference them
        // without a null check.
        initSpecialOffersRecyclerView();
        initPopularityRecommendation();
        initHotSelling();
    }

    /*加载banner*/
    private void loadBannerData() {
        // The sign is computed from values already in the map, so accessToken and length must be
        // put before it.
        Map map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("length", bannerLength);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("length")));
        // RequestCode.MallBannerList is the request code matched in onResponseSuccess. The four
        // loaders use MallBannerList to MallPopularList, and each must stay distinct from the others.
        requestHttpData(false, RequestCode.MallBannerList, "https://api.shop-backend.example/JiyiliClubAppService/api/mall/bannerList", map, false, new TypeReference<BaseResultModel<List<BannerModel>>>() {
        });
    }

    /*加载热卖商品*/
    private void loadHotSellGoods() {
        Map map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("start", 0);
        map.put("length", hotSellGoodsLength);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("start"), map.get("length")));
        // The TypeReference gives the shape of the response, so parseResult later yields a
        // List<GoodsModel> for this request code.
        requestHttpData(false, RequestCode.MallHotList, "https://api.shop-backend.example/JiyiliClubAppService/api/mall/hotList", map, false, new TypeReference<BaseResultModel<List<GoodsModel>>>() {
        });
    }

    /*加载专享特惠商品列表*/
    private void loadSpecialOfferGoodsList() {
        Map map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("start", 0);
        map.put("length", specialGoodsLength);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("start"), map.get("length")));
        requestHttpData(false, RequestCode.MallSpecialList, "https://api.shop-backend.example/JiyiliClubAppService/api/mall/specialOfferGoodsList", map, false, new TypeReference<BaseResultModel<List<GoodsModel>>>() {
        });
    }

    /*加载人气推荐商品列表*/
    private void loadPopularityGoodsList() {
        Map map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("start", 0);
        map.put("length", popularGoodsLength);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("start"), map.get("length")));
        requestHttpData(false, RequestCode.MallPopularList, "https://api.shop-backend.example/JiyiliClubAppService/api/mall/popularityGoodsList", map, false, new TypeReference<BaseResultModel<List<GoodsModel>>>() {
        });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.MallBannerList) { //加载banner
            // bannerList is kept in a field because OnBannerClick looks up the tapped slide in it.
            bannerList = parseResult(response, true);
            // An empty or null result leaves the banner unchanged and not started.
            if (!CommonUtils.isEmpty(bannerList)) {
                // Image URLs are collected in bannerList order, so slide n shows bannerList entry
                // n.
                List<String> imgList = new ArrayList<String>();
                for (int i = 0; i < bannerList.size(); i++) {
                    imgList.add(bannerList.get(i).getImageUrl());
                }
                bannerView.setImages(imgList);
                bannerView.start();
            }
        } else if (requestCode == RequestCode.MallHotList) { //加载热卖商品
            List<GoodsModel> list = parseResult(response, true);
            // The whole list is replaced, so a reload shows the new set instead of adding to the
            // old one.
            hotSellingAdapter.replaceAll(list);
        } else if (requestCode == RequestCode.MallSpecialList) {//加载专享特惠商品列表
            List<GoodsModel> list = parseResult(response, true);
            specialOffersAdapter.replaceAll(list);
        } else if (requestCode == RequestCode.MallPopularList) { //加载人气推荐商品列表
            List<GoodsModel> list = parseResult(response, true);
            popularityRecommendationAdapter.replaceAll(list);
        }
    }

    /*热销商品*/
    private void initHotSelling() {
        // Three columns, matching the divisor used for hotWidth.
        recyclerHotSelling.setLayoutManager(new GridLayoutManager(getContext(), 3));
        SpacesItemDecoration decoration = new SpacesItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.divider_height_10));
        recyclerHotSelling.addItemDecoration(decoration);
        // Removing the item animator keeps replaceAll from playing change animations.
        recyclerHotSelling.setItemAnimator(null);
        hotSellingAdapter = new RecyclerViewAdapter<GoodsModel>(R.layout.item_mall_hot_selling) {
            @Override
            public void convert(GoodsModel model, AdapterViewHolder holder, int position) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img_goods);
                DisplayImageUtils.displayImage1X1(simpleDraweeView, model.getImageUrl(), true);
                // The square size is set again on every bind, so recycled views keep the column
                // width.
                simpleDraweeView.setLayoutParams(mHotRLParams);
                holder.getView(R.id.tv_name).setLayoutParams(layoutParams_hot);
                holder.setText(R.id.tv_name, model.getTitle());
                holder.setText(R.id.tv_price, CommonUtils.double2String(model.getPrice()));
                // The original price is drawn with a line through it across its full length, from
                // 0 to length().
                String originalPrice = CommonUtils.double2String(model.getOrginPrice());
                SpannableString sp = new SpannableString(originalPrice);
                sp.setSpan(new StrikethroughSpan(), 0, originalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置中划线
                ((TextView) holder.getView(R.id.tv_original_price)).setText(sp);
            }
        };
        recyclerHotSelling.setAdapter(hotSellingAdapter);

    }

    /*特惠商品*/
    private void initSpecialOffersRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A horizontal strip; its items get no fixed width from this code and size from their
        // layout.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerSpecialOffers.setLayoutManager(linearLayoutManager);
        SpacesItemDecoration decoration = new SpacesItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.divider_height_10));
        recyclerSpecialOffers.addItemDecoration(decoration);
        recyclerSpecialOffers.setItemAnimator(null);
        specialOffersAdapter = new RecyclerViewAdapter<GoodsModel>(R.layout.item_mall_offers) {
            @Override
            public void convert(GoodsModel model, AdapterViewHolder holder, int position) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img);
                DisplayImageUtils.displayImage16x9(simpleDraweeView, model.getImageUrl(), ScalingUtils.ScaleType.CENTER_CROP);
                holder.setText(R.id.tv_name, model.getTitle());
                holder.setText(R.id.tv_desc, model.getShortDesc());
                // The price is prefixed with the yuan sign, while the other two lists show the
                // bare number.
                holder.setText(R.id.tv_price, String.valueOf("￥" + CommonUtils.double2String(model.getPrice())));
            }
        };
        recyclerSpecialOffers.setAdapter(specialOffersAdapter);
    }

    /*人气推荐*/
    private void initPopularityRecommendation() {
        // Two columns, matching the divisor used for popularWidth.
        recyclerPopularityRecommendation.setLayoutManager(new GridLayoutManager(getContext(), 2));
        SpacesItemDecoration decoration = new SpacesItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.divider_height_10));
        recyclerPopularityRecommendation.addItemDecoration(decoration);
        recyclerPopularityRecommendation.setItemAnimator(null);
        popularityRecommendationAdapter = new RecyclerViewAdapter<GoodsModel>(R.layout.item_mall_recommend) {
            @Override
            public void convert(GoodsModel model, AdapterViewHolder holder, int position) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img);
                DisplayImageUtils.displayImage1X1(simpleDraweeView, model.getImageUrl(), true);
                simpleDraweeView.setLayoutParams(mRecommendRLParams);
                holder.getView(R.id.tv_name).setLayoutParams(layoutParams_recommend);
                holder.getView(R.id.tv_desc).setLayoutParams(layoutParams_recommend);
                holder.setText(R.id.tv_name, model.getTitle());
                holder.setText(R.id.tv_desc, model.getShortDesc());
                holder.setText(R.id.tv_price, CommonUtils.double2String(model.getPrice()));
                String originalPrice = CommonUtils.double2String(model.getOrginPrice());
                SpannableString sp = new SpannableString(originalPrice);
                sp.setSpan(new StrikethroughSpan(), 0, originalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置中划线
                ((TextView) holder.getView(R.id.tv_original_price)).setText(sp);
            }
        };
        recyclerPopularityRecommendation.setAdapter(popularityRecommendationAdapter);
    }

    private void initListener() {
        layoutBook.setOnClickListener(this);
        layoutStationery.setOnClickListener(this);
        layoutCloth.setOnClickListener(this);
        layoutFood.setOnClickListener(this);
        iv_shopcar.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        bannerView.setOnBannerClickListener(this);

        hotSellingAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current data, which is the list last passed to
                // replaceAll.
                GoodsModel goodsModel = (GoodsModel) hotSellingAdapter.getDatas().get(position);
                intentToGoodsDetailActivity(goodsModel);
            }
        });

        specialOffersAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GoodsModel goodsModel = (GoodsModel) specialOffersAdapter.getDatas().get(position);
                intentToGoodsDetailActivity(goodsModel);
            }
        });

        popularityRecommendationAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GoodsModel goodsModel = (GoodsModel) popularityRecommendationAdapter.getDatas().get(position);
                intentToGoodsDetailActivity(goodsModel);
            }
        });
    }

    /**
     * Sends the goods id under "goods_id", the same key that the banner's ID link type uses.
     */
    private void intentToGoodsDetailActivity(GoodsModel goodsModel) {
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsModel.getId());
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shopcar:
                Intent intent = new Intent(getActivity(), ShopCarActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_type_toy:
                // Each category tile opens the same GoodsActivity and differs only in its
                // goods_type extra.
                Intent intent1 = new Intent(getActivity(), GoodsActivity.class);
                // goods_type values 1 to 4 go to book, stationery, cloth and food, in that order.
                intent1.putExtra("goods_type", Constants.GoodsType.GOODS_BOOK);
                startActivity(intent1);
                break;
            case R.id.ll_type_stationery:
                Intent intent2 = new Intent(getActivity(), GoodsActivity.class);
                intent2.putExtra("goods_type", Constants.GoodsType.GOODS_STATIONERY);
                startActivity(intent2);
                break;
            case R.id.ll_type_cloth:
                Intent intent3 = new Intent(getActivity(), GoodsActivity.class);
                intent3.putExtra("goods_type", Constants.GoodsType.GOODS_CLOTH);
                startActivity(intent3);
                break;
            case R.id.ll_type_food:
                Intent intent4 = new Intent(getActivity(), GoodsActivity.class);
                intent4.putExtra("goods_type", Constants.GoodsType.GOODS_FOOD);
                startActivity(intent4);
                break;
            case R.id.rl_search:
                Intent intent5 = new Intent(getActivity(), SearchGoodsActivity.class);
                startActivity(intent5);
                break;
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // Taps before the banner data arrives, or when it came back empty, are ignored.
        if (!CommonUtils.isEmpty(bannerList)) {
            Intent intent = null;
            // position is treated as 1-based: position 1 maps to bannerList index 0.
            if (bannerList.get((position - 1)).getLinkType() == Constants.LinkType.OUTTER) { //跳转到网页
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("load_url", bannerList.get((position - 1)).getLinkUrl());
                intent.putExtra("title", getResources().getString(R.string.view_detail));
            } else if (bannerList.get((position - 1)).getLinkType() == Constants.LinkType.INNER) {  //加载内文
                // The inner link type starts no screen here; loadBannerContent is given the
                // banner's own id.
                loadBannerContent(bannerList.get((position - 1)).getId());
            } else if (bannerList.get((position - 1)).getLinkType() == Constants.LinkType.ID) {  //跳转到商品
                intent = new Intent(getActivity(), GoodsDetailActivity.class);
                // linkUrl is read as an integer goods id, with -1 as the default value. For
                // example, "25" gives 25.
                intent.putExtra("goods_id", CommonUtils.toInteger(bannerList.get((position - 1)).getLinkUrl(), -1));
            }
            // intent stays null for the inner type and for any unmatched link type, so nothing is
            // started.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel while the fragment is not in the foreground; onResume starts it
        // again.
        bannerView.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerView.startAutoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner once the fragment is destroyed.
        bannerView.releaseBanner();
    }
}
