/*
 * Home screen fragment that shows a banner carousel, four level entries that open the audio
 * screen, nearby offline stores and hot user shares, with actions to like, report or delete a
 * share. On view creation it builds the views and two list adapters, fills them from cached lists,
 * and then sends three signed HTTP requests. Every reply comes back through onResponseSuccess,
 * keyed by request code, which updates the matching adapter or banner and rewrites its cache.
 * Shared fields carry state between calls: isShowDialog is set by the cache load before the
 * hot-share request reads it, and tidingModel remembers which share a pending like or unlike
 * request belongs to.
 */
package com.sydetia.jiyili.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.adapter.SpacesItemDecoration;
import com.common.android.db.CacheHelper;
import com.common.android.utils.CommonUtils;
import com.common.android.widget.ConfirmDialog;
import com.common.android.widget.SingleListDialog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseActivity;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BannerModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.OutlineStoreModel;
import com.sydetia.jiyili.model.TidingModel;
import com.sydetia.jiyili.ui.BMapViewActivity;
import com.sydetia.jiyili.ui.OutStoreListActivity;
import com.sydetia.jiyili.ui.WebViewActivity;
import com.sydetia.jiyili.ui.active.ActiveDetailActivity;
import com.sydetia.jiyili.ui.media.AudioActivity;
import com.sydetia.jiyili.ui.media.SearchMediaActivity;
import com.sydetia.jiyili.ui.message.MessageActivity;
import com.sydetia.jiyili.ui.usercenter.UserActiveListActivity;
import com.sydetia.jiyili.utils.Banner16x9ImageLoader;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener so one onClick handles the fixed level, search, message and
 * store-more views; list rows set their own listeners in the adapters.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_junior;
    private ImageView iv_middle;
    private ImageView iv_senior;
    private ImageView iv_superfine;
    private LinearLayout mLlJunior;
    private LinearLayout mLlMiddle;
    private LinearLayout mLlSenior;
    private LinearLayout mLlSuperfine;
    private TextView tv_store_more;

    private LinearLayout rl_search;
    private ImageView iv_message;

    /**
     * Square size for a share's image thumbnails, built in onViewCreated and applied to each
     * thumbnail when a share row is bound.
     */
    private LinearLayout.LayoutParams layoutDiv3Params;
    /**
     * Full-width 16:9 size for a share's video cover, built in onViewCreated before any row is
     * bound.
     */
    private FrameLayout.LayoutParams layoutDiv1Params;

    //底部状态的recyclerview相关参数
    private RecyclerView recycler_share;
    private RecyclerViewAdapter hotShareAdapter;
    private RecyclerViewAdapter outlineAdapter;
    private RecyclerView recyclerview_understore;

    private Banner bannerView;

    private View redPointView;
    /**
     * True only when the hot-share cache was empty; its value is passed to every hot-share
     * request, including later reloads.
     */
    private boolean isShowDialog = false;
    /**
     * The share whose like or unlike request is pending, so the reply handler knows which row to
     * update; a second tap before the reply replaces it.
     */
    private TidingModel tidingModel= new TidingModel();//热门分享的对象
    /**
     * Banner models from the last successful banner request; stays null when only cached images
     * are shown, so banner taps do nothing until the network reply arrives.
     */
    private List<BannerModel> bannerList;

    /**
     * Number of items asked for in each request; sent as the "length" parameter and included in
     * the request signature.
     */
    private int bannerLength = 4;//轮播图数量
    private int underStoreLength= 2;//线下店家数量
    private int hotShareLength = 3;//热门分享数量

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Three square thumbnails share the screen width minus four paddings, e.g. a 1080 px
        // screen with 30 px padding gives (1080 - 120) / 3 = 320 px per side.
        int width = (CommonUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 4) / 3;
        layoutDiv3Params = new LinearLayout.LayoutParams(width, width);
        // Only a right margin is set, giving the padding between neighbouring thumbnails.
        layoutDiv3Params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.common_padding), 0);

        // Width minus the padding on both sides, with height at 9/16 of it, e.g. 1080 - 60 = 1020
        // px wide and 1020 * 9 / 16 = 573 px high after integer division.
        width = CommonUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 2;
        layoutDiv1Params = new FrameLayout.LayoutParams(width, width * 9 / 16);

        // The order matters: the views and adapters must exist before the cache is applied to
        // them, and loadCacheData must set isShowDialog before loadHotShareActiveData reads it.
        initView(view);
        loadCacheData();//加载缓存数据
        loadBannerData();//加载广告数据
        loadOutlineStoreData();//加载线下店铺数据
        loadHotShareActiveData();//加载热门分享数据
        initListener();
        // Runs after initView because it animates the four level icons found there.
        setAnim();//默认切换动画

        requestFocus(bannerView);
    }


    private void initView(View view) {
        bannerView = (Banner) view.findViewById(R.id.banner_view);
        ((BaseActivity) getActivity()).initBannerView(bannerView, 10,new Banner16x9ImageLoader());
        mLlJunior = (LinearLayout) view.findViewById(R.id.ll_junior);
        mLlMiddle = (LinearLayout) view.findViewById(R.id.ll_middle);
        mLlSenior = (LinearLayout) view.findViewById(R.id.ll_senior);
        mLlSuperfine = (LinearLayout) view.findViewById(R.id.ll_superfine);
        tv_store_more = (TextView) view.findViewById(R.id.tv_store_more);
        tv_store_more.setOnClickListener(this);
        recycler_share = (RecyclerView) view.findViewById(R.id.recycler_share);
        recyclerview_understore = (RecyclerView) view.findViewById(R.id.recyclerview_understore);
        rl_search = (LinearLayout) view.findViewById(R.id.rl_search);
        iv_message = (ImageView) view.findViewById(R.id.iv_message);
        // The message icon is shown explicitly; its red dot is updated separately in
        // refreshUnReadMessage.
        iv_message.setVisibility(View.VISIBLE);
        redPointView = view.findViewById(R.id.view_point);


        iv_junior = (ImageView) view.findViewById(R.id.iv_junior);
        iv_middle = (ImageView) view.findViewById(R.id.iv_middle);
        iv_senior = (ImageView) view.findViewById(R.id.iv_senior);
        iv_superfine = (ImageView) view.findViewById(R.id.iv_superfine);

        // Both adapters are created here, so loadCacheData and the reply handler can call
        // replaceAll on them.
        initOutlineRecyclerView();
        initHotShareRecyclerView();


    }

    private void setAnim() {
        // Junior and senior icons spin clockwise while middle and superfine spin the other way;
        // the linear interpolator keeps the rotation speed constant.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_clock);//顺时针
        Animation animation_anti = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anti_clock);//逆时针
        LinearInterpolator lin = new LinearInterpolator();//动画
        animation.setInterpolator(lin);
        animation_anti.setInterpolator(lin);
        if(animation!=null){
            iv_junior.startAnimation(animation);
            iv_senior.startAnimation(animation);
            iv_middle.startAnimation(animation_anti);
            iv_superfine.startAnimation(animation_anti);
        }
    }

    private void initOutlineRecyclerView() {
        // Store list: vertical rows spaced by the divider height, with item animations turned off
        // so that replaceAll redraws rows without change animations.
        recyclerview_understore.setLayoutManager(new LinearLayoutManager(getContext()));//线性
        SpacesItemDecoration spaceDecoration = new SpacesItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.divider_height));
        recyclerview_understore.addItemDecoration(spaceDecoration);
        //这里用线性显示，类似于listview
        recyclerview_understore.setItemAnimator(null);
        outlineAdapter = new RecyclerViewAdapter<OutlineStoreModel>(R.layout.item_outlinestore){
            @Override
            public void convert(final OutlineStoreModel outlineStoreModel, AdapterViewHolder holder, int position) {
                holder.setText(R.id.tv_storetitle,outlineStoreModel.getStoreName());
                holder.setText(R.id.tv_storeaddress,outlineStoreModel.getShortDesc());
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.iv_storepic);
                DisplayImageUtils.displayCornersImage1X1(simpleDraweeView,getResources().getDimensionPixelOffset(R.dimen.common_radius)
                        , outlineStoreModel.getImageUrl(),true);

                // Tag 2 shows the store-type badge and tag 1 hides it; with any other tag the
                // badge keeps whatever visibility the recycled row last had.
                if(CommonUtils.equals(2,outlineStoreModel.getTag())){
                    holder.getView(R.id.ll_store_type).setVisibility(View.VISIBLE);
                }else if(CommonUtils.equals(1,outlineStoreModel.getTag())){
                    holder.getView(R.id.ll_store_type).setVisibility(View.GONE);
                }

                // Tapping the store picture opens the store agent's activity list, passing the
                // agent's user id.
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {//点击商家的头像，进入个人主页
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),UserActiveListActivity.class);
                        intent.putExtra("flag",1);
                        intent.putExtra("user_id",outlineStoreModel.getAgentUserId());
                        startActivity(intent);
                    }
                });


                // The route button hands the store's coordinates to the map screen, with the store
                // name sent as the "address" extra.
                holder.getView(R.id.btn_route).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BMapViewActivity.class);
                        intent.putExtra("longitude",outlineStoreModel.getLongitude());
                        intent.putExtra("latitude",outlineStoreModel.getLatitude());
                        intent.putExtra("address",outlineStoreModel.getStoreName());
                        startActivity(intent);
                    }
                });
            }
        };

        recyclerview_understore.setAdapter(outlineAdapter);
    }

    private void initHotShareRecyclerView() {
        recycler_share.setLayoutManager(new LinearLayoutManager(getContext()));//线性
        SpacesItemDecoration spaceDecoration = new SpacesItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.divider_height));
        recycler_share.addItemDecoration(spaceDecoration);
        //这里用线性显示，类似于listview
        recycler_share.setItemAnimator(null);

        hotShareAdapter = new RecyclerViewAdapter<TidingModel>(R.layout.item_user_share) {
            @Override
            public void convert(TidingModel holderModel, AdapterViewHolder holder, int position) {
                // Rows are recycled, so every media view is hidden first and then only the ones
                // this share needs are shown again.
                holder.getView(R.id.rl_video).setVisibility(View.GONE);
                holder.getView(R.id.ll_picList).setVisibility(View.GONE);
                holder.getView(R.id.img_iv1).setVisibility(View.GONE);
                holder.getView(R.id.img_iv2).setVisibility(View.GONE);
                holder.getView(R.id.img_iv3).setVisibility(View.GONE);

                final TidingModel model = holderModel;
                SimpleDraweeView img_header = (SimpleDraweeView) holder.getView(R.id.img_header);
                DisplayImageUtils.displayCircleImage(img_header, model.getAvatarUrl());
                holder.setText(R.id.tv_username, model.getNickname());
                String date = CommonUtils.formatUTC(model.getInsTime(), "yyyy-MM-dd");
                holder.setText(R.id.tv_date, date);
                holder.setText(R.id.tv_content, model.getShortDesc());

                List<TidingModel.InfoList> infoLists = model.getInfoList();


                // A share with no attachments shows text only; otherwise the first attachment's
                // file type decides whether the row shows images or a video.
                if (!CommonUtils.isEmpty(infoLists)) {
                    int fileType = infoLists.get(0).getFiletype();
                    if (Constants.FileType.IMAGE == fileType) {//分享中存在图片
                        holder.getView(R.id.ll_picList).setVisibility(View.VISIBLE);
                        // At most three thumbnails are shown. The cases have no break, so each
                        // falls through to the ones below it: 5 images give picLength 3 and fill
                        // all three slots, while 2 images fill img_iv2 and img_iv1.
                        int picLength = (infoLists.size() > 3 ? 3 : infoLists.size());
                        switch (picLength) {
                            case 3:
                                SimpleDraweeView image3 = (SimpleDraweeView) holder.getView(R.id.img_iv3);
                                image3.setVisibility(View.VISIBLE);
                                image3.setLayoutParams(layoutDiv3Params);
                                DisplayImageUtils.displayImage1X1(image3, infoLists.get(2).getLocalUrl(), true);
                            case 2:
                                SimpleDraweeView image2 = (SimpleDraweeView) holder.getView(R.id.img_iv2);
                                image2.setVisibility(View.VISIBLE);
                                image2.setLayoutParams(layoutDiv3Params);
                                DisplayImageUtils.displayImage1X1(image2, infoLists.get(1).getLocalUrl(), true);
                            case 1:
                                SimpleDraweeView image1 = (SimpleDraweeView) holder.getView(R.id.img_iv1);
                                image1.setVisibility(View.VISIBLE);
                                image1.setLayoutParams(layoutDiv3Params);
                                DisplayImageUtils.displayImage1X1(image1, infoLists.get(0).getLocalUrl(), true);
                            default:
                                break;
                        }

                    } else if (Constants.FileType.VIDEO == fileType) {//分享中存在视频
                        // The video cover comes from the share's own imageUrl, not from its
                        // attachment list, and uses the 16:9 size from layoutDiv1Params.
                        holder.getView(R.id.rl_video).setVisibility(View.VISIBLE);
                        holder.getView(R.id.img_video).setVisibility(View.VISIBLE);
                        SimpleDraweeView img_video = (SimpleDraweeView) holder.getView(R.id.img_video);
                        img_video.setLayoutParams(layoutDiv1Params);
                        DisplayImageUtils.displayCornersImage(img_video, getActivity().getResources().getDimensionPixelOffset(R.dimen.common_radius)
                                , model.getImageUrl(), ScalingUtils.ScaleType.CENTER_CROP);
                    }
                }

                ImageView iv_zan = (ImageView) holder.getView(R.id.iv_zan);
                // The like icon follows isPraised; a value that is neither NO nor YES leaves the
                // icon the recycled row last showed.
                if (CommonUtils.equals(Constants.NO, model.getIsPraised())) {//未赞
                    iv_zan.setImageResource(R.mipmap.ic_unlike);
                } else if (CommonUtils.equals(Constants.YES, model.getIsPraised())) {//已赞
                    iv_zan.setImageResource(R.mipmap.ic_like);
                }

                TextView tv_accusation = (TextView) holder.getView(R.id.tv_accusation);
                // Shares written by the logged-in user offer delete in this slot, and all other
                // shares offer report; the click handler below makes the same check.
                if (CommonUtils.equals(model.getUserId(),mDBManager.getUserId())) {//本人
                    tv_accusation.setText(R.string.delete);
                } else {
                    tv_accusation.setText(R.string.accusation);
                }
                // Counts are shown as plain numbers; a like reply changes praiseCount on the
                // stored model and then rebinds all rows.
                holder.setText(R.id.tv_zan, String.valueOf(model.getPraiseCount()));
                holder.setText(R.id.tv_comment, String.valueOf(model.getCommentCount()));
                holder.setText(R.id.tv_share, String.valueOf(model.getShareCount()));

                holder.getView(R.id.ll_userinfo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), UserActiveListActivity.class);
                        intent.putExtra("user_id", model.getUserId());
                        startActivity(intent);
                    }
                });

                // Liking goes through praiseTiding, which picks like or unlike from the model's
                // current isPraised value.
                holder.getView(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        praiseTiding(model);
                    }
                });
                holder.getView(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                holder.getView(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                holder.getView(R.id.tv_accusation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For another user's share, the chosen reason string from the list is sent
                        // as the report content; for the user's own share, a confirmation dialog
                        // guards the delete request.
                        if (!CommonUtils.equals(model.getUserId(), mDBManager.getUserId())) {//举报
                            final List<String> list = new ArrayList<>();
                            list.add("色情、裸露");
                            list.add("不友善行为");
                            list.add("广告、推销");
                            list.add("其他");
                            new SingleListDialog(getActivity(), list, new SingleListDialog.OnItemSelectListener() {
                                @Override
                                public void onItemSelect(int index) {
                                    reportTiding(model.getId(), list.get(index));
                                }
                            }).show();
                        } else {//删除
                            new ConfirmDialog(getActivity(), "确定删除这条动态？", new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirmClick() {
                                    deleteTiding(model.getId());
                                }
                            }).show();
                        }
                    }
                });
            }
        };
        hotShareAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A row tap looks the share up by position in the adapter's current data and opens
                // its detail screen with only the share id.
                TidingModel tidingModel = (TidingModel) hotShareAdapter.getDatas().get(position);
                Intent intent = new Intent(getContext(), ActiveDetailActivity.class);
                intent.putExtra("tiding", tidingModel.getId());
                startActivity(intent);
            }
        });
        recycler_share.setAdapter(hotShareAdapter);
    }


    /**
     * 加载缓存数据
     */
    private void loadCacheData() {
        // The banner cache holds only image URL strings, so cached slides can be shown but not
        // clicked until bannerList is filled from the network.
        List<String> imgList = (List<String>) CacheHelper.getAsObject(getActivity(), Config.home_banner_cache);
        if (!CommonUtils.isEmpty(imgList)) {
            bannerView.setImages(imgList);
            bannerView.start();
        }

        List<OutlineStoreModel> outlineStoreModelList = (List<OutlineStoreModel>) CacheHelper.getAsObject(getActivity(), Config.home_outlinestore_cache);
        if (!CommonUtils.isEmpty(outlineStoreModelList)) {
            // Cached lists are applied only when they are non-empty, so an empty cache leaves the
            // adapters as initView created them.
            outlineAdapter.replaceAll(outlineStoreModelList);
        }

        List<TidingModel> tidingModelList = (List<TidingModel>) CacheHelper.getAsObject(getActivity(), Config.home_hotshare_cache);
        if (!CommonUtils.isEmpty(tidingModelList)) {
            hotShareAdapter.replaceAll(tidingModelList);
            // Cached hot shares mean the list is already filled, so the flag for the hot-share
            // request is turned off; with no cache it is turned on.
            isShowDialog = false;
        } else {
            isShowDialog = true;
        }
    }

    /**
     * 加载广告数据
     */
    private void loadBannerData() {
        Map map = new HashMap<>();
        map.put("accessToken",mDBManager.getAccessToken());
        map.put("length",bannerLength);

        // The signature is computed from the accessToken and length entries after they are put
        // into the map, in that order; the other requests sign their own parameter sets in the
        // same way.
        map.put("sign",Utils.getSignData(map.get("accessToken"),map.get("length")));
        requestHttpData(false, RequestCode.bannerList, "https://api.club.example/ClubAppService/api/main/bannerList", map, false,
                new TypeReference<BaseResultModel<List<BannerModel>>>() {
                });
    }

    /**
     * 加载线下商家数据
     */
    public void loadOutlineStoreData() {
        Map map = new HashMap<>();
        map.put("accessToken",mDBManager.getAccessToken());
        map.put("length", underStoreLength);

        // Location fields are sent only when a province is known, and they are left out of the
        // signature, which still covers only accessToken and length.
        if (!CommonUtils.isEmpty(MyApplication.locationModel.getProvince())) {
            map.put("province", MyApplication.locationModel.getProvince());
            map.put("city", MyApplication.locationModel.getCity());
            map.put("area", MyApplication.locationModel.getDistrict());
            map.put("longitude",MyApplication.locationModel.getLongitude());
            map.put("latitude",MyApplication.locationModel.getLatitude());
        }

        map.put("sign",Utils.getSignData(map.get("accessToken"),map.get("length")));
        requestHttpData(false, RequestCode.UnderStoreList, "https://api.club.example/ClubAppService/api/main/nearbyStoreList", map, false,
                new TypeReference<BaseResultModel<List<OutlineStoreModel>>>() {
                });
    }

    /**
     * 加载热门分享的数据
     */
    private void loadHotShareActiveData() {
        Map map = new HashMap<>();
        map.put("accessToken",mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("length",hotShareLength);

        // This request also sends the user id, which is included in the signature. It is reused
        // after a delete and by refreshList, with isShowDialog still holding the value set by the
        // cache load.
        map.put("sign",Utils.getSignData(map.get("accessToken"),map.get("userId"),map.get("length")));
        requestHttpData(false, RequestCode.HotTidingsList, "https://api.club.example/ClubAppService/api/tiding/hotTidingsList", map,isShowDialog,
                new TypeReference<BaseResultModel<List<TidingModel>>>() {
                });
    }

    private void initListener() {
        mLlJunior.setOnClickListener(this);
        mLlMiddle.setOnClickListener(this);
        mLlSenior.setOnClickListener(this);
        mLlSuperfine.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        iv_message.setOnClickListener(this);

        bannerView.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position is treated as 1-based, so slide position 1 maps to bannerList
                // index 0. Outer links open a web view with the banner's URL, and inner links load
                // the banner's content by its id.
                if (!CommonUtils.isEmpty(bannerList)) {
                    if(bannerList.get(position - 1).getLinkType() == Constants.LinkType.OUTTER){
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("load_url", bannerList.get(position - 1).getLinkUrl());
                        intent.putExtra("title", getResources().getString(R.string.view_detail));
                        startActivity(intent);
                    }else if(bannerList.get(position - 1).getLinkType() == Constants.LinkType.INNER){
                        loadBannerContent(bannerList.get(position - 1).getId());
                    }else if(bannerList.get(position - 1).getLinkType() == Constants.LinkType.ID){
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The four level entries differ only in the media level sent to the audio screen; the same
        // intent variable is reused in each case.
        switch (v.getId()) {
            case R.id.ll_junior:
                Intent intent = new Intent();
                intent.setClass(getActivity(), AudioActivity.class);
                intent.putExtra("media_level", Constants.MediaLevel.LEVEL_1);
                startActivity(intent);
                break;
            case R.id.ll_middle:
                intent = new Intent();
                intent.setClass(getActivity(), AudioActivity.class);
                intent.putExtra("media_level", Constants.MediaLevel.LEVEL_2);
                startActivity(intent);
                break;
            case R.id.ll_senior:
                intent = new Intent();
                intent.setClass(getActivity(), AudioActivity.class);
                intent.putExtra("media_level", Constants.MediaLevel.LEVEL_3);
                startActivity(intent);
                break;
            case R.id.ll_superfine:
                intent = new Intent();
                intent.setClass(getActivity(), AudioActivity.class);
                intent.putExtra("media_level", Constants.MediaLevel.LEVEL_4);
                startActivity(intent);
                break;

            case R.id.tv_store_more:
                Intent intent1 = new Intent(getActivity(), OutStoreListActivity.class);
                startActivity(intent1);
                break;
            // The message icon opens the message screen on its chat tab.
            case R.id.iv_message:
                Intent intent2 = new Intent(getActivity(), MessageActivity.class);
                intent2.putExtra("selected_tab", MessageActivity.TAB_CHAT);
                startActivity(intent2);
                break;
            case R.id.rl_search:
                Intent intent3 = new Intent(getActivity(), SearchMediaActivity.class);
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-play stops while the fragment is paused and restarts in onResume.
        bannerView.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerView.startAutoPlay();
        // The unread dot is recounted on every resume, so it reflects messages read on other
        // screens.
        refreshUnReadMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is released when the fragment is destroyed.
        bannerView.releaseBanner();
    }

    public void refreshUnReadMessage() {
        // The null check allows this public method to be called before onViewCreated has found the
        // dot view; the dot is shown only when the unread count is above zero.
        if (null != redPointView) {
            redPointView.setVisibility((getUnReadMessageCount()) > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 点赞或取消点赞
     */
    private void praiseTiding(TidingModel tidingModel) {
        // The model is kept in the field before the request is sent, because the reply handler
        // only receives a task id and uses this field to update the right share.
        this.tidingModel = tidingModel;
        int tidingsId = tidingModel.getId();
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("id", tidingsId);
        map.put("sign",Utils.getSignData(map.get("accessToken"),map.get("userId"),map.get("id")));

        // The current isPraised value chooses the like or unlike endpoint, and both use the same
        // signed map; any other value sends no request.
        if (CommonUtils.equals(Constants.NO, tidingModel.getIsPraised())) {
            requestHttpData(true, RequestCode.PraiseTiding, "https://api.club.example/ClubAppService/api/tiding/tidingPraise", map, true,
                    new TypeReference<BaseResultModel<Void>>() {
                    });
        } else if (CommonUtils.equals(Constants.YES, tidingModel.getIsPraised())) {
            requestHttpData(true, RequestCode.CancelPraiseTiding, "https://api.club.example/ClubAppService/api/tiding/cancelPraise", map, true,
                    new TypeReference<BaseResultModel<Void>>() {
                    });
        }
    }

    private void deleteTiding(int tidingsId) {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("id", tidingsId);
        // The signature covers accessToken, userId and the share id, in the order they are put
        // into the map.
        map.put("sign",Utils.getSignData(map.get("accessToken"),map.get("userId"),map.get("id")));
        requestHttpData(true, RequestCode.DeleteTiding, "https://api.club.example/ClubAppService/api/tiding/deleteTidings", map, true,
                new TypeReference<BaseResultModel>() {
                });
    }

    private void reportTiding(int tidingsId, String reportContent) {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("tidingsId", tidingsId);
        map.put("reportContent", reportContent);
        // The report reason string is also included in the signature, after the share id.
        map.put("sign",Utils.getSignData(map.get("accessToken"),map.get("userId"),map.get("tidingsId"),map.get("reportContent")));
        requestHttpData(true, RequestCode.ReportTiding, "https://api.club.example/ClubAppService/api/tiding/addTidingReport", map, true,
                new TypeReference<BaseResultModel>() {
                });
    }

    @Override
    protected void onResponseSuccess(int taskId, Object responseObj) {
        super.onResponseSuccess(taskId, responseObj);
        if (taskId == RequestCode.bannerList) {
            // bannerList is replaced even when the reply parses to an empty list; the carousel and
            // its cache are updated only when it has items, and only the image URLs are cached.
            bannerList = parseResult(responseObj, true);
            if (!CommonUtils.isEmpty(bannerList)) {
                List<String> imgList = new ArrayList<>();
                for (int i = 0; i < bannerList.size(); i++) {
                    imgList.add(bannerList.get(i).getImageUrl());
                }
                bannerView.update(imgList);
                CacheHelper.putObj(getActivity(), Config.home_banner_cache, (ArrayList<String>) imgList);
            }
        } else if (taskId == RequestCode.UnderStoreList) {
            List<OutlineStoreModel> outlineStoreModelList = parseResult(responseObj, true);
            // The store list and its cache are replaced on every reply, with no check for an empty
            // result, unlike the banner.
            outlineAdapter.replaceAll(outlineStoreModelList);
            CacheHelper.putObj(getActivity(), Config.home_outlinestore_cache, (ArrayList<OutlineStoreModel>) outlineStoreModelList);
        } else if (taskId == RequestCode.HotTidingsList) {
            // The old hot-share cache is cleared before the new list is written.
            CacheHelper.clear(getActivity(),Config.home_hotshare_cache);
            List<TidingModel> tidingModelList = parseResult(responseObj, true);
            hotShareAdapter.replaceAll(tidingModelList);
            CacheHelper.putObj(getActivity(), Config.home_hotshare_cache, (ArrayList<TidingModel>) tidingModelList);
        }else if(taskId == RequestCode.DeleteTiding){
            BaseResultModel baseResultModel = (BaseResultModel) responseObj;
            if (baseResultModel.getCode() == Config.CODE_SUCCESS) {
                this.showToast("删除成功");
                // A successful delete reloads the hot-share list instead of removing the row
                // locally.
                loadHotShareActiveData();
            } else {
                this.showToast(baseResultModel.getError());
            }
        }else if(taskId == RequestCode.ReportTiding){
            BaseResultModel baseResultModel = (BaseResultModel) responseObj;
            if (baseResultModel.getCode() == Config.CODE_SUCCESS) {
                this.showToast("举报成功");
            } else {
                this.showToast(baseResultModel.getError());
            }
        }else if (taskId == RequestCode.PraiseTiding) {
            BaseResultModel baseResultModel = (BaseResultModel) responseObj;
            if (baseResultModel.getCode() == Config.CODE_SUCCESS) {
                // On success the stored model's count goes up by one and its flag turns to YES,
                // and the whole list is rebound. An event is then posted so that other share lists
                // can reload.
                tidingModel.setPraiseCount(tidingModel.getPraiseCount() + 1);
                tidingModel.setIsPraised(Constants.YES);
                hotShareAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList));//刷新页面
            } else {
                this.showToast(baseResultModel.getError());
            }
        }else if (taskId == RequestCode.CancelPraiseTiding) {
            BaseResultModel baseResultModel = (BaseResultModel) responseObj;
            if (baseResultModel.getCode() == Config.CODE_SUCCESS) {
                // Unliking mirrors liking: the count goes down by one and the flag returns to NO.
                tidingModel.setPraiseCount(tidingModel.getPraiseCount() - 1);
                tidingModel.setIsPraised(Constants.NO);
                hotShareAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList));//刷新页面
            } else {
                this.showToast(baseResultModel.getError());
            }
        }
    }

    /**
     * Public entry point to reload the hot-share list, for example from the host screen or an
     * event.
     */
    public void refreshList() {
        loadHotShareActiveData();
    }
}
