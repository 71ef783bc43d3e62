/*
 * Shows a paged list of moments for either the friends tab or the user's own tab, chosen by the
 * tab index that getInstance stores in the arguments. On view creation the tab picks a cache key:
 * a cached list is shown at once, and otherwise the first page is requested from the tab's
 * endpoint. Each list response replaces or extends the adapter, and the whole list is then written
 * back under that key. Rows are bound in getAdapter, where the first attachment's file type picks
 * an image grid or a video cover, and row buttons trigger like, unlike, report or navigation. Like
 * and unlike remember the tapped row in tidingModel so that onResponseSuccess can update its count
 * and flag once the server confirms.
 */
package com.sydetia.jiyili.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.db.CacheHelper;
import com.common.android.utils.CommonUtils;
import com.common.android.widget.FullyGridLayoutManager;
import com.common.android.widget.SingleListDialog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseListFragment;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.TidingModel;
import com.sydetia.jiyili.ui.usercenter.UserActiveListActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 时刻列表
 */
public class ActivityListFragment extends BaseListFragment {
    /**
     * 好友动态
     */
    public static final int TAB_FRIENDS = 2;

    /**
     * 个人动态
     */
    public static final int TAB_MINE = 3;

    /**
     * Read from the "tab_index" argument in onViewCreated and stays 0 when no arguments were set;
     * only TAB_FRIENDS and TAB_MINE select a cache key and an endpoint.
     */
    private int mType; // 2：好友时刻 3：个人时刻

    private ImageView iv_zan;

    /**
     * Computed once in onViewCreated and shared by every bound row: a 16:9 box for a video cover
     * and a square for each grid image.
     */
    private FrameLayout.LayoutParams layoutDiv1Params;
    private LinearLayout.LayoutParams layoutDiv3Params;

    /**
     * Starts empty and is set from the tab in onViewCreated before the cache is read; list
     * responses and deleteSuccess write the cache back under the same key.
     */
    private String key = "";
    private String url;

    private LinearLayout ll_user_info;

    /**
     * Row whose like or unlike request is in flight. praiseTiding sets it, and onResponseSuccess
     * changes its count and flag when the reply arrives, so only the most recently tapped row is
     * updated.
     */
    private TidingModel tidingModel = new TidingModel();

    /**
     * Stores the tab index under "tab_index", which onViewCreated reads back; pass TAB_FRIENDS or
     * TAB_MINE.
     */
    public static ActivityListFragment getInstance(int position) {
        ActivityListFragment fragment = new ActivityListFragment();
        Bundle data = new Bundle();
        data.putInt("tab_index", position);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle data = getArguments();
        if (data != null)
            mType = data.getInt("tab_index");

        // Three square cells share the screen width minus four paddings (two edges and two gaps).
        // For example, a 1080-pixel screen with 30-pixel padding gives (1080 - 120) / 3 = 320
        // pixels per cell.
        int width = (CommonUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 4) / 3;
        layoutDiv3Params = new LinearLayout.LayoutParams(width, width);

        // The video cover spans the width minus both edge paddings at 16:9. With the same numbers
        // it is 1080 - 60 = 1020 wide and 1020 * 9 / 16 = 573 high, because integer division drops
        // the fraction.
        width = CommonUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 2;
        layoutDiv1Params = new FrameLayout.LayoutParams(width, width * 9 / 16);

        if (CommonUtils.equals(TAB_FRIENDS, mType)) {
            key = Config.active_tiding_friend_cache;
        } else if (CommonUtils.equals(TAB_MINE, mType)) {
            key = Config.active_tiding_mine_cache;
        }

        // A non-empty cached list is shown at once and no request is made. Only a missing or empty
        // cache starts a refreshing load with a dialog.
        List<TidingModel> list = (List<TidingModel>) CacheHelper.getAsObject(getActivity(), key);
        if (!CommonUtils.isEmpty(list)) {
            mAdapter.replaceAll(list);
        } else {
            requestData(true, true);
        }

        initListener();
    }

