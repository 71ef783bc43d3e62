/*
 * Shows one shop order, loaded by the id in the starting Intent, and offers paying, cancelling,
 * confirming receipt, asking for a return, calling the merchant or rating goods, depending on the
 * order's status. loadData sends the signed detail request, and onResponseSuccess routes each
 * reply by its RequestCode; the detail reply goes to bindData. bindData picks rows and buttons for
 * the status, fills the goods list and, for an unpaid order, starts a one-second countdown driven
 * by handler and runnable. Paying runs from the pay-type dialog through pay to a server request
 * for payment data, then the chosen payment SDK, then checkPayStatus, whose reply toasts the
 * outcome and closes the page. WeChat and LianLianPay results come back as EventBus events, so the
 * activity registers in onCreate and unregisters in onDestroy, where the countdown is also
 * stopped.
 */
package com.sydetia.jiyili.ui.usercenter.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：订单详情
 */
public class OrderDetailActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Order id read from the "order_id" extra, or -1 when the extra is missing; with -1 loadData
     * sends nothing, and the cancel, confirm and rating actions pass on whatever value this holds.
     */
    private int orderId;

    /**
     * WeChat API handle, created and registered in assignViews before pay uses it to check the
     * installed client and before the WeChat reply uses it to launch payment.
     */
    private IWXAPI iwxapi;

    private TextView mTvStatus;
    private TextView mTvStatusDetail;
    private LinearLayout mLayoutInvoiceNumber;
    private TextView mTvInvoiceNumber;
    private LinearLayout mLayoutUserInfo;
    private ImageView mIvLocation;
    private TextView mTvName;
    private TextView mTvNumber;
    private TextView mTvAddress;
    private RecyclerView recyclerView;
    private LinearLayout mLayoutOrderNumber;
    private TextView mTvOrderNumber;
    private LinearLayout mLayoutCrateTime;
    private TextView mTvCrateTime;
    private LinearLayout mLayoutPayWay;
    private TextView mTvPayWay;
    private LinearLayout mLayoutPayMoney;
    private TextView mTvPayMoney;
    private LinearLayout mLayoutCustomService;
    private TextView mTvConfirmReceipt;
    private LinearLayout mLayoutCancelOrder;
    private TextView mTvCancelOrder;
    private TextView mTvPayNow;
    private LinearLayout mLayoutRejected;
    private TextView mTvRejected;
    private LinearLayout mLayoutBottom;
    private TextView mTvPay;
    private TextView tv_merchant_name;
    private TextView mTvNeedPayMoney;
    private LinearLayout mLayoutNeedPay;

    /**
     * Last loaded order. It starts as an empty OrderModel and is replaced only by a non-null
     * parsed detail reply, so it is never null; until the first reply arrives, the click handlers,
     * pay and checkPayStatus read the empty object.
     */
    private OrderModel model = new OrderModel();
    /**
     * Values of the canReturn and isReturned flags of an order: 1 for yes, 2 for no.
     */
    private static final int FLAG_TRUE = 1;
    private static final int FLAG_FALSE = 2;

    /**
     * Counted in seconds: bindData sets it from getRemainedTime and each tick of runnable lowers
     * it by one.
     */
    private int time;        //剩余时间
    /**
     * Created while the activity object is built on the main thread, so runnable also runs on the
     * main thread and may touch views directly.
     */
    private Handler handler = new Handler();
    /**
     * Countdown tick: each run lowers time and redraws it, and while time is above zero it posts
     * itself again one second later. Example: with time 2, the first tick shows 00:00:01 and
     * reposts, the second reaches 0 and switches the page to the cancelled state.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time--;
            setCountDown(time);
            if (time > 0) {
                handler.postDelayed(this, 1000);
            } else {
                // At zero the order is shown as cancelled on the page only, with no server call;
                // the cancel button is hidden, and the status detail just written by setCountDown
                // is overwritten.
                handler.removeCallbacks(this);
                mTvStatus.setText("订单已取消");
                mTvStatusDetail.setText("您的订单已取消");
                mLayoutCancelOrder.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);

        // Registered before the first request so WeChat, LianLianPay and refresh events are
        // received for the whole life of the page.
        EventBus.getDefault().register(this);
        // assignViews must come first: it reads orderId, which loadData needs, and finds the views
        // that the detail reply binds.
        assignViews();
        loadData();
        initListener();

    }

    private void assignViews() {

        // -1 is the default when the extra is absent, and loadData checks for it.
        orderId = getIntent().getIntExtra("order_id", -1);
        iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        mBackButton.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title_title)).setText("订单详情");

        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvStatusDetail = (TextView) findViewById(R.id.tv_status_detail);
        mLayoutInvoiceNumber = (LinearLayout) findViewById(R.id.layout_invoice_number);
        mTvInvoiceNumber = (TextView) findViewById(R.id.tv_invoice_number);
        mLayoutUserInfo = (LinearLayout) findViewById(R.id.layout_user_info);
        mIvLocation = (ImageView) findViewById(R.id.iv_location);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvAddress = (TextView) findViewById(R.id.tv_address);

        mLayoutOrderNumber = (LinearLayout) findViewById(R.id.layout_order_number);
        mTvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        mLayoutCrateTime = (LinearLayout) findViewById(R.id.layout_crate_time);
        mTvCrateTime = (TextView) findViewById(R.id.tv_crate_time);
        mLayoutPayWay = (LinearLayout) findViewById(R.id.layout_pay_way);
        mTvPayWay = (TextView) findViewById(R.id.tv_pay_way);
        mLayoutPayMoney = (LinearLayout) findViewById(R.id.layout_pay_money);
        mTvPayMoney = (TextView) findViewById(R.id.tv_pay_money);

        mLayoutCustomService = (LinearLayout) findViewById(R.id.layout_custom_service);
        mTvConfirmReceipt = (TextView) findViewById(R.id.tv_confirm_receipt);
        mLayoutCancelOrder = (LinearLayout) findViewById(R.id.layout_cancel_order);
        mTvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        mTvPayNow = (TextView) findViewById(R.id.tv_pay_now);
        mLayoutRejected = (LinearLayout) findViewById(R.id.layout_rejected);
        mTvRejected = (TextView) findViewById(R.id.tv_rejected);

        mLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        mTvPay = (TextView) findViewById(R.id.tv_pay);

        tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
        mTvNeedPayMoney = (TextView) findViewById(R.id.tv_need_pay);
        mLayoutNeedPay = (LinearLayout) findViewById(R.id.layout_need_pay);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

    }

    /**
     * Requests the order detail; the reply comes back to onResponseSuccess under
     * RequestCode.orderInfo. Also called after a cancel, a confirmed receipt and an OrderRefresh
     * event to redraw the page.
     */
    private void loadData() {
        if (orderId != -1) {
            Map<String, Object> map = new HashMap<>();
            map.put("accessToken", mDBManager.getAccessToken());
            map.put("userId", mDBManager.getUserId());

            map.put("orderId", orderId);
            // The sign is computed from accessToken, userId and orderId in that order; cancelOrder
            // and confirmReceipt use the same three values.
            map.put("sign", Utils.getSignData(
                    map.get("accessToken"),
                    map.get("userId"),
                    map.get("orderId")));

            // The TypeReference makes the shared request code parse the body as a BaseResultModel
            // of OrderModel, which onResponseSuccess then reads with parseResult.
            requestHttpData(false,
                    RequestCode.orderInfo,
                    "https://api.club.example/AppService/api/mall/order/orderInfo",
                    map,
                    true,
                    new TypeReference<BaseResultModel<OrderModel>>() {
                    });
        }
    }

    /**
     * Asks the server to cancel the order; on a successful reply onResponseSuccess stops the
     * countdown and reloads.
     */
    private void cancelOrder(int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());

        map.put("orderId", orderId);
        map.put("sign", Utils.getSignData(
                map.get("accessToken"),
                map.get("userId"),
                map.get("orderId")));

        requestHttpData(true,
                RequestCode.orderCancel,
                "https://api.club.example/AppService/api/mall/order/orderCancel",
                map,
                true,
                new TypeReference<BaseResultModel<Void>>() {
                });
    }

    /**
     * Marks the order as received; onResponseSuccess reloads the detail afterwards.
     */
    private void confirmReceipt(int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());

        map.put("orderId", orderId);
        map.put("sign", Utils.getSignData(
                map.get("accessToken"),
                map.get("userId"),
                map.get("orderId")));

        requestHttpData(true,
                RequestCode.confirmReceipt,
                "https://api.club.example/AppService/api/mall/order/confirmReceived",
                map,
                true,
                new TypeReference<BaseResultModel<Void>>() {
                });
    }


    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        super.onResponseSuccess(requestCode, result);
        if (requestCode == RequestCode.orderInfo) {
            OrderModel orderModel = parseResult(result, true);
            if (orderModel != null) {
                // bindData runs before model is replaced, and only for a non-null result, so a
                // failed parse leaves the previous model and screen in place.
                bindData(orderModel);
                model = orderModel;
            }
        } else if (requestCode == RequestCode.orderCancel) {
            if (parseResultSuccess(result, true)) {
                // The countdown is stopped at once; bindData would also remove it, but only after
                // the reloaded detail arrives.
                if (handler != null && runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                loadData();
                // Broadcasts OrderRefreshToFirstTab so any subscriber can refresh; the confirm,
                // status-check and OrderRefresh paths post the same event.
                EventBus.getDefault().post(new EventModel(EventModel.Event.OrderRefreshToFirstTab));
            }
        } else if (requestCode == RequestCode.confirmReceipt) {
            // Unlike the cancel branch, this one does not check parseResultSuccess: any reply that
            // reaches here reloads the detail and broadcasts the refresh.
            loadData();
            EventBus.getDefault().post(new EventModel(EventModel.Event.OrderRefreshToFirstTab));

        }else if(requestCode == RequestCode.aliPayRequestPayData){
            PayModel payModel =parseResult(result, true);
            if (payModel!=null){
                // payV2 gets the server-built payInfo string and reports back through the listener
                // with a status code handled by the switch below.
                AlipayUtils.payV2(mContext, payModel.getPayInfo(), new AlipayUtils.AliPayListener() {
                    @Override
                    public void onPayResult(int resultStatus, PayResult result) {

                        switch (resultStatus) {
                            case -1:
                                showToast("支付失败");
                                finishActivity();
                                break;
                            case 1:
                                // Only status 1 leads to a server-side check, using
                                // PayFrom.AliPay, which selects the Alipay status URL. Every other
                                // listed status closes the page, and an unlisted status does
                                // nothing.
                                checkPayStatus(Constants.PayFrom.AliPay);
                                break;
                            case 2:
                                showToast("支付结果确认中");
                                finishActivity();
                                break;
                            case 3:
                                showToast("支付失败");
                                finishActivity();
                                break;
                        }

                    }
                });
            }

        }else if(requestCode == RequestCode.wxPayRequestPayData){
            PayModel payModel =parseResult(result, true);
            if (payModel!=null){
                // Launches WeChat with the fields of the server's prepay reply; the outcome does
                // not come back here but arrives later as a WechatPayResult event in
                // onEventMainThread.
                WechatPayUtils.pay(iwxapi,
                        payModel.getAppid(),
                        payModel.getPartnerid(),
                        payModel.getPrepayid(),
                        payModel.getNoncestr(),
                        payModel.getTimestamp(),
                        payModel.getPackageX(),
                        payModel.getSign());

            }
        }else if (requestCode == RequestCode.lianlianPayRequestPayData) {
            // This reply's payload is a plain String, matching the TypeReference used in
            // requestLianlianpayData; an empty one starts nothing.
            String payInfo = parseResult(result, true);
            Logger.d(payInfo);
            if (!CommonUtils.isEmpty(payInfo)) {
                // The outcome of this call arrives later as a LianLianPayResult event.
                LianLianPay.requestPay(this, payInfo);
            }

        } else if (requestCode == RequestCode.payStatusCheck) {
            PayModel payModel = parseResult(result, true);
            // Success and Paying each get their own message; a null result or any other status
            // gets the still-syncing message.
            if (payModel != null
                    && payModel.getPaySts() == Constants.PayStatus.Success) {
                showToast("支付成功");
            } else if (payModel != null
                    && payModel.getPaySts() == Constants.PayStatus.Paying) {
                showToast("支付中");
            } else {
                showToast("支付数据同步中，请稍后查看");
            }

            // Whatever the status, the countdown is stopped, the refresh is broadcast and the page
            // closes.
            if (handler != null && runnable != null){
                handler.removeCallbacks(runnable);
            }
            EventBus.getDefault().post(new EventModel(EventModel.Event.OrderRefreshToFirstTab));
            finish();
        }
    }

    @Override
    protected void onResponseError(int requestCode, int errorType) {
        super.onResponseError(requestCode, errorType);

        // Only a failed status check is reported here, with the same still-syncing message, and
        // unlike the success branch the page stays open; other errors are left to the base class.
        if (requestCode == RequestCode.payStatusCheck) {
            showToast("支付数据同步中，请稍后查看");
        }
    }

    /**
     * Redraws the whole page for one order. The optional rows listed first are hidden, then the
     * matching status branch shows the rows it needs. A status matching no branch leaves those
     * rows hidden and the status texts as they were.
     */
    private void bindData(final OrderModel orderModel) {

        mTvName.setText(orderModel.getUserAddress().getContact());
        mTvNumber.setText(orderModel.getUserAddress().getContactPhone());
        // Province, city and area codes and the street address are joined with no separator.
        mTvAddress.setText("收货地址：" + orderModel.getUserAddress().getProvinceCode()
                + orderModel.getUserAddress().getCityCode()
                + orderModel.getUserAddress().getAreaCode()
                + orderModel.getUserAddress().getAddress()
        );
        tv_merchant_name.setText(orderModel.getMerchantName());

        mLayoutOrderNumber.setVisibility(View.GONE);
        mLayoutCrateTime.setVisibility(View.GONE);
        mLayoutNeedPay.setVisibility(View.GONE);
        mLayoutPayMoney.setVisibility(View.GONE);
        mLayoutPayWay.setVisibility(View.GONE);
        mLayoutRejected.setVisibility(View.GONE);
        mLayoutCancelOrder.setVisibility(View.GONE);
        mTvConfirmReceipt.setVisibility(View.GONE);
        // A reload drops the previous load's countdown tick; only an unpaid order posts a new one.
        handler.removeCallbacks(runnable);

        // Each branch compares the status with a Constants.OrderStatus value through
        // CommonUtils.equals, and only the first match applies.
        int status = orderModel.getOrderSts();
        if (CommonUtils.equals(Constants.OrderStatus.ORDER_OBLIGATION, status)) { //未支付
            // Posting before time is set works because the tick runs a second later on the same
            // thread, after this method has set time.
            handler.postDelayed(runnable, 1000);
            mTvStatus.setText("未支付");

            // Drawn right away so the text does not wait for the first tick; that tick then shows
            // time minus one.
            time = orderModel.getRemainedTime();
            setCountDown(time);

            mLayoutOrderNumber.setVisibility(View.VISIBLE);
            mTvOrderNumber.setText(orderModel.getOrderNo());
            mLayoutCrateTime.setVisibility(View.VISIBLE);
            mTvCrateTime.setText(CommonUtils.formatUTC(orderModel.getInsTime(), "yyyy-MM-dd HH:mm"));
            mLayoutNeedPay.setVisibility(View.VISIBLE);
            mTvNeedPayMoney.setText("￥ " + CommonUtils.double2String(orderModel.getTotalPrice()));

            mLayoutBottom.setVisibility(View.VISIBLE);
            mLayoutCancelOrder.setVisibility(View.VISIBLE);

        } else if (CommonUtils.equals(Constants.OrderStatus.ORDER_PENDING_DELIVERY, status)) { //已支付
            mTvStatus.setText("待发货");
            mTvStatusDetail.setText("买家已付款，等待卖家发货。");

            mLayoutOrderNumber.setVisibility(View.VISIBLE);
            mTvOrderNumber.setText(orderModel.getOrderNo());
            mLayoutCrateTime.setVisibility(View.VISIBLE);
            mTvCrateTime.setText(CommonUtils.formatUTC(orderModel.getInsTime(), "yyyy-MM-dd HH:mm"));
            mLayoutPayWay.setVisibility(View.VISIBLE);
            // A pay type other than the three listed leaves mTvPayWay with the text it already
            // had.
            if (CommonUtils.equals(Constants.PayType.WEIXIN, orderModel.getPayType())) {
                mTvPayWay.setText("微信支付");
            } else if (CommonUtils.equals(Constants.PayType.ALI, orderModel.getPayType())) {
                mTvPayWay.setText("支付宝支付");
            }else if (CommonUtils.equals(Constants.PayType.YINLIAN, orderModel.getPayType())){
                mTvPayWay.setText("银联支付");
            }
            mLayoutPayMoney.setVisibility(View.VISIBLE);
            mTvPayMoney.setText("￥ " + CommonUtils.double2String(orderModel.getTotalPrice()));

            mLayoutBottom.setVisibility(View.VISIBLE);

        } else if (CommonUtils.equals(Constants.OrderStatus.ORDER_WAITING_RECEIVE, status)) { //已发货 待收货
            mTvStatus.setText("待收货");
            mTvStatusDetail.setText("您的订单已经支付成功，请您耐心等待。商家会尽快处理您的订单。");

            mLayoutInvoiceNumber.setVisibility(View.VISIBLE);
            mTvInvoiceNumber.setText(orderModel.getExpressNo());
            mLayoutOrderNumber.setVisibility(View.VISIBLE);
            mTvOrderNumber.setText(orderModel.getOrderNo());
            mLayoutCrateTime.setVisibility(View.VISIBLE);
            mTvCrateTime.setText(CommonUtils.formatUTC(orderModel.getInsTime(), "yyyy-MM-dd HH:mm"));
            mLayoutPayWay.setVisibility(View.VISIBLE);
            if (CommonUtils.equals(Constants.PayType.WEIXIN, orderModel.getPayType())) {
                mTvPayWay.setText("微信支付");
            } else if (CommonUtils.equals(Constants.PayType.ALI, orderModel.getPayType())) {
                mTvPayWay.setText("支付宝支付");
            }else if (CommonUtils.equals(Constants.PayType.YINLIAN, orderModel.getPayType())){
                mTvPayWay.setText("银联支付");
            }
            mLayoutPayMoney.setVisibility(View.VISIBLE);
            mTvPayMoney.setText("￥ " + CommonUtils.double2String(orderModel.getTotalPrice()));

            mLayoutBottom.setVisibility(View.VISIBLE);
            // Only this status shows the confirm-receipt button, which calls confirmReceipt when
            // tapped.
            mTvConfirmReceipt.setVisibility(View.VISIBLE);

        } else if (CommonUtils.equals(Constants.OrderStatus.ORDER_EVALUATED, status)) { //确认收货  待评价
            mTvStatus.setText("待评价");
            mTvStatusDetail.setText("您已经确认收货，请尽快评价哦。");

            mLayoutInvoiceNumber.setVisibility(View.VISIBLE);
            mTvInvoiceNumber.setText(orderModel.getExpressNo());
            mLayoutOrderNumber.setVisibility(View.VISIBLE);
            mTvOrderNumber.setText(orderModel.getOrderNo());
            mLayoutCrateTime.setVisibility(View.VISIBLE);
            mTvCrateTime.setText(CommonUtils.formatUTC(orderModel.getInsTime(), "yyyy-MM-dd HH:mm"));
            mLayoutPayWay.setVisibility(View.VISIBLE);
            if (CommonUtils.equals(Constants.PayType.WEIXIN, orderModel.getPayType())) {
                mTvPayWay.setText("微信支付");
            } else if (CommonUtils.equals(Constants.PayType.ALI, orderModel.getPayType())) {
                mTvPayWay.setText("支付宝支付");
            }else if (CommonUtils.equals(Constants.PayType.YINLIAN, orderModel.getPayType())){
                mTvPayWay.setText("银联支付");
            }
            mLayoutPayMoney.setVisibility(View.VISIBLE);
            mTvPayMoney.setText("￥ " + CommonUtils.double2String(orderModel.getTotalPrice()));

            mLayoutBottom.setVisibility(View.VISIBLE);

            // The return button shows only when canReturn is FLAG_TRUE and isReturned is
            // FLAG_FALSE. Example: canReturn 1 with isReturned 2 shows it, canReturn 1 with
            // isReturned 1 hides it, and values outside 1 and 2 keep the hidden state set at the
            // top.
            if (orderModel.getCanReturn() == FLAG_TRUE) {
                if (orderModel.getIsReturned() == FLAG_TRUE) {
                    mLayoutRejected.setVisibility(View.GONE);
                } else if (orderModel.getIsReturned() == FLAG_FALSE) {
                    mLayoutRejected.setVisibility(View.VISIBLE);
                }
            } else if (orderModel.getCanReturn() == FLAG_FALSE) {
                mLayoutRejected.setVisibility(View.GONE);
            }

        } else if (CommonUtils.equals(Constants.OrderStatus.ORDER_COMPLETED, status)) { //已评价 交易成功
            mTvStatus.setText("交易成功");
            mTvStatusDetail.setText("交易成功，祝您购物愉快！");
            mLayoutInvoiceNumber.setVisibility(View.VISIBLE);
            mTvInvoiceNumber.setText(orderModel.getExpressNo());
            mLayoutOrderNumber.setVisibility(View.VISIBLE);
            mTvOrderNumber.setText(orderModel.getOrderNo());
            mLayoutCrateTime.setVisibility(View.VISIBLE);
            mTvCrateTime.setText(CommonUtils.formatUTC(orderModel.getInsTime(), "yyyy-MM-dd HH:mm"));
            mLayoutPayWay.setVisibility(View.VISIBLE);
            if (CommonUtils.equals(Constants.PayType.WEIXIN, orderModel.getPayType())) {
                mTvPayWay.setText("微信支付");
            } else if (CommonUtils.equals(Constants.PayType.ALI, orderModel.getPayType())) {
                mTvPayWay.setText("支付宝支付");
            }else if (CommonUtils.equals(Constants.PayType.YINLIAN, orderModel.getPayType())){
                mTvPayWay.setText("银联支付");
            }

            mLayoutPayMoney.setVisibility(View.VISIBLE);
            mTvPayMoney.setText("￥ " + CommonUtils.double2String(orderModel.getTotalPrice()));

            // Same return rule as the pending-evaluation branch.
            if (orderModel.getCanReturn() == FLAG_TRUE) {
                if (orderModel.getIsReturned() == FLAG_TRUE) {
                    mLayoutRejected.setVisibility(View.GONE);
                } else if (orderModel.getIsReturned() == FLAG_FALSE) {
                    mLayoutRejected.setVisibility(View.VISIBLE);
                }
            } else if (orderModel.getCanReturn() == FLAG_FALSE) {
                mLayoutRejected.setVisibility(View.GONE);
            }

        } else if (CommonUtils.equals(Constants.OrderStatus.ORDER_CANCELED, status)) { // 已取消
            mTvStatus.setText("订单已取消");
            // An empty cancel reason falls back to a fixed message; otherwise the order's own
            // reason is shown.
            if (CommonUtils.isEmpty(orderModel.getCancelReason())) {
                mTvStatusDetail.setText("您的订单已取消。");
            } else {
                mTvStatusDetail.setText(orderModel.getCancelReason());
            }
            mLayoutOrderNumber.setVisibility(View.VISIBLE);
            mTvOrderNumber.setText(orderModel.getOrderNo());
            mLayoutCrateTime.setVisibility(View.VISIBLE);
            mTvCrateTime.setText(CommonUtils.formatUTC(orderModel.getInsTime(), "yyyy-MM-dd HH:mm"));
            mLayoutNeedPay.setVisibility(View.VISIBLE);
            mTvNeedPayMoney.setText("￥ " + CommonUtils.double2String(orderModel.getTotalPrice()));

            mLayoutBottom.setVisibility(View.VISIBLE);

        } else if (CommonUtils.equals(Constants.OrderStatus.ORDER_INVALID, status)) { //订单已失效
            mTvStatus.setText("订单已失效");
            if (CommonUtils.isEmpty(orderModel.getInvalidReason())) {
                mTvStatusDetail.setText("您的订单已失效。");
            } else {
                mTvStatusDetail.setText(orderModel.getInvalidReason());
            }

            mLayoutOrderNumber.setVisibility(View.VISIBLE);
            mTvOrderNumber.setText(orderModel.getOrderNo());
            mLayoutCrateTime.setVisibility(View.VISIBLE);
            mTvCrateTime.setText(CommonUtils.formatUTC(orderModel.getInsTime(), "yyyy-MM-dd HH:mm"));
            mLayoutNeedPay.setVisibility(View.VISIBLE);
            mTvNeedPayMoney.setText("￥ " + CommonUtils.double2String(orderModel.getTotalPrice()));

            mLayoutBottom.setVisibility(View.VISIBLE);
        }

        // The goods list is rebuilt on every bind, so the rating buttons follow this order's
        // current status.
        initRecycler(orderModel);
    }

    /**
     * Builds a new adapter on each call; each row shows image, title, attribute, count and unit
     * price.
     */
    private void initRecycler(final OrderModel orderModel) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewAdapter<OrderModel.GoodsList> recyclerViewAdapter = new RecyclerViewAdapter<OrderModel.GoodsList>(R.layout.item_goods) {
            @Override
            public void convert(final OrderModel.GoodsList goodsModel, AdapterViewHolder holder, int position) {
                SimpleDraweeView simpleDraweeView = ((SimpleDraweeView) holder.getView(R.id.img_goods));
                DisplayImageUtils.displayCornersImage1X1(simpleDraweeView,
                        getResources().getDimensionPixelOffset(R.dimen.common_radius),
                        goodsModel.getImageUrl(), true);

                holder.setText(R.id.tv_goods_title, goodsModel.getGoodsTitle());
                // A blank attribute is set explicitly so a reused row holder does not keep the
                // text of an earlier item.
                if (!CommonUtils.isEmpty(goodsModel.getGoodsAttr())) {
                    holder.setText(R.id.tv_goods_color, goodsModel.getGoodsAttr());
                } else {
                    holder.setText(R.id.tv_goods_color, "");
                }
                // Example: a count of 3 shows as "x 3"; the price is formatted by double2String
                // behind a ¥ sign.
                holder.setText(R.id.tv_counts, "x " + goodsModel.getGoodsNum());
                holder.setText(R.id.tv_goods_price, "￥ " + CommonUtils.double2String(goodsModel.getPrice()));

                TextView tv_evaluate = ((TextView) holder.getView(R.id.tv_evaluate));
                // Hidden first and shown only for ORDER_EVALUATED, for the same reuse reason; the
                // click listener is set either way, but only a visible button can be tapped.
                tv_evaluate.setVisibility(View.GONE);

                if (CommonUtils.equals(Constants.OrderStatus.ORDER_EVALUATED, orderModel.getOrderSts())) {
                    tv_evaluate.setVisibility(View.VISIBLE);
                }

                tv_evaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the rating page with the page's orderId and the tapped goods item.
                        Intent intent = new Intent(OrderDetailActivity.this, AppraiseActivity.class);
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("model", goodsModel);
                        startActivity(intent);
                    }
                });

            }
        };
        recyclerView.setAdapter(recyclerViewAdapter);

        // replaceAll hands the adapter this order's goods list.
        recyclerViewAdapter.replaceAll(orderModel.getGoodsList());

    }

    /**
     * Listeners are wired once here; bindData only changes which buttons are visible.
     */
    private void initListener() {
        mLayoutCustomService.setOnClickListener(this);
        mTvCancelOrder.setOnClickListener(this);
        mTvPayNow.setOnClickListener(this);
        mTvConfirmReceipt.setOnClickListener(this);
        mTvRejected.setOnClickListener(this);
        tv_merchant_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_custom_service: //联系客服
                // model is never null, so this check always passes; before the first detail reply
                // the dialog reads the empty model's phone.
                if (model != null) {
                    ConfirmDialog callDialog = new ConfirmDialog(this,
                            "联系客服 " + model.getMerchantPhone(),
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirmClick() {
                                    // The phone number is read again on confirm, from the model
                                    // current at that moment.
                                    CommonUtils.callPhone(OrderDetailActivity.this, model.getMerchantPhone());
                                }
                            });
                    callDialog.show();
                }
                break;
            case R.id.tv_merchant_name:
                if (model!=null){
                    Intent intent =new Intent(this,ShopDetailActivity.class);
                    // Opens the shop page for the loaded order's merchant id.
                    intent.putExtra("merchant_id",model.getMerchantId());
                    startActivity(intent);
                }
                break;
            case R.id.tv_confirm_receipt: //确认收货
                // Sent straight away, with no confirmation dialog, unlike cancel.
                confirmReceipt(orderId);
                break;
            case R.id.tv_cancel_order: //取消订单
                // Cancel asks first; only the dialog's confirm button sends cancelOrder.
                ConfirmDialog confirmDialog = new ConfirmDialog(this,
                        "确认取消订单？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                        cancelOrder(orderId);
                    }
                });
                confirmDialog.show();
                break;
            case R.id.tv_pay_now:
                // The dialog passes the chosen pay type to pay together with the current model.
                CommonWayOfPaySelectDialog commonWayOfPaySelectDialog = new CommonWayOfPaySelectDialog(this, new CommonWayOfPaySelectDialog.PayConfirmListener() {
                    @Override
                    public void onPayConfirm(int selectPayType) {
                        //选择类型进行支付
                        pay(selectPayType,model);
                    }
                });
                commonWayOfPaySelectDialog.show();
                break;
            case R.id.tv_rejected: //申请退货
                if (model != null) {
                    Intent intent = new Intent(this, RejectedActivity.class);
                    // RejectedActivity receives the whole loaded order as the "model" extra.
                    intent.putExtra("model", model);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 支付
     *
     * @param selectPayType 1 微信 2 支付宝 3 连连支付
     */
    private void pay(int selectPayType,OrderModel orderModel) {
        // A selectPayType other than the three Constants.PayFrom values does nothing.
        if (selectPayType == Constants.PayFrom.WechatPay){
            // WeChat needs the client installed and a client API level of at least
            // PAY_SUPPORTED_SDK_INT; either failure only shows a toast and no payment data is
            // requested.
            if (!iwxapi.isWXAppInstalled()) {
                showToast("微信客户端没有安装，无法完成支付");
            } else if (iwxapi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                showToast("您的微信客户端不支持支付功能");
            } else {
                requestWxpayData(orderModel);
            }
        }else if (selectPayType == Constants.PayFrom.AliPay){
            // Alipay and LianLianPay go straight to the server request; their SDKs start only when
            // the reply comes back.
            requestAlipayData(orderModel);
        } else if (selectPayType == Constants.PayFrom.LianLian) {
            requestLianlianpayData(orderModel);
        }
    }

    /**
     * 支付宝支付申请
     */
    private void requestAlipayData(OrderModel orderModel) {
        // The sign takes accessToken, userId, payTargetType and tradeNo in that order, and tradeNo
        // is the order number; the WeChat and LianLianPay requests build the same fields.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("payTargetType", Constants.PayTargetType.GOODS);
        map.put("tradeNo", orderModel.getOrderNo());
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("payTargetType"), map.get("tradeNo")));
        requestHttpData(true, RequestCode.aliPayRequestPayData, "https://api.club.example/AppService/api/alipay/appPaySubmit", map, true,new TypeReference<BaseResultModel<PayModel>>(){});
    }

    /**
     * 微信支付申请
     */
    private void requestWxpayData(OrderModel orderModel) {
        // Only the URL and request code differ from the Alipay request, so the reply goes to the
        // WeChat branch.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("payTargetType", Constants.PayTargetType.GOODS);
        map.put("tradeNo", orderModel.getOrderNo());
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("payTargetType"), map.get("tradeNo")));
        requestHttpData(true, RequestCode.wxPayRequestPayData, "https://api.club.example/AppService/api/wxpay/appPaySubmit", map, true,new TypeReference<BaseResultModel<PayModel>>(){});
    }


    /**
     * 请求连连支付接口，获取支付信息
     */
    private void requestLianlianpayData(OrderModel orderModel){
        // Same fields and sign again, but the reply is read as a String of pay info rather than a
        // PayModel.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("payTargetType", Constants.PayTargetType.GOODS);
        map.put("tradeNo",orderModel.getOrderNo());
        map.put("sign", Utils.getSignData(
                map.get("accessToken"),
                map.get("userId"),
                map.get("payTargetType"),
                map.get("tradeNo")));
        requestHttpData(true,
                RequestCode.lianlianPayRequestPayData,
                "https://api.club.example/AppService/api/lianlian/appPaySubmit",
                map, true, new TypeReference<BaseResultModel<String>>(){});

    }

    /**
     * Status-check URL picked by checkPayStatus; a payFrom matching none of the three values
     * leaves it at its previous value, which is null if none was set yet.
     */
    private String checkUrl ;

    /**
     * 查询支付状态
     *
     * @param payFrom 1 微信 2 支付宝 3 连连支付
     */
    private void checkPayStatus(int payFrom) {
        // tradeNo comes from model, so the check depends on the detail having loaded; replies for
        // all three pay types are handled under payStatusCheck.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("payTargetType", Constants.PayTargetType.GOODS);
        map.put("tradeNo", model.getOrderNo());
        if (Constants.PayFrom.AliPay == payFrom){
            checkUrl ="https://api.club.example/AppService/api/alipay/payStatusCheck";
        }else if (Constants.PayFrom.WechatPay ==payFrom){
            checkUrl ="https://api.club.example/AppService/api/wxpay/payStatusCheck";
        }else if (Constants.PayFrom.LianLian ==payFrom){
            checkUrl ="https://api.club.example/AppService/api/lianlian/payStatusCheck";
        }

        // The sign covers the same four values as the submit requests, so the check for an order
        // is signed from the same inputs as its submit.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("payTargetType"), map.get("tradeNo")));

        requestHttpData(true, RequestCode.payStatusCheck, checkUrl, map, true, new TypeReference<BaseResultModel<PayModel>>() {
        });
    }

    /**
     * Splits a second count into hours, minutes and seconds without padding. Example: 3725 gives
     * minute 62 and second 5, then hour 1 and minute 2, so "1:2:5"; a value under 60 skips both
     * steps, so 45 gives "0:0:45".
     */
    public String formatLongToTimeStr(int seconds) {
        int hour = 0;
        int minute = 0;
        int second = seconds;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return hour + ":" + minute + ":" + second;
    }

    /**
     * Pads each part to two digits and writes the payment deadline text. Example: "1:2:5" becomes
     * 01, 02 and 05; a part with two or more digits, such as 120 hours, is left as it is.
     */
    private void setCountDown(int count) {
        String timeStr = formatLongToTimeStr(count);
        String hms[] = timeStr.split(":");
        // The loop runs once per part, but after the first pass every part has at least two
        // digits, so later passes change nothing and set the same text again.
        for (int i = 0; i < hms.length; i++) {
            if (hms[0].length() == 1) {
                hms[0] = '0' + hms[0];
            } else {
                hms[0] = "" + hms[0];
            }
            if (hms[1].length() == 1) {
                hms[1] = '0' + hms[1];
            } else {
                hms[1] = "" + hms[1];
            }
            if (hms[2].length() == 1) {
                hms[2] = '0' + hms[2];
            } else {
                hms[2] = "" + hms[2];
            }
            mTvStatusDetail.setText("您的订单已经提交，请在" + hms[0]
                    + "时" + hms[1] + "分" + hms[2] + "秒内完成支付，超时订单将自动取消。");
        }
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posts the event, whatever
     * this method's name suggests.
     */
    @Subscribe
    public void onEventMainThread(EventModel event) {
        if (event != null) {
            // A refresh request reloads this order and passes the refresh on as
            // OrderRefreshToFirstTab.
            if (event.getEvent() == EventModel.Event.OrderRefresh) {
                loadData();
                EventBus.getDefault().post(new EventModel(EventModel.Event.OrderRefreshToFirstTab));
            } else if (event.getEvent() == EventModel.Event.WechatPayResult) {
                // The WeChat result arrives through this event, and data must be a Boolean. True
                // checks status with PayFrom.WechatPay (the WeChat URL), and false closes the page.
                boolean result = (boolean) event.getData();
                if (result) {
                    checkPayStatus(Constants.PayFrom.WechatPay);
                } else {
                    finishActivity();
                }
            }else if (event.getEvent() == EventModel.Event.LianLianPayResult) {
                // LianLianPayResult data must also be a Boolean; true checks status with the
                // LianLianPay URL, while false only shows a toast and, unlike a failed WeChat
                // result, keeps the page open.
                boolean result = (boolean) event.getData();
                if (result){
                    checkPayStatus(Constants.PayFrom.LianLian);
                }else{
                    showToast("支付失败");
                }
            }

        }
    }

    /**
     * Closes the page; used by the Alipay listener and by a failed WeChat result.
     */
    private void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        EventBus.getDefault().unregister(this);
    }

}
