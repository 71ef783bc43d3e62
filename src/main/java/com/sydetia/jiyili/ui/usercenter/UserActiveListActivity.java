/*
 * Shows a user's profile header above a paged list of that user's posts, in one of two modes: the
 * logged-in user's own page or someone else's, chosen by comparing userId with the stored login
 * id. onCreate sizes the media cells, registers with EventBus, builds the header and listeners,
 * and asks for the first page. Every network call goes through requestHttpData with a RequestCode,
 * and onResponseSuccess switches on that code to update the header, the list, praise state or
 * follow state. The fields tidingModel and userModel carry the target of a pending request into
 * its response. Events posted here and by other screens keep the header and list in step, and the
 * registration made in onCreate is undone in onDestroy.
 */
package com.sydetia.jiyili.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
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
import com.common.android.widget.ConfirmDialog;
import com.common.android.widget.FullyGridLayoutManager;
import com.common.android.widget.SingleListDialog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.FansFollowModel;
import com.sydetia.jiyili.model.FollowModel;
import com.sydetia.jiyili.model.TidingModel;
import com.sydetia.jiyili.model.UserModel;
import com.sydetia.jiyili.ui.active.ActiveDetailActivity;
import com.sydetia.jiyili.ui.dialog.SexSelectedDialog;
import com.sydetia.jiyili.ui.usercenter.follow.FollowerListActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人中心
 */
public class UserActiveListActivity extends BaseNetActivity implements View.OnClickListener {

