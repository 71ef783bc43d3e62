/*
 * Shows a paged list of one user's fans or followed users, optionally filtered by nickname, and
 * lets the viewer follow, unfollow or chat with the people listed. getInstance packs the list
 * kind, the owner's id and the keyword into arguments, and onViewCreated reads them back before
 * the first refresh. requestData picks one of four endpoints, depending on whether the owner is
 * the logged-in user and on the list kind, and signs the parameters. onResponseSuccess then
 * replaces or appends the page, or reloads the list after a follow or unfollow succeeds. The
 * fragment is registered with the default EventBus from onCreate to onDestroy and reloads when a
 * follow-info refresh event arrives.
 */
package com.sydetia.jiyili.ui.usercenter.follow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.common.android.widget.ConfirmDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseListFragment;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.FollowModel;
import com.sydetia.jiyili.ui.usercenter.UserActiveListActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 粉丝／关注列表
 */
public class FollowFragment extends BaseListFragment {

    /**
     * List kind, compared with Config.EXTRA_FLAG_FANS or Config.EXTRA_FLAG_FOLLOW; it also decides
     * whether a row's person is its userId (fans) or its followUserId (any other value).
     */
    private int tag;
    /**
     * Nickname filter; when it is null or empty no nickname parameter is sent, so the whole list
     * is loaded.
     */
    private String keyword;
    /**
     * Owner of the list, compared with the logged-in user's id to choose between the own-list and
     * other-user endpoints and row layouts.
     */
    private int userId;
    /**
     * Endpoint chosen by the latest requestData call; it is assigned only when tag matches one of
     * the two flags.
     */
    private String url;

