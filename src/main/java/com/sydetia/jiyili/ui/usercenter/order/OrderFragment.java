/*
 * Shows one tab of the signed-in user's order list as a paged list built on BaseListFragment, and
 * lets the user cancel an order from its row. The tab index given to getInstance is read back in
 * onViewCreated, and requestData turns it into an orderSts filter sent with the paging fields and
 * a sign. onResponseSuccess replaces the adapter contents on a refresh and appends them on a later
 * page. A successful cancel posts an OrderRefresh event on EventBus and does not edit the list
 * itself. Each row sets its status text and action areas from the order status and fills a nested
 * list of the order's goods.
 */
package com.sydetia.jiyili.ui.usercenter.order;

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
import com.common.android.utils.Logger;
import com.common.android.widget.ConfirmDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseListFragment;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.OrderModel;
import com.sydetia.jiyili.ui.dialog.CommonWayOfPaySelectDialog;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单列表
 *
 */

public class OrderFragment extends BaseListFragment {

    /**
     * Tab index read from the arguments; it stays 0 when the fragment has no arguments bundle, and
     * requestData maps it to an order status filter.
     */
    private int orderType;
    /**
     * Server flag values compared against canReturn and isReturned; a value other than FLAG_TRUE
     * or FLAG_FALSE matches neither branch in the row binding.
     */
    private static final int FLAG_TRUE = 1;
    private static final int FLAG_FALSE = 2;

