/*
 * Searches users by nickname and lists them with follow controls. The search button stores the
 * trimmed text in search_text and loads the first page, and requestData sends that text as the
 * keyword together with the paging offset. Each row shows a follow button, a followed label or a
 * chat button, depending on the user's isFollowed and isFans flags. A successful follow or
 * unfollow reloads the search and posts RefreshFansCount. The activity registers with EventBus in
 * onCreate, unregisters in onDestroy, and reloads the search whenever a RefreshFollowInfo event
 * arrives.
 */
package com.sydetia.jiyili.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.CommonUtils;
import com.common.android.widget.ConfirmDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.FollowModel;
import com.sydetia.jiyili.model.SearchUserModel;
import com.sydetia.jiyili.ui.usercenter.UserActiveListActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddFriendActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Flag values compared against isFans and isFollowed. Only FLAG_FALSE counts as no; the row
     * binding treats any other value as yes.
     */
    private final static int FLAG_TRUE = 1;
    private final static int FLAG_FALSE = 2;
    private TextView tv_search;
    private EditText et_search;
    /**
     * The last submitted keyword. requestData reuses it for later pages and for the reloads that
     * follow follow changes and events.
     */
    private String search_text;
    private LinearLayout layout_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);
        // Pairs with the unregister in onDestroy; between the two, RefreshFollowInfo events reload
        // the search.
        EventBus.getDefault().register(this);
        initRecyclerView(R.id.id_recycler_view);
        initView();
    }

    private void initView() {
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入要搜索的用户昵称");
        tv_search.setVisibility(View.VISIBLE);
        et_search.setVisibility(View.VISIBLE);
        layout_no_data = (LinearLayout) findViewById(R.id.layout_data_none);
        tv_search.setOnClickListener(this);
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<SearchUserModel>(R.layout.item_follow) {
            @Override
            public void convert(final SearchUserModel searchUserModel, AdapterViewHolder helper, int position) {

                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.iv_header);
                DisplayImageUtils.displayCircleImage(simpleDraweeView, searchUserModel.getImageUrl());
                helper.setText(R.id.tv_username, searchUserModel.getNickname());

                ImageView iv_chat = (ImageView) helper.getView(R.id.iv_chat);

                TextView tv_followed = (TextView) helper.getView(R.id.tv_followed);
                TextView tv_follow = (TextView) helper.getView(R.id.tv_follow);

                // All three controls are hidden first because rows are recycled, and the checks
                // below show the ones that apply.
                iv_chat.setVisibility(View.GONE);
                tv_followed.setVisibility(View.GONE);
                tv_follow.setVisibility(View.GONE);

                // The next check sets both follow controls again from isFollowed alone, so this
                // check's result never survives.
                if ((searchUserModel.getIsFans() == FLAG_FALSE) && (searchUserModel.getIsFollowed() == FLAG_FALSE)) {
                    tv_followed.setVisibility(View.GONE);
                    tv_follow.setVisibility(View.VISIBLE);
                } else {
                    tv_followed.setVisibility(View.VISIBLE);
                    tv_follow.setVisibility(View.GONE);
                }

                // The final rule: not followed shows the follow button; followed shows the
                // followed label, plus chat only when the user is also a fan, that is, when isFans
                // is not FLAG_FALSE.
                if (searchUserModel.getIsFollowed() == FLAG_FALSE) {
                    tv_follow.setVisibility(View.VISIBLE);
                    tv_followed.setVisibility(View.GONE);
                } else {
                    tv_follow.setVisibility(View.GONE);
                    tv_followed.setVisibility(View.VISIBLE);
                    if (searchUserModel.getIsFans() == FLAG_FALSE) {
                        iv_chat.setVisibility(View.GONE);
                    } else {
                        iv_chat.setVisibility(View.VISIBLE);
                    }
                }

                tv_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        follow(searchUserModel.getUserId());
                    }
                });

                // Unfollowing asks for confirmation by name first; cancelFollow runs only when the
                // user confirms.
                tv_followed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(AddFriendActivity.this, "确定取消关注" +
                                searchUserModel.getNickname() + "吗？", new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirmClick() {
                                cancelFollow(searchUserModel.getUserId());
                            }
                        });
                        confirmDialog.show();
                    }
                });

                iv_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chat opens only when mIMKit has been set. The peer id is the user id
                        // prefixed with "jyl_".
                        if (MyApplication.mIMKit != null) {
                            Intent intent = MyApplication.mIMKit.getChattingActivityIntent("jyl_" + searchUserModel.getUserId(),
                                    "");
                            startActivity(intent);
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onItemClickListener(View view, int position) {
        super.onItemClickListener(view, position);
        List<SearchUserModel> list = mAdapter.getDatas();
        Intent intent = new Intent(AddFriendActivity.this, UserActiveListActivity.class);
        // The click position is one greater than the data index, so one is subtracted.
        intent.putExtra("user_id", list.get(position - 1).getUserId());
        startActivity(intent);
    }

    @Override
    protected void requestData(boolean refresh, boolean showDialog) {
        super.requestData(refresh, showDialog);

        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("keyword", search_text);
        params.put("start", mStartIndex);
        params.put("length", 10);
        // The signature covers accessToken, userId, keyword, start and length in this order, so
        // any new parameter must be added here too.
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("keyword"),
                params.get("start"), params.get("length")));
        requestHttpData(false, RequestCode.friendsSearch, "https://api.service.example/JiyiliClubAppService/api/user/friendsSearch", params, true,
                new TypeReference<BaseResultModel<List<SearchUserModel>>>() {
                });
    }

    private void follow(int userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("followId", userId);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"),
                params.get("followId")));
        requestHttpData(true, RequestCode.Follow, "https://api.service.example/JiyiliClubAppService/api/user/addFollow", params, true,
                new TypeReference<BaseResultModel<FollowModel>>() {
                });
    }

    private void cancelFollow(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("followId", id);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"),
                params.get("followId")));
        requestHttpData(true, RequestCode.CancelFollow, "https://api.service.example/JiyiliClubAppService/api/user/cancelFollow", params, true,
                new TypeReference<BaseResultModel>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.friendsSearch) {
            List<SearchUserModel> list = parseResult(response, true);
            // A refresh replaces the rows and toggles the empty view; later pages only append
            // non-empty results. Nothing is cached here.
            if (mRefresh) {
                if (CommonUtils.isEmpty(list)) {
                    mXRecyclerView.setVisibility(View.GONE);
                    layout_no_data.setVisibility(View.VISIBLE);
                } else {
                    mXRecyclerView.setVisibility(View.VISIBLE);
                    layout_no_data.setVisibility(View.GONE);
                }
                mAdapter.replaceAll(list);
            } else {
                if (!CommonUtils.isEmpty(list))
                    mAdapter.addAll(list);
            }
        } else if (requestCode == RequestCode.Follow) {
            // A follow counts as done when a FollowModel is parsed. An unfollow only checks that
            // the raw result succeeded.
            FollowModel followModel = parseResult(response, true);
            if (followModel != null) {
                // Reloading the first page refreshes every row's follow flags from the server
                // instead of editing one row locally.
                requestData(true, true);
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshFansCount));
            }
        } else if (requestCode == RequestCode.CancelFollow) {
            if (parseResultSuccess(response, true)) {
                requestData(true, true);
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshFansCount));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // The keyword is stored and the keyboard hidden before the empty check. An empty
                // query therefore still replaces search_text but sends no request.
                search_text = et_search.getText().toString().trim();
                hideSoftKeyboard(et_search, true);
                et_search.clearFocus();
                if (CommonUtils.isEmpty(search_text)) {
                    showToast("请输入搜索内容");
                    return;
                }
                requestData(true, true);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        // Other screens that change follow state post this event, and it reloads the current
        // search from the first page.
        if (eventModel != null && eventModel.getEvent() == EventModel.Event.RefreshFollowInfo) {
            requestData(true, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
