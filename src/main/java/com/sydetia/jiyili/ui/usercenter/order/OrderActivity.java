/*
 * Lists the signed-in user's mall orders one page at a time, filtered by five status tabs, and
 * runs each order's follow-up actions: cancel, pay, confirm receipt, review goods and apply for
 * after-sales service. Each action sends a signed request through the base class's requestHttpData
 * with a request code, and onResponseSuccess branches on that code, usually ending by reloading
 * the list from the start. Payment runs in three stages: pay picks a channel and fetches payment
 * data, the response opens the Alipay, WeChat or LianLian client, and that client's result calls
 * checkPayStatus. For Alipay the result comes through a callback; for the other two it comes as an
 * EventBus event. checkPayStatus reuses the tradeNo field stored when the user confirmed the pay
 * dialog, and the orderType field picks the status filter for every reload.
 */
package com.sydetia.jiyili.ui.usercenter.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.pay.alipay.AlipayUtils;
import com.common.android.pay.alipay.PayResult;
import com.common.android.pay.wechat.WechatPayUtils;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.common.android.widget.ConfirmDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.lianlianpay.LianLianPay;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.OrderModel;
import com.sydetia.jiyili.model.PayModel;
import com.sydetia.jiyili.ui.dialog.CommonWayOfPaySelectDialog;
import com.sydetia.jiyili.ui.mall.ShopDetailActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的订单 Activity
 *
 */
public class OrderActivity extends BaseNetActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {


    /**
     * Server flag values for an order's canReturn and isReturned fields. A value equal to neither
     * leaves the after-sales row in the hidden state set at the start of convert.
     */
    private static final int FLAG_TRUE = 1;
    private static final int FLAG_FALSE = 2;


    /**
     * Holds the selected tab's position plus one and is read by requestData to choose the orderSts
     * filter. A value matching none of the four filtered types sends the list request with no
     * orderSts at all.
     */
    private int orderType;//订单类型


    private TextView rightTextView;

    private LinearLayout mLayoutDataNone;
    /**
     * Tab labels in display order; the label at index i corresponds to orderType i + 1, so the
     * order here must match the OrderType values tested in requestData.
     */
    private String[] titles;

    private TabLayout tabLayout;

    /**
     * Set on a tab change so that the next refreshed page scrolls back to the top;
     * onResponseSuccess clears it after one use.
     */
    private boolean isMoveToFirst;//是否移动到第一个位置

    /**
     * Created and registered in initViews before any pay call, then reused for the install check
     * in pay and by WechatPayUtils.pay.
     */
    private IWXAPI iwxapi; //微信支付api

    /**
     * Order number of the last order the user chose to pay, written in the pay-dialog callback
     * just before pay runs. checkPayStatus skips the query while it is empty, and the value stays
     * until the next pay confirmation overwrites it.
     */
    private String tradeNo;
    /**
     * Rewritten on each status check according to payFrom; a payFrom matching no channel leaves
     * whatever value it held before.
     */
    private String checkUrl;//查询订单url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // Registered here and unregistered in onDestroy, so onEventMainThread receives refresh and
        // payment-result events for as long as the activity lives.
        EventBus.getDefault().register(this);