    /**
     * Stores the arguments under the keys flag, user_id and keyword, the same keys onViewCreated
     * reads back, so both places must change together.
     */
    public static FollowFragment getInstance(int tag, int userId, String keyword){
        FollowFragment followFragment = new FollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", tag);
        bundle.putInt("user_id", userId);
        bundle.putString("keyword", keyword);
        followFragment.setArguments(bundle);
        return followFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so onEventMainThread receives events for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If no arguments were set, the fields keep their defaults of 0 and null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = bundle.getInt("flag");
            keyword = bundle.getString("keyword");
            userId = bundle.getInt("user_id");
        }
        // First load runs in refresh mode with a progress dialog.
        requestData(true, true);
    }
    @Override
    protected void requestData(boolean refresh, boolean showDialog) {
        // The base call runs before the parameter map is built; the paging offset mStartIndex used
        // below is inherited from the base list class.
        super.requestData(refresh, showDialog);
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("start", mStartIndex);
        // Page size is fixed at 10; start is the offset of the first item requested.
        map.put("length", 10);
        // The nickname is sent as a parameter but is not part of the sign input in either branch
        // below.
        if (!CommonUtils.isEmpty(keyword)){
            map.put("nickname", keyword);
        }
        // Own list: for example, user 42 opening their own fans list posts to myFansList, signed
        // over accessToken, userId, start and length.
        if (CommonUtils.equals(userId, mDBManager.getUserId())){//自己的粉丝／关注
            if (CommonUtils.equals(Config.EXTRA_FLAG_FANS, tag)){
                url = "https://api.club-service.example/JiyiliClubAppService/api/user/myFansList";
            }else if (CommonUtils.equals(Config.EXTRA_FLAG_FOLLOW, tag)){
                url = "https://api.club-service.example/JiyiliClubAppService/api/user/myFollowList";
            }
            // The sign covers these four values in this order, so reordering them or adding
            // another one changes the signature.
            map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"),map.get("start"),map.get("length")));
        }else {//其他人的粉丝／关注
            if (CommonUtils.equals(Config.EXTRA_FLAG_FANS, tag)){
                url = "https://api.club-service.example/JiyiliClubAppService/api/user/fansList";
            }else if (CommonUtils.equals(Config.EXTRA_FLAG_FOLLOW, tag)){
                url = "https://api.club-service.example/JiyiliClubAppService/api/user/followList";
            }
            // uId names whose list is requested, while userId stays the logged-in user.
            map.put("uId", userId);
            // For another user's list, uId is signed between userId and start.
            map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("uId"), map.get("start"),map.get("length")));
        }
        // Fans and follow pages share the RequestCode.FansList code, so onResponseSuccess handles
        // both the same way; each page is parsed as a list of FollowModel.
        requestHttpData(false, RequestCode.FansList, url, map, showDialog,
                new TypeReference<BaseResultModel<List<FollowModel>>>() {
        });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object data) {
        super.onResponseSuccess(requestCode, data);
        if (requestCode == RequestCode.FansList){
            List<FollowModel> lists = parseResult(data, true);
            // On a refresh, an empty page shows the empty-state layout in place of the list, and
            // replaceAll clears any stale rows; on a later page an empty result leaves the list
            // untouched.
            if (mRefresh) {
                if (CommonUtils.isEmpty(lists)) {
                    mLayoutDataNone.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }else {
                    mLayoutDataNone.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                mAdapter.replaceAll(lists);
            } else {
                if (!CommonUtils.isEmpty(lists)) {
                    mAdapter.addAll(lists);
                }
            }
        }else if (requestCode == RequestCode.Follow){//关注用户
            // A non-null parsed model counts as success: the list is reloaded from the start so
            // that beFriend states are current, and a RefreshFansCount event is posted so other
            // screens can update their counts.
            FollowModel model = parseResult(data, true);
            if (model != null){
                requestData(true, true);
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshFansCount));
            }
        }else if (requestCode == RequestCode.CancelFollow){//取消关注
            // The unfollow response is judged by its code alone; any code other than
            // Config.CODE_SUCCESS shows the server's error text.
            BaseResultModel resultModel = (BaseResultModel) data;
            if (resultModel.getCode() == Config.CODE_SUCCESS){//取消关注成功
                requestData(true, true);
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshFansCount));
            }else {
                showToast(resultModel.getError());
            }
        }
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<FollowModel>(R.layout.item_follow) {
            @Override
            public void convert(final FollowModel followModel, AdapterViewHolder holder, int position) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.iv_header);
                DisplayImageUtils.displayCircleImage(simpleDraweeView, followModel.getImageUrl());
                holder.setText(R.id.tv_username, followModel.getNickName());

                ImageView iv_chat = (ImageView) holder.getView(R.id.iv_chat);
                TextView tv_followed = (TextView) holder.getView(R.id.tv_followed);
                TextView tv_follow = (TextView) holder.getView(R.id.tv_follow);

                // All three controls are hidden first because rows are recycled; each branch below
                // shows only what applies, and a beFriend value outside 0 to 2 leaves them hidden.
                iv_chat.setVisibility(View.GONE);
                tv_followed.setVisibility(View.GONE);
                tv_follow.setVisibility(View.GONE);

                if (tag == Config.EXTRA_FLAG_FANS){//粉丝列表
                    // Own fans: beFriend 0 or 2 shows the follow button, and 1 shows chat plus
                    // followed.
                    if (CommonUtils.equals(userId, mDBManager.getUserId())){
                        if (followModel.getBeFriend() == 0){
                            iv_chat.setVisibility(View.GONE);
                            tv_followed.setVisibility(View.GONE);
                            tv_follow.setVisibility(View.VISIBLE);
                        }else if (followModel.getBeFriend() == 1){
                            iv_chat.setVisibility(View.VISIBLE);
                            tv_followed.setVisibility(View.VISIBLE);
                            tv_follow.setVisibility(View.GONE);
                        }else if (followModel.getBeFriend() == 2){
                            iv_chat.setVisibility(View.GONE);
                            tv_followed.setVisibility(View.GONE);
                            tv_follow.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Another user's fans: chat is never shown, and the row for the logged-in
                        // user shows no button; otherwise 0 shows follow, and 1 or 2 shows
                        // followed.
                        iv_chat.setVisibility(View.GONE);
                        if (CommonUtils.equals(followModel.getUserId(), mDBManager.getUserId())){
                            tv_followed.setVisibility(View.GONE);
                            tv_follow.setVisibility(View.GONE);
                        }else {
                            if (followModel.getBeFriend() == 0){
                                tv_followed.setVisibility(View.GONE);
                                tv_follow.setVisibility(View.VISIBLE);
                            }else if (followModel.getBeFriend() == 1){
                                tv_followed.setVisibility(View.VISIBLE);
                                tv_follow.setVisibility(View.GONE);
                            }else if (followModel.getBeFriend() == 2){
                                tv_followed.setVisibility(View.VISIBLE);
                                tv_follow.setVisibility(View.GONE);
                            }
                        }
                    }
                }else if (tag == Config.EXTRA_FLAG_FOLLOW){//关注列表
                    // Own follow list: follow is never shown; 1 shows chat plus followed, 2 shows
                    // only followed, and 0 shows nothing.
                    if (CommonUtils.equals(userId, mDBManager.getUserId())){
                        tv_follow.setVisibility(View.GONE);
                        if (followModel.getBeFriend() == 1){
                            iv_chat.setVisibility(View.VISIBLE);
                            tv_followed.setVisibility(View.VISIBLE);
                        }else if (followModel.getBeFriend() == 2){
                            iv_chat.setVisibility(View.GONE);
                            tv_followed.setVisibility(View.VISIBLE);
                        }
                    }else {
                        iv_chat.setVisibility(View.GONE);
                        // In a follow list a row's person is compared by followUserId, the same id
                        // the click handlers below use as the target.
                        if (CommonUtils.equals(followModel.getFollowUserId(), mDBManager.getUserId())){
                            tv_followed.setVisibility(View.GONE);
                            tv_follow.setVisibility(View.GONE);
                        }else {
                            if (followModel.getBeFriend() == 0){
                                tv_followed.setVisibility(View.GONE);
                                tv_follow.setVisibility(View.VISIBLE);
                            }else if (followModel.getBeFriend() == 1){
                                tv_followed.setVisibility(View.VISIBLE);
                                tv_follow.setVisibility(View.GONE);
                            }else if (followModel.getBeFriend() == 2){
                                tv_followed.setVisibility(View.VISIBLE);
                                tv_follow.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // Unfollow asks for confirmation first; the target is the row's userId in a fans
                // list and its followUserId otherwise.
                holder.getView(R.id.tv_followed).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "确定取消关注"+followModel.getNickName()+"吗?", new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirmClick() {
                                //取消关注
                                if (tag == Config.EXTRA_FLAG_FANS){
                                    cancelFollow(followModel.getUserId());
                                }else {
                                    cancelFollow(followModel.getFollowUserId());
                                }
                            }
                        });
                        confirmDialog.show();
                    }
                });
                // Follow acts at once without confirmation, using the same target rule.
                holder.getView(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关注
                        if (tag == Config.EXTRA_FLAG_FANS){
                            follow(followModel.getUserId());
                        }else {
                            follow(followModel.getFollowUserId());
                        }
                    }
                });

                holder.getView(R.id.iv_chat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chat does nothing when the IM kit is not initialised or the target id is
                        // 0; the conversation id is the target id with the fixed prefix "jyl_".
                        if (MyApplication.mIMKit != null) {
                            //启动单聊
                            int chatUserId;
                            if (tag == Config.EXTRA_FLAG_FANS){
                                chatUserId = followModel.getUserId();
                            }else {
                                chatUserId = followModel.getFollowUserId();
                            }
                            if (chatUserId != 0) {
                                Intent intent =
                                        MyApplication.mIMKit.getChattingActivityIntent(
                                                "jyl_" + chatUserId, "");
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        };
    }


    /**
     * 关注某人
     */
    private void follow(int id) {
        // Signed over accessToken, userId and followId in that order; the reply is parsed as a
        // single FollowModel, and onResponseSuccess treats a non-null model as success.
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("followId", id);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("followId")));
        requestHttpData(true, RequestCode.Follow, "https://api.club-service.example/JiyiliClubAppService/api/user/addFollow", map, true,
                new TypeReference<BaseResultModel<FollowModel>>() {});
    }

    /**
     * 取消关注
     */
    private void cancelFollow(int id) {
        // Same parameters and sign as follow, but the reply is parsed only as a bare
        // BaseResultModel, whose code onResponseSuccess checks.
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("followId", id);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("followId")));
        requestHttpData(true, RequestCode.CancelFollow, "https://api.club-service.example/JiyiliClubAppService/api/user/cancelFollow", map, true,
                new TypeReference<BaseResultModel>() {});
    }

    @Override
    public void onItemClickListener(View view, int position) {
        super.onItemClickListener(view, position);
        Logger.d(position);
        // The row's data is read at one less than the reported position; the activity page that
        // opens is for the row's person, chosen by the same fans-or-other rule as the buttons.
        FollowModel followModel = (FollowModel) mAdapter.getDatas().get(position-1);
        Intent intent = new Intent(getActivity(), UserActiveListActivity.class);
        if (tag == Config.EXTRA_FLAG_FANS){
            intent.putExtra("user_id", followModel.getUserId());
        }else {
            intent.putExtra("user_id", followModel.getFollowUserId());
        }
        startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(EventModel event) {
        // Only RefreshFollowInfo triggers a reload; the RefreshFansCount events this fragment
        // posts itself are not handled here.
        if (event != null && event.getEvent() == EventModel.Event.RefreshFollowInfo) {
            requestData(true, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
