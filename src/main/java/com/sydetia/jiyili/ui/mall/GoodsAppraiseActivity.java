/*
 * Lists the reviews of one goods item, paging through the goodsCommentList endpoint with the goods
 * id taken from the launching intent. requestData builds a signed query from that id and the
 * inherited paging offset. onResponseSuccess replaces the list on a refresh, showing the empty
 * layout when nothing came back, and otherwise appends any non-empty page. The adapter then
 * renders each review row.
 */
package com.sydetia.jiyili.ui.mall;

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
import com.sydetia.jiyili.model.CommentModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;
import com.sydetia.jiyili.widget.RatingBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宝贝评价
 */

public class GoodsAppraiseActivity extends BaseNetActivity{
     /**
      * Read once from the goods_id extra; it is -1 when the extra is absent and is sent as it is.
      */
     private int goodsId;
     private LinearLayout layout_data_none; //空数据布局


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        initRecyclerView(R.id.id_recycler_view);
        // initView runs before the first requestData, so goodsId has already been read when the
        // query is built.
        initView();
        requestData(true,true);
    }

    private void initView() {
        goodsId = getIntent().getIntExtra("goods_id",-1);
        setTitle("宝贝评价");
        mBackButton.setVisibility(View.VISIBLE);

        layout_data_none = findViewById(R.id.layout_data_none);
    }

    @Override
    protected void requestData(boolean refresh, boolean showDialog) {
        super.requestData(refresh, showDialog);
        Map<String,Object> map = new HashMap<>();
        map.put("accessToken",mDBManager.getAccessToken());
        map.put("userId",mDBManager.getUserId());
        map.put("goodsId",goodsId);
        map.put("start",mStartIndex);
        map.put("length",10);
        // Every field sent goes into the signature, in the order token, user, goods id, start,
        // length.
        map.put("sign", Utils.getSignData(map.get("accessToken"),map.get("userId"),map.get("goodsId"),map.get("start"),map.get("length")));
        requestHttpData(false, RequestCode.goodsCommentList, "https://api.shop.example/ClubAppService/api/mall/order/goodsCommentList", map, showDialog,
                new TypeReference<BaseResultModel<List<CommentModel>>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        switch (requestCode) {
            case RequestCode.goodsCommentList:
                List<CommentModel> data = parseResult(response, true);
                // A refresh replaces all items and shows the empty layout when the page is empty;
                // later pages are appended only when they hold items.
                if (mRefresh){
                    if (CommonUtils.isEmpty(data)){
                        layout_data_none.setVisibility(View.VISIBLE);
                        mXRecyclerView.setVisibility(View.GONE);
                    }else {
                        layout_data_none.setVisibility(View.GONE);
                        mXRecyclerView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.replaceAll(data);
                }else {
                    if (!CommonUtils.isEmpty(data)){
                        mAdapter.addAll(data);
                    }
                }
                break;
        }
    }

    @Override   
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<CommentModel>(R.layout.item_goods_appraise) {
            @Override
            public void convert(CommentModel goodsAppraiseModel, AdapterViewHolder holder, int position) {
                SimpleDraweeView simpleDraweeView = holder.getView(R.id.img_header);
                DisplayImageUtils.displayCircleImage(simpleDraweeView,goodsAppraiseModel.getImageUrl());
                holder.setText(R.id.tv_username,goodsAppraiseModel.getNickname());
                // The insert time is formatted with the yyyy-MM-dd pattern, so the time of day is
                // dropped.
                holder.setText(R.id.tv_date,CommonUtils.formatUTC(goodsAppraiseModel.getInsTime(),"yyyy-MM-dd"));
                RatingBar ratingBar = holder.getView(R.id.rating_bar);
                ratingBar.setStar(goodsAppraiseModel.getStar());
                // The rating is display-only here, so the user cannot change the stars.
                ratingBar.setmClickable(false);
                // Empty review text falls back to a fixed placeholder, so no row shows a blank
                // review.
                if (CommonUtils.isEmpty(goodsAppraiseModel.getComment())){
                    holder.setText(R.id.tv_appraise_content,"暂无评论内容");
                }else {
                    holder.setText(R.id.tv_appraise_content,goodsAppraiseModel.getComment());
                }
                LinearLayout layout_attrs = holder.getView(R.id.layout_attrs);
                // The attribute row is hidden when the item has no attribute text; otherwise that
                // text is put into tv_goods_color.
                if (CommonUtils.isEmpty(goodsAppraiseModel.getGoodsAttr())){
                    layout_attrs.setVisibility(View.GONE);
                }else {
                    layout_attrs.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_goods_color,goodsAppraiseModel.getGoodsAttr());
                }
            }
        };
    }

}