    /**
     * Stores the tab index under "tab_index", the same key onViewCreated reads, so the value
     * travels through the fragment's arguments and not through a field.
     */
    public static OrderFragment getInstance(int tabIndex) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_index", tabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // orderType has to be set before requestData runs, because requestData chooses the
        // orderSts filter from it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderType = bundle.getInt("tab_index");
        }
        // The first load passes refresh as true, so onResponseSuccess replaces the list instead of
        // appending.
        requestData(true, true);
    }

    @Override
    protected void requestData(boolean refresh, boolean showProgress) {
        // The base call runs before the map is built, so mStartIndex is read after the base class
        // has handled the refresh flag.
        super.requestData(refresh, showProgress);

        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("start", mStartIndex);
        // Page size is fixed at 10 rows per request, and mStartIndex gives the offset of the page.
        map.put("length", 10);
        //标签页序号转换为订单状态筛选
        if (CommonUtils.equals(Constants.OrderType.ORDER_PENDING_PAYMENT, orderType)) {
            // A tab index that matches none of the four order types adds no orderSts entry, so
            // that request carries no status filter.
            map.put("orderSts", Constants.OrderStatus.ORDER_OBLIGATION);
        } else if (CommonUtils.equals(Constants.OrderType.ORDER_PENDING_DELIVERY, orderType)) {
            map.put("orderSts", Constants.OrderStatus.ORDER_PENDING_DELIVERY);
        } else if (CommonUtils.equals(Constants.OrderType.ORDER_RECEIVE, orderType)) {
            map.put("orderSts", Constants.OrderStatus.ORDER_WAITING_RECEIVE);
        } else if (CommonUtils.equals(Constants.OrderType.ORDER_EVALUATED, orderType)) {
            map.put("orderSts", Constants.OrderStatus.ORDER_EVALUATED);
        }

        // The sign covers accessToken, userId, start and length in that order; orderSts is sent
        // but is not part of the signed values.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"),
                map.get("start"), map.get("length")));
        // RequestCode.orderList must match the branch in onResponseSuccess.
        requestHttpData(false, RequestCode.orderList, "https://api.mall.example/ClubAppService/api/mall/order/orderList", map,
                showProgress, new TypeReference<BaseResultModel<List<OrderModel>>>() {
                });
    }

    /**
     * 订单取消
     */
    private void cancelOrder(int orderId) {
        // Called only from the confirm dialog on a row's cancel button, with that row's order id.
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("orderId", orderId);
        // The cancel sign covers accessToken, userId and orderId, in that order.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"),
                map.get("orderId")));
        // RequestCode.orderCancel must match the cancel branch in onResponseSuccess.
        requestHttpData(true, RequestCode.orderCancel, "https://api.mall.example/ClubAppService/api/mall/order/orderCancel", map,
                true, new TypeReference<BaseResultModel<Void>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        super.onResponseSuccess(requestCode, result);
        // The request code picks the branch, so a list response and a cancel response are never
        // handled by the same code.
        if (requestCode == RequestCode.orderList) {

            // The list is checked with CommonUtils.isEmpty below, so an empty page and a null page
            // take the same path.
            List<OrderModel> orderModels = parseResult(result, true);

            // On a refresh with no orders, the recycler is hidden and mLayoutDataNone is shown;
            // with at least one order, the reverse happens.
            if (mRefresh) {
                if (CommonUtils.isEmpty(orderModels)) {
                    mRecyclerView.setVisibility(View.GONE);
                    mLayoutDataNone.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLayoutDataNone.setVisibility(View.GONE);
                }
                // replaceAll runs even when the page is empty, so rows from an earlier load do not
                // stay behind the empty-state layout.
                mAdapter.replaceAll(orderModels);
            } else {
                // On a later page an empty result adds nothing and leaves both the recycler and
                // the empty-state visibility unchanged.
                if (!CommonUtils.isEmpty(orderModels)) {
                    mAdapter.addAll(orderModels);
                }
            }

        } else if (requestCode == RequestCode.orderCancel) {//取消订单
            BaseResultModel baseResultModel = (BaseResultModel) result;
            // Success is judged by comparing the result code with Config.CODE_SUCCESS; any other
            // code shows the server's error text.
            if (baseResultModel.getCode() == Config.CODE_SUCCESS) {
                // The cancelled row is not removed here; any reload follows from whatever handles
                // the OrderRefresh event.
                EventBus.getDefault().post(new EventModel(EventModel.Event.OrderRefresh));
            } else {
                showToast(baseResultModel.getError());
            }
        }

    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        // Each call builds a new adapter whose convert binds one order per row using the layout
        // item_order.
        return new RecyclerViewAdapter<OrderModel>(R.layout.item_order) {
            @Override
            public void convert(OrderModel orderModel, AdapterViewHolder holder, int position) {
                //商家名称
                holder.setText(R.id.tv_merchant_name, orderModel.getMerchantName());
                //订单编号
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

                // All four action containers are reset to GONE before the status branches, because
                // rows are recycled; a status that sets none of them keeps them hidden.
                layout_status.setVisibility(View.GONE);
                layout_pending_pay.setVisibility(View.GONE);
                layout_confirm.setVisibility(View.GONE);
                layout_pending_return.setVisibility(View.GONE);

                //订单状态【待支付:1，待发货:2，待收货:3，待评价:4，订单:5，订单关闭：11】
                int status = orderModel.getOrderSts();

                // For an order awaiting payment, the status area and the pay/cancel container are
                // shown, and the confirm and return containers stay hidden.
                if (CommonUtils.equals(Constants.OrderStatus.ORDER_OBLIGATION, status)) {
                    tv_status.setText("等待买家付款");
                    layout_status.setVisibility(View.VISIBLE);
                    layout_pending_pay.setVisibility(View.VISIBLE);
                    // A recycled status 2 row has its pay button hidden.
                    tv_pay.setVisibility(View.VISIBLE);
                    layout_confirm.setVisibility(View.GONE);
                    layout_pending_return.setVisibility(View.GONE);
                } else if (CommonUtils.equals(Constants.OrderStatus.ORDER_PENDING_DELIVERY, status)) {
                    tv_status.setText("等待卖家发货");
                    layout_status.setVisibility(View.VISIBLE);
                    layout_pending_pay.setVisibility(View.VISIBLE);
                    layout_confirm.setVisibility(View.GONE);
                    layout_pending_return.setVisibility(View.GONE);

                    // The cancel button is made visible here in the awaiting-delivery row.
                    tv_cancel_order.setVisibility(View.VISIBLE);
                    tv_pay.setVisibility(View.GONE);

                } else if (CommonUtils.equals(Constants.OrderStatus.ORDER_WAITING_RECEIVE, status)) {
                    tv_status.setText("待收货");
                    layout_status.setVisibility(View.VISIBLE);
                    layout_pending_pay.setVisibility(View.GONE);
                    layout_confirm.setVisibility(View.VISIBLE);
                    layout_pending_return.setVisibility(View.GONE);
                } else if (CommonUtils.equals(Constants.OrderStatus.ORDER_EVALUATED, status)) {
                    tv_status.setText("待评价");
                    // Example: canReturn FLAG_TRUE with isReturned FLAG_FALSE shows the status
                    // area; isReturned FLAG_TRUE hides it; canReturn FLAG_FALSE hides it. Any
                    // other value leaves it GONE from the reset above.
                    if (orderModel.getCanReturn() == FLAG_TRUE) {
                        if (orderModel.getIsReturned() == FLAG_TRUE) {
                            layout_status.setVisibility(View.GONE);
                        } else if (orderModel.getIsReturned() == FLAG_FALSE) {
                            layout_status.setVisibility(View.VISIBLE);
                        }
                    } else if (orderModel.getCanReturn() == FLAG_FALSE) {
                        layout_status.setVisibility(View.GONE);
                    }

                } else if (CommonUtils.equals(Constants.OrderStatus.ORDER_COMPLETED, status)) {
                    tv_status.setText("交易完成");
                    layout_status.setVisibility(View.GONE);
                } else if (CommonUtils.equals(Constants.OrderStatus.ORDER_CANCELED, status)) {
                    tv_status.setText("买家已取消订单");
                    layout_status.setVisibility(View.GONE);
                } else if (CommonUtils.equals(Constants.OrderStatus.ORDER_INVALID, status)) {
                    tv_status.setText("订单已失效");
                    layout_status.setVisibility(View.GONE);
                }


                // Every bind gives the row's nested RecyclerView a new layout manager and a new
                // goods adapter.
                RecyclerView recyclerView = holder.getView(R.id.recycle_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                // The inner adapter reads the enclosing row's status when it shows or hides each
                // goods line's evaluate button.
                RecyclerViewAdapter<OrderModel.GoodsList> recyclerViewAdapter = new RecyclerViewAdapter<OrderModel.GoodsList>
                        (R.layout.item_goods) {
                    @Override
                    public void convert(OrderModel.GoodsList goodsModel, AdapterViewHolder holder,
                                        int position) {

                        SimpleDraweeView simpleDraweeView = holder.getView(R.id.img_goods);
                        // Goods images are drawn square, with corners rounded by the common_radius
                        // dimension.
                        DisplayImageUtils.displayCornersImage1X1(simpleDraweeView,
                                getResources().getDimensionPixelOffset(R.dimen.common_radius),
                                goodsModel.getImageUrl(), true);

                        //商品名称
                        holder.setText(R.id.tv_goods_title, goodsModel.getGoodsTitle());

                        //商品属性
                        if (!CommonUtils.isEmpty(goodsModel.getGoodsAttr())) {
                            holder.setText(R.id.tv_goods_color, goodsModel.getGoodsAttr());
                        }
                        //商品价格
                        holder.setText(R.id.tv_goods_price, String.valueOf("￥ " + CommonUtils.double2String(goodsModel
                                .getPrice())));

                        //商品数量
                        holder.setText(R.id.tv_counts, String.valueOf("x " + goodsModel.getGoodsNum()));

                        //评价按钮
                        TextView tv_evaluate = holder.getView(R.id.tv_evaluate);
                        // The evaluate button shows on every goods line of an order in the
                        // ORDER_EVALUATED state and is hidden for all other states.
                        if (CommonUtils.equals(Constants.OrderStatus.ORDER_EVALUATED, status)) {
                            tv_evaluate.setVisibility(View.VISIBLE);
                        } else {
                            tv_evaluate.setVisibility(View.GONE);
                        }
                    }
                };

                recyclerView.setAdapter(recyclerViewAdapter);
                // The goods list of the order fills the nested adapter, one line per goods entry.
                recyclerViewAdapter.replaceAll(orderModel.getGoodsList());

                /**
                 * 取消订单
                 */
                tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel request is sent only after the user confirms in the dialog;
                        // dismissing the dialog sends nothing.
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "确认取消订单？",
                                new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        // The order is the one bound to this row when the listener
                                        // was set, and its id is sent to cancelOrder.
                                        cancelOrder(orderModel.getId());
                                    }
                                });
                        confirmDialog.show();
                    }
                });

                /**
                 * 去支付
                 */
                tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the payment-method dialog; the chosen way arrives in onPayConfirm.
                        CommonWayOfPaySelectDialog commonWayOfPaySelectDialog = new CommonWayOfPaySelectDialog(getActivity(), new CommonWayOfPaySelectDialog.PayConfirmListener() {
                            @Override
                            public void onPayConfirm(int way) {

                            }
                        });
                        commonWayOfPaySelectDialog.show();
                    }
                });

                /**
                 * 确认收货
                 */
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("点击了……确认收货");
                    }
                });

                /**
                 * 退换货
                 */
                tv_return.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("点击了……退换货");
                    }
                });
            }
        };
    }

    @Override
    public void onItemClickListener(View view, int position) {

    }

    /**
     * 某些情况下去刷新列表
     */
    public void refreshList() {
        // Reloads from the first page with the tab's status filter.
        requestData(true, true);
    }
}
