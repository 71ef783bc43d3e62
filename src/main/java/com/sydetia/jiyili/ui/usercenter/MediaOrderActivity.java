/*
 * Lists the user's audio and video orders, fetched from a remote endpoint in pages of 10. onCreate
 * sets up the list and starts a refresh with a dialog. requestData builds the signed page request.
 * onResponseSuccess replaces the list on a refresh, toggling the empty view, or appends the page
 * on load-more. Each row shows the order's image, title, order time, episode count and price.
 */
package com.sydetia.jiyili.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.MediaOrderModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的音视频订单
 * */
public class MediaOrderActivity extends BaseNetActivity {

    /**
     * Order types are compared with getOrderType to choose the episode label.
     */
    public static final int PACKAGE = 1;//音视频包（系列课程）
    public static final int SINGLE = 2;//单次音视频讲座

    private LinearLayout layout_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);

        initRecyclerView(R.id.id_recycler_view);
        setTitle("我的音视频订单");
        mBackButton.setVisibility(View.VISIBLE);

        layout_nodata = findViewById(R.id.layout_data_none);

        requestData(true, true);
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<MediaOrderModel>(R.layout.item_media_record) {
            @Override
            public void convert(MediaOrderModel mediaOrderModel, AdapterViewHolder holder,
                                int i) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img_media);
                DisplayImageUtils.displayCornersImage1X1(simpleDraweeView,
                        getResources().getDimensionPixelOffset(R.dimen.common_radius),
                        mediaOrderModel.getImageUrl(), true);
                holder.setText(R.id.tv_title, mediaOrderModel.getOrderTitle());

                holder.getView(R.id.tv_center_text).setVisibility(View.VISIBLE);
                // The order time is shown to the minute (yyyy-MM-dd HH:mm) in the center text,
                // which is made visible for every row.
                holder.setText(R.id.tv_center_text, CommonUtils.formatUTC(mediaOrderModel.getInsTime(),
                        "yyyy-MM-dd HH:mm"));

                // Package orders show the model's media count, for example 5 as 共5集, while single
                // orders always show one episode. Any other type leaves tv_left_text as the
                // recycled row had it.
                if (CommonUtils.equals(PACKAGE,mediaOrderModel.getOrderType())){
                    holder.setText(R.id.tv_left_text,String.valueOf("共" + mediaOrderModel.getMediaNumber() + "集"));
                }else if (CommonUtils.equals(SINGLE, mediaOrderModel.getOrderType())){
                    holder.setText(R.id.tv_left_text,String.valueOf("共1集"));
                }
                // The price is formatted by double2String and prefixed with the yen sign and a
                // space.
                holder.setText(R.id.tv_right_text, String.valueOf("￥ " + CommonUtils.double2String(mediaOrderModel.getTotalPrice())));
            }
        };
    }

    @Override
    protected void requestData(boolean isRefresh, boolean showDialog) {
        super.requestData(isRefresh, showDialog);

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("accessToken", mDBManager.getAccessToken());
        dataMap.put("userId", mDBManager.getUserId());
        dataMap.put("start", mStartIndex);
        dataMap.put("length", 10);
        // The sign covers token, user id, start and length in that order, matching the map
        // entries.
        dataMap.put("sign", Utils.getSignData(dataMap.get("accessToken"), dataMap.get("userId"),
                dataMap.get("start"), dataMap.get("length")));
        requestHttpData(false, RequestCode.mediaList, "https://api.club-app.example/JiyiliClubAppService/api/media/mediaOrderList",
                dataMap, showDialog, new  TypeReference<BaseResultModel<List<MediaOrderModel>>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.mediaList) {
            List<MediaOrderModel> mediaOrderModels = parseResult(response, true);
            // An empty refresh shows the empty layout and hides the list. An empty load-more page
            // leaves the list unchanged.
            if (mRefresh){
                if (CommonUtils.isEmpty(mediaOrderModels)){
                    layout_nodata.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                }else{
                    layout_nodata.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                }
                mAdapter.replaceAll(mediaOrderModels);
            }else{
                if (!CommonUtils.isEmpty(mediaOrderModels)) {
                    mAdapter.addAll(mediaOrderModels);
                }
            }
        }
    }
}
