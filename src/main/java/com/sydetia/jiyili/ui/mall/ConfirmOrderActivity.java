/*
 * Shows a confirmation page for the cart items passed in the intent: it groups them by merchant
 * into nested lists, totals their price and submits the order to the endpoint picked by the "flag"
 * extra. When the submit succeeds, a dialog offers WeChat, Alipay or LianLian payment. The
 * matching request fetches payment data and launches that SDK. Its result comes back as an Alipay
 * callback or as an EventBus event and starts a status check keyed by the tradeNo saved from the
 * submit reply. All network replies come back through onResponseSuccess keyed by request code, and
 * every status-check outcome ends by opening the order list and finishing this page.
 */
package com.sydetia.jiyili.ui.mall;

import android.content.Intent;
import android.os.Bundle;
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
import com.common.android.utils.Base64Util;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.lianlianpay.LianLianPay;
import com.sydetia.jiyili.model.AddressModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.GoodsUpdateModel;
import com.sydetia.jiyili.model.PayModel;
import com.sydetia.jiyili.model.ShopCarModel;
import com.sydetia.jiyili.model.ShopSortModel;
import com.sydetia.jiyili.model.SubmitOrderModel;
import com.sydetia.jiyili.ui.dialog.CommonWayOfPaySelectDialog;
import com.sydetia.jiyili.ui.usercenter.order.OrderActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * for 确认订单
 */

public class ConfirmOrderActivity extends BaseNetActivity implements View.OnClickListener
{

    /**
     * Shows the order total that calcAllAmounts works out from the price and count of every item
     * in list.
     */
    private TextView tv_all_amount;
    private TextView tv_submit;
    private RecyclerView recycle_view;
    /**
     * Cart items from the "model" intent extra. Grouping, the total and the submitted goods list
     * all read this same list.
     */
    private List<ShopCarModel> list;
    /**
     * Intent extra that picks the submit endpoint in submitOrder; -1 when the extra is missing.
     */
    private int flag;
    private TextView tv_title_name;
    private TextView tv_name;
    private TextView tv_number;
    private TextView tv_address;
    private LinearLayout layout_user_info;

