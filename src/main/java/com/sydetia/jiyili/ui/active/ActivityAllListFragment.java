/*
 * Shows all posts as a two-column grid under a banner carousel header, restoring both lists from
 * the cache when possible and otherwise asking the server. Server replies come back through
 * onResponseSuccess, which uses the request code to choose the handler: banners are bound to the
 * carousel, post pages replace or extend the adapter data, and praise replies update the stored
 * post. After each post page or deletion, the whole adapter list is written back to the cache. The
 * tidingModel field links a praise tap to its later reply. Other screens call refreshList and
 * deleteSuccess to keep this grid in step with their changes.
 */
package com.sydetia.jiyili.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.db.CacheHelper;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseActivity;
import com.sydetia.jiyili.base.BaseListFragment;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BannerModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.TidingModel;
import com.sydetia.jiyili.ui.WebViewActivity;
import com.sydetia.jiyili.ui.usercenter.UserActiveListActivity;
import com.sydetia.jiyili.utils.BannerImageLoader;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityAllListFragment extends BaseListFragment {

    //banner展示个数
    private int bannerLength = 4;
    private Banner bannerView;
    private ArrayList<BannerModel> bannerList;
    private ImageView iv_zan;
    /**
     * The post whose praise or cancel request was sent last; praiseTiding sets it and
     * onResponseSuccess changes its count and state when the reply succeeds.
     */
    private TidingModel tidingModel = new TidingModel();
    /**
     * Square size for every post picture, computed once in onViewCreated and shared by all bound
     * rows.
     */
    private FrameLayout.LayoutParams layoutDiv2Params;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subtracts three common paddings from the screen width and halves the rest, e.g. a 1080
        // px screen with 30 px padding gives (1080 - 90) / 2 = 495 px per side.
        int width = (CommonUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 3) / 2;
        layoutDiv2Params = new FrameLayout.LayoutParams(width, width);

        // Must come before the cache restore, because bindBannerData needs bannerView to exist.
        initView(view);


        //内存优化，读缓存
        List<TidingModel> list = (List<TidingModel>) CacheHelper.getAsObject(getActivity(), Config.active_tiding_all_cache);
        if (!CommonUtils.isEmpty(list)) {
            mAdapter.replaceAll(list);


            bannerList = (ArrayList<BannerModel>) CacheHelper.getAsObject(getActivity(), Config.active_tiding_banner_cache);
            if (!CommonUtils.isEmpty(bannerList)) {
                bindBannerData();
            } else {
                requestData(true, true);
            }
        } else {
            requestData(true, true);
        }

        requestFocus(bannerView);
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<TidingModel>(R.layout.item_allactivity) {

            @Override
            public void convert(final TidingModel model, AdapterViewHolder holder, int position) {
                SimpleDraweeView img_pic = (SimpleDraweeView) holder.getView(R.id.img_pic);
                SimpleDraweeView img_header = (SimpleDraweeView) holder.getView(R.id.img_header);

                // Forces the square size so both grid columns line up whatever the image's own
                // shape.
                img_pic.setLayoutParams(layoutDiv2Params);
                holder.setText(R.id.tv_content, model.getShortDesc());
                holder.setText(R.id.tv_name, model.getNickname());
                holder.setText(R.id.tv_zan, String.valueOf(model.getPraiseCount()));
                DisplayImageUtils.displayCircleImage(img_header, model.getAvatarUrl());

                // Only the first info entry decides the icon and picture: an image shows its local
                // URL, while a video shows the post's own imageUrl as a cover.
                if (!CommonUtils.isEmpty(model.getInfoList())) {
                    holder.getView(R.id.img_pic).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_icon).setVisibility(View.VISIBLE);
                    int fileType = model.getInfoList().get(0).getFiletype();
                    if (Constants.FileType.IMAGE == fileType) {
                        holder.setImageRes(R.id.iv_icon, R.mipmap.ic_photo);
                        DisplayImageUtils.displayImage1X1(img_pic, model.getInfoList().get(0).getLocalUrl(), true);
                    } else if (Constants.FileType.VIDEO == fileType) {
                        holder.setImageRes(R.id.iv_icon, R.mipmap.ic_video);
                        DisplayImageUtils.displayImage1X1(img_pic, model.getImageUrl(), true);
                    }

                } else {
                    // INVISIBLE rather than GONE keeps the picture's space, so posts without media
                    // keep the same cell height.
                    holder.getView(R.id.img_pic).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.iv_icon).setVisibility(View.INVISIBLE);
                }


                // Reassigned for every bound row, so it refers to the view of the row bound most
                // recently.
                iv_zan = (ImageView) holder.getView(R.id.iv_zan);
                // Any isPraised value other than NO or YES leaves the heart icon as it was.
                if (CommonUtils.equals(Constants.NO, model.getIsPraised())) {
                    iv_zan.setImageResource(R.mipmap.ic_unlike);
                } else if (CommonUtils.equals(Constants.YES, model.getIsPraised())) {
                    iv_zan.setImageResource(R.mipmap.ic_like);
                }

                holder.getView(R.id.ll_user_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the list of posts by this post's author, passed as user_id.
                        Intent intent = new Intent(ActivityAllListFragment.this.getContext(), UserActiveListActivity.class);
                        intent.putExtra("user_id", model.getUserId());
                        startActivity(intent);

                    }
                });


                holder.getView(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The model captured here is the adapter's own object, so the reply
                        // handler can change it in place.
                        praiseTiding(model);
                    }
                });
            }
        };
    }

    private void initView(View view) {
        // The banner layout becomes the grid's header, so it occupies the first adapter position
        // ahead of the posts.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
        bannerView = (Banner) headerView.findViewById(R.id.banner_view);
        ((BaseActivity) getActivity()).initBannerView(bannerView, 10, new BannerImageLoader());

        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.setFocusable(false);
        // Only left padding is set.
        mRecyclerView.setPadding(getResources().getDimensionPixelOffset(R.dimen.common_padding), 0, 0, 0);


        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {


                // Ignores taps that arrive before any banner list is loaded or cached.
                if (!CommonUtils.isEmpty(bannerList)) {

                    Intent intent = null;
                    // The link type chooses the action: an outside link opens the web view, an
                    // inner link calls loadBannerContent with the banner id and starts nothing
                    // here, and an ID link opens the post detail using linkUrl as an integer, with
                    // 0 given as the fallback.
                    if (bannerList.get(position).getLinkType() == Constants.LinkType.OUTTER) {
                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("load_url", bannerList.get(position).getLinkUrl());
                        intent.putExtra("title", getResources().getString(R.string.view_detail));
                    }else if(bannerList.get(position).getLinkType() == Constants.LinkType.INNER){
                        loadBannerContent(bannerList.get(position).getId());
                    }else if(bannerList.get(position).getLinkType() == Constants.LinkType.ID){
                        intent= new Intent(getActivity(), ActiveDetailActivity.class);
                        intent.putExtra("tiding", CommonUtils.toInteger(bannerList.get(position).getLinkUrl(),0));
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }

            }
        });

    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two posts per row, matching the halved width computed in onViewCreated.
        return new GridLayoutManager(getContext(), 2);
    }


    @Override
    public void onItemClickListener(View view, int position) {
        // Turns the clicked position into a data index by subtracting 2, one of which covers the
        // banner header; position 2 reads the first post.
        TidingModel model = (TidingModel) mAdapter.getDatas().get(position - 1-1);
        Intent intent=new Intent(getActivity(), ActiveDetailActivity.class);
        intent.putExtra("tiding",model.getId());
        startActivity(intent);

    }


    /**
     * 加载Banner
     */
    private void loadBannerData() {
        Map<String, Object> map = new HashMap<>();
        // The sign is built from the same values in the same order as the request fields, here the
        // token and then the length.
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("length", bannerLength);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("length")));
        // Sent without a progress dialog; the reply reaches onResponseSuccess under
        // RequestCode.bannerList.
        requestHttpData(false, RequestCode.bannerList, "https://api.club.example/JiyiliClubAppService/api/tiding/bannerList", map, false, new TypeReference<BaseResultModel<List<BannerModel>>>() {
        });
    }

    @Override
    protected void requestData(boolean refresh, boolean showProgress) {
        // The base call runs first because mStartIndex, read below, and mRefresh, read in
        // onResponseSuccess, come from the base list.
        super.requestData(refresh, showProgress);

        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("start", mStartIndex);
        // Page size of 10 posts starting at mStartIndex; the sign covers token, user id, start and
        // length in that order.
        map.put("length", 10);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("start"), map.get("length")));
        requestHttpData(false, RequestCode.AllTidingList, "https://api.club.example/JiyiliClubAppService/api/tiding/allTidingsList", map, showProgress, new TypeReference<BaseResultModel<List<TidingModel>>>() {
        });

        // Banners are reloaded only on a refresh, so loading more pages leaves the carousel alone.
        if (refresh) {
            loadBannerData();
        }
    }

    //点赞
    private void praiseTiding(TidingModel praiseTiding) {
        // Remembered so the reply, which carries no post, knows which post to update.
        this.tidingModel = praiseTiding;
        int tidingsId = praiseTiding.getId();
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("id", tidingsId);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("id")));
        // The current state chooses the request: NO sends a praise and YES sends a cancel, while
        // any other value sends nothing.
        if (CommonUtils.equals(Constants.NO, praiseTiding.getIsPraised())) {
            requestHttpData(true, RequestCode.PraiseTiding, "https://api.club.example/JiyiliClubAppService/api/tiding/tidingPraise", map, true, new TypeReference<BaseResultModel<Void>>() {
            });
        } else if (CommonUtils.equals(Constants.YES, praiseTiding.getIsPraised())) {
            requestHttpData(true, RequestCode.CancelPraiseTiding, "https://api.club.example/JiyiliClubAppService/api/tiding/cancelPraise", map, true, new TypeReference<BaseResultModel<Void>>() {
            });
        }
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object resultInfo) {
        super.onResponseSuccess(requestCode, resultInfo);

        if (requestCode == RequestCode.bannerList) {
            // Only a non-null result is cached; bindBannerData skips an empty list, so the
            // carousel keeps its old images then.
            bannerList = parseResult(resultInfo, true);
            if (bannerList != null) {
                CacheHelper.putObj(getActivity(), Config.active_tiding_banner_cache, bannerList);
            }
            bindBannerData();

        } else if (requestCode == RequestCode.AllTidingList) {
            List<TidingModel> tidingModelList = parseResult(resultInfo, true);
            // A refresh replaces the whole list; a later page is appended only if it has posts.
            if (mRefresh) {
                mAdapter.replaceAll(tidingModelList);
            } else {
                if (!CommonUtils.isEmpty(tidingModelList)) {
                    mAdapter.addAll(tidingModelList);
                }
            }
            //内存优化，写缓存
            CacheHelper.putObj(getActivity(), Config.active_tiding_all_cache, (ArrayList) mAdapter.getDatas());

        } else if (requestCode == RequestCode.PraiseTiding) {//点赞
            BaseResultModel<Void> baseModel = (BaseResultModel<Void>) resultInfo;
            // On success the stored post gains one praise and is marked praised, the grid is
            // redrawn, and a RefreshShareList event is posted on the default bus; otherwise the
            // server's error text is shown.
            if (baseModel.getCode() == Config.CODE_SUCCESS) {
                tidingModel.setPraiseCount(tidingModel.getPraiseCount() + 1);
                tidingModel.setIsPraised(Constants.YES);
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList));
            } else {
                showToast(baseModel.getError());
            }
        } else if (requestCode == RequestCode.CancelPraiseTiding) {//取消点赞
            BaseResultModel<Void> baseModel = (BaseResultModel<Void>) resultInfo;
            if (baseModel.getCode() == Config.CODE_SUCCESS) {
                // The same as a praise reply but in reverse: one praise fewer and marked not
                // praised.
                tidingModel.setPraiseCount(tidingModel.getPraiseCount() - 1);
                tidingModel.setIsPraised(Constants.NO);
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList));
            } else {
                showToast(baseModel.getError());
            }
        }
    }


    /**
     * Image URLs are added in list order, so the carousel index passed to the click listener
     * points to the matching bannerList entry.
     */
    private void bindBannerData() {
        if (!CommonUtils.isEmpty(bannerList)) {
            List<String> imgList = new ArrayList<>();
            for (int i = 0; i < bannerList.size(); i++) {
                imgList.add(bannerList.get(i).getImageUrl());
            }

            bannerView.setImages(imgList);
            bannerView.start();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-play runs only while the fragment is resumed, stopping here and restarting in
        // onResume.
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
        // Frees the carousel when the fragment is destroyed.
        bannerView.releaseBanner();
    }

    /**
     * Copies comment, praise and share counts and the praise state from data into every post with
     * the same id; the grid is redrawn even when data is null.
     */
    public void refreshList(TidingModel data) {
        if (data != null) {
            List<TidingModel> list = mAdapter.getDatas();
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).getId()==data.getId()){
                    list.get(i).setCommentCount(data.getCommentCount());
                    list.get(i).setIsPraised(data.getIsPraised());
                    list.get(i).setPraiseCount(data.getPraiseCount());
                    list.get(i).setShareCount(data.getShareCount());
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    public void refreshList() {
        // A full reload of the first page together with the banners.
        requestData(true,true);
    }

    /**
     * Removes the post with the given id, the last match if several share it, then rewrites the
     * cache so a later restore does not bring it back.
     */
    public void deleteSuccess(int id) {
        List<TidingModel> list = mAdapter.getDatas();
        TidingModel tidingModel = new TidingModel();
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getId()==id){
                tidingModel = list.get(i);
            }
        }
        if(tidingModel!=null){
            mAdapter.remove(tidingModel);
            mAdapter.notifyDataSetChanged();
        }

        CacheHelper.putObj(getActivity(), Config.active_tiding_all_cache, (ArrayList) mAdapter.getDatas());


    }
}
