/*
 * Shows one post fetched by the id in the launching intent: its image grid or video, author, date,
 * text, praise/comment/share counts and the first five comments. It also lets the user follow or
 * unfollow the author, praise, share, delete or report the post, and write comments or replies.
 * onCreate sizes the media views, finds the views and fires the detail and comment requests. Every
 * response comes back through onResponseSuccess, keyed by RequestCode, which binds data, adjusts
 * counters locally and posts EventBus events so other screens refresh. tidingModel stays null
 * until the detail response arrives, and commentType with the reply fields carries the reply mode
 * from the comment menu to the send button.
 */
package com.sydetia.jiyili.ui.active;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.adapter.SpacesItemDecoration;
import com.common.android.share.ShareInfo;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.common.android.utils.fresco.FrescoUtils;
import com.common.android.widget.ConfirmDialog;
import com.common.android.widget.FullyGridLayoutManager;
import com.common.android.widget.SingleListDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.CommentModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.FollowModel;
import com.sydetia.jiyili.model.TidingModel;
import com.sydetia.jiyili.ui.ViewPictureActivity;
import com.sydetia.jiyili.ui.dialog.ShareDialog;
import com.sydetia.jiyili.ui.usercenter.UserActiveListActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;
import com.sydetia.jiyili.widget.MyJZVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActiveDetailActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * The post from the last successful detail response. Counter updates in onResponseSuccess
     * change this object in place, and it is the payload posted with RefreshShareList.
     */
    private TidingModel tidingModel;
    /**
     * Read from the "tiding" extra and -1 when that extra is absent; the comment, share and delete
     * paths check for -1 before sending.
     */
    private int tidingId;
    /**
     * Compared with Config.EXTRA_FLAG_FROM_USERLIST in the user-info click handler; -1 when the
     * extra is absent.
     */
    private int flag;    // 传过来的标志，1：从自己动态进入
    /**
     * Media entries of the post; the file type of the first entry alone decides whether the grid
     * or the video player is used.
     */
    private List<TidingModel.InfoList> infoLists;
    private FrameLayout.LayoutParams layoutDiv1Params;
    private LinearLayout.LayoutParams layoutDiv3Params;

    private LinearLayout ll_user_info, ll_zan, ll_share, ll_comment;
    private FrameLayout mFrameVideo;
    private MyJZVideoPlayer mJZVideoPlayer;
    private SimpleDraweeView mIvHeader;
    private RecyclerView mRecyclerViewPicList;
    private RecyclerViewAdapter picListAdapter;
    private TextView tv_content, mTvZan, mTvComment, mTvName, mTvDate, tv_follow, tv_already_followed, mTvShare;
    private ImageView iv_zan;
    private TextView tv_accusation, tv_all_comment;

    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mCommentRecyclerViewAdapter;
    /**
     * Decides whether addComment sends reply fields. The reply menu item switches it to reply;
     * closing the input or a successful send sets it back to plain comment.
     */
    private int commentType = Constants.CommentType.CommentType_comment; // 评论类型.1:评论动态.2:回复评论
    /**
     * Reply target taken from the chosen comment row. It is sent only in reply mode and is not
     * cleared on reset; the next reply choice overwrites it.
     */
    private int replyUserId;
    private String replayNickname;

    private EditText et_comment;
    private TextView tv_send;
    private ImageView iv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activedetail);

        // Registered before any request goes out so onEventMainThread can receive refresh events;
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Three square cells share the screen width minus four paddings, with integer division;
        // e.g. 1080px wide and 30px padding gives (1080 - 120) / 3 = 320px.
        int width = (CommonUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 4) / 3;
        layoutDiv3Params = new LinearLayout.LayoutParams(width, width);
        // Video frame spans the width minus two paddings at 16:9; e.g. 1080 - 60 = 1020 wide and
        // 1020 * 9 / 16 = 573 high after truncation.
        width = CommonUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 2;
        layoutDiv1Params = new FrameLayout.LayoutParams(width, width * 9 / 16);

        // Order matters: initView reads tidingId that both loads send and creates picListAdapter
        // that initListener attaches to.
        initView();
        loadTidingInfo();
        loadCommentData();
        initListener();
    }

    private void initView() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", -1);
        tidingId = intent.getIntExtra("tiding", -1);
        Logger.d(flag + " " + tidingId);

        mJZVideoPlayer = findViewById(R.id.jzvideoplayer);
        // mBackButton comes from the base activity.
        mBackButton.setVisibility(View.VISIBLE);
        mIvHeader = findViewById(R.id.img_header);
        mRecyclerViewPicList = findViewById(R.id.recyclerview_imagelist);
        mFrameVideo = findViewById(R.id.frame_video);
        mTvZan = findViewById(R.id.tv_zan);
        mTvComment = findViewById(R.id.tv_comment);
        mTvShare = findViewById(R.id.tv_share);
        mTvName = findViewById(R.id.tv_username);
        mTvDate = findViewById(R.id.tv_date);
        tv_content = findViewById(R.id.tv_content);
        ll_user_info = findViewById(R.id.ll_user_info);
        ll_zan = findViewById(R.id.ll_zan);
        iv_zan = findViewById(R.id.iv_zan);
        ll_share = findViewById(R.id.ll_share);
        ll_comment = findViewById(R.id.ll_comment);
        tv_accusation = findViewById(R.id.tv_accusation);
        tv_already_followed = findViewById(R.id.tv_already_followed);
        tv_follow = findViewById(R.id.tv_follow);
        tv_all_comment = findViewById(R.id.tv_all_comment);

        et_comment = findViewById(R.id.et_comment);
        tv_send = findViewById(R.id.tv_send);
        iv_close = findViewById(R.id.iv_close);
        mRecyclerView = findViewById(R.id.recycle_view);

        // Both adapters are created here so later responses only need replaceAll on them.
        initRecyclerView();
        initCommentRecycler();
    }

    private void initRecyclerView() {
        // Three columns to match the third-of-width cell size computed in onCreate.
        mRecyclerViewPicList.setLayoutManager(new FullyGridLayoutManager(this, 3));
        picListAdapter = new RecyclerViewAdapter<TidingModel.InfoList>(R.layout.item_simpledrawee_image) {
            @Override
            public void convert(TidingModel.InfoList item, AdapterViewHolder holder, int position) {
                SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.img);
                // Every cell gets the same square params, so the grid does not depend on the
                // image's own size.
                view.setLayoutParams(layoutDiv3Params);
                DisplayImageUtils.displayImage1X1(view, item.getLocalUrl(), true);
            }
        };
        mRecyclerViewPicList.setAdapter(picListAdapter);
    }

    // 评论列表
    private void initCommentRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpacesItemDecoration decoration = new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.divider_height));
        mRecyclerView.addItemDecoration(decoration);
        // With no item animator, each replaceAll after a reload redraws rows without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        mCommentRecyclerViewAdapter = new RecyclerViewAdapter<CommentModel>(R.layout.item_comment) {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void convert(final CommentModel item, AdapterViewHolder holder, int position) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img_header);
                DisplayImageUtils.displayCircleImage(simpleDraweeView, item.getImageUrl());
                final ImageView imageView = (ImageView) holder.getView(R.id.iv_more);
                imageView.setColorFilter(Color.parseColor("#9B9B9B"));
                TextView tvComment = (TextView) holder.getView(R.id.tv_comment);
                holder.setText(R.id.tv_username, item.getNickname());
                holder.setText(R.id.tv_date, CommonUtils.formatUTC(item.getInsTime(), "yyyy-MM-dd HH:mm"));
                // A plain comment shows its text as is; a reply is shown as a gray reply label,
                // the replied nickname in cyan and the body in white, parsed from HTML. Other
                // comment types leave the text view untouched.
                if (CommonUtils.equals(Constants.CommentType.CommentType_comment, item.getCommentType())) {
                    tvComment.setText(item.getComment());
                } else if (CommonUtils.equals(Constants.CommentType.CommentType_Reply, item.getCommentType())) {
                    String contentReplay = "<font color='#999999'>" + getResources().getString(R.string.comment_replay) +
                            " <font color='#5CE9E4'>" + item.getReplayNickname() +
                            "<font color='#FFFFFF'>: " + item.getComment();
                    tvComment.setText(Html.fromHtml(contentReplay));
                }
                mRecyclerView.setFocusable(false);
                // The menu order is fixed: position 0 is reply and 1 is report, matching the
                // switch below.
                final List<String> strList = new ArrayList<>();
                strList.add("回复");
                strList.add("举报");
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleListDialog singleListDialog = new SingleListDialog(ActiveDetailActivity.this, strList, new SingleListDialog.OnItemSelectListener() {
                            @Override
                            public void onItemSelect(int position) {
                                switch (position) {
                                    case 0:// 回复
                                        // Only stores the reply target and focuses the input;
                                        // nothing is sent until the send button runs addComment.
                                        commentType = Constants.CommentType.CommentType_Reply;
                                        replayNickname = item.getNickname();
                                        replyUserId = item.getUserId();
                                        et_comment.setHint("回复" + item.getNickname());
                                        setEditTextFocus(et_comment, true);
                                        // 自动显示键盘
                                        getWindow().setSoftInputMode(
                                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                        break;
                                    case 1:// 举报
                                        // The chosen reason string itself is sent as
                                        // reportContent; the captured item supplies the id of the
                                        // clicked row's comment.
                                        final List<String> list = new ArrayList<>();
                                        list.add("色情、裸露");
                                        list.add("不友善行为");
                                        list.add("广告、推销");
                                        list.add("其他");
                                        SingleListDialog singleListDialog_report = new SingleListDialog(ActiveDetailActivity.this, list, new SingleListDialog.OnItemSelectListener() {
                                            @Override
                                            public void onItemSelect(int position) {
                                                reportComment(item.getId(), list.get(position));
                                            }
                                        });
                                        singleListDialog_report.show();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        singleListDialog.show();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mCommentRecyclerViewAdapter);
    }

    // 动态详情
    private void loadTidingInfo() {
        // Each request builds a parameter map and a sign computed from selected values in a fixed
        // order; here the sign covers token, user id and post id.
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("id", tidingId);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("id")));
        requestHttpData(false, RequestCode.TidingInfo, "https://api.service.example/ClubAppService/api/tiding/tidingsInfo", map,
                true, new TypeReference<BaseResultModel<TidingModel>>() {
                });
    }

    private void bindData() {
        // Runs only after a successful detail response, so tidingModel is non-null here.
        infoLists = tidingModel.getInfoList();
        if (!CommonUtils.isEmpty(infoLists)) {
            int fileType = infoLists.get(0).getFiletype();
            // Image posts put every entry into the grid. Video posts play only the first entry's
            // URL, with the post's image URL as the thumbnail.
            if (Constants.FileType.IMAGE == fileType) {// 图片
                setTitle(R.string.active_detail_pic);
                mRecyclerViewPicList.setVisibility(View.VISIBLE);
                picListAdapter.replaceAll(infoLists);
            } else if (Constants.FileType.VIDEO == fileType) {// 视频
                setTitle(R.string.active_detail_vid);
                mFrameVideo.setVisibility(View.VISIBLE);
                mJZVideoPlayer.setUp(infoLists.get(0).getLocalUrl(), JZVideoPlayer.SCREEN_WINDOW_NORMAL);
                mJZVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrescoUtils.showInImageView(tidingModel.getImageUrl(),
                        MyApplication.getImageCacheDir().getAbsolutePath() + CommonUtils.getMd5("thumb"),
                        true, mJZVideoPlayer.thumbImageView);
                mJZVideoPlayer.setLayoutParams(layoutDiv1Params);
            }
        } else {
            // With no media, only the picture title is set; neither the grid nor the video frame
            // is made visible here.
            setTitle(R.string.active_detail_pic);
        }
        DisplayImageUtils.displayCircleImage(mIvHeader, tidingModel.getAvatarUrl());
        mTvName.setText(tidingModel.getNickname());
        String date = CommonUtils.formatUTC(tidingModel.getInsTime(), "yyyy-MM-dd");
        mTvDate.setText(date);
        tv_content.setText(tidingModel.getShortDesc());

        // The author never sees follow buttons on their own post. beFriend 0 shows follow, 1 or 2
        // shows already-followed, and any other value leaves both as they were.
        if (CommonUtils.equals(tidingModel.getUserId(), mDBManager.getUserId())) {
            tv_follow.setVisibility(View.GONE);
            tv_already_followed.setVisibility(View.GONE);
        } else if (tidingModel.getBeFriend() == 0) {
            tv_follow.setVisibility(View.VISIBLE);
            tv_already_followed.setVisibility(View.GONE);
        } else if (tidingModel.getBeFriend() == 1 || tidingModel.getBeFriend() == 2) {
            tv_follow.setVisibility(View.GONE);
            tv_already_followed.setVisibility(View.VISIBLE);
        }

        // The icon tracks isPraised, and praiseTiding uses the same field to pick praise or
        // cancel.
        if (CommonUtils.equals(Constants.NO, tidingModel.getIsPraised())) {// 未点赞
            iv_zan.setImageResource(R.mipmap.ic_unlike);
        } else if (CommonUtils.equals(Constants.YES, tidingModel.getIsPraised())) {// 已点赞
            iv_zan.setImageResource(R.mipmap.ic_like);
        }
        mTvZan.setText(String.valueOf(tidingModel.getPraiseCount()));
        mTvComment.setText(String.valueOf(tidingModel.getCommentCount()));
        mTvShare.setText(String.valueOf(tidingModel.getShareCount()));

        // The same owner test that hides follow turns the report button into delete; onClick
        // repeats the test to choose the action.
        if (CommonUtils.equals(tidingModel.getUserId(), mDBManager.getUserId())) {
            tv_accusation.setText(R.string.delete);
        } else {
            tv_accusation.setText(R.string.accusation);
        }
    }

    // 评论列表
    private void loadCommentData() {
        // Only the first page is loaded (start 0, length 5); the full list is opened in
        // AllCommentActivity.
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("id", tidingId);
        map.put("targetType", 1);  // 目标类型，1：动态
        map.put("start", 0);// 页标
        map.put("length", 5);// 页长
        // Signed values in order: token, post id, target type, start, length.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("id"),
                map.get("targetType"), map.get("start"), map.get("length")));
        requestHttpData(false, RequestCode.ActiveCommentList, "https://api.service.example/ClubAppService/api/tiding/commentList", map, false,
                new TypeReference<BaseResultModel<List<CommentModel>>>() {
                });
    }

    // 添加评论
    private void addComment() {
        // Without a post id nothing is sent.
        if (tidingId != -1) {
            Map<String, Object> map = new HashMap<>();
            map.put("accessToken", mDBManager.getAccessToken());
            map.put("userId", mDBManager.getUserId());
            map.put("targetId", tidingId);
            map.put("commentType", commentType);//回复-2，评论-1
            map.put("comment", et_comment.getText().toString());// 评论内容
            // Reply fields are added only in reply mode and are not part of the sign, which covers
            // token, user id, target id, comment type and text.
            if (CommonUtils.equals(Constants.CommentType.CommentType_Reply, commentType)) {
                map.put("replyUserId", replyUserId);// 回复用户id
                map.put("replayNickname", replayNickname);// 回复昵称
            }
            map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"),
                    map.get("targetId"), map.get("commentType"), map.get("comment")));
            requestHttpData(true, RequestCode.addComment, "https://api.service.example/ClubAppService/api/tiding/addTidingComment", map, true,
                    new TypeReference<BaseResultModel<Void>>() {
                    });
        }
    }

    // 举报评论（/api/tiding/addCommentReport）
    private void reportComment(int id, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("commentId", id);// 评论id
        map.put("reportContent", content);// 举报内容
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("commentId"), map.get("reportContent")));
        requestHttpData(true, RequestCode.ReportComment, "https://api.service.example/ClubAppService/api/tiding/addCommentReport", map, true,
                new TypeReference<BaseResultModel>() {
                });
    }

    private void initListener() {
        // The tapped position indexes the adapter's data, and that entry's URL is handed to the
        // picture viewer.
        picListAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ActiveDetailActivity.this, ViewPictureActivity.class);
                intent.putExtra("load_url", ((TidingModel.InfoList) picListAdapter.getDatas().get(position)).getLocalUrl());
                startActivity(intent);
            }
        });
        ll_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the page was opened from the user's own post list, tapping the author
                // returns to that list instead of opening another one.
                if (CommonUtils.equals(Config.EXTRA_FLAG_FROM_USERLIST, flag)) {// 从自己动态进入
                    finish();
                } else if (tidingModel != null) {
                    Intent intent = new Intent(ActiveDetailActivity.this, UserActiveListActivity.class);
                    intent.putExtra("user_id", tidingModel.getUserId());
                    startActivity(intent);
                }
            }
        });
        tv_accusation.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_zan.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        tv_already_followed.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        tv_all_comment.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tv_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_already_followed:
                // Unfollowing asks for confirmation first; following is sent at once.
                ConfirmDialog confirmDialog = new ConfirmDialog(this, "确定取消关注" + tidingModel.getNickname() + "吗？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                        cancelFollowUser();//取消关注
                    }
                });
                confirmDialog.show();
                break;
            case R.id.tv_follow:
                followUser();//添加关注
                break;
            case R.id.ll_zan:
                // praiseTiding sends praise or cancel depending on the current isPraised value.
                praiseTiding(tidingModel);// 点赞动态-（点赞/取消点赞）
                break;
            case R.id.ll_comment:
            case R.id.tv_all_comment:
                // The comment button and the all-comments link both open the full list for this
                // post with flag 1.
                if (tidingId != -1 && tidingModel != null) {
                    Intent intent = new Intent(this, AllCommentActivity.class);
                    intent.putExtra("tiding", tidingId);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
                break;
            case R.id.ll_share:
                if (tidingId != -1 && tidingModel != null) {
                    // The share dialog only shows the post's share data; shareTiding runs after a
                    // channel is picked, to count the share.
                    ShareInfo shareInfo = new ShareInfo(1, tidingModel.getShareTitle(),
                            tidingModel.getShareDesc(),
                            tidingModel.getShareImageUrl(), tidingModel.getShareLinkUrl());
                    ShareDialog shareDialog = new ShareDialog(this, shareInfo, new ShareDialog.OnShareSelectedListener() {
                        @Override
                        public void onShareSelected(int type) {
                            shareTiding(type);// 转发动态
                        }
                    });
                    shareDialog.show();
                }
                break;
            case R.id.tv_accusation:// 删除或举报动态
                if (tidingId != -1 && tidingModel != null) {
                    // The owner gets a delete confirmation; anyone else gets the report-reason
                    // menu, whose chosen text becomes the report content.
                    if (CommonUtils.equals(tidingModel.getUserId(), mDBManager.getUserId())) {
                        ConfirmDialog confirmDialog_delete = new ConfirmDialog(this, "确定删除这条动态？", new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirmClick() {
                                deleteTiding(tidingModel.getId());// 删除动态
                            }
                        });
                        confirmDialog_delete.show();
                    } else {
                        final List<String> list = new ArrayList<>();
                        list.add("色情、裸露");
                        list.add("不友善行为");
                        list.add("广告、推销");
                        list.add("其他");
                        SingleListDialog singleListDialog = new SingleListDialog(ActiveDetailActivity.this, list, new SingleListDialog.OnItemSelectListener() {
                            @Override
                            public void onItemSelect(int position) {
                                reportTiding(tidingModel.getId(), list.get(position));// 举报动态
                            }
                        });
                        singleListDialog.show();
                    }
                }
                break;
            case R.id.iv_close:
                // Closing the input drops back to plain comment mode with empty text and the
                // default hint; the stored reply target stays until the next reply choice.
                hideSoftKeyboard(et_comment, true);
                et_comment.setText("");
                et_comment.setHint(R.string.enter_comment);
                commentType = Constants.CommentType.CommentType_comment;
                break;
            case R.id.tv_send:
                // checkNull gets a mode-specific message, and addComment runs only when it returns
                // false.
                boolean isAlert = false;
                if (CommonUtils.equals(Constants.CommentType.CommentType_Reply, commentType)) {
                    isAlert = checkNull(et_comment, "请输入回复内容");
                } else if (CommonUtils.equals(Constants.CommentType.CommentType_comment, commentType)) {
                    isAlert = checkNull(et_comment, "请输入评论内容");
                }
                if (!isAlert) {
                    addComment();// 添加评论
                }
                break;
        }
    }

    // /api/user/addFollow
    private void followUser() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        // The followed user is the post's author, so this needs the loaded post.
        map.put("followId", tidingModel.getUserId());
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("followId")));
        requestHttpData(true, RequestCode.Follow, "https://api.service.example/ClubAppService/api/user/addFollow", map, true,
                new TypeReference<BaseResultModel<FollowModel>>() {
                });
    }

    // /api/user/cancelFollow
    private void cancelFollowUser() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("followId", tidingModel.getUserId());// 关注人用户ID
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("followId")));
        requestHttpData(true, RequestCode.CancelFollow, "https://api.service.example/ClubAppService/api/user/cancelFollow", map, true,
                new TypeReference<BaseResultModel>() {
                });
    }

    // 点赞动态-（点赞/取消点赞）
    private void praiseTiding(TidingModel tidingModel) {
        // Stores the passed post as the one whose counters the praise responses change.
        if (tidingModel != null) {
            this.tidingModel = tidingModel;
            int tidingsId = tidingModel.getId();
            Map<String, Object> map = new HashMap<>();
            map.put("accessToken", mDBManager.getAccessToken());
            map.put("userId", mDBManager.getUserId());
            map.put("id", tidingsId);
            map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("id")));
            // isPraised NO sends praise and YES sends cancel; any other value sends nothing.
            if (CommonUtils.equals(Constants.NO, tidingModel.getIsPraised())) {//点赞动态
                requestHttpData(true, RequestCode.PraiseTiding, "https://api.service.example/ClubAppService/api/tiding/tidingPraise", map, true,
                        new TypeReference<BaseResultModel<Void>>() {
                        });
            } else if (CommonUtils.equals(Constants.YES, tidingModel.getIsPraised())) {//取消点赞动态
                requestHttpData(true, RequestCode.CancelPraiseTiding, "https://api.service.example/ClubAppService/api/tiding/cancelPraise", map, true,
                        new TypeReference<BaseResultModel<Void>>() {
                        });
            }
        }
    }

    // 转发动态
    private void shareTiding(int shareType) {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        // Uses the id from the intent, not the loaded post's id.
        map.put("id", tidingId);
        map.put("shareType", shareType);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"),
                map.get("id"), map.get("shareType")));
        requestHttpData(true, RequestCode.ShareTiding, "https://api.service.example/ClubAppService/api/tiding/tidingShare", map, true,
                new TypeReference<BaseResultModel>() {
                });
    }

    // 删除动态
    private void deleteTiding(int tidingsId) {
        // Same guard as the delete button, so no request goes out before the post has loaded.
        if (tidingId != -1 && tidingModel != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("accessToken", mDBManager.getAccessToken());
            map.put("userId", mDBManager.getUserId());
            map.put("id", tidingsId);
            map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("id")));
            requestHttpData(true, RequestCode.DeleteTiding, "https://api.service.example/ClubAppService/api/tiding/deleteTidings", map, true,
                    new TypeReference<BaseResultModel>() {
                    });
        }
    }

    // 举报动态
    private void reportTiding(int tidingsId, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        // The report uses the key tidingsId, while praise and delete send the id as "id".
        map.put("tidingsId", tidingsId);
        map.put("reportContent", content);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("tidingsId"), map.get("reportContent")));
        requestHttpData(true, RequestCode.ReportTiding, "https://api.service.example/ClubAppService/api/tiding/addTidingReport", map, true,
                new TypeReference<BaseResultModel>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        // The base class handles the response first, then the request code picks the branch.
        super.onResponseSuccess(requestCode, result);
        if (requestCode == RequestCode.TidingInfo) {
            TidingModel tidingModel = (TidingModel) super.parseResult(result, true);
            // Only a non-null parsed post replaces tidingModel and rebinds; the event lets list
            // screens update their copy.
            if (tidingModel != null) {
                this.tidingModel = tidingModel;
                bindData();
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList, tidingModel));
            }
        } else if (requestCode == RequestCode.ActiveCommentList) {
            // An empty comment page hides the all-comments link.
            List<CommentModel> list = (List<CommentModel>) super.parseResult(result, true);
            // 根据是否有评论展示全部评论按钮
            if (CommonUtils.isEmpty(list)) {
                tv_all_comment.setVisibility(View.GONE);
            } else {
                tv_all_comment.setVisibility(View.VISIBLE);
            }
            // 更新评论列表
            mCommentRecyclerViewAdapter.replaceAll(list);
        } else if (requestCode == RequestCode.PraiseTiding) {//点赞动态-（点赞）
            // Praise counts change locally instead of reloading the post; e.g. 7 becomes 8 on
            // praise and 8 goes back to 7 on cancel, and isPraised flips so the next tap sends the
            // opposite request.
            boolean isSuccess = super.parseResultSuccess(result, true);
            if (isSuccess) {
                iv_zan.setImageResource(R.mipmap.ic_like);
                tidingModel.setPraiseCount(tidingModel.getPraiseCount() + 1);
                mTvZan.setText(String.valueOf(tidingModel.getPraiseCount()));
                tidingModel.setIsPraised(Constants.YES);
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList, tidingModel));
            }
        } else if (requestCode == RequestCode.CancelPraiseTiding) {//点赞动态-（取消点赞）
            boolean isSuccess = super.parseResultSuccess(result, true);
            if (isSuccess) {
                iv_zan.setImageResource(R.mipmap.ic_unlike);
                tidingModel.setPraiseCount(tidingModel.getPraiseCount() - 1);
                mTvZan.setText(String.valueOf(tidingModel.getPraiseCount()));
                tidingModel.setIsPraised(Constants.NO);
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList, tidingModel));
            }
        } else if (requestCode == RequestCode.ShareTiding) {
            boolean isSuccess = super.parseResultSuccess(result, true);
            if (isSuccess) {
                // The share count is bumped locally after the server accepts the share.
                tidingModel.setShareCount(tidingModel.getShareCount() + 1);
                mTvShare.setText(String.valueOf(tidingModel.getShareCount()));
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList, tidingModel));
            }
        } else if (requestCode == RequestCode.DeleteTiding) {
            boolean isSuccess = super.parseResultSuccess(result, true);
            // A successful delete broadcasts the deleted id and closes the page, because the post
            // no longer exists.
            if (isSuccess) {
                showToast("删除成功");
                EventBus.getDefault().post(new EventModel(EventModel.Event.DeleteTidingSuccess, tidingId));
                finish();
            }
        } else if (requestCode == RequestCode.ReportTiding) {
            boolean isSuccess = super.parseResultSuccess(result, true);
            if (isSuccess) {
                showToast("举报成功");
            }
        } else if (requestCode == RequestCode.CancelFollow) {//取消关注
            // Unfollow success shows the follow button again and asks other screens to refresh fan
            // counts and share lists.
            boolean isSuccess = super.parseResultSuccess(result, true);
            if (isSuccess) {
                tv_follow.setVisibility(View.VISIBLE);
                tv_already_followed.setVisibility(View.GONE);
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshFansCount));
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList));
            }
        } else if (requestCode == RequestCode.Follow) {//添加关注
            // Follow success is judged by a non-null parsed FollowModel rather than a success
            // flag.
            FollowModel followModel = (FollowModel) super.parseResult(result, true);
            if (followModel != null) {
                tv_follow.setVisibility(View.GONE);
                tv_already_followed.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshFansCount));
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList));
            }
        } else if (requestCode == RequestCode.addComment) {
            boolean isSuccess = super.parseResultSuccess(result, true);
            if (isSuccess) {
                // commentType is read before the reset below, so the toast and keyboard handling
                // match the mode that was sent.
                if (CommonUtils.equals(Constants.CommentType.CommentType_Reply, commentType)) {
                    showToast("回复成功");
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } else if (CommonUtils.equals(Constants.CommentType.CommentType_comment, commentType)) {
                    showToast("评论成功");
                    // 隐藏键盘
                    hideSoftKeyboard(et_comment, true);
                }
                // Reset to plain comment mode so the next send does not reuse the reply target.
                commentType = Constants.CommentType.CommentType_comment;
                et_comment.setHint(R.string.enter_comment);
                et_comment.setText("");
                // Reloading the first page makes the new comment appear; the count shown is bumped
                // locally by one.
                loadCommentData();
                tidingModel.setCommentCount(tidingModel.getCommentCount() + 1);
                mTvComment.setText(String.valueOf(tidingModel.getCommentCount()));
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShareList, tidingModel));
            }
        } else if (requestCode == RequestCode.ReportComment) {
            boolean isSuccess = super.parseResultSuccess(result, true);
            if (isSuccess) {
                showToast("举报成功");
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventModel e) {
        if (e != null) {
            // A follow change elsewhere reloads only the post; a comment change reloads both the
            // post and its comments.
            if (e.getEvent() == EventModel.Event.RefreshFollowInfo) {// 刷新用户数据
                loadTidingInfo();
            } else if (e.getEvent() == EventModel.Event.RefreshCommentList) {
                loadTidingInfo();
                loadCommentData();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the video player handles back itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused only when this page's player is the one playing.
        if (mJZVideoPlayer.isCurrentPlay()) {
            JZVideoPlayer.goOnPlayOnPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to the finished activity and releases the video players.
        EventBus.getDefault().unregister(this);
        JZVideoPlayer.releaseAllVideos();
        JZVideoPlayer.backPress();
    }
}
