/*
 * Lets the user submit a return request for one order, which is passed in the intent as a
 * serialized OrderModel under the key "model". Setup totals price times quantity over the order's
 * goods into the amount shown, then lists the goods without their per-item prices. On submit the
 * tracking number is required; the request is signed and sent. On success an OrderRefresh event is
 * posted, a toast is shown and the screen closes.
 */
package com.sydetia.jiyili.ui.usercenter.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.adapter.SpacesItemDecoration;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.OrderModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请退货页
 *
 */

public class RejectedActivity extends BaseNetActivity implements View.OnClickListener {

    private Button btn_submit;
    private EditText et_rejected_text;
    private EditText et_rejected_number;
    private EditText et_remark_text;

    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;

    private TextView tv_pay_money;
    /**
     * Running total of price times quantity over the goods list. It starts at 0 and is filled only
     * in initViews.
     */
    private double price;
    private OrderModel orderModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rejected);
        // initViews must run before initRecycler, because it assigns recyclerView and orderModel,
        // which initRecycler uses.
        initViews();
        initRecycler();

    }

    private void initViews() {

        // The extra can be absent. A null order leaves the total text unset and the goods list
        // empty.
        orderModel = (OrderModel) getIntent().getSerializableExtra("model");

        mBackButton.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title_title)).setText("申请退货");

        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_rejected_text = (EditText) findViewById(R.id.et_rejected_text);
        et_rejected_number = (EditText) findViewById(R.id.et_rejected_number);
        et_remark_text = (EditText) findViewById(R.id.et_remark_text);
        btn_submit.setOnClickListener(this);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        if (orderModel != null) {
            // Example: goods of 12.5 × 2 and 3 × 1 give 25 and 3, so price becomes 28 and the text
            // reads "￥" followed by double2String(28).
            for (int i = 0; i < orderModel.getGoodsList().size(); i++) {
                double mul = CommonUtils.mul(orderModel.getGoodsList().get(i)
                        .getPrice(), orderModel.getGoodsList().get(i).getGoodsNum());
                price = CommonUtils.add(price, mul);
            }
            tv_pay_money.setText(String.valueOf("￥" + CommonUtils.double2String(price)));
        }


    }

    private void initRecycler() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpacesItemDecoration decoration = new SpacesItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.divider_height));
        recyclerView.addItemDecoration(decoration);
        // A null item animator turns off the RecyclerView's add, remove and change animations for
        // this list.
        recyclerView.setItemAnimator(null);


        recyclerViewAdapter = new RecyclerViewAdapter<OrderModel.GoodsList>
                (R.layout.item_goods) {

            @Override
            public void convert(OrderModel.GoodsList goodsModel,
                                AdapterViewHolder holder, int position) {
                SimpleDraweeView simpleDraweeView = holder.getView(R.id.img_goods);
                DisplayImageUtils.displayCornersImage1X1(simpleDraweeView, getResources()
                        .getDimensionPixelOffset(R.dimen.common_radius), goodsModel.getImageUrl(),
                        true);
                //商品名称
                holder.setText(R.id.tv_goods_title, goodsModel.getGoodsTitle());
                //商品属性
                if (!CommonUtils.isEmpty(goodsModel.getGoodsAttr())) {
                    holder.setText(R.id.tv_goods_color, goodsModel.getGoodsAttr());
                } else {
                    // The attribute text is cleared when it is empty, so a recycled holder does
                    // not keep the previous goods' attribute.
                    holder.setText(R.id.tv_goods_color, "");
                }
                //商品数量
                holder.setText(R.id.tv_counts, String.valueOf("x " + goodsModel.getGoodsNum()));

                // item_goods is shared with the order list, so the per-item price and the evaluate
                // button are hidden on this screen.
                holder.setViewVisibility(R.id.tv_goods_price, false);
                holder.setViewVisibility(R.id.tv_evaluate, false);

            }
        };

        recyclerView.setAdapter(recyclerViewAdapter);
        if (orderModel != null) {
            recyclerViewAdapter.replaceAll(orderModel.getGoodsList());
        }

    }


    private void commitRejected() {

        // With no order or no goods, nothing is sent and no message is shown.
        if (orderModel == null || CommonUtils.isEmpty(orderModel.getGoodsList())) {
            return;
        }

        // onClick has already run the same check; this second one also guards any direct call to
        // commitRejected.
        if (checkNull(et_rejected_number, "请填写物流单号")) {
            return;
        }

        // Only the tracking number is trimmed. The reason and remarks are sent as typed.
        String expressNo = et_rejected_number.getText().toString().trim();
        String returnedReason = et_rejected_text.getText().toString();
        String returnedRemarks = et_remark_text.getText().toString();

        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("merchantId", orderModel.getMerchantId());
        map.put("orderId", orderModel.getId());
        map.put("expressNo", expressNo);
        // Remarks and reason are sent only when non-empty, and neither is part of the sign.
        if (!CommonUtils.isEmpty(returnedRemarks)) {
            map.put("returnedRemarks", returnedRemarks);
        }

        if (!CommonUtils.isEmpty(returnedReason)) {
            map.put("returnedReason", returnedReason);
        }

        // The sign covers accessToken, userId, merchantId, orderId and expressNo, in that order.
        map.put("sign", Utils.getSignData(map.get("accessToken"),
                map.get("userId"),
                map.get("merchantId"),
                map.get("orderId"),
                map.get("expressNo")
        ));

        // RequestCode.returnedSubmit must match the check in onResponseSuccess.
        requestHttpData(true, RequestCode.returnedSubmit, "https://api.mall.example/ClubAppService/api/mall/order/returnedSubmit", map,
                true, new TypeReference<BaseResultModel<Void>>() {
                });

    }

    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        super.onResponseSuccess(requestCode, result);
        if (requestCode == RequestCode.returnedSubmit) {
            // When parseResultSuccess returns false, nothing further happens here and the screen
            // stays open.
            if (parseResultSuccess(result, true)) {
                EventBus.getDefault().post(new EventModel(EventModel.Event.OrderRefresh));
                showToast("退换货申请成功");
                // The refresh event and the toast come before finish, so the order list is told to
                // reload as this screen closes.
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The tracking number is checked before commitRejected runs, with a message worded
                // differently from the one in commitRejected.
                if (checkNull(et_rejected_number, "请填写您的物流单号")) {
                    return;
                }
                commitRejected();
                break;
            default:
                break;
        }

    }
}
