/*
 * Shows one tab of the message list, with either system or mall notices, chosen by the tab index
 * passed through getInstance. onViewCreated picks the endpoint, request code and cache key for
 * that tab. loadMessageData then shows the cached list, or fetches the first page through
 * requestData when the cache is empty. onResponseSuccess replaces or appends each page and writes
 * the adapter's whole list back to the cache. Tapping an item opens a detail screen; if the item
 * was unread it also calls readMessage, whose reply updates the stored unread count and marks the
 * matching row read by way of the messageId field.
 */
package com.sydetia.jiyili.ui.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.db.CacheHelper;
import com.common.android.utils.CommonUtils;
import com.common.android.widget.CircleImageView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseListFragment;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.MessageModel;
import com.sydetia.jiyili.model.UserModel;
import com.sydetia.jiyili.ui.message.MessageDetailActivity;
import com.sydetia.jiyili.ui.usercenter.order.OrderDetailActivity;
import com.sydetia.jiyili.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseListFragment {

    /**
     * Tab indices are read from the tab_index argument. TAB_CHAT gets no endpoint in
     * onViewCreated, so that tab loads nothing and its rows get no header icon.
     */
    public static final int TAB_CHAT = 0;
    public static final int TAB_SYSTEM = 1;
    public static final int TAB_MALL = 2;

    /**
     * Stays 0 (TAB_CHAT) when the fragment has no arguments bundle.
     */
    private int mType;

    /**
     * Set once per tab in onViewCreated and reused by every page request, the response match and
     * both cache writes. For TAB_CHAT they keep their default values.
     */
    private String requestUrl;
    private String cacheKey;
    private int requestCode;

    /**
     * Id of the last message passed to readMessage. onResponseSuccess uses it to find the row to
     * mark read, so a second tap before the first reply arrives overwrites it.
     */
    private int messageId;


    /**
     * Stores the tab position under tab_index, which onViewCreated reads back. A fragment built
     * with the plain constructor falls back to TAB_CHAT.
     */
    public static MessageFragment getInstance(int position) {
        MessageFragment messageFragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_index", position);
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("tab_index");
        }

        // The system and mall branches differ only in endpoint, request code and cache key; both
        // then load through the same path.
        if (CommonUtils.equals(TAB_SYSTEM, mType)) {
            requestUrl = "https://api.club-app.example/JiyiliClubAppService/api/user/systemMessageList";
            requestCode = RequestCode.MessageSystem;
            cacheKey = Config.message_system_cache;
            loadMessageData();
        } else if (CommonUtils.equals(TAB_MALL, mType)) {
            requestUrl = "https://api.club-app.example/JiyiliClubAppService/api/user/mallMessageList";
            requestCode = RequestCode.MessageMall;
            cacheKey = Config.message_mall_cache;
            loadMessageData();
        }
    }

    /**
     * Cached data takes priority over the network. A non-empty cached list is shown with no
     * request, so newer messages appear only after a user refresh. A null or empty cache triggers
     * a first-page refresh with a loading dialog.
     */
    private void loadMessageData() {
        List<MessageModel> messageModels = (List<MessageModel>)
                CacheHelper.getAsObject(getActivity(), cacheKey);
        if (!CommonUtils.isEmpty(messageModels)) {
            mAdapter.replaceAll(messageModels);
        } else {
            requestData(true, true);
        }
    }

    @Override
    protected void requestData(boolean isRefresh, boolean showDialog) {
        super.requestData(isRefresh, showDialog);

        // Each page holds 10 items starting at mStartIndex. The sign entry is computed from the
        // other four values in a fixed order, so any new parameter must also be added to the
        // getSignData call.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("accessToken", mDBManager.getAccessToken());
        dataMap.put("userId", mDBManager.getUserId());
        dataMap.put("start", mStartIndex);
        dataMap.put("length", 10);
        dataMap.put("sign", Utils.getSignData(dataMap.get("accessToken"),
                dataMap.get("userId"), dataMap.get("start"), dataMap.get("length")));

        requestHttpData(false, requestCode, requestUrl, dataMap, showDialog,
                new TypeReference<BaseResultModel<List<MessageModel>>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        // Only replies carrying this tab's request code are handled as list pages. A refresh
        // replaces the list and toggles the empty view, while a load-more appends only non-empty
        // pages, so an empty last page leaves the list as it was.
        if (requestCode == this.requestCode) {
            List<MessageModel> messageModels = parseResult(response, true);
            if (mRefresh) {
                if (CommonUtils.isEmpty(messageModels)) {
                    mLayoutDataNone.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mLayoutDataNone.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                mAdapter.replaceAll(messageModels);
            } else {
                if (!CommonUtils.isEmpty(messageModels)) {
                    mAdapter.addAll(messageModels);
                }
            }
            // The full adapter list is cached, not just this page, so the next loadMessageData
            // shows every page loaded so far. The cast requires getDatas to return an ArrayList.
            CacheHelper.putObj(getActivity(), cacheKey, (ArrayList<MessageModel>) mAdapter.getDatas());
        } else if (requestCode == RequestCode.readMessage) {
            // The read reply carries the user's new unread count. The local row is marked read
            // even when this model is null.
            UserModel userModel = parseResult(response, false);
            if (userModel != null) {
                mDBManager.setUnReadMessageCount(userModel.getUnReadMsgCount());
            }
            List<MessageModel> models = mAdapter.getDatas();
            // Every row whose id equals messageId is marked, so rows with duplicate ids are all
            // updated.
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).getId() == messageId) {
                    models.get(i).setMsgSts(Constants.ReadStatus.Read);
                }
            }
            mAdapter.notifyDataSetChanged();
            CacheHelper.putObj(getActivity(), cacheKey, (ArrayList<MessageModel>) mAdapter.getDatas());
        }
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        // The header icon depends on the tab. The unread marker view is shown for UnRead and
        // hidden for Read; any other status leaves it as the recycled row had it.
        return new RecyclerViewAdapter<MessageModel>(R.layout.item_message) {
            @Override
            public void convert(MessageModel messageModel, AdapterViewHolder holder, int i) {
                CircleImageView img_header = (CircleImageView) holder.getView(R.id.img_header);
                if (CommonUtils.equals(TAB_SYSTEM, mType)) {
                    img_header.setImageResource(R.mipmap.ic_system);
                } else if (CommonUtils.equals(TAB_MALL, mType)) {
                    img_header.setImageResource(R.mipmap.ic_mall);
                }
                holder.setText(R.id.tv_username, messageModel.getTitle());
                // The insert time is shown as a date only (yyyy-MM-dd), with no time of day.
                String timeString = CommonUtils.formatUTC(messageModel.getInsTime(), "yyyy-MM-dd");
                holder.setText(R.id.tv_date, timeString);
                if (messageModel.getMsgSts() == Constants.ReadStatus.UnRead) {
                    holder.getView(R.id.view_point).setVisibility(View.VISIBLE);
                } else if (messageModel.getMsgSts() == Constants.ReadStatus.Read) {
                    holder.getView(R.id.view_point).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_content, messageModel.getMessage());
            }
        };
    }

    @Override
    public void onItemClickListener(View view, int position) {
        super.onItemClickListener(view, position);
        // The click position is one ahead of the data index, so position 1 maps to the first
        // message.
        MessageModel messageModel = (MessageModel) mAdapter.getDatas().get(position - 1);
        if (messageModel != null) {
            // Unread and read items open the same screens. The unread branch first sends
            // readMessage and does not wait for its reply before navigating.
            if (messageModel.getMsgSts() == Constants.ReadStatus.UnRead) {
                readMessage(messageModel.getId());
                if (TAB_MALL == mType) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    // Mall messages carry the order id in linkUrl; a value that is not numeric
                    // becomes -1.
                    intent.putExtra("order_id", CommonUtils.toInteger(messageModel.getLinkUrl(), -1));
                    startActivity(intent);
                } else if (TAB_SYSTEM == mType) {
                    Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                    intent.putExtra("title", messageModel.getTitle());
                    intent.putExtra("message", messageModel.getMessage());
                    startActivity(intent);
                }
            } else {
                if (TAB_MALL == mType) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("order_id", CommonUtils.toInteger(messageModel.getLinkUrl(), -1));
                    startActivity(intent);
                } else if (TAB_SYSTEM == mType) {
                    Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                    intent.putExtra("title", messageModel.getTitle());
                    intent.putExtra("message", messageModel.getMessage());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * The id is stored before sending so onResponseSuccess can match the reply to a row. The
     * request shows no loading dialog, and its sign covers token, user id and message id in that
     * order.
     */
    private void readMessage(int messageId) {
        this.messageId = messageId;
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("accessToken", mDBManager.getAccessToken());
        dataMap.put("userId", mDBManager.getUserId());
        dataMap.put("id", messageId);
        dataMap.put("sign", Utils.getSignData(dataMap.get("accessToken"),
                dataMap.get("userId"), dataMap.get("id")));
        requestHttpData(true, RequestCode.readMessage, "https://api.club-app.example/JiyiliClubAppService/api/user/readMessage",
                dataMap, false, new TypeReference<BaseResultModel<UserModel>>() {
                });
    }

}
