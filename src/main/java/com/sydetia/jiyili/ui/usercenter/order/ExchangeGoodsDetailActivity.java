/*
 * Shows one return request in detail. The return id comes from the "order_id" extra, and loadData
 * sends a signed request for that record. onResponseSuccess matches the reply by
 * RequestCode.returnedInfo and passes a non-null model to bindData. bindData fills in the status,
 * refund amount, tracking number, remarks, order and application numbers, creation time, and the
 * list of returned goods.
 */
package com.sydetia.jiyili.ui.usercenter.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import java.util.Map;

/**
 * 退换货详情
 */

public class ExchangeGoodsDetailActivity extends BaseNetActivity {
    // 视图
    private TextView tv_status, tv_status_detail, tv_invoice_money;
    private TextView tv_invoice_number, tv_order_number, tv_crate_time, tv_content, tv_apply_number;
    private RecyclerView recycle_view;

    /**
     * Id of the return record that the list screen passed under the "order_id" key; it is -1 when
     * the extra is missing.
     */
    private int returnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_goods_detail);
        // initViews runs before loadData because it sets returnId, which the request sends, and
        // finds the views that bindData later writes to.
        initViews();
        loadData();
    }

    private void initViews() {
        returnId = getIntent().getIntExtra("order_id", -1);
        mBackButton.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.tv_title_title);
        textView.setText("退货详情");
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status_detail = (TextView) findViewById(R.id.tv_status_detail);
        tv_invoice_money = (TextView) findViewById(R.id.tv_invoice_money);
        tv_invoice_number = (TextView) findViewById(R.id.tv_invoice_number);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_crate_time = (TextView) findViewById(R.id.tv_crate_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_apply_number = (TextView) findViewById(R.id.tv_apply_number);
        recycle_view = (RecyclerView) findViewById(R.id.recycle_view);
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("id", returnId);
        // The signature covers token, user and id in that order.
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("id")));
        String url = "https://api.shop.example/AppService/api/mall/order/returnedInfo";
        // RequestCode.returnedInfo tags this request so onResponseSuccess can pick out its reply.
        requestHttpData(false, RequestCode.returnedInfo,
                url, params, true, new TypeReference<BaseResultModel<ReturnGoodsModel>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.returnedInfo) {
            ReturnGoodsModel returnGoodsModel = parseResult(response, true);
            // A null parse result leaves every view in its layout state.
            if (returnGoodsModel != null) {
                bindData(returnGoodsModel);
            }
        }
    }

    private void bindData(ReturnGoodsModel returnGoodsModel) {
        // Each known status sets a headline and an explanation; the refused and payment-exception
        // states use the server's error text as the explanation, the paid state names the refunded
        // amount, and an unknown status leaves both views unchanged.
        int status = returnGoodsModel.getReturnedOrderSts();
        if (CommonUtils.equals(Constants.ExchangeGoodsStatusType.EXCHANGE_WAITTING_SELLER_RECEIVE, status)) {
            tv_status.setText("待商家收货");
            tv_status_detail.setText("您的退货物流正在尽快赶往商家中，请您耐心等待，商家会尽快给您处理退货。");
        } else if (CommonUtils.equals(Constants.ExchangeGoodsStatusType.EXCHANGE_SELLER_AGREE, status)) {
            tv_status.setText("待退款");
            tv_status_detail.setText("您的退货物品已经被商家签收，请您耐心等待商家处理您的退款。");
        } else if (CommonUtils.equals(Constants.ExchangeGoodsStatusType.EXCHANGE_SELLER_REFUSE, status)) {
            tv_status.setText("商家已拒绝");
            tv_status_detail.setText(returnGoodsModel.getReturnedError());
        } else if (CommonUtils.equals(Constants.ExchangeGoodsStatusType.EXCHANGE_SELLER_PAYED, status)) {
            tv_status.setText("退货成功");
            tv_status_detail.setText("您的退货已完成，退款成功，已退回" + CommonUtils.double2String(returnGoodsModel.getReturnedPrice()) + "元。");
        } else if (CommonUtils.equals(Constants.ExchangeGoodsStatusType.EXCHANGE_SELLER_PAYED_EXCEPTION, status)) {
            tv_status.setText("商家打款异常");
            tv_status_detail.setText(returnGoodsModel.getReturnedError());
        }
        // The refund amount is formatted by double2String and prefixed with the yuan sign.
        tv_invoice_money.setText(String.valueOf("￥" + CommonUtils.double2String(returnGoodsModel.getReturnedPrice())));
        tv_invoice_number.setText(returnGoodsModel.getExpressNo());
        // Empty remarks fall back to a no-remarks placeholder text.
        if (CommonUtils.isEmpty(returnGoodsModel.getReturnedRemarks())) {
            tv_content.setText("暂无备注");
        } else {
            tv_content.setText(returnGoodsModel.getReturnedRemarks());
        }
        tv_order_number.setText(returnGoodsModel.getOrderNo());
        // The creation time goes through formatUTC into year-month-day hour:minute form.
        tv_crate_time.setText(CommonUtils.formatUTC(returnGoodsModel.getInsTime(), "yyyy-MM-dd HH:mm"));
        tv_apply_number.setText(returnGoodsModel.getReturnedNo());
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewAdapter<ReturnGoodsModel.GoodsList> adapter = new RecyclerViewAdapter<ReturnGoodsModel.GoodsList>(R.layout.item_goods) {
            @Override
            public void convert(ReturnGoodsModel.GoodsList goodsModel, AdapterViewHolder hodler, int pos) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) hodler.getView(R.id.img_goods);
                DisplayImageUtils.displayCornersImage1X1(simpleDraweeView, ExchangeGoodsDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.common_radius), goodsModel.getImageUrl(), true);
                hodler.setText(R.id.tv_goods_title, goodsModel.getGoodsTitle());
                // An empty attribute clears the colour label to an empty string.
                if (!CommonUtils.isEmpty(goodsModel.getGoodsAttr())) {
                    hodler.setText(R.id.tv_goods_color, goodsModel.getGoodsAttr());
                } else {
                    hodler.setText(R.id.tv_goods_color, "");
                }
                hodler.setText(R.id.tv_counts, String.valueOf("x " + goodsModel.getGoodsNum()));
                hodler.setViewVisibility(R.id.tv_goods_price, false);
                hodler.setViewVisibility(R.id.tv_evaluate, false);
            }
        };

        // The adapter is attached before replaceAll supplies the returned goods.
        recycle_view.setAdapter(adapter);
        adapter.replaceAll(returnGoodsModel.getGoodsList());
    }
}
