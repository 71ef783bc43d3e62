/*
 * Lists messages for the signed-in agent ten at a time and opens any of them in
 * MessageDetailActivity. requestData asks for a page starting at mStartIndex, and
 * onResponseSuccess replaces the rows on a refresh and appends them otherwise. Clicking an unread
 * message also calls readMessage, which stores messageId; its response saves the new unread count
 * and marks the matching row as read. mAdapter, mXRecyclerView, mStartIndex and mRefresh come from
 * the base class.
 */
package com.sydetia.jiyili.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.CommonUtils;
import com.common.android.widget.CircleImageView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.MessageModel;
import com.sydetia.jiyili.model.UserModel;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgentMessageActivity extends BaseNetActivity
{
    private LinearLayout mLayoutDataNone;
    /**
     * Id of the message most recently sent to readMessage; its response uses this id to find which
     * row to mark as read.
     */
    private int messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        initRecyclerView(R.id.id_recycler_view);
        initView();
        // The first load counts as a refresh, so its result replaces the list and decides whether
        // the empty view shows.
        requestData(true, true);
    }

    private void initView()
    {
        mBackButton.setVisibility(View.VISIBLE);
        mTitleView.setText("消息中心");
        mLayoutDataNone = (LinearLayout) findViewById(R.id.layout_data_none);
    }

    @Override
    protected void requestData(boolean refresh, boolean showDialog)
    {
        super.requestData(refresh, showDialog);
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("agentId", mDBManager.getUserId());
        map.put("start", mStartIndex);
        map.put("length", 10);
        // The sign is derived from the other four values in this order, so request fields and
        // these arguments must change together.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("agentId"), map.get("start"), map.get("length")));

        requestHttpData(false, RequestCode.agentMessageList, "https://api.app-service.example/AppService/api/agent/agentMessageList", map, true, new TypeReference<BaseResultModel<List<MessageModel>>>()
        {
        });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response)
    {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.agentMessageList)
        {
            List<MessageModel> list = parseResult(response, true);
            // On a refresh, an empty result shows the no-data layout instead of the list, and the
            // rows are replaced either way; on a later page, an empty result leaves the rows as
            // they are.
            if (mRefresh)
            {
                if (CommonUtils.isEmpty(list))
                {
                    mLayoutDataNone.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                }
                else
                {
                    mLayoutDataNone.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                }
                mAdapter.replaceAll(list);
            }
            else
            {
                if (!CommonUtils.isEmpty(list))
                {
                    mAdapter.addAll(list);
                }
            }
        }
        else if (requestCode == RequestCode.readMessage)
        {
            UserModel userModel = parseResult(response, false);
            if (userModel != null)
            {
                // The unread count is saved only when a model came back, but the row is marked as
                // read either way.
                mDBManager.setUnReadMessageCount(userModel.getUnReadMsgCount());
            }
            List<MessageModel> list = mAdapter.getDatas();
            // Every row whose id equals messageId is marked as read, then the whole list is
            // redrawn so that its dot disappears.
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).getId() == messageId)
                {
                    list.get(i).setMsgSts(Constants.ReadStatus.Read);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerViewAdapter getAdapter()
    {
        return new RecyclerViewAdapter<MessageModel>(R.layout.item_message)
        {
            @Override
            public void convert(MessageModel messageModel, AdapterViewHolder holder, int position)
            {
                CircleImageView img_header = (CircleImageView) holder.getView(R.id.img_header);
                img_header.setImageResource(R.mipmap.ic_system);
                holder.setText(R.id.tv_username, messageModel.getTitle());
                String date = CommonUtils.formatUTC(messageModel.getInsTime(), "yyyy-MM-dd");
                holder.setText(R.id.tv_date, date);
                // The unread dot shows for UnRead and hides for Read.
                if (messageModel.getMsgSts() == Constants.ReadStatus.UnRead)
                {
                    holder.getView(R.id.view_point).setVisibility(View.VISIBLE);
                }
                else if (messageModel.getMsgSts() == Constants.ReadStatus.Read)
                {
                    holder.getView(R.id.view_point).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_content, messageModel.getMessage());
            }
        };
    }

    @Override
    public void onItemClickListener(View view, int position)
    {
        super.onItemClickListener(view, position);
        // The click position is one ahead of the data index, so position 1 opens the first
        // message.
        MessageModel messageModel = (MessageModel) mAdapter.getDatas().get(position - 1);
        if (messageModel != null)
        {
            // 未读消息，标记为已读
            if (messageModel.getMsgSts() == Constants.ReadStatus.UnRead)
            {
                // The read request goes out before the detail screen opens; the detail screen does
                // not wait for its response.
                readMessage(messageModel.getId());
                Intent intent = new Intent(this, MessageDetailActivity.class);
                intent.putExtra("title", messageModel.getTitle());
                intent.putExtra("message", messageModel.getMessage());
                startActivity(intent);
            }
            // 已读消息
            else
            {
                Intent intent = new Intent(this, MessageDetailActivity.class);
                intent.putExtra("title", messageModel.getTitle());
                intent.putExtra("message", messageModel.getMessage());
                startActivity(intent);
            }
        }
    }

    /**
     * Marks one message as read on the server. The id is kept in messageId because the response
     * reports only the unread count.
     */
    private void readMessage(int id)
    {
        messageId = id;
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("agentId", mDBManager.getUserId());
        map.put("id", id);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("agentId"), map.get("id")));
        requestHttpData(true, RequestCode.readMessage, "https://api.app-service.example/AppService/api/agent/readMessage", map, false, new TypeReference<BaseResultModel<UserModel>>()
        {
        });
    }

}