    private RecyclerViewAdapter mAdapter;
    /**
     * Inner adapter for one merchant row. Each outer bind builds a new one, so this field holds
     * only the most recently bound row's adapter.
     */
    private RecyclerViewAdapter mRecyclerViewAdapterInside;
    /**
     * One entry per merchant, each holding that merchant's items; built by sortList and handed to
     * mAdapter.
     */
    private List<ShopSortModel> shopSortList;
    /**
     * Non-empty text here is the only thing onClick checks before it lets an order be submitted.
     * It is set from the stored default address or from an AddressSelect event.
     */
    private String address;
    /**
     * Sent as addressId in the submit request and covered by its sign; it changes together with
     * address.
     */
    private int addressId;
    private IWXAPI iwxapi;
    /**
     * Total order number copied from the submit reply when a payment way is chosen; checkPayStatus
     * later sends it as tradeNo.
     */
    private String tradeNo;
    private String checkUrl;
    private String url;
    /**
     * Set once an order submit succeeds, so leaving with Back still tells the cart to refresh.
     */
    private boolean isSubmitSuccess = false;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 注册事件监听
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_confirmorder);
        // Order matters: initViews reads list from the intent and initRecycler creates mAdapter,
        // and loadData needs both. Without them sortList would hit a null adapter.
        initViews();
        initRecycler();
        initListener();
        loadData();
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops holding this finished activity.
        EventBus.getDefault().unregister(this);
    }

    private void initViews()
    {
        //1. 初始化数据
        Intent intent = getIntent();
        // Unchecked cast of a serialized extra; a missing extra leaves list null.
        list = (List<ShopCarModel>)intent.getSerializableExtra("model");
        flag = intent.getIntExtra("flag", -1);
        Logger.d(flag);

        //初始化微信支付处理类
        iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        //2. 设置标题
        mBackButton.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_title_title)).setText("确认订单");
        ((ImageView)findViewById(R.id.iv_location)).setColorFilter(getResources().getColor(R.color.text_ccc));

        //3. 初始化控件
        tv_title_name = (TextView)findViewById(R.id.tv_title_name);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_number = (TextView)findViewById(R.id.tv_number);
        tv_address = (TextView)findViewById(R.id.tv_address);
        layout_user_info = (LinearLayout)findViewById(R.id.layout_user_info);
        recycle_view = (RecyclerView)findViewById(R.id.recycle_view);
        tv_all_amount = (TextView)findViewById(R.id.tv_all_amount);
        tv_submit = (TextView)findViewById(R.id.tv_submit);

        // Without a stored contact, address stays null, so submitting is blocked until an address
        // is picked on the address page.
        if (CommonUtils.isEmpty(mDBManager.getContact()))
        {
            tv_title_name.setVisibility(View.GONE);
            tv_name.setHint("请选择收货人");
            tv_address.setHint("请选择收货地址");
        }
        else
        {
            tv_title_name.setVisibility(View.VISIBLE);
            tv_name.setText(mDBManager.getContact());
            tv_number.setText(mDBManager.getContactPhone());
            tv_address.setText("收货地址： " + mDBManager.getDefaultAddress());
            // Fills address and addressId from the stored default so the user can submit without
            // opening the picker.
            address = mDBManager.getDefaultAddress();
            addressId = mDBManager.getDefaultAddressId();
        }
    }

    private void sortList(List<ShopCarModel> list)
    {
        // An empty or null list leaves shopSortList unset and the outer list empty.
        if (!CommonUtils.isEmpty(list))
        {
            shopSortList = new ArrayList<>();
            // index tracks the newest group, so the inner scan starts there and does not recheck
            // older groups.
            int index = 0;
            // Merchant ids already grouped; indexOf returning -1 means this merchant has no group
            // yet.
            ArrayList<Integer> IdList = new ArrayList<>();
            //对数据分组
            for (int i = 0; i < list.size(); i++)
            {
                if (shopSortList.size() == 0)
                {
                    ShopSortModel model = new ShopSortModel();
                    model.setMerchantId(list.get(i).getMerchantId());
                    model.setMerchantName(list.get(i).getMerchantName());
                    List<ShopCarModel> shopCarList = new ArrayList<>();
                    model.setShopCarModelList(shopCarList);
                    shopSortList.add(model);
                    IdList.add(list.get(i).getMerchantId());
                }
                else
                {
                    // Example with merchant ids 5, 7, 5: item 0 creates group 5. Item 1 is not in
                    // IdList, so the scan from index 0 meets group 5, appends group 7 and moves
                    // index to 1. The grown list then gives group 7 itself, which matches and ends
                    // the loop. Item 2 is already in IdList and is skipped. Groups keep the order
                    // in which merchants first appear.
                    if (IdList.indexOf(list.get(i).getMerchantId()) == -1)
                    {
                        for (int j = index; j < shopSortList.size(); j++)
                        {
                            if (shopSortList.get(j).getMerchantId() != list.get(i).getMerchantId())
                            {
                                ShopSortModel model = new ShopSortModel();
                                model.setMerchantId(list.get(i).getMerchantId());
                                model.setMerchantName(list.get(i).getMerchantName());
                                List<ShopCarModel> shopCarList = new ArrayList<>();
                                model.setShopCarModelList(shopCarList);
                                shopSortList.add(model);
                                IdList.add(list.get(i).getMerchantId());
                                index++;
                            }
                        }
                    }
                }
            }

            //商品分组
            for (int i = 0; i < shopSortList.size(); i++)
            {
                ShopSortModel model = shopSortList.get(i);
                List<ShopCarModel> shopCarModelList = model.getShopCarModelList();
                for (int j = 0; j < list.size(); j++)
                {
                    if (model.getMerchantId() == list.get(j).getMerchantId())
                    {
                        shopCarModelList.add(list.get(j));
                    }
                }
            }
            // The data goes to the adapter only after all groups are filled, so each outer row
            // binds a complete item list.
            mAdapter.addAll(shopSortList);
        }
    }

    private void initListener()
    {
        // 1. 初始化点击事件
        layout_user_info.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void initRecycler()
    {
        // 1. 设置布局管理器
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        // Outer row per merchant; each row carries its own nested RecyclerView listing that
        // merchant's items.
        mAdapter = new RecyclerViewAdapter<ShopSortModel>(R.layout.item_shopcar_out)
        {
            @Override public void convert(ShopSortModel shopSortModel, AdapterViewHolder holder,
                                          int position)
            {
                holder.setText(R.id.tv_merchant_name, shopSortModel.getMerchantName());
                ((ImageView)holder.getView(R.id.iv_out_select)).setVisibility(View.GONE);

                RecyclerView recyclerView = (RecyclerView)holder.getView(R.id.recycle_view);
                // A new layout manager and inner adapter are made on every bind, so a recycled row
                // never shows another merchant's items.
                recyclerView.setLayoutManager(new LinearLayoutManager(ConfirmOrderActivity.this));
                mRecyclerViewAdapterInside = new RecyclerViewAdapter<ShopCarModel>(R.layout.item_confirm_order)
                {
                    @Override public void convert(ShopCarModel shopCarModel, AdapterViewHolder holder,
                                                  int position)
                    {
                        SimpleDraweeView simpleDraweeView =
                            (SimpleDraweeView)holder.getView(R.id.img_goods);
                        DisplayImageUtils.displayCornersImage1X1(simpleDraweeView, ConfirmOrderActivity.this.getResources().getDimensionPixelOffset(R.dimen.common_radius),
                            shopCarModel.getImageUrl(), true);
                        holder.setText(R.id.tv_goods_title, shopCarModel.getGoodsTitle());
                        // Attribute title and name are set only when the item has an attribute
                        // name; otherwise those views keep the layout's text.
                        if (!CommonUtils.isEmpty(shopCarModel.getAttrName()))
                        {
                            holder.setText(R.id.tv_goods_color, shopCarModel.getAttrTitle());
                            holder.setText(R.id.tv_goods_package_count, shopCarModel.getAttrName());
                        }
                        holder.setText(R.id.tv_counts, "x" + shopCarModel.getGoodsCount());
                        holder.setText(R.id.tv_goods_price,
                            "￥"
                                + CommonUtils.double2String(shopCarModel
                                    .getPrice()));
                    }
                };
                recyclerView.setAdapter(mRecyclerViewAdapterInside);
                // replaceAll swaps in this merchant's item list on each bind.
                mRecyclerViewAdapterInside.replaceAll(shopSortModel.getShopCarModelList());
            }
        };
        recycle_view.setAdapter(mAdapter);
    }

    private void loadData()
    {
        // Grouping feeds the display, while the total below reads the flat list directly.
        sortList(list);
        calcAllAmounts();
    }

    private void calcAllAmounts()
    {
        // Sums price times count for each item. For example, 12.5 x 2 plus 3.0 x 1 gives 28.0
        // before double2String formats it.
        double allPrice = 0.0;
        for (int i = 0; i < list.size(); i++)
        {
            double mul = CommonUtils.mul(list.get(i).getPrice(), list
                .get(
                i).getGoodsCount());
            allPrice += mul;
        }
        tv_all_amount.setText("￥" + CommonUtils.double2String(allPrice));
    }

    /**
     * 提交订单
     */
    private void submitOrder()
    {
        //转成json再进行Base64转码
        List<GoodsUpdateModel> goodsList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
        {
            GoodsUpdateModel goodsUpdateModel = new GoodsUpdateModel();
            // A zero id or goodsAttrId is treated as absent, so the field is left unset on the
            // model instead of copied.
            if (list.get(i).getId() != 0)
            {
                goodsUpdateModel.setId(list.get(i).getId());
            }
            goodsUpdateModel.setGoodsId(list.get(i).getGoodsId());
            goodsUpdateModel.setGoodsCount(list.get(i).getGoodsCount());
            goodsUpdateModel.setMerchantId(list.get(i).getMerchantId());
            if (list.get(i).getGoodsAttrId() != 0)
            {
                goodsUpdateModel.setGoodsAttrId(list.get(i).getGoodsAttrId());
            }
            goodsList.add(goodsUpdateModel);
        }
        // The goods list goes as Base64 of its JSON text in a single goodsList parameter.
        String json = CommonUtils.toJSON(goodsList);
        Logger.d(json);
        byte[] b = json.getBytes();
        String encodeJson = Base64Util.encode(b);

        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("addressId", addressId);
        map.put("goodsList", encodeJson);
        // The sign covers only accessToken, userId and addressId; goodsList is not part of it.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map
            .get("userId"), map.get("addressId")));
        //购物车提交地址
        if (CommonUtils.equals(Config.EXTRA_FLAG_ORDER_SUBMIT, flag))
        {
            url = "https://api.shop.example/JiyiliClubAppService/api/mall/order/orderSubmit";
        }
        //立即购买和直接支付提交地址
        else if (CommonUtils.equals(Config.EXTRA_FLAG_ORDER_SUBMIT_DIRECTLY, flag))
        {
            url = "https://api.shop.example/JiyiliClubAppService/api/mall/order/orderSubmitDirectly";
        }
        // Request code orderSubmit routes the reply to the order-submit branch of onResponseSuccess.
        requestHttpData(true, RequestCode.orderSubmit, url,
            map, true,
            new TypeReference<BaseResultModel<SubmitOrderModel>>()
            {
            });
    }

    /**
     * 订单提交后选择支付方式进行支付
     *
     * @param submitOrderModel
     */
    private void payOrder(final SubmitOrderModel submitOrderModel)
    {
        // The listener runs when the user confirms a way. It saves tradeNo first, because every
        // later status check reads that field.
        CommonWayOfPaySelectDialog wayOfPaySelectDialog =
            new CommonWayOfPaySelectDialog(this, new CommonWayOfPaySelectDialog.PayConfirmListener()
            {
                @Override public void onPayConfirm(int way)
                {
                    tradeNo = submitOrderModel.getTotalOrderNo();
                    //微信支付
                    if (way == Constants.PayFrom.WechatPay)
                    {
                        //是否安装微信客户端
                        if (!iwxapi.isWXAppInstalled())
                        {
                            showToast("微信客户端没有安装，无法完成支付");
                        }
                        //判断手机微信是否支持API
                        else if (iwxapi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT)
                        {
                            showToast("您的微信客户端不支持支付功能");

                        }
                        else
                        {
                            requestWxpayData(submitOrderModel);
                        }
                    }
                    //支付宝支付
                    else if (way == Constants.PayFrom.AliPay)
                    {
                        requestAlipayData(submitOrderModel);
                    }
                    //连连支付
                    else if (way == Constants.PayFrom.LianLian)
                    {
                        requestLianlianpayData(submitOrderModel);
                    }
                }
            });
        wayOfPaySelectDialog.show();
    }

    /**
     * 连连支付
     *
     * @param submitOrderModel
     */
    private void requestLianlianpayData(SubmitOrderModel submitOrderModel)
    {
        // LinkedHashMap keeps the parameters in the order they were put. The sign is built from
        // the same four values that are sent.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("payTargetType", Constants.PayTargetType.GOODS);
        map.put("tradeNo", submitOrderModel.getTotalOrderNo());
        map.put("sign", Utils.getSignData(map.get("accessToken"), map
            .get("userId"), map.get("payTargetType"), map.get("tradeNo")));

        // The LianLian reply is a plain String of pay data, unlike the PayModel replies for Alipay
        // and WeChat.
        requestHttpData(true, RequestCode.lianlianPayRequestPayData,
            "https://api.shop.example/JiyiliClubAppService/api/lianlian/appPaySubmit", map, true,
            new TypeReference<BaseResultModel<String>>()
            {
            });
    }

    /**
     * 支付宝支付
     *
     * @param submitOrderModel
     */
    private void requestAlipayData(SubmitOrderModel submitOrderModel)
    {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("payTargetType", Constants.PayTargetType.GOODS);
        map.put("tradeNo", submitOrderModel.getTotalOrderNo());
        map.put("sign", Utils.getSignData(map.get("accessToken"), map
            .get("userId"), map.get("payTargetType"), map.get("tradeNo")));

        // The reply is parsed in onResponseSuccess, where payInfo is handed to the Alipay SDK.
        requestHttpData(true, RequestCode.aliPayRequestPayData,
            "https://api.shop.example/JiyiliClubAppService/api/alipay/appPaySubmit", map, true,
            new TypeReference<BaseResultModel<PayModel>>()
            {
            });
    }

    /**
     * 微信支付
     *
     * @param submitOrderModel
     */
    private void requestWxpayData(SubmitOrderModel submitOrderModel)
    {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("payTargetType", Constants.PayTargetType.GOODS);
        map.put("tradeNo", submitOrderModel.getTotalOrderNo());
        map.put("sign", Utils.getSignData(map.get("accessToken"), map
            .get("userId"), map.get("payTargetType"), map.get("tradeNo")));

        // The reply carries the fields WechatPayUtils.pay needs. The outcome comes back later as a
        // WechatPayResult event, not here.
        requestHttpData(true, RequestCode.wxPayRequestPayData,
            "https://api.shop.example/JiyiliClubAppService/api/wxpay/appPaySubmit", map, true,
            new TypeReference<BaseResultModel<PayModel>>()
            {
            });
    }

    /**
     * 查看支付状态
     *
     * @param payFrom 1 微信, 2 支付宝, 3 连连支付
     */
    private void checkPayStatus(int payFrom)
    {
        // Uses the saved tradeNo field rather than a parameter, so it relies on payOrder having
        // stored it.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("payTargetType", Constants.PayTargetType.GOODS);
        map.put("tradeNo", tradeNo);
        // Only the endpoint depends on payFrom; the parameters and sign are the same for all three
        // ways.
        if (Constants.PayFrom.AliPay == payFrom)
        {
            checkUrl = "https://api.shop.example/JiyiliClubAppService/api/alipay/payStatusCheck";
        }
        else if (Constants.PayFrom.WechatPay == payFrom)
        {
            checkUrl = "https://api.shop.example/JiyiliClubAppService/api/wxpay/payStatusCheck";
        }
        else if (Constants.PayFrom.LianLian == payFrom)
        {
            checkUrl = "https://api.shop.example/JiyiliClubAppService/api/lianlian/payStatusCheck";
        }
        map.put("sign", Utils.getSignData(map.get("accessToken"), map
            .get("userId"), map.get("payTargetType"), map.get("tradeNo")));
        requestHttpData(true, RequestCode.payStatusCheck, checkUrl,
            map, true,
            new TypeReference<BaseResultModel<PayModel>>()
            {
            });
    }

    @Override protected void onResponseSuccess(int requestCode, Object response)
    {
        super.onResponseSuccess(requestCode, response);
        // Each branch matches one request code set by the methods above, so each reply type is
        // parsed into the model its request asked for.
        if (requestCode == RequestCode.orderSubmit)
        {
            // The flag and the cart refresh are set before parsing, so they happen even when
            // parseResult returns null.
            isSubmitSuccess = true;
            //订单提交成功
            EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShopCar));
            SubmitOrderModel submitOrderModel = parseResult(response, true);
            if (submitOrderModel != null)
            {
                payOrder(submitOrderModel);
                // Disabling submit after a successful order stops a second order from being
                // created; only the payment dialog goes on from here.
                tv_submit.setEnabled(false);
                tv_submit.setBackgroundColor(getResources().getColor(R.color.text_unselected));
            }
        }
        else if (requestCode == RequestCode.aliPayRequestPayData)
        {
            PayModel payModel = parseResult(response, true);
            if (payModel != null)
            {
                AlipayUtils.payV2(mContext, payModel.getPayInfo(),
                    new AlipayUtils.AliPayListener()
                    {
                        @Override public void onPayResult(int status, PayResult payResult)
                        {
                            switch (status)
                            {
                                // Status 1 starts a server check; -1 and 3 are treated as failures
                                // and 2 as pending. Those three show a toast and go to the order
                                // list.
                                case -1:
                                    showToast("支付失败");
                                    intentToOrderActivity();
                                    break;

                                case 1:
                                    //支付成功
                                    checkPayStatus(Constants.PayFrom.AliPay);
                                    break;

                                case 2:
                                    //支付结果确认中
                                    showToast("支付结果确认中");
                                    intentToOrderActivity();
                                    break;

                                case 3:
                                    //支付失败
                                    showToast("支付失败");
                                    intentToOrderActivity();
                                    break;
                            }
                        }
                    });
            }
        }
        else if (requestCode == RequestCode.wxPayRequestPayData)
        {
            PayModel payModel = parseResult(response, true);
            if (payModel != null)
            {
                // Only launches the WeChat client. The result arrives as a WechatPayResult event
                // handled in onEventMainThread.
                WechatPayUtils.pay(iwxapi, payModel.getAppid(), payModel.getPartnerid(),
                    payModel.getPrepayid(), payModel.getNoncestr(), payModel.getTimestamp(),
                    payModel.getPackageX(),
                    payModel.getSign());
            }
        }
        else if (requestCode == RequestCode.lianlianPayRequestPayData)
        {
            String payData = parseResult(response, true);
            Logger.d(payData);
            // An empty or null pay string means the LianLian SDK is never started and the page
            // stays open.
            if (!CommonUtils.isEmpty(payData))
            {
                LianLianPay.requestPay(this,payData);
            }
        }
        else if (requestCode == RequestCode.payStatusCheck)
        {
            PayModel payModel = parseResult(response, true);
            // Paid shows success and refreshes the cart, paying shows a pending note, and a null
            // model or any other status shows a sync note. Every case then opens the order list.
            if (payModel != null && payModel.getPaySts() == Constants.PayStatus.Success)
            {
                showToast("支付成功");
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShopCar));
            }
            else if (payModel != null && payModel.getPaySts() == Constants.PayStatus.Paying)
            {
                showToast("支付中");
            }
            else
            {
                showToast("支付数据同步中，请稍后查看");
            }
            intentToOrderActivity();
        }
    }

    @Override protected void onResponseError(int requestCode, int errorType)
    {
        super.onResponseError(requestCode, errorType);
        // Only a failed status check is handled here, because the payment may already have gone
        // through. Other failures are left to the base class.
        if (requestCode == RequestCode.payStatusCheck)
        {
            showToast("支付数据同步中，请稍后查看");
            intentToOrderActivity();
        }
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layout_user_info:
                // EXTRA_FLAG_SELECT_ADDRESS is passed to the address picker. The chosen address comes
                // back through the AddressSelect event, not an activity result.
                Intent intent = new Intent(this, SelectAddressActivity.class);
                // The chosen address comes back as an AddressSelect event through the subscriber
                // below.
                intent.putExtra("flag", Config.EXTRA_FLAG_SELECT_ADDRESS);
                startActivity(intent);
                break;
            case R.id.tv_submit:
                // The only check before submitting is a non-empty address.
                if (CommonUtils.isEmpty(address))
                {
                    showToast("请选择收货地址");
                }
                else
                {
                    submitOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the full order list and finishes this page, so Back cannot return to an order that was
     * already submitted.
     */
    private void intentToOrderActivity()
    {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("order_type", Constants.OrderType.ORDER_All);
        startActivity(intent);
        finish();
    }

    @Override public void onBackPressed()
    {
        super.onBackPressed();
        // super has already started finishing the page; the refresh event is still posted so the
        // cart reflects the submitted order.
        if (isSubmitSuccess)
        {
            EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShopCar));
        }
    }

    /**
     * 事件监听器
     *
     * @param eventModel 事件Event
     */
    @Subscribe public void onEventMainThread(EventModel eventModel)
    {
        // @Subscribe sets no thread mode, so EventBus uses its default POSTING mode and calls this
        // method on the posting thread.
        if (eventModel != null)
        {
            if (eventModel.getEvent() == EventModel.Event.AddressSelect)
            {
                // The event data is cast directly, so an AddressSelect event must carry an
                // AddressModel.
                AddressModel addressModel = (AddressModel)eventModel.getData();
                tv_name.setText(addressModel.getContact());
                tv_number.setText(addressModel.getContactPhone());
                tv_address.setText(addressModel.getProvinceCode() + " " + addressModel
                    .getCityCode() + " " + addressModel.getAreaCode() + " " + addressModel
                                       .getAddress());
                // Joins the province, city and area codes with the street address, and the same
                // text is shown. Setting address here also allows submitting.
                address = addressModel.getProvinceCode() + " " + addressModel.getCityCode() + " " +
                              addressModel.getAreaCode() + " " + addressModel.getAddress();
                addressId = addressModel.getId();
                Logger.d(addressModel);
            }
            else if (eventModel.getEvent() == EventModel.Event.WechatPayResult)
            {
                // The data must be a Boolean. True means the client reported success, which is
                // then confirmed by a server check.
                boolean result = (Boolean)eventModel.getData();
                if (result)
                {
                    checkPayStatus(Constants.PayFrom.WechatPay);
                }
                else
                {
                    showToast("支付失败");
                    intentToOrderActivity();
                }
            }
            else if (eventModel.getEvent() == EventModel.Event.LianLianPayResult)
            {
                // Same handling as WeChat: success starts a LianLian status check, and failure
                // goes straight to the order list.
                boolean result = (Boolean)eventModel.getData();
                if (result)
                {
                    checkPayStatus(Constants.PayFrom.LianLian);
                }
                else
                {
                    showToast("支付失败");
                    intentToOrderActivity();
                }
            }
        }
    }
}