        // initViews must run before initTabLayout, because it reads orderType, which initTabLayout
        // uses to pick the starting tab before it issues the first request.
        initViews();
        initTabLayout();
        initRecyclerView(R.id.id_recycler_view);
        mXRecyclerView.setFocusable(false);
    }

    /**
     * @功能描述 : 初始化控件
     */
    private void initViews() {
        // Falls back to -1 when the starting intent carries no order_type extra.
        orderType = getIntent().getIntExtra("order_type", -1);

        // The WeChat API object must be registered with the app id before the WeChat client can be
        // checked or asked to pay.
        iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        mBackButton.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title_title)).setText("我的订单");
        // The right-hand title text opens the exchange screen through onClick below.
        rightTextView = (TextView) findViewById(R.id.tv_title_right);
        rightTextView.setText("退换货");
        mLayoutDataNone = (LinearLayout) findViewById(R.id.layout_data_none);

        rightTextView.setOnClickListener(this);
    }

    /**
     * 初始化tabLayout
     */
    private void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.id_tablayout);

        // Five labels; tab position i maps to orderType i + 1, so the pending-payment tab at
        // position 1 gives orderType 2.
        titles = new String[]{getResources().getString(R.string.all),
                getResources().getString(R.string.pending_payment),
                getResources().getString(R.string.pending_delivery),
                getResources().getString(R.string.received),
                getResources().getString(R.string.evaluated)};


        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }

        // The listener is attached before the select call, so selecting any tab other than the one
        // already selected also runs onTabSelected, which sets orderType and requests data.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.getTabAt(orderType-1).select();

        // Loads the first page for the starting orderType. When the starting tab is already the
        // selected one, no selection event fires, and this request is what fills the list.
        requestData(true, true);
    }

    @Override
    protected void requestData(boolean refresh, boolean showDialog) {
        super.requestData(refresh, showDialog);

        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        // Requests one page of 10 orders beginning at the base class's mStartIndex;
        // onResponseSuccess either replaces or appends depending on mRefresh.
        params.put("start", mStartIndex);
        params.put("length", 10);

        // Only the four status tabs add orderSts. The all-orders tab, and any orderType outside
        // these four, request the list with no status filter.
        if(CommonUtils.equals(Constants.OrderType.ORDER_PENDING_PAYMENT,orderType)){
            params.put("orderSts", Constants.OrderStatus.ORDER_OBLIGATION);//待付款
        }else if(CommonUtils.equals(Constants.OrderType.ORDER_PENDING_DELIVERY,orderType)){
            params.put("orderSts", Constants.OrderStatus.ORDER_PENDING_DELIVERY);//待发货
        }else if(CommonUtils.equals(Constants.OrderType.ORDER_RECEIVE,orderType)){
            params.put("orderSts", Constants.OrderStatus.ORDER_WAITING_RECEIVE);//待收货
        }else if(CommonUtils.equals(Constants.OrderType.ORDER_EVALUATED,orderType)){
            params.put("orderSts", Constants.OrderStatus.ORDER_EVALUATED);//待评价
        }

        // The signature covers accessToken, userId, start and length in that order; orderSts is
        // sent but not signed.
        params.put("sign", Utils.getSignData(params.get("accessToken"),params.get("userId"),params.get("start"),params.get("length")));

        // RequestCode.orderList routes the response to the order-list branch of onResponseSuccess.
        requestHttpData(false, RequestCode.orderList,
                "https://api.mall.example/ClubAppService/api/mall/order/orderList", params, showDialog, new TypeReference<BaseResultModel<List<OrderModel>>>(){});
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        // Binds each OrderModel into item_order. Holders are reused, so convert first hides every
        // optional row and button and then shows only what the order's status calls for.
        return new RecyclerViewAdapter<OrderModel>(R.layout.item_order) {

            @Override
            public void convert(final OrderModel orderModel, AdapterViewHolder holder, int position) {

                holder.setText(R.id.tv_merchant_name, orderModel.getMerchantName());
                holder.setText(R.id.tv_order_no, orderModel.getOrderNo());

                TextView tv_status = holder.getView(R.id.tv_status);

                LinearLayout layout_status = holder.getView(R.id.layout_status);
                LinearLayout layout_pending_pay = holder.getView(R.id.layout_pending_pay);
                LinearLayout layout_confirm = holder.getView(R.id.layout_confirm);
                LinearLayout layout_pending_return = holder.getView(R.id.layout_pending_return);

                TextView tv_cancel_order = holder.getView(R.id.tv_cancel_order);
                TextView tv_pay = holder.getView(R.id.tv_pay);
                TextView tv_confirm = holder.getView(R.id.tv_confirm);
                TextView tv_return = holder.getView(R.id.tv_return);

                // This reset is needed because a recycled holder keeps the visibility of the order
                // it showed last; without it, pay or confirm buttons could appear on orders of
                // another status.
                layout_status.setVisibility(View.GONE);
                layout_pending_pay.setVisibility(View.GONE);
                layout_confirm.setVisibility(View.GONE);
                layout_pending_return.setVisibility(View.GONE);

                tv_cancel_order.setVisibility(View.GONE);
                tv_pay.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
                tv_return.setVisibility(View.GONE);

                // Captured as final so that the click listeners created below can test the status
                // of this particular order.
                final int status = orderModel.getOrderSts();
                // Pending payment shows the status row with cancel and pay, awaiting receipt shows
                // it with confirm, awaiting review may show after-sales, and every other status
                // keeps the row hidden.
                if(CommonUtils.equals(Constants.OrderStatus.ORDER_OBLIGATION,status)){
                    tv_status.setText("等待买家付款");

                    layout_status.setVisibility(View.VISIBLE);
                    layout_pending_pay.setVisibility(View.VISIBLE);
                    layout_confirm.setVisibility(View.GONE);
                    layout_pending_return.setVisibility(View.GONE);

                    tv_cancel_order.setVisibility(View.VISIBLE);
                    tv_pay.setVisibility(View.VISIBLE);
                }else if(CommonUtils.equals(Constants.OrderStatus.ORDER_PENDING_DELIVERY,status)){
                    tv_status.setText("等待卖家发货");

                    layout_status.setVisibility(View.GONE);
                    layout_pending_pay.setVisibility(View.GONE);
                    layout_confirm.setVisibility(View.GONE);
                    layout_pending_return.setVisibility(View.GONE);

                }else if(CommonUtils.equals(Constants.OrderStatus.ORDER_WAITING_RECEIVE,status)){
                    tv_status.setText("待收货");

                    layout_status.setVisibility(View.VISIBLE);
                    layout_pending_pay.setVisibility(View.GONE);
                    layout_confirm.setVisibility(View.VISIBLE);
                    layout_pending_return.setVisibility(View.GONE);

                    tv_confirm.setVisibility(View.VISIBLE);
                }else if(CommonUtils.equals(Constants.OrderStatus.ORDER_EVALUATED,status)){
                    tv_status.setText("待评价");

                    // For example, canReturn 1 with isReturned 2 shows the row and the after-sales
                    // button; canReturn 1 with isReturned 1, or canReturn 2, keeps the row hidden.
                    if(orderModel.getCanReturn() == FLAG_TRUE){//是否支持售后
                        if(orderModel.getIsReturned() == FLAG_TRUE){//已申请售后
                            layout_status.setVisibility(View.GONE);
                            layout_pending_return.setVisibility(View.GONE);
                            tv_return.setVisibility(View.GONE);
                        }else if(orderModel.getIsReturned() == FLAG_FALSE){//未申请售后
                            layout_status.setVisibility(View.VISIBLE);
                            layout_pending_return.setVisibility(View.VISIBLE);
                            tv_return.setVisibility(View.VISIBLE);
                        }
                    }else if(orderModel.getCanReturn() == FLAG_FALSE){//不支持
                        layout_status.setVisibility(View.GONE);
                    }

                }else if(CommonUtils.equals(Constants.OrderStatus.ORDER_COMPLETED,status)){
                    tv_status.setText("交易完成");

                    layout_status.setVisibility(View.GONE);
                }else if(CommonUtils.equals(Constants.OrderStatus.ORDER_PAYING,status)){
                    tv_status.setText("支付中");

                    layout_status.setVisibility(View.GONE);
                }else if(CommonUtils.equals(Constants.OrderStatus.ORDER_CANCELED,status)){
                    // A non-empty cancel reason from the server replaces the default cancelled
                    // text.
                    if(CommonUtils.isEmpty(orderModel.getCancelReason())){
                        tv_status.setText("订单已取消");
                    }else{
                        tv_status.setText(orderModel.getCancelReason());
                    }

                    layout_status.setVisibility(View.GONE);
                }else if(CommonUtils.equals(Constants.OrderStatus.ORDER_INVALID,status)){
                    // Same rule as the cancelled case: a non-empty invalid reason replaces the
                    // default text.
                    if(CommonUtils.isEmpty(orderModel.getInvalidReason())){
                        tv_status.setText("订单已失效");
                    }else{
                        tv_status.setText(orderModel.getInvalidReason());
                    }

                    layout_status.setVisibility(View.GONE);
                }


                // Each order holds its own nested goods list; a new layout manager and adapter are
                // built on every bind, so nothing carries over from the holder's previous order.
                RecyclerView recyclerView = holder.getView(R.id.recycle_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(OrderActivity.this));

                RecyclerViewAdapter<OrderModel.GoodsList> recyclerViewAdapter =
                        new RecyclerViewAdapter<OrderModel.GoodsList>(R.layout.item_goods) {

                    @Override
                    public void convert(final OrderModel.GoodsList goodsModel, AdapterViewHolder holder, int position) {
                        SimpleDraweeView simpleDraweeView = holder.getView(R.id.img_goods);

                        // Draws the goods image as a square with the shared common_radius corner
                        // rounding.
                        DisplayImageUtils.displayCornersImage1X1(simpleDraweeView,
                                getResources().getDimensionPixelOffset(R.dimen.common_radius), goodsModel.getImageUrl(), true);
                        holder.setText(R.id.tv_goods_title, goodsModel.getGoodsTitle());
                        // The attribute text is set only when non-empty; otherwise the view is
                        // left untouched.
                        if(!CommonUtils.isEmpty(goodsModel.getGoodsAttr())){
                            holder.setText(R.id.tv_goods_color, goodsModel.getGoodsAttr());
                        }
                        // Shows the price as the currency sign, a space, then the value formatted
                        // by double2String; the count line below reads like "x 3".
                        holder.setText(R.id.tv_goods_price, String.valueOf("￥ " + CommonUtils.double2String(goodsModel.getPrice())));
                        holder.setText(R.id.tv_counts, String.valueOf("x " + goodsModel.getGoodsNum()));

                        TextView tv_evaluate = holder.getView(R.id.tv_evaluate);
                        // The review button depends on the outer order's status, not the goods
                        // item, so every item in an awaiting-review order offers it.
                        if(CommonUtils.equals(Constants.OrderStatus.ORDER_EVALUATED,status)){
                            tv_evaluate.setVisibility(View.VISIBLE);
                        }else{
                            tv_evaluate.setVisibility(View.GONE);
                        }

                        tv_evaluate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends both the order id and the single goods item, so a review
                                // is written for one item at a time; goodsModel must be
                                // Serializable or Parcelable to travel as an extra.
                                Intent intent = new Intent(OrderActivity.this,AppraiseActivity.class);
                                intent.putExtra("order_id",orderModel.getId());
                                intent.putExtra("model",goodsModel);
                                startActivity(intent);
                            }
                        });
                    }
                };

                recyclerView.setAdapter(recyclerViewAdapter);
                // Fills the nested list with this order's goods after the adapter is attached.
                recyclerViewAdapter.replaceAll(orderModel.getGoodsList());

                /*
                 * 商家名称点击事件
                 */
                holder.getView(R.id.tv_merchant_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the merchant name opens the shop page for any status except
                        // completed; for completed orders the tap does nothing.
                        if(!CommonUtils.equals(Constants.OrderStatus.ORDER_COMPLETED,status)){
                            Intent intent = new Intent(OrderActivity.this,ShopDetailActivity.class);
                            intent.putExtra("merchant_id",orderModel.getMerchantId());
                            startActivity(intent);
                        }
                    }
                });

                /*
                 * 取消订单点击事件
                 */
                tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling needs confirmation: cancelOrder runs only from the dialog's
                        // confirm button.
                        ConfirmDialog confirmDialog = new ConfirmDialog(OrderActivity.this,
                                "确认取消订单？",
                                new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        cancelOrder(orderModel.getId());
                                    }
                                });
                        confirmDialog.show();
                    }
                });

                /*
                 * 支付点击事件
                 */
                tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonWayOfPaySelectDialog commonWayOfPaySelectDialog =
                                new CommonWayOfPaySelectDialog(OrderActivity.this,
                                        new CommonWayOfPaySelectDialog.PayConfirmListener() {
                                    @Override
                                    public void onPayConfirm(int way) {
                                        // tradeNo is stored before pay so that the later status
                                        // check, triggered from the Alipay callback or a WeChat or
                                        // LianLian event, queries this order.
                                        tradeNo = orderModel.getOrderNo();
                                        pay(way, orderModel);
                                    }
                                });
                        commonWayOfPaySelectDialog.show();
                    }
                });

                /*
                 * 确认收货点击事件
                 */
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming receipt sends the request at once, with no confirmation
                        // dialog; a successful response reloads the list.
                        confirmReceipt(orderModel.getId());
                    }
                });

                /*
                 * 申请售后点击事件
                 */
                tv_return.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole order to the after-sales screen instead of just its id.
                        Intent intent = new Intent(OrderActivity.this,RejectedActivity.class);
                        intent.putExtra("model",orderModel);
                        startActivity(intent);
                    }
                });

                // Tapping a goods row opens the order detail, with the same exception for
                // completed orders as onItemClickListener below.
                recyclerViewAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if(!CommonUtils.equals(Constants.OrderStatus.ORDER_COMPLETED,status)){
                            Intent intent = new Intent(OrderActivity.this,OrderDetailActivity.class);
                            intent.putExtra("order_id",orderModel.getId());
                            startActivity(intent);
                        }
                    }
                });
            }
        };
    }

    /**
     * 取消订单
     * @param orderId 订单id
     */
    private void cancelOrder(int orderId) {
        // Signed over accessToken, userId and orderId in that order; on a successful response
        // onResponseSuccess reloads the list from the start.
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("orderId", orderId);
        params.put("sign", Utils.getSignData(params.get("accessToken"),params.get("userId"),params.get("orderId")));

        requestHttpData(true, RequestCode.orderCancel,
                "https://api.mall.example/ClubAppService/api/mall/order/orderCancel", params, true, new TypeReference<BaseResultModel<Void>>(){});
    }

    /**
     * 确认收货
     * @param orderId 订单id
     */
    private void confirmReceipt(int orderId) {
        // Built the same way as cancelOrder; only the request code and endpoint differ.
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("orderId", orderId);
        params.put("sign", Utils.getSignData(params.get("accessToken"),params.get("userId"),params.get("orderId")));

        requestHttpData(true, RequestCode.confirmReceipt,
                "https://api.mall.example/ClubAppService/api/mall/order/confirmReceived", params, true, new TypeReference<BaseResultModel<Void>>(){});
    }

    /**
     * 支付订单
     * @param way 支付方式
     */
    private void pay(final int way, final OrderModel orderModel) {
        // way is a Constants.PayFrom, as checkPayStatus takes. Any other value does nothing.
        if(way == Constants.PayFrom.WechatPay){
            // Both checks run before any server request, so no payment data is fetched when the
            // WeChat client is missing or its API level is below the one needed for payment.
            if (!iwxapi.isWXAppInstalled()) {
                showToast("微信客户端没有安装，无法完成支付");
            }else if (iwxapi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                showToast("您的微信客户端不支持支付功能");
            }else{
                requestWxpayData(orderModel);
            }
        }else if (way == Constants.PayFrom.AliPay){
            requestAlipayData(orderModel);
        }else if (way == Constants.PayFrom.LianLian){
            requestLianlianpayData(orderModel);
        }
    }

    /**
     * 支付宝支付
     */
    private void requestAlipayData(OrderModel orderModel) {
        // LinkedHashMap keeps the parameters in insertion order. The same four fields are sent for
        // all three channels; only the endpoint, the request code and the expected result type
        // differ.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("payTargetType", Constants.PayTargetType.GOODS);//订单支付
        params.put("tradeNo", orderModel.getOrderNo());
        params.put("sign", Utils.getSignData(params.get("accessToken"),params.get("userId"),params.get("payTargetType"),params.get("tradeNo")));

        requestHttpData(true, RequestCode.aliPayRequestPayData,
                "https://api.mall.example/ClubAppService/api/alipay/appPaySubmit", params, true, new TypeReference<BaseResultModel<PayModel>>(){});
    }

    /**
     * 微信支付
     */
    private void requestWxpayData(OrderModel orderModel) {

        // Same payload as the Alipay request; the PayModel returned carries the fields
        // WechatPayUtils.pay needs.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("payTargetType", Constants.PayTargetType.GOODS);//订单支付
        params.put("tradeNo", orderModel.getOrderNo());
        params.put("sign", Utils.getSignData(params.get("accessToken"),params.get("userId"),params.get("payTargetType"),params.get("tradeNo")));

        requestHttpData(true, RequestCode.wxPayRequestPayData,
                "https://api.mall.example/ClubAppService/api/wxpay/appPaySubmit", params, true, new TypeReference<BaseResultModel<PayModel>>(){});
    }

    /**
     * 连连支付
     */
    private void requestLianlianpayData(OrderModel orderModel) {

        // Same payload again, but the result is parsed as a plain String, not a PayModel.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("payTargetType", Constants.PayTargetType.GOODS);//订单支付
        params.put("tradeNo", orderModel.getOrderNo());
        params.put("sign", Utils.getSignData(params.get("accessToken"),params.get("userId"),params.get("payTargetType"),params.get("tradeNo")));

        requestHttpData(true, RequestCode.lianlianPayRequestPayData,
                "https://api.mall.example/ClubAppService/api/lianlian/appPaySubmit", params, true, new TypeReference<BaseResultModel<String>>(){});
    }

    /**
     * 订单查询
     * @param payFrom 支付来源，1 微信，2 支付宝，3 连连
     */
    private void checkPayStatus(int payFrom) {
        // With no stored tradeNo nothing happens at all: no request, no toast and no list reload.
        if(!CommonUtils.isEmpty(tradeNo)){
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("accessToken", mDBManager.getAccessToken());
            params.put("userId", mDBManager.getUserId());
            params.put("payTargetType", Constants.PayTargetType.GOODS);//订单支付
            params.put("tradeNo", tradeNo);

            // Picks the status-check endpoint matching the channel that just reported a result.
            if(Constants.PayFrom.AliPay == payFrom){
                checkUrl = "https://api.mall.example/ClubAppService/api/alipay/payStatusCheck";
            }else if(Constants.PayFrom.WechatPay == payFrom){
                checkUrl = "https://api.mall.example/ClubAppService/api/wxpay/payStatusCheck";
            }else if(Constants.PayFrom.LianLian == payFrom){
                checkUrl = "https://api.mall.example/ClubAppService/api/lianlian/payStatusCheck";
            }

            // Signed over the same four fields, in the same order, as the pay-data requests.
            params.put("sign", Utils.getSignData(params.get("accessToken"),params.get("userId"),params.get("payTargetType"),params.get("tradeNo")));

            // RequestCode.payStatusCheck is handled in both onResponseSuccess and onResponseError.
            requestHttpData(true, RequestCode.payStatusCheck,
                    checkUrl, params, true, new TypeReference<BaseResultModel<PayModel>>(){});
        }
    }


    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);

        if (requestCode == RequestCode.orderList) {//获取订单列表数据

            // The list type matches the TypeReference given with RequestCode.orderList.
            List<OrderModel> list = parseResult(response, true);
            // On a refresh the page replaces the list and the empty-data layout is shown when
            // nothing came back; on a load-more the page is appended, and an empty page changes
            // nothing.
            if (mRefresh) {
                if (CommonUtils.isEmpty(list)) {
                    mXRecyclerView.setVisibility(View.GONE);
                    mLayoutDataNone.setVisibility(View.VISIBLE);
                } else {
                    mXRecyclerView.setVisibility(View.VISIBLE);
                    mLayoutDataNone.setVisibility(View.GONE);
                }
                mAdapter.replaceAll(list);
                // Scrolls to the top only once after a tab change, so later refreshes from events
                // or actions keep the scroll position.
                if (isMoveToFirst) {
                    isMoveToFirst = false;
                    mXRecyclerView.scrollToPosition(0);
                }
            } else {
                if (!CommonUtils.isEmpty(list)) {
                    mAdapter.addAll(list);
                }
            }
        } else if(requestCode == RequestCode.orderCancel){//取消订单数据
            // After a successful cancel the list reloads from the start, so the order moves to its
            // new status and may leave a filtered tab.
            boolean isSuccess = parseResultSuccess(response, true);
            if (isSuccess) {
                requestData(true, true);
            }
        }else if(requestCode == RequestCode.confirmReceipt){//确认收货数据
            boolean isSuccess = parseResultSuccess(response, true);
            if (isSuccess) {
                requestData(true, true);
            }
        } else if(requestCode == RequestCode.aliPayRequestPayData){//获取支付宝支付信息
            PayModel payModel = parseResult(response, true);
            if(payModel != null){
                // Of the Alipay callback statuses, only 1 leads to a server status check; 2 shows
                // a confirming message without querying, and any other value does nothing.
                AlipayUtils.payV2(mContext, payModel.getPayInfo(), new AlipayUtils.AliPayListener() {
                    @Override
                    public void onPayResult(int status, PayResult result) {
                        switch (status) {
                            case 1://支付成功
                                checkPayStatus(Constants.PayFrom.AliPay);
                                break;
                            case -1://支付失败
                                showToast("支付失败");
                                break;
                            case 2://支付结果确认中
                                showToast("支付结果确认中");
                                break;
                            case 3://支付失败
                                showToast("支付失败");
                                break;
                        }
                    }
                });
            }
        } else if(requestCode == RequestCode.wxPayRequestPayData){//获取微信支付信息
            PayModel payModel = parseResult(response, true);
            if(payModel != null){
                // Opens the WeChat client; its outcome does not come back here but as a
                // WechatPayResult event in onEventMainThread.
                WechatPayUtils.pay(iwxapi, payModel.getAppid(), payModel.getPartnerid(), payModel.getPrepayid(),
                        payModel.getNoncestr(),payModel.getTimestamp(),payModel.getPackageX(),payModel.getSign());
            }
        } else if(requestCode == RequestCode.lianlianPayRequestPayData){//获取连连支付信息
            // The LianLian endpoint returns a plain string, not a PayModel, matching the
            // TypeReference of the RequestCode.lianlianPayRequestPayData request.
            String payInfo = parseResult(response, true);
            Logger.d(payInfo);
            if(!CommonUtils.isEmpty(payInfo)){
                // Opens the LianLian payment flow; its outcome arrives as a LianLianPayResult
                // event in onEventMainThread.
                LianLianPay.requestPay(OrderActivity.this,payInfo);
            }
        } else if (requestCode == RequestCode.payStatusCheck) {//订单查询
            PayModel payModel = parseResult(response, true);
            // Success and Paying each get their own toast; a null model or any other status shows
            // the syncing message.
            if(payModel != null && payModel.getPaySts() == Constants.PayStatus.Success){
                showToast("支付成功");
            }else if(payModel != null && payModel.getPaySts() == Constants.PayStatus.Paying){
                showToast("支付中");
            }else{
                showToast("支付数据同步中，请稍后查看");
            }

            // Reloads whatever the status outcome, so the list reflects the server's current state
            // of the paid order.
            requestData(true, true);
        }
    }

    @Override
    protected void onResponseError(int requestCode, int errorType) {
        super.onResponseError(requestCode, errorType);
        // A failed status query shows the same syncing message as an unknown status but, unlike a
        // successful one, does not reload the list.
        if (requestCode == RequestCode.payStatusCheck) {//订单查询
            showToast("支付数据同步中，请稍后查看");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title's right-hand text uses this activity as its click listener.
        switch (v.getId()) {
            case R.id.tv_title_right:

                Intent intent = new Intent(this,ExchangeGoodsActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onItemClickListener(View view, int position) {
        super.onItemClickListener(view, position);

        List<OrderModel> list = mAdapter.getDatas();
        // The adapter index is position minus one, so position 1 maps to the first order;
        // completed orders do not open the detail screen.
        if(!CommonUtils.equals(Constants.OrderStatus.ORDER_COMPLETED,list.get(position-1).getOrderSts())){
            int id = list.get(position-1).getId();
            Intent intent = new Intent(this,OrderDetailActivity.class);
            intent.putExtra("order_id",id);
            startActivity(intent);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // For example, the third tab at position 2 sets orderType 3.
        orderType = tab.getPosition()+1;
        isMoveToFirst = true;
        requestData(true, true);
    }

    /**
     * Empty: reselecting the current tab does not reload the list.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * No threadMode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(final EventModel eventModel) {
        if (eventModel != null) {
            if (eventModel.getEvent() == EventModel.Event.OrderRefresh) {//刷新订单列表
                requestData(true, true);
            }else if (eventModel.getEvent() == EventModel.Event.OrderRefreshToFirstTab) {//刷新订单列表到第一页
                // Selecting tab 0 runs onTabSelected only if another tab was selected; orderType
                // is set and the request sent here as well, so the reload also happens when tab 0
                // was already selected.
                tabLayout.getTabAt(0).select();
                orderType = Constants.OrderType.ORDER_All;
                requestData(true, true);
            } else if(eventModel.getEvent() == EventModel.Event.WechatPayResult){//微信支付结果
                // The event data carries a Boolean success flag; true queries the server for the
                // tradeNo saved when the user confirmed payment.
                boolean result = (Boolean)eventModel.getData();
                if(result){
                    checkPayStatus(Constants.PayFrom.WechatPay);
                }else{
                    showToast("支付失败");
                }
            } else if(eventModel.getEvent() == EventModel.Event.LianLianPayResult){//连连支付结果
                // Same handling as the WeChat result, checked against the LianLian status
                // endpoint.
                boolean result = (Boolean)eventModel.getData();
                if(result){
                    checkPayStatus(Constants.PayFrom.LianLian);
                }else{
                    showToast("支付失败");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate so the bus holds no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
