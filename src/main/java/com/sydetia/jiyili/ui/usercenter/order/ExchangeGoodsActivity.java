/*
 * Shows the user's return requests as a paged list, reusing the order item layout for each row.
 * onCreate sets up the recycler view and asks for the first page with a loading dialog.
 * requestData posts a signed request for ten records starting at mStartIndex. onResponseSuccess
 * either replaces the list on a refresh, showing the empty-state layout when nothing came back, or
 * appends to it on a load-more. Each row lists its goods in a nested RecyclerView, and its button
 * opens ExchangeGoodsDetailActivity for that return record.
 */
package com.sydetia.jiyili.ui.usercenter.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.ReturnGoodsModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退换货
 */

public class ExchangeGoodsActivity extends BaseNetActivity {
    // 视图
    private LinearLayout mLayoutDataNone; // 无订单

    /**
     * initRecyclerView is given a view id from this layout, so it has to run after setContentView;
     * the first request is made as a refresh with a loading dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        initRecyclerView(R.id.id_recycler_view);
        setTitle("退换货");
        mBackButton.setVisibility(View.VISIBLE);
        mLayoutDataNone = (LinearLayout) findViewById(R.id.layout_data_none);
        requestData(true, true);
    }

    /**
     * Builds the adapter for the outer list; convert rebinds one return record to a recycled
     * item_order row each time it is called.
     */
    @Override
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<ReturnGoodsModel>(R.layout.item_order) {
            @Override
            public void convert(final ReturnGoodsModel returnGoodsModel, AdapterViewHolder hodler, int pos) {
                LinearLayout layout_status = (LinearLayout) hodler.getView(R.id.layout_status);
                LinearLayout layout_pending_pay = (LinearLayout) hodler.getView(R.id.layout_pending_pay); // 待支付
                LinearLayout layout_confirm = (LinearLayout) hodler.getView(R.id.layout_confirm);
                LinearLayout layout_pending_return = (LinearLayout) hodler.getView(R.id.layout_pending_return);
                TextView tv_cancel_order = (TextView) hodler.getView(R.id.tv_cancel_order);
                TextView tv_pay = (TextView) hodler.getView(R.id.tv_pay);
                TextView tv_confirm = (TextView) hodler.getView(R.id.tv_confirm);
                TextView tv_return = (TextView) hodler.getView(R.id.tv_return);

                // Every visibility is set on each bind because rows are recycled: the order-flow
                // buttons are hidden and only the view-details button is shown.
                layout_status.setVisibility(View.VISIBLE);
                layout_pending_pay.setVisibility(View.GONE);
                layout_confirm.setVisibility(View.GONE);
                layout_pending_return.setVisibility(View.VISIBLE);
                tv_cancel_order.setVisibility(View.GONE);
                tv_pay.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
                tv_return.setVisibility(View.VISIBLE);
                tv_return.setText("查看详情");

                hodler.setText(R.id.tv_order_no, returnGoodsModel.getOrderNo());
                // The status text is chosen by comparing the status with the
                // ExchangeGoodsStatusType constants; the refused and payment-exception states show
                // the server's error text instead of a fixed label, and a status matching none of
                // them leaves the recycled row's old text in place.
                int status = returnGoodsModel.getReturnedOrderSts();
                TextView tv_status = (TextView) hodler.getView(R.id.tv_status);
                if (CommonUtils.equals(Constants.ExchangeGoodsStatusType.EXCHANGE_WAITTING_SELLER_RECEIVE, status)) {
                    tv_status.setText("待商家收货");
                } else if (CommonUtils.equals(Constants.ExchangeGoodsStatusType.EXCHANGE_SELLER_AGREE, status)) {
                    tv_status.setText("待退款");
                } else if (CommonUtils.equals(Constants.ExchangeGoodsStatusType.EXCHANGE_SELLER_REFUSE, status)) {
                    tv_status.setText(returnGoodsModel.getReturnedError());
                } else if (CommonUtils.equals(Constants.ExchangeGoodsStatusType.EXCHANGE_SELLER_PAYED, status)) {
                    tv_status.setText("退货成功");
                } else if (CommonUtils.equals(Constants.ExchangeGoodsStatusType.EXCHANGE_SELLER_PAYED_EXCEPTION, status)) {
                    tv_status.setText(returnGoodsModel.getReturnedError());
                }
                RecyclerView recyclerView = (RecyclerView) hodler.getView(R.id.recycle_view);
                // A new layout manager and inner adapter are created on every bind, so the nested
                // list always shows the goods of the record being bound.
                recyclerView.setLayoutManager(new LinearLayoutManager(ExchangeGoodsActivity.this));
                RecyclerViewAdapter<ReturnGoodsModel.GoodsList> adapter = new RecyclerViewAdapter<ReturnGoodsModel.GoodsList>(R.layout.item_goods) {
                    @Override
                    public void convert(ReturnGoodsModel.GoodsList goodsModel, AdapterViewHolder hodler, int pos) {
                        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) hodler.getView(R.id.img_goods);
                        DisplayImageUtils.displayCornersImage1X1(simpleDraweeView, ExchangeGoodsActivity.this.getResources().getDimensionPixelOffset(R.dimen.common_radius), goodsModel.getImageUrl(), true);
                        hodler.setText(R.id.tv_goods_title, goodsModel.getGoodsTitle());
                        if (!CommonUtils.isEmpty(goodsModel.getGoodsAttr())) {
                            hodler.setText(R.id.tv_goods_color, goodsModel.getGoodsAttr());
                        }
                        // The quantity is shown with an "x " prefix, e.g. 2 becomes "x 2".
                        hodler.setText(R.id.tv_counts, String.valueOf("x " + goodsModel.getGoodsNum()));
                        // The price and evaluate views of the shared item_goods layout are hidden
                        // in this list.
                        hodler.setViewVisibility(R.id.tv_goods_price, false);
                        hodler.setViewVisibility(R.id.tv_evaluate, false);
                    }
                };

                recyclerView.setAdapter(adapter);
                adapter.replaceAll(returnGoodsModel.getGoodsList());
                // The listener captures the final returnGoodsModel, so each row opens the detail
                // screen for its own record; the record's id is sent under "order_id", which the
                // detail screen reads as its return id.
                tv_return.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ExchangeGoodsActivity.this, ExchangeGoodsDetailActivity.class);
                        intent.putExtra("order_id", returnGoodsModel.getId());
                        startActivity(intent);
                    }
                });
            }
        };
    }

    /**
     * 查询数据
     */
    @Override
    protected void requestData(boolean isRefresh, boolean isShowLoadingDialog) {
        // The super call runs first, and "start" is read from mStartIndex afterwards, so the
        // request uses whatever offset the base class holds at that point.
        super.requestData(isRefresh, isShowLoadingDialog);
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("start", mStartIndex);
        // The page size is fixed at 10 records per request.
        params.put("length", 10);
        // The signature covers token, user, start and length in that order, read back from the map
        // so that the signed and sent values agree.
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("start"), params.get("length")));
        String url = "https://api.shop.example/AppService/api/mall/order/returnedList";
        // RequestCode.returnedList tags this request so onResponseSuccess can pick out its reply.
        requestHttpData(false, RequestCode.returnedList,
                url, params, isShowLoadingDialog, new TypeReference<BaseResultModel<List<ReturnGoodsModel>>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.returnedList) {
            // mRefresh tells a first-page load from a load-more. A refresh replaces the adapter
            // contents and toggles the empty state; for example, an empty list shows the no-data
            // layout and hides the recycler. A load-more only appends non-empty pages, so an empty
            // page changes nothing on screen.
            List<ReturnGoodsModel> list = parseResult(response, true);
            if (mRefresh) {
                if (CommonUtils.isEmpty(list)) {
                    mLayoutDataNone.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                } else {
                    mLayoutDataNone.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                }
                mAdapter.replaceAll(list);
            } else {
                if (!CommonUtils.isEmpty(list)) {
                    mAdapter.addAll(list);
                }
            }
        }
    }
}