    private LinearLayout mLayoutChat, mLayoutFollower, mLayoutFollow;
    private TextView mTvLevel;
    private TextView mTvChat, mTvFollow, mTvAlreadyFollow;
    private ImageView iv_back, iv_img, iv_sex, iv_zan;
    /**
     * Mode value read from the "flag" extra in initView, or -1 when the extra is absent;
     * setOtherUserInfo shows the ic_mendian icon instead of a sex icon when it equals 1.
     */
    private int flag;
    /**
     * Item targeted by the latest praise or delete request. praiseTiding and deleteTiding store it
     * before sending, and onResponseSuccess reads it back to change or remove that row, so a
     * response always applies to whichever item was stored last.
     */
    private TidingModel tidingModel = new TidingModel();
    /**
     * Computed once in onCreate and shared by every image cell and video cover bound in the
     * adapter, so all rows use the same sizes.
     */
    private LinearLayout.LayoutParams layoutDiv3Params;
    private FrameLayout.LayoutParams layoutDiv1Params;
    private SimpleDraweeView mIvHeader;
    private TextView mTvUsername;
    private TextView mTvAddress, mTvPhoneNumber;
    private TextView tv_follower, tv_followed;
    /**
     * Endpoint for the post list, reassigned on every requestData call.
     */
    private String url = "";
    /**
     * userId is the profile being shown, from the "user_id" extra (-1 when missing), and is
     * compared with the login id throughout to pick own-page or other-page behaviour; userLevel is
     * filled only by setUserInfo and forwarded to the level screen.
     */
    private int userId, userLevel;
    /**
     * nickName is set only by setOtherUserInfo and used in the unfollow prompt; userNickName is
     * set by both header setters and passed to the follower list.
     */
    private String nickName, userNickName;
    /**
     * Profile of the other user, assigned only from the UserCenter response; the Follow and
     * CancelFollow responses change its fields in place and redraw from it, so they depend on that
     * response having arrived first.
     */
    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useractivelist);
        // Cell side for a three-column grid: screen width minus four paddings, split in three.
        // With a 1080 px screen and 30 px padding: (1080 - 120) / 3 = 320, giving 320x320 cells.
        int num = (CommonUtils.getScreenWidth(this) - getResources()
                .getDimensionPixelOffset(R.dimen.common_padding) * 4) / 3;
        layoutDiv3Params = new LinearLayout.LayoutParams(num, num);
        // Full-width media box with one padding on each side and a 16:9 height by integer
        // division: 1080 - 60 = 1020 wide, 1020 * 9 / 16 = 573 high.
        num = CommonUtils.getScreenWidth(this) - getResources()
                .getDimensionPixelOffset(R.dimen.common_padding) * 2;
        layoutDiv1Params = new FrameLayout.LayoutParams(num, num * 9 / 16);
        //注册EventBus
        EventBus.getDefault().register(this);
        // Recycler setup comes ahead of initView, which adds the header view to mXRecyclerView.
        initRecyclerView(R.id.id_recycler_view);
        initView();
        initListener();
        requestFocus(iv_back);
        // First page with refresh set, so the MyTidingList response replaces the adapter contents
        // instead of appending to them.
        requestData(true, true);
    }

    @Override
    protected void initRecyclerView(int id) {
        super.initRecyclerView(id);

    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to a destroyed activity.
        super.onDestroy();
        //解除EventBus注册
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        flag = getIntent().getIntExtra("flag", -1);
        iv_back = (ImageView) findViewById(R.id.btn_title_back);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_img.setImageResource(R.mipmap.ic_edit);
        // Header is inflated with no parent and handed to the recycler, so all header views below
        // are looked up on this view rather than on the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.item_header_useractive, null, false);
        mXRecyclerView.addHeaderView(view);
        mXRecyclerView.setFocusable(false);
        mLayoutChat = (LinearLayout) view.findViewById(R.id.layout_chat);
        mTvLevel = (TextView) view.findViewById(R.id.tv_level);
        mTvChat = (TextView) view.findViewById(R.id.tv_chat);
        mTvFollow = (TextView) view.findViewById(R.id.tv_follow);
        mTvAlreadyFollow = (TextView) view.findViewById(R.id.tv_already_followed);
        iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
        mIvHeader = (SimpleDraweeView) view.findViewById(R.id.iv_header);
        mTvUsername = (TextView) view.findViewById(R.id.tv_username);
        mTvAddress = (TextView) view.findViewById(R.id.tv_address);
        mTvPhoneNumber = (TextView) view.findViewById(R.id.tv_phonenumber);
        mLayoutFollower = (LinearLayout) view.findViewById(R.id.layout_follower);
        mLayoutFollow = (LinearLayout) view.findViewById(R.id.layout_follow);
        tv_follower = (TextView) view.findViewById(R.id.tv_follower);
        tv_followed = (TextView) view.findViewById(R.id.tv_followed);
        // -1 means the extra was missing; 0 is treated the same way, and both hide the fan and
        // follow entries. onClick repeats the same two checks before opening the follower list.
        userId = getIntent().getIntExtra("user_id", -1);
        if (userId == 0 || userId == -1) {
            mLayoutFollow.setVisibility(View.GONE);
            mLayoutFollower.setVisibility(View.GONE);
        } else {
            mLayoutFollow.setVisibility(View.VISIBLE);
            mLayoutFollower.setVisibility(View.VISIBLE);
        }
        // Own page: show the edit icon, hide chat, and load the profile and the counts with two
        // separate requests. Other page: one userCenter request whose result carries the counts
        // and follow state used by setOtherUserInfo.
        if (CommonUtils.equals(userId, mDBManager.getUserId())) {
            iv_img.setVisibility(View.VISIBLE);
            mLayoutChat.setVisibility(View.GONE);
            loadUserInfo();
            //加载用户关注数量
            loadUserFollowCount();
        } else {
            iv_img.setVisibility(View.GONE);
            mLayoutChat.setVisibility(View.VISIBLE);
            loadOtherUserInfo();
        }
    }

    @Override
    protected void requestData(boolean refresh, boolean showDialog) {
        super.requestData(refresh, showDialog);
        // mStartIndex selects the page offset; the same request serves both refresh and load-more,
        // and mRefresh tells the response handler which of the two it was.
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("uId", userId);
        params.put("start", mStartIndex);
        // Page size of ten posts per request.
        params.put("length", 10);
        // Signature over the five values in the same order they were put into the map.
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"),
                params.get("uId"), params.get("start"), params.get("length")));
        if (CommonUtils.equals(userId, mDBManager.getUserId())) {
            url = "https://api.club-service.example/JiyiliClubAppService/api/tiding/userCenterTidingsList";
        } else {
            url = "https://api.club-service.example/JiyiliClubAppService/api/tiding/userCenterTidingsList";
        }
        // Answered under RequestCode.MyTidingList and parsed as a list of TidingModel.
        requestHttpData(false, RequestCode.MyTidingList, url,
                params, showDialog, new TypeReference<BaseResultModel<List<TidingModel>>>() {
                });
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        // Builds a fresh adapter whose convert binds one post per row into item_activity; click
        // handlers capture the row's model as a final variable, so each handler acts on the post
        // it was bound with.
        return new RecyclerViewAdapter<TidingModel>(R.layout.item_activity) {
            @Override
            public void convert(final TidingModel model, AdapterViewHolder holder, int position) {
                // Both media areas are hidden first because row views are reused; a recycled row
                // could otherwise still show the image grid or video box of an earlier post.
                holder.getView(R.id.rl_video).setVisibility(View.GONE);
                holder.getView(R.id.recyclerview_imagelist).setVisibility(View.GONE);
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img_header);
                DisplayImageUtils.displayCircleImage(simpleDraweeView, model.getAvatarUrl());
                holder.setText(R.id.tv_username, model.getNickname());
                String strDate = CommonUtils.formatUTC(model.getInsTime(), "yyyy-MM-dd");
                holder.setText(R.id.tv_date, strDate);
                holder.setText(R.id.tv_content, model.getShortDesc());
                //添加通知的照片
                List<TidingModel.InfoList> infoList = model.getInfoList();
                // Only the first info item's filetype picks the media layout. If it is an image,
                // the whole infoList goes into the grid; if it is a file, a single cover is shown;
                // any other type leaves both areas hidden.
                if (!CommonUtils.isEmpty(infoList)) {
                    int infoType = infoList.get(0).getFiletype();
                    /**
                     * filetype:通知类型(1-图片类型,2-视频类型)
                     */
                    if (CommonUtils.equals(Config.FILE_TYPE_IMAGE, infoType)) {
                        holder.getView(R.id.recyclerview_imagelist).setVisibility(View.VISIBLE);
                        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview_imagelist);
                        // A new three-column layout manager and inner adapter are created on every
                        // bind, and each cell gets the shared layoutDiv3Params size.
                        recyclerView.setLayoutManager(new FullyGridLayoutManager(UserActiveListActivity.this, 3));
                        RecyclerViewAdapter<TidingModel.InfoList> imageListAdapter = new RecyclerViewAdapter<TidingModel.InfoList>(R.layout.item_simpledrawee_image) {
                            @Override
                            public void convert(TidingModel.InfoList infoList, AdapterViewHolder holder, int position) {
                                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img);
                                simpleDraweeView.setLayoutParams(layoutDiv3Params);
                                DisplayImageUtils.displayImage1X1(simpleDraweeView, infoList.getLocalUrl(), true);
                            }
                        };
                        recyclerView.setAdapter(imageListAdapter);
                        imageListAdapter.replaceAll(infoList);
                        // Tapping any image opens the detail screen for the whole post by its id,
                        // not a view of that single image.
                        imageListAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                //跳到动态详情界面
                                Intent intent = new Intent(UserActiveListActivity.this, ActiveDetailActivity.class);
                                intent.putExtra("flag", Config.EXTRA_FLAG_FROM_USERLIST);
                                intent.putExtra("tiding", model.getId());
                                startActivity(intent);
                            }
                        });
                    } else if (CommonUtils.equals(Config.FILE_TYPE_FILE, infoType)) {
                        // The video box is shown with its play icon hidden, and the cover comes
                        // from the post's own image url rather than from infoList, sized to the
                        // 16:9 layoutDiv1Params with rounded corners.
                        holder.getView(R.id.rl_video).setVisibility(View.VISIBLE);
                        holder.getView(R.id.iv_video).setVisibility(View.GONE);
                        SimpleDraweeView img_video = (SimpleDraweeView) holder.getView(R.id.img_video);
                        img_video.setLayoutParams(layoutDiv1Params);
                        DisplayImageUtils.displayCornersImage(img_video, getResources().
                                getDimensionPixelOffset(R.dimen.common_radius), model.getImageUrl(),
                                ScalingUtils.ScaleType.CENTER_CROP);
                    }
                }
                //是否已经点赞  2-未点赞,1-已点赞
                iv_zan = (ImageView) holder.getView(R.id.iv_zan);
                if (CommonUtils.equals(Constants.NO, model.getIsPraised())) {
                    iv_zan.setImageResource(R.mipmap.ic_unlike);
                } else if (CommonUtils.equals(Constants.YES, model.getIsPraised())) {
                    iv_zan.setImageResource(R.mipmap.ic_like);
                }
                // The three counters are shown as plain numbers, for example a praise count of 12
                // shows "12".
                holder.setText(R.id.tv_zan, String.valueOf(model.getPraiseCount()));
                holder.setText(R.id.tv_comment, String.valueOf(model.getCommentCount()));
                holder.setText(R.id.tv_share, String.valueOf(model.getShareCount()));
                //举报  删除   自己只能删除自己的 别人只能举报别人的
                if (!CommonUtils.equals(userId, mDBManager.getUserId())) {
                    holder.setText(R.id.tv_accusation, R.string.accusation);
                } else {
                    holder.setText(R.id.tv_accusation, R.string.delete);
                }
                // Tapping the user info row opens the same detail screen as tapping an image.
                holder.getView(R.id.ll_userinfo).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //跳到动态详情界面
                        Intent intent = new Intent(UserActiveListActivity.this, ActiveDetailActivity.class);
                        intent.putExtra("flag", Config.EXTRA_FLAG_FROM_USERLIST);
                        intent.putExtra("tiding", model.getId());
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // praiseTiding decides between praising and cancelling from the model's
                        // current isPraised value.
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
                        // Same owner check as the label, so the action always matches the text
                        // shown.
                        if (!CommonUtils.equals(userId, mDBManager.getUserId())) {
                            //举报
                            final List<String> list = new ArrayList<>();
                            list.add("色情、裸露");
                            list.add("不友善行为");
                            list.add("广告、推销");
                            list.add("其他");
                            SingleListDialog singleListDialog = new SingleListDialog(UserActiveListActivity.this, list,
                                    new SingleListDialog.OnItemSelectListener() {
                                        @Override
                                        public void onItemSelect(int index) {
                                            // The chosen index picks one of the four fixed reason
                                            // strings, and that text is sent as the report
                                            // content.
                                            reportTiding(model.getId(), list.get(index));
                                        }
                                    });
                            singleListDialog.show();
                        } else {
                            //删除动态
                            ConfirmDialog confirmDialog = new ConfirmDialog(UserActiveListActivity.this,
                                    "确定删除这条动态？", new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirmClick() {
                                    // Deletion is sent only after the user confirms the dialog.
                                    deleteTiding(model);
                                }
                            });
                            confirmDialog.show();
                        }
                    }
                });
            }
        };
    }

    //个人信息头部
    private void loadUserInfo() {
        // Own profile, keyed by the logged-in id only; the response arrives as
        // RequestCode.UserInfo and is drawn by setUserInfo.
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId")));
        requestHttpData(false, RequestCode.UserInfo, "https://api.club-service.example/JiyiliClubAppService/api/user/userInfo",
                params, true, new TypeReference<BaseResultModel<UserModel>>() {
                });
    }

    //别人信息头部
    private void loadOtherUserInfo() {
        // Sends both the viewer's id and the viewed id, so the reply can include the viewer's
        // follow relation to that user; it arrives as RequestCode.UserCenter.
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("uId", userId);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("uId")));
        requestHttpData(false, RequestCode.UserCenter, "https://api.club-service.example/JiyiliClubAppService/api/tiding/userCenter",
                params, true, new TypeReference<BaseResultModel<UserModel>>() {
                });
    }

    //加载用户关注的数量
    private void loadUserFollowCount() {
        // Keyed by userId, the page's user, rather than the login id; on the own page the two are
        // equal. It also runs on every RefreshFansCount event, on either kind of page.
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", userId);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId")));
        requestHttpData(false, RequestCode.FansFollowCountInfo, "https://api.club-service.example/JiyiliClubAppService/api/user/fansFollowCount",
                params, true, new TypeReference<BaseResultModel<FansFollowModel>>() {
                });
    }

    /**
     * Every header control reports to onClick(View), which switches on the view id.
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        mLayoutFollower.setOnClickListener(this);
        mLayoutFollow.setOnClickListener(this);
        mTvLevel.setOnClickListener(this);
        mTvChat.setOnClickListener(this);
        mTvFollow.setOnClickListener(this);
        mTvAlreadyFollow.setOnClickListener(this);
    }

    //动态点赞
    private void praiseTiding(TidingModel model) {
        // Stored before sending so the PraiseTiding or CancelPraiseTiding response knows which row
        // to update.
        tidingModel = model;
        final int tidingsId = model.getId();
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("id", tidingsId);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("id")));
        Logger.d(tidingModel);
        // Which endpoint is called follows the current state: NO sends a praise, YES sends a
        // cancel, and any other value sends nothing.
        if (CommonUtils.equals(Constants.NO, model.getIsPraised())) {
            //点赞
            requestHttpData(true, RequestCode.PraiseTiding, "https://api.club-service.example/JiyiliClubAppService/api/tiding/tidingPraise",
                    params, true, new TypeReference<BaseResultModel<Void>>() {
                    });
        } else if (CommonUtils.equals(Constants.YES, model.getIsPraised())) {
            //取消点赞
            requestHttpData(true, RequestCode.CancelPraiseTiding, "https://api.club-service.example/JiyiliClubAppService/api/tiding/cancelPraise",
                    params, true, new TypeReference<BaseResultModel<Void>>() {
                    });
        }
    }

    //动态举报
    private void reportTiding(int tidingsId, String content) {
        // The reason text is part of the signed values, in the same order it was added.
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("tidingsId", tidingsId);
        params.put("reportContent", content);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"),
                params.get("tidingsId"), params.get("reportContent")));
        // The response only shows a toast; the list is left unchanged.
        requestHttpData(true, RequestCode.ReportTiding, "https://api.club-service.example/JiyiliClubAppService/api/tiding/addTidingReport",
                params, true, new TypeReference<BaseResultModel>() {
                });
    }

    //动态删除
    private void deleteTiding(TidingModel model) {
        // Stored so the DeleteTiding response can remove this exact object from the adapter.
        tidingModel = model;
        final int id = model.getId();
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("id", id);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("id")));
        requestHttpData(true, RequestCode.DeleteTiding, "https://api.club-service.example/JiyiliClubAppService/api/tiding/deleteTidings",
                params, true, new TypeReference<BaseResultModel>() {
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.btn_title_back:
                finish();
                break;
            //修改个人信息
            case R.id.iv_img:
                Intent intent = new Intent(this, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_follower:  //粉丝
                // Same sentinel test as initView; the entries are also hidden in that case.
                if (userId != -1 && userId != 0) {
                    Intent iFollower = new Intent(this, FollowerListActivity.class);
                    iFollower.putExtra("user_nickname", userNickName);
                    iFollower.putExtra("user_id", userId);
                    iFollower.putExtra("flag", Config.EXTRA_FLAG_FANS);
                    startActivity(iFollower);
                }
                break;
            case R.id.layout_follow:   //关注
                if (userId != -1 && userId != 0) {
                    Intent iFollow = new Intent(this, FollowerListActivity.class);
                    iFollow.putExtra("user_nickname", userNickName);
                    iFollow.putExtra("user_id", userId);
                    iFollow.putExtra("flag", Config.EXTRA_FLAG_FOLLOW);
                    startActivity(iFollow);
                }
                break;
            case R.id.tv_chat:  //聊天  别人信息界面才有
                // Chat needs userModel, which only the UserCenter response fills, and an available
                // mIMKit; the conversation id is "jyl_" followed by the viewed user's id.
                if (userModel != null) {
                    if (MyApplication.mIMKit != null) {
                        Intent iChat = MyApplication.mIMKit.getChattingActivityIntent("jyl_" + userId, "");
                        startActivity(iChat);
                    }
                }
                break;
            case R.id.tv_level: //用户等级
                // The level screen opens only on the own page and receives userLevel, which stays
                // 0 until setUserInfo has run.
                if (CommonUtils.equals(userId, mDBManager.getUserId())) {
                    Intent iLevel = new Intent(this, UserLevelActivity.class);
                    iLevel.putExtra("user_level", userLevel);
                    startActivity(iLevel);
                }
                break;
            case R.id.tv_follow:  //关注
                followUser();   //关注某个用户
                break;
            case R.id.tv_already_followed: //已经关注   点击表示取消关注
                // nickName is filled by setOtherUserInfo; if it is still null, Java string
                // concatenation puts the text "null" into the prompt.
                ConfirmDialog confirmDialog = new ConfirmDialog(this,
                        "确定取消关注" + nickName + "吗？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                        cancelFollowUser(); //取消关注某个用户
                    }
                });
                confirmDialog.show();
                break;
        }
    }

    @Override
    public void onItemClickListener(View view, int position) {
        // The adapter position counts leading rows ahead of the data, including the header added
        // in initView, so two is subtracted to get the list index: position 2 maps to the first
        // post.
        TidingModel model = (TidingModel) mAdapter.getDatas().get(position - 1 - 1);
        Intent intent = new Intent(this, ActiveDetailActivity.class);
        intent.putExtra("flag", Config.EXTRA_FLAG_FROM_USERLIST);
        intent.putExtra("tiding", model.getId());
        startActivity(intent);
    }

    //关注某个用户
    private void followUser() {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        // followId carries the viewed user's id; the response arrives as RequestCode.Follow with a
        // FollowModel.
        params.put("followId", userId);  //userId  别人的userId
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("followId")));
        requestHttpData(true, RequestCode.Follow, "https://api.club-service.example/JiyiliClubAppService/api/user/addFollow",
                params, true, new TypeReference<BaseResultModel<FollowModel>>() {
                });
    }

    private void cancelFollowUser() {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("followId", userId);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("followId")));
        // Same parameters as followUser; success is judged only by parseResultSuccess, and no data
        // is read from the reply.
        requestHttpData(true, RequestCode.CancelFollow, "https://api.club-service.example/JiyiliClubAppService/api/user/cancelFollow",
                params, true, new TypeReference<BaseResultModel>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        super.onResponseSuccess(requestCode, result);
        // Each branch matches one RequestCode sent in this class; codes not listed here get only
        // the base handling.
        if (requestCode == RequestCode.UserInfo) {
            if (parseResultSuccess(result, true)) {
                // Checked first with parseResultSuccess, then cast directly to the typed result.
                BaseResultModel<UserModel> model = (BaseResultModel<UserModel>) result;
                if (model != null) {
                    UserModel userModel = model.getData();
                    setUserInfo(userModel);
                }
            }
        } else if (requestCode == RequestCode.MyTidingList) {
            if (parseResultSuccess(result, true)) {
                List<TidingModel> list = parseResult(result, true);
                // A refresh replaces the list, while a later page is appended and only when it is
                // non-empty, so an empty last page keeps the rows already shown.
                if (mRefresh) {
                    mAdapter.replaceAll(list);
                } else {
                    if (!CommonUtils.isEmpty(list)) {
                        mAdapter.addAll(list);
                    }
                }
            }
        } else if (requestCode == RequestCode.DeleteTiding) { //删除动态
            if (parseResultSuccess(result, true)) {
                showToast("删除成功");
                // The subscriber below uses EventBus's default posting mode, so this post reaches
                // this activity synchronously and its DeleteTidingSuccess branch runs before the
                // remove on the next line.
                EventBus.getDefault().post(new EventModel(EventModel.Event.DeleteTidingSuccess, tidingModel.getId()));
                mAdapter.remove(tidingModel);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == RequestCode.ReportTiding) {  //举报
            if (parseResultSuccess(result, true)) {
                showToast("举报成功");
            }
        } else if (requestCode == RequestCode.PraiseTiding) { //动态点赞
            if (parseResultSuccess(result, true)) {
                // The count and the flag are changed locally instead of reloading the list, for
                // example 4 becomes 5 and the icon switches to liked. The RefreshShareList event
                // that follows has no data, so on receipt here it reloads only the header and then
                // redraws the list.
                tidingModel.setPraiseCount(tidingModel.getPraiseCount() + 1);
                tidingModel.setIsPraised(Constants.YES);   //1 已经点赞
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList));
            }
        } else if (requestCode == RequestCode.CancelPraiseTiding) { //取消动态点赞
            if (parseResultSuccess(result, true)) {
                // Mirror of the praise case: 5 becomes 4 and the flag goes back to NO.
                tidingModel.setPraiseCount(tidingModel.getPraiseCount() - 1);
                tidingModel.setIsPraised(Constants.NO);  //2 表示取消点赞
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList));
            }
        } else if (requestCode == RequestCode.FansFollowCountInfo) {
            // Unlike most branches there is no parseResultSuccess check; the counts are drawn only
            // if parseResult returns a model.
            FansFollowModel model = parseResult(result, true);
            if (model != null) {
                setFansFollowCount(model);
            }
        } else if (requestCode == RequestCode.UserCenter) {
            // Overwrites the stored profile on every reply, so it can become null if parsing
            // yields nothing.
            userModel = parseResult(result, true);
            if (userModel != null) {
                setOtherUserInfo(userModel);
            }
        } else if (requestCode == RequestCode.Follow) {  //关注成功
            FollowModel model = parseResult(result, true);
            if (model != null) {
                // The follow state comes from the server reply, not a fixed value, and the fan
                // count is raised locally, for example from 10 to 11. The RefreshFansCount post is
                // also received here and triggers loadUserFollowCount, which then overwrites both
                // counters with server values.
                userModel.setBeFriend(model.getBeFriend());
                userModel.setFansCount(userModel.getFansCount() + 1);
                setOtherUserInfo(userModel);
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshFollowInfo));
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshFansCount));
            }
        } else if (requestCode == RequestCode.CancelFollow) {  //取消关注
            // Unfollow sets the state to 0, which brings back the follow button, and lowers the
            // fan count locally before the same two events are posted.
            if (parseResultSuccess(result, true)) {
                userModel.setBeFriend(0);  //0未关注  1已关注 2互相关注
                userModel.setFansCount(userModel.getFansCount() - 1);
                setOtherUserInfo(userModel);
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshFollowInfo));
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshFansCount));
            }
        }
    }

    private void setUserInfo(UserModel userModel) {
        // Own-page header. The phone number is passed through mixPhoneNumber before display, and
        // the address joins four region codes with single spaces.
        DisplayImageUtils.displayCircleImage(mIvHeader, userModel.getImageUrl());
        mTvUsername.setText(userModel.getNickname());
        mTvPhoneNumber.setText(CommonUtils.mixPhoneNumber(userModel.getPhone()));
        mTvAddress.setText(String.valueOf(userModel.getProvinceCode() + " " + userModel.getCityCode() + " " +
                userModel.getAreaCode() + " " + userModel.getTownCode()));
        // Any sex value other than SEX_MALE, including a missing one, shows the girl icon.
        if (CommonUtils.equals(SexSelectedDialog.SEX_MALE, userModel.getSex())) {
            iv_sex.setImageResource(R.mipmap.ic_boy);
        } else {
            iv_sex.setImageResource(R.mipmap.ic_girl);
        }
        mTvLevel.setBackground(getResources().getDrawable(R.drawable.shape_user_level));
        // Shows the level with a prefix, for example level 3 becomes "LV 3".
        mTvLevel.setText(String.valueOf("LV " + userModel.getUserLevel()));
        // Kept for onClick: the level goes to the level screen and the nickname goes to the
        // follower list.
        userLevel = userModel.getUserLevel();
        userNickName = userModel.getNickname();
    }

    private void setFansFollowCount(FansFollowModel model) {
        // Counts from the separate count request, used on the own page or whenever
        // RefreshFansCount fires.
        tv_follower.setText(String.valueOf(model.getFansCount()));
        tv_followed.setText(String.valueOf(model.getFollowsCount()));
    }

    //别人个人信息头部
    private void setOtherUserInfo(UserModel userModel) {
        // Header for another user's page; it is also called again after follow changes to redraw
        // the counts and buttons from the updated userModel.
        DisplayImageUtils.displayCircleImage(mIvHeader, userModel.getImageUrl());
        nickName = userModel.getNickname();
        mTvUsername.setText(nickName);
        mTvPhoneNumber.setText(CommonUtils.mixPhoneNumber(userModel.getPhone()));
        mTvAddress.setText(String.valueOf(userModel.getProvinceCode() + " " + userModel.getCityCode() + " " +
                userModel.getAreaCode() + " " + userModel.getTownCode()));
        // Mode 1 takes precedence over sex and shows the ic_mendian icon.
        if (CommonUtils.equals(1, flag)) {  //门店
            iv_sex.setImageResource(R.mipmap.ic_mendian);
        } else if (CommonUtils.equals(SexSelectedDialog.SEX_MALE, userModel.getSex())) {
            iv_sex.setImageResource(R.mipmap.ic_boy);
        } else {
            iv_sex.setImageResource(R.mipmap.ic_girl);
        }
        mTvLevel.setBackground(getResources().getDrawable(R.drawable.shape_user_level));
        mTvLevel.setText(String.valueOf("LV " + userModel.getUserLevel()));
        // Counts are taken from the profile object, so the local changes made by the follow
        // handlers appear here right away.
        tv_follower.setText(String.valueOf(userModel.getFansCount()));
        tv_followed.setText(String.valueOf(userModel.getFollowsCount()));
        userNickName = userModel.getNickname();

        // Follow state picks the buttons. At 0 only follow is shown; at 1 the unfollow control and
        // chat are shown; at 2 the unfollow control is shown and chat is hidden. Any other value
        // leaves the buttons as they were.
        if (userModel.getBeFriend() == 0) {  //未关注
            mTvFollow.setVisibility(View.VISIBLE);
            mTvAlreadyFollow.setVisibility(View.GONE);
            mTvChat.setVisibility(View.INVISIBLE);
        } else if (userModel.getBeFriend() == 1) {  //1已关注
            mTvFollow.setVisibility(View.GONE);
            mTvAlreadyFollow.setVisibility(View.VISIBLE);
            mTvChat.setVisibility(View.VISIBLE);
        } else if (userModel.getBeFriend() == 2) {  //2互相关注
            mTvFollow.setVisibility(View.GONE);
            mTvAlreadyFollow.setVisibility(View.VISIBLE);
            mTvChat.setVisibility(View.INVISIBLE);
        }
    }

    //监听更新用户信息的事件
    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        // Without a threadMode, EventBus delivers this on the posting thread whatever the method
        // is named; it also receives the events this activity posts itself.
        if (eventModel != null) {
            // The header shows the viewer's own info only on the viewer's own page.
            boolean ownPage = CommonUtils.equals(userId, mDBManager.getUserId());
            // The header is rebuilt from the locally stored profile rather than the network, and
            // only on the own page; the address here has three parts. The list is reloaded on both
            // kinds of page because each row shows the author's nickname and avatar.
            if (eventModel.getEvent() == EventModel.Event.ModifyUserInfo) {
                if (ownPage) {
                    mTvUsername.setText(mDBManager.getNickName());
                    mTvAddress.setText(String.valueOf(mDBManager.getProvince() + " " + mDBManager.getCity() + " " + mDBManager.getArea()));
                    if (CommonUtils.equals(SexSelectedDialog.SEX_MALE, mDBManager.getUserSex())) {
                        iv_sex.setImageResource(R.mipmap.ic_boy);
                    } else {
                        iv_sex.setImageResource(R.mipmap.ic_girl);
                    }
                }
                requestData(true, true);
            } else if (eventModel.getEvent() == EventModel.Event.RefreshUserShow) {
                // Avatar is read from local storage on the own page; the list is then refreshed
                // for the new avatar.
                if (ownPage) DisplayImageUtils.displayCircleImage(mIvHeader, mDBManager.getUserAvatar());
                requestData(true, true);
            } else if (eventModel.getEvent() == EventModel.Event.RefreshFansCount) {
                loadUserFollowCount();
            } else if (eventModel.getEvent() == EventModel.Event.RefreshShareList) {  //监听更新动态点赞和评论与省份信息
                // The header is reloaded in the current mode, then any post matching the event's
                // model by id takes its comment, praise and share values. For example, a model
                // with id 7 and 3 comments makes row 7 show 3.
                if (CommonUtils.equals(userId, mDBManager.getUserId())) {
                    loadUserInfo();
                    loadUserFollowCount();
                } else {
                    loadOtherUserInfo();
                }
                // Events posted by this activity's own praise handlers carry no data, so in that
                // case only the redraw below happens.
                TidingModel model = (TidingModel) eventModel.getData();
                if (model != null) {
                    List<TidingModel> list = mAdapter.getDatas();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId() == model.getId()) {
                            list.get(i).setCommentCount(model.getCommentCount());
                            list.get(i).setIsPraised(model.getIsPraised());
                            list.get(i).setPraiseCount(model.getPraiseCount());
                            list.get(i).setShareCount(model.getShareCount());
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if (eventModel.getEvent() == EventModel.Event.DeleteTidingSuccess) {
                // Unboxing requires the data to be an Integer id, which is what the DeleteTiding
                // handler posts.
                int tidingId = (Integer) eventModel.getData();
                List<TidingModel> list = mAdapter.getDatas();
                // Starts as a blank model and takes the last row with a matching id; if no id
                // matches, the blank model is what gets passed to remove.
                TidingModel temp = new TidingModel();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == tidingId) {
                        temp = list.get(i);
                    }
                }
                if (temp != null) {
                    mAdapter.remove(temp);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
