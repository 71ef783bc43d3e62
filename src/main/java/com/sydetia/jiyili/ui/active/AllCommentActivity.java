/*
 * Shows the paged comment list for the post whose id arrives in the "tiding" intent extra, and
 * lets the user add a comment, reply to a comment, or report one. onCreate builds the views and
 * fetches the first page, and each server answer comes back through onResponseSuccess, which
 * branches on the request code. The row menu sets commentType, replayNickname and replyUserId,
 * which onClick and addComment then read. A successful send or a tap on the close icon switches
 * the mode back to a plain comment.
 */
package com.sydetia.jiyili.ui.active;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.CommonUtils;
import com.common.android.widget.SingleListDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.CommentModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 评论详情
 */
public class AllCommentActivity extends BaseNetActivity implements View.OnClickListener {
    private TextView tv_send;
    private EditText et_comment;
    private LinearLayout layout_no_data;
    private ImageView iv_close;
    //评论类型
    private int commentType = Constants.CommentType.CommentType_comment;
    /**
     * Id of the post whose comments are shown; it is sent as "id" when listing and as "targetId"
     * when posting.
     */
    private int tidingId;
    //被回复人昵称
    private String replayNickname;
    //被回复用户
    private int replyUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcomment);
        initRecyclerView(R.id.id_recycler_view);
        initViews();
        // This must run after initViews, because initViews is where tidingId is read from the
        // intent.
        requestData(true, true);
    }

    private void initViews() {
        // When the extra is missing, -1 is stored and then sent as the post id.
        tidingId = getIntent().getIntExtra("tiding", -1);
        mBackButton.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title.setText("评论详情");
        tv_send = (TextView) findViewById(R.id.tv_send);
        et_comment = (EditText) findViewById(R.id.et_comment);
        layout_no_data = (LinearLayout) findViewById(R.id.layout_no_data);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_send.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    protected void requestData(boolean isRefresh, boolean showLoading) {
        super.requestData(isRefresh, showLoading);
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("id", tidingId);
        // Every listed value is put before the sign is computed, because getSignData reads them
        // back from this map in the order given.
        map.put("targetType", 1);
        map.put("start", mStartIndex);
        // Asks for a page of 10 comments starting at the base class's mStartIndex.
        map.put("length", 10);
        map.put("sign", Utils.getSignData(
                map.get("accessToken"),
                map.get("id"),
                map.get("targetType"),
                map.get("start"),
                map.get("length")
        ));
        requestHttpData(false, RequestCode.ActiveCommentList, "https://api.example/JiyiliClubAppService/api/tiding/commentList", map, showLoading, new TypeReference<BaseResultModel<List<CommentModel>>>() {
        });
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<CommentModel>(R.layout.item_comment) {
            @Override
            public void convert(final CommentModel commentModel, AdapterViewHolder holder, int position) {
                SimpleDraweeView img_header = holder.getView(R.id.img_header);
                DisplayImageUtils.displayCircleImage(img_header, commentModel.getImageUrl());
                final ImageView iv_more = holder.getView(R.id.iv_more);
                iv_more.setColorFilter(Color.parseColor("#9B9B9B"));
                TextView tv_comment = holder.getView(R.id.tv_comment);
                holder.setText(R.id.tv_username, commentModel.getNickname());
                holder.setText(R.id.tv_date, CommonUtils.formatUTC(commentModel.getInsTime(), "yyyy-MM-dd HH:mm"));
                // A plain comment shows its raw text; a reply is rendered as coloured HTML, and a
                // comment of any other type gets no text set here.
                if (CommonUtils.equals(Constants.CommentType.CommentType_comment, commentModel.getCommentType())) {
                    tv_comment.setText(commentModel.getComment());
                } else if (CommonUtils.equals(Constants.CommentType.CommentType_Reply, commentModel.getCommentType())) {
                    // user-supplied text is escaped before being embedded in the markup
                    String replay = "<font color='#999999'>" + getResources().getString(R.string.comment_replay) + " <font color='#5CE9E4'>" + TextUtils.htmlEncode(String.valueOf(commentModel.getReplayNickname())) +
                            "<font color='#FFFFFF'>: " + TextUtils.htmlEncode(String.valueOf(commentModel.getComment()));
                    // For a reply by nickname "A" with text "hi", the row shows a grey reply
                    // label, "A" in cyan, then ": hi" in white; String.valueOf turns a null
                    // nickname or comment into the text "null".
                    tv_comment.setText(Html.fromHtml(replay));
                }
                // The menu has two entries, so index 0 means reply and index 1 means report.
                final List<String> strList = new ArrayList<>();
                strList.add("回复");
                strList.add("举报");
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SingleListDialog singleListDialog = new SingleListDialog(AllCommentActivity.this, strList, new SingleListDialog.OnItemSelectListener() {
                            @Override
                            public void onItemSelect(int index) {
                                switch (index) {
                                    case 0:
                                        // Switches the screen into reply mode and keeps the
                                        // target's nickname and user id, which addComment sends
                                        // only while this mode is active.
                                        commentType = Constants.CommentType.CommentType_Reply;
                                        replayNickname = commentModel.getNickname();
                                        replyUserId = commentModel.getUserId();
                                        et_comment.setHint("回复" + commentModel.getNickname());
                                        setEditTextFocus(et_comment, true);
                                        // Keeps the soft keyboard open so the user can type the
                                        // reply at once.
                                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                        break;
                                    case 1:
                                        final List<String> reportList = new ArrayList<>();
                                        reportList.add("色情、裸露");
                                        reportList.add("不友善行为");
                                        reportList.add("广告、推销");
                                        reportList.add("其他");
                                        SingleListDialog singleListDialog_report = new SingleListDialog(AllCommentActivity.this, reportList, new SingleListDialog.OnItemSelectListener() {
                                            @Override
                                            public void onItemSelect(int index) {
                                                // The chosen label text itself, for example "其他", is
                                                // sent as the report reason.
                                                reportComment(commentModel.getId(), reportList.get(index));
                                            }
                                        });
                                        singleListDialog_report.show();
                                        break;
                                }
                            }
                        });

                        singleListDialog.show();
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Leaves reply mode without sending anything; the stored reply target stays, but
                // addComment ignores it once commentType is back to a plain comment.
                hideSoftKeyboard(et_comment, true);
                et_comment.setText("");
                et_comment.setHint(R.string.enter_comment);
                commentType = Constants.CommentType.CommentType_comment;
                break;
            case R.id.tv_send:
                // The empty-field prompt depends on the mode, and a true result from checkNull
                // stops the send; if commentType matched neither type, addComment would run with
                // no check.
                if (CommonUtils.equals(Constants.CommentType.CommentType_Reply, commentType)) {
                    if (checkNull(et_comment, "请输入回复内容")) {
                        return;
                    }
                } else if (CommonUtils.equals(Constants.CommentType.CommentType_comment, commentType)) {
                    if (checkNull(et_comment, "请输入评论内容")) {
                        return;
                    }
                }
                addComment();
                break;
        }
    }

    /**
     * 发表评论
     */
    private void addComment() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("targetId", tidingId);
        // The mode chosen through the row menu or reset on close decides whether the server treats
        // this as a comment or a reply.
        map.put("commentType", commentType);
        map.put("comment", et_comment.getText().toString());
        // The reply target is added only in reply mode, and it comes after the fields that feed
        // the sign.
        if (CommonUtils.equals(Constants.CommentType.CommentType_Reply, commentType)) {
            map.put("replyUserId", replyUserId);
            map.put("replayNickname", replayNickname);
        }
        // The sign covers access token, user id, target id, comment type and text, in that order.
        map.put("sign", Utils.getSignData(
                map.get("accessToken"),
                map.get("userId"),
                map.get("targetId"),
                map.get("commentType"),
                map.get("comment")
        ));
        requestHttpData(true, RequestCode.addComment, "https://api.example/JiyiliClubAppService/api/tiding/addTidingComment", map, true, new TypeReference<BaseResultModel<Void>>() {
        });
    }

    /**
     * 举报评论
     */
    private void reportComment(int commentId, String reportContent) {
        // Report request for one comment, with the reason text from the report dialog.
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("commentId", commentId);
        map.put("reportContent", reportContent);
        map.put("sign", Utils.getSignData(
                map.get("accessToken"),
                map.get("userId"),
                map.get("commentId"),
                map.get("reportContent")
        ));
        // The raw BaseResultModel type is used because only success or failure is checked for this
        // call.
        requestHttpData(true, RequestCode.ReportComment, "https://api.example/JiyiliClubAppService/api/tiding/addCommentReport", map, true, new TypeReference<BaseResultModel>() {
        });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object responseResult) {
        super.onResponseSuccess(requestCode, responseResult);
        if (requestCode == RequestCode.ActiveCommentList) {
            // The base class's mRefresh flag decides whether this page replaces the list or is
            // appended to it.
            List<CommentModel> list = parseResult(responseResult, true);
            if (mRefresh) {
                // Only a refreshed first page switches between the list and the empty placeholder;
                // for example, an empty first page hides the list and shows layout_no_data.
                if (CommonUtils.isEmpty(list)) {
                    mXRecyclerView.setVisibility(View.GONE);
                    layout_no_data.setVisibility(View.VISIBLE);
                } else {
                    mXRecyclerView.setVisibility(View.VISIBLE);
                    layout_no_data.setVisibility(View.GONE);
                }
                mAdapter.replaceAll(list);
            } else {
                // Empty later pages are ignored, so the list and the placeholder stay as they
                // were.
                if (!CommonUtils.isEmpty(list))
                    mAdapter.addAll(list);
            }
        } else if (requestCode == RequestCode.addComment) {
            if (parseResultSuccess(responseResult, true)) {
                // The toast and keyboard handling read commentType before it is reset two steps
                // later, so this order must be kept.
                if (CommonUtils.equals(Constants.CommentType.CommentType_Reply, commentType)) {
                    showToast("回复成功");
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } else if (CommonUtils.equals(Constants.CommentType.CommentType_comment, commentType)) {
                    showToast("评论成功");
                    hideSoftKeyboard(et_comment, true);
                }
                commentType = Constants.CommentType.CommentType_comment;
                et_comment.setHint(R.string.enter_comment);
                et_comment.setText("");
                // Reloads the first page without a loading indicator, then posts
                // RefreshCommentList on the default EventBus so other screens can reload their
                // comment lists.
                requestData(true, false);
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshCommentList));
            }
        } else if (requestCode == RequestCode.ReportComment) {
            if (parseResultSuccess(responseResult, true)) {
                // Only a successful report is confirmed; nothing else changes on the screen.
                showToast("举报成功");
            }
        }
    }
}