    /**
     * 开始请求
     */
    protected void requestData(boolean refresh, boolean showDialog) {
        // The parameters are built after the superclass call. start comes from mStartIndex, and
        // length fixes the page size at 10.
        super.requestData(refresh, showDialog);

        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("start", mStartIndex);
        params.put("length", 10);
        // The signature covers accessToken, userId, start and length in this order, so any change
        // to the parameters must be mirrored here.
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("start"),
                params.get("length")));

        // Both tabs use RequestCode.MyTidingList, so onResponseSuccess handles them the same way;
        // only the endpoint differs.
        if (CommonUtils.equals(TAB_FRIENDS, mType)) {
            url = "https://api.service.example/JiyiliClubAppService/api/tiding/myFriendTidingsList";
        } else if (CommonUtils.equals(TAB_MINE, mType)) {
            url = "https://api.service.example/JiyiliClubAppService/api/tiding/myTidingsList";
        }

        requestHttpData(false, RequestCode.MyTidingList, url, params, showDialog,
                new TypeReference<BaseResultModel<List<TidingModel>>>() {
                });
    }

    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<TidingModel>(R.layout.item_activity) {
            @Override
            public void convert(final TidingModel model, AdapterViewHolder helper, int position) {
                // Both media areas are hidden first because row views are recycled. Only the
                // branch that matches the first attachment shows one again, so a row with no
                // attachments, or with another file type, shows neither.
                helper.getView(R.id.rl_video).setVisibility(View.GONE);
                helper.getView(R.id.recyclerview_imagelist).setVisibility(View.GONE);
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.img_header);
                DisplayImageUtils.displayCircleImage(simpleDraweeView, model.getAvatarUrl());
                helper.setText(R.id.tv_username, model.getNickname());
                String date = CommonUtils.formatUTC(model.getInsTime(), "yyyy-MM-dd");
                helper.setText(R.id.tv_date, date);
                helper.setText(R.id.tv_content, model.getShortDesc());

                List<TidingModel.InfoList> infoLists = model.getInfoList();
                if (!CommonUtils.isEmpty(infoLists)) {
                    // The first attachment's file type alone decides the layout for the whole
                    // moment.
                    int fileType = infoLists.get(0).getFiletype();
                    if (Constants.FileType.IMAGE == fileType) {// 此时刻是多张图片
                        helper.getView(R.id.recyclerview_imagelist).setVisibility(View.VISIBLE);

                        RecyclerView recyclerViewImage = (RecyclerView) helper.getView(R.id.recyclerview_imagelist);
                        // A new grid layout of three columns and a new adapter are created on each
                        // bind. Every cell opens the moment's detail screen rather than a single
                        // image.
                        recyclerViewImage.setLayoutManager(new FullyGridLayoutManager(getActivity(), 3));
                        RecyclerViewAdapter<TidingModel.InfoList> imageListAdapter = new RecyclerViewAdapter<TidingModel.InfoList>(
                                R.layout.item_simpledrawee_image) {
                            @Override
                            public void convert(final TidingModel.InfoList infoList, AdapterViewHolder helper, int position) {
                                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.img);
                                // Each cell uses the shared square size computed in onViewCreated.
                                simpleDraweeView.setLayoutParams(layoutDiv3Params);
                                DisplayImageUtils.displayImage1X1(simpleDraweeView, infoList.getLocalUrl(), true);
                            }
                        };

                        recyclerViewImage.setFocusable(false);
                        recyclerViewImage.setAdapter(imageListAdapter);
                        imageListAdapter.replaceAll(infoLists);
                        imageListAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(getActivity(), ActiveDetailActivity.class);
                                // The detail screen receives the moment id under "tiding", the
                                // same extra used by the video handler and by initListener.
                                intent.putExtra("tiding", model.getId());
                                startActivity(intent);
                            }
                        });
                    } else if (Constants.FileType.VIDEO == fileType) {// 此时刻是视频
                        helper.getView(R.id.rl_video).setVisibility(View.VISIBLE);
                        helper.getView(R.id.iv_video).setVisibility(View.VISIBLE);
                        SimpleDraweeView simpleDraweeView_videoimg = (SimpleDraweeView) helper.getView(R.id.img_video);
                        simpleDraweeView_videoimg.setLayoutParams(layoutDiv1Params);
                        // The cover uses the moment's image URL, cropped into the 16:9 box with
                        // corners rounded by the common radius.
                        DisplayImageUtils.displayCornersImage(
                                simpleDraweeView_videoimg,
                                getActivity().getResources().getDimensionPixelOffset(R.dimen.common_radius),
                                model.getImageUrl(), ScalingUtils.ScaleType.CENTER_CROP);

                        // Tapping anywhere in the video area opens the detail screen rather than
                        // playing the video in the row.
                        helper.getView(R.id.rl_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ActiveDetailActivity.class);
                                intent.putExtra("tiding", model.getId());
                                startActivity(intent);
                            }
                        });
                    }
                }

                //下方点赞、评论、转播布局
                iv_zan = (ImageView) helper.getView(R.id.iv_zan);
                // The icon follows getIsPraised. A value equal to neither NO nor YES leaves the
                // icon that the recycled view last showed.
                if (CommonUtils.equals(Constants.NO, model.getIsPraised())) {
                    iv_zan.setImageResource(R.mipmap.ic_unlike);
                } else if (CommonUtils.equals(Constants.YES, model.getIsPraised())) {
                    iv_zan.setImageResource(R.mipmap.ic_like);
                }
                // The counts are shown as plain numbers from the model. onResponseSuccess and
                // refreshList change them in place and then redraw.
                helper.setText(R.id.tv_zan, String.valueOf(model.getPraiseCount()));
                helper.setText(R.id.tv_comment, String.valueOf(model.getCommentCount()));
                helper.setText(R.id.tv_share, String.valueOf(model.getShareCount()));

                // The author area opens that user's moment list, passing the user id under
                // "user_id".
                helper.getView(R.id.ll_userinfo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), UserActiveListActivity.class);
                        intent.putExtra("user_id", model.getUserId());
                        startActivity(intent);
                    }
                });

                // praiseTiding decides between like and unlike from the row's current flag.
                helper.getView(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        praiseTiding(model);
                    }
                });

                helper.getView(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                helper.getView(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // Four fixed reasons are offered, and the chosen label text itself is sent as the
                // report content together with the moment id.
                helper.getView(R.id.tv_accusation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                    }
                });
            }
        };
    }

    /**
     * The click position is one greater than the index in the data list, so one is subtracted
     * before the data list is read.
     */
    private void initListener() {
        mAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TidingModel tidingModel = (TidingModel) mAdapter.getDatas().get(position - 1);
                Intent intent = new Intent(getContext(), ActiveDetailActivity.class);
                intent.putExtra("tiding", tidingModel.getId());
                startActivity(intent);
            }
        });
    }

    //点赞
    private void praiseTiding(TidingModel tidingModel) {
        // Kept so the response handler knows which row object to change; the edit shows once the
        // adapter is notified.
        this.tidingModel = tidingModel;
        int tidingsId = tidingModel.getId();
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("id", tidingsId);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"),
                params.get("id")));
        // The current flag picks the endpoint: NO sends a like and YES cancels it. Both send the
        // same signed parameters, and any other flag value sends nothing.
        if (CommonUtils.equals(Constants.NO, tidingModel.getIsPraised())) {
            requestHttpData(true, RequestCode.PraiseTiding, "https://api.service.example/JiyiliClubAppService/api/tiding/tidingPraise", params, true,
                    new TypeReference<BaseResultModel<Void>>() {
                    });
        } else if (CommonUtils.equals(Constants.YES, tidingModel.getIsPraised())) {
            requestHttpData(true, RequestCode.CancelPraiseTiding, "https://api.service.example/JiyiliClubAppService/api/tiding/cancelPraise", params, true,
                    new TypeReference<BaseResultModel<Void>>() {
                    });
        }
    }

    //举报
    private void reportTiding(int tidingsId, String reportContent) {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("tidingsId", tidingsId);
        params.put("reportContent", reportContent);
        // The signature covers accessToken, userId, tidingsId and reportContent in this order.
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"),
                params.get("tidingsId"), params.get("reportContent")));
        requestHttpData(true, RequestCode.ReportTiding, "https://api.service.example/JiyiliClubAppService/api/tiding/addTidingReport", params, true, new TypeReference<BaseResultModel>() {
        });
    }

    /**
     * Dispatches on the request code. The list code updates the adapter and the cache, and the
     * like, unlike and report codes check the result code before acting.
     */
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);

        if (requestCode == RequestCode.MyTidingList) {
            List<TidingModel> tidingModelList = parseResult(response, true);
            // On a refresh, the page replaces the data and an empty result swaps the list for the
            // empty view. On a later page, only a non-empty result is appended and visibility is
            // left as it is.
            if (mRefresh) {
                if (CommonUtils.isEmpty(tidingModelList)) {
                    mLayoutDataNone.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mLayoutDataNone.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                mAdapter.replaceAll(tidingModelList);
            } else {
                if (!CommonUtils.isEmpty(tidingModelList))
                    mAdapter.addAll(tidingModelList);
            }

            // The whole adapter list is cached, not just this page, so the next onViewCreated
            // shows every page loaded so far for this tab.
            CacheHelper.putObj(getActivity(), key, (ArrayList<TidingModel>) mAdapter.getDatas());
        } else if (requestCode == RequestCode.PraiseTiding) {
            BaseResultModel baseResultModel = (BaseResultModel) response;
            if (baseResultModel.getCode() == Config.CODE_SUCCESS) {
                // The local change is made only after CODE_SUCCESS. For example, a count of 5
                // becomes 6 and the flag becomes YES; the list then redraws and RefreshShareList
                // is posted for other subscribers.
                tidingModel.setPraiseCount(tidingModel.getPraiseCount() + 1);
                tidingModel.setIsPraised(Constants.YES);
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList));
            } else {
                showToast(baseResultModel.getError());
            }
        } else if (requestCode == RequestCode.CancelPraiseTiding) {
            BaseResultModel baseResultModel = (BaseResultModel) response;
            if (baseResultModel.getCode() == Config.CODE_SUCCESS) {
                // The reverse of a like: a count of 5 becomes 4 and the flag becomes NO, followed
                // by the same redraw and event.
                tidingModel.setPraiseCount(tidingModel.getPraiseCount() - 1);
                tidingModel.setIsPraised(Constants.NO);
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList));
            } else {
                showToast(baseResultModel.getError());
            }
        } else if (requestCode == RequestCode.ReportTiding) {
            BaseResultModel baseResultModel = (BaseResultModel) response;
            if (baseResultModel.getCode() == Config.CODE_SUCCESS) {
                showToast("举报成功");
            } else {
                showToast(baseResultModel.getError());
            }
        }
    }

    /**
     * Copies the comment, like and share counts and the like flag from a moment changed elsewhere
     * onto every row with the same id. A null argument skips the copy but still redraws.
     */
    public void refreshList(TidingModel data) {
        if (data != null) {
            List<TidingModel> list = mAdapter.getDatas();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == data.getId()) {
                    list.get(i).setCommentCount(data.getCommentCount());
                    list.get(i).setIsPraised(data.getIsPraised());
                    list.get(i).setPraiseCount(data.getPraiseCount());
                    list.get(i).setShareCount(data.getShareCount());
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads from the first page with a dialog, which replaces the list and rewrites the cache.
     */
    public void refreshList() {
        requestData(true, true);
    }

    /**
     * Finds the row with the deleted id, removes it, and rewrites the cache so that a later
     * onViewCreated does not show it again.
     */
    public void deleteSuccess(int tidingId) {
        List<TidingModel> list = mAdapter.getDatas();
        TidingModel tidingModel = new TidingModel();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == tidingId) {
                tidingModel = list.get(i);
            }
        }
        if (tidingModel != null) {
            mAdapter.remove(tidingModel);
            mAdapter.notifyDataSetChanged();
        }
        CacheHelper.putObj(getActivity(), key, (ArrayList<TidingModel>) mAdapter.getDatas());
    }
}
