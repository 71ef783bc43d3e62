/*
 * Drives three checkout flows through the UI against the JSON state held by sServer: a cart line
 * paid with iv_bankpay, a buy-now order paid with iv_alipay, and a buy-now with a chosen
 * specification paid with iv_weixinpay. The private helpers run in the order a checkout takes.
 * detail loads a goods screen, and pickAddress fills the confirm screen's contact. submitAndPay
 * submits and picks a pay way in the dialog, and listedAs checks the order list the confirm screen
 * moves on to. lastOrder and the tests' own writes to paySts synchronize on the same state object.
 */
package com.sydetia.jiyili.ui.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.WeChatHost;
import com.sydetia.jiyili.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.sydetia.jiyili.ui.mall.CartTest.mine;
import static com.sydetia.jiyili.ui.mall.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout from the cart and from buy now, paid three ways (issue 9). */
@Config(qualifiers = "h2000dp")
public class CheckoutTest extends AppTestBase {

    /** The member's newest order (the server keeps them in order of creation). */
    private static JSONObject lastOrder() {
        // Reads under the lock on the state object, the same object every other access here locks.
        // The last element counts as the newest order, so with an empty orders array the index is
        // -1 and the read fails.
        synchronized (sServer.state()) {
            JSONArray orders = sServer.state().getJSONArray("orders");
            return orders.getJSONObject(orders.size() - 1);
        }
    }

    /** A goods detail screen, loaded. */
    private static Activity detail(int goodsId) {
        // The screen counts as loaded once tv_goodstitle shows any text; callers read price and
        // buttons only after that.
        Activity screen = launch(GoodsDetailActivity.class, intent(GoodsDetailActivity.class).putExtra("goods_id", goodsId));
        waitUntil(() -> text(screen, R.id.tv_goodstitle).length() > 0);
        return screen;
    }

    /** Picks an address on the checkout screen from the address list. */
    private static void pickAddress(Activity confirm, String contact) {
        // Tapping the address block opens the pick list. The contact's row is clicked only once
        // the list shows it, and the pick screen must then finish and leave the contact in
        // tv_name.
        confirm.findViewById(R.id.layout_user_info).performClick();
        Activity pick = next(confirm);
        View rows = pick.findViewById(R.id.id_recycler_view);
        waitUntil(() -> texts(rows).contains(contact));
        MallTest.row(rows, contact).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(contact, text(confirm, R.id.tv_name));
    }

    /** Submits the order and confirms the pay way in the pay dialog that follows. */
    private static void submitAndPay(Activity confirm, int way) {
        // The pay dialog is told apart from earlier dialogs by holding btn_submit_buy. Waiting for
        // that avoids clicking inside a count or specification sheet that was still the latest
        // dialog.
        confirm.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_buy) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        // way is a view id inside the dialog (iv_bankpay, iv_alipay or iv_weixinpay) and is
        // selected before the buy button is pressed.
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.btn_submit_buy).performClick();
    }

    /** The order list the checkout ended on shows the order with this status. */
    private static void listedAs(Activity confirm, String orderNo, String status) {
        // The confirm screen finishing is the cue that it has started the order list, which is
        // then taken from what confirm started.
        waitUntil(confirm::isFinishing);
        Activity orders = next(confirm);
        View list = orders.findViewById(R.id.id_recycler_view);
        waitUntil(() -> texts(list).contains(orderNo));
        // The status must appear in the same row as orderNo, not merely somewhere in the list.
        assertTrue(texts(MallTest.row(list, orderNo)).contains(status));
    }

    @Test
    public void fromCartWithPickedAddressPaidWithLianLianEndsPendingPayment() {
        Activity main = loginMember();
        Activity cart = fromMine(main, R.id.ly_mine_buy_car);
        View list = cart.findViewById(R.id.recycle_view);
        waitUntil(() -> texts(list).contains("记忆卡片套装"));
        // Submitting with nothing selected must only toast. The selection is made in the nested
        // list of the shop's row, on the item's own iv_in_select.
        cart.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先选择要结算的商品", ShadowToast.getTextOfLatestToast());
        View shop = MallTest.row(list, "童趣文具馆").findViewById(R.id.recycle_view);
        MallTest.row(shop, "记忆卡片套装").findViewById(R.id.iv_in_select).performClick();
        cart.findViewById(R.id.tv_submit).performClick();

        Activity confirm = next(cart);
        waitUntil(() -> texts(confirm.findViewById(R.id.recycle_view)).contains("记忆卡片套装"));
        // One selected item at ￥39.8 gives a confirm total of ￥39.8.
        assertEquals("￥39.8", text(confirm, R.id.tv_all_amount));
        confirm.findViewById(R.id.tv_submit).performClick();
        // Submitting before an address is chosen is refused with a toast, which is why the address
        // is picked only afterwards.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        pickAddress(confirm, "王妈妈");
        submitAndPay(confirm, R.id.iv_bankpay);

        listedAs(confirm, lastOrder().getString("orderNo"), "等待买家付款");
        // The bank-pay answer ends in a failure toast, yet the order exists and is listed as
        // awaiting payment: orderSts 1 with payType 3 for this pay way.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        JSONObject order = lastOrder();
        assertEquals(1, order.getIntValue("orderSts"));
        assertEquals(3, order.getIntValue("payType"));
        assertEquals("王妈妈", order.getJSONObject("userAddress").getString("contact"));
        // The lookup of cart line id 1, the line that was ordered, must come back null.
        assertNull(mine("carts", "id", 1));   // 下单的购物车商品已移出购物车
    }

    @Test
    public void buyNowWithDefaultAddressPaidWithAlipayStaysUnpaid() {
        Activity main = loginMember();
        // 我的收货地址：列表记下默认地址
        Activity addresses = fromMine(main, R.id.ly_mine_address);
        waitUntil(() -> texts(addresses.findViewById(R.id.id_recycler_view)).contains("王小明"));

        Activity detail = detail(2);
        detail.findViewById(R.id.tv_buy_now).performClick();
        // One tap on tv_add gives a count of 2, the order's goodsNum. So ￥56 on the confirm screen
        // is twice the unit price of ￥28.
        Dialog count = ShadowDialog.getLatestDialog();
        count.findViewById(R.id.tv_add).performClick();
        count.findViewById(R.id.btn_submit).performClick();
        Activity confirm = next(detail);
        assertEquals("王小明", text(confirm, R.id.tv_name));
        assertEquals("￥56", text(confirm, R.id.tv_all_amount));
        // The carts count is read before paying so the end can show that buying now leaves the
        // cart unchanged.
        int carts = sServer.state().getJSONArray("carts").size();
        submitAndPay(confirm, R.id.iv_alipay);

        // 支付宝回答用户取消：留在本页，订单待付款
        waitUntil(() -> lastOrder().getIntValue("payType") == 2);
        JSONObject order = lastOrder();
        assertEquals(2, order.getJSONArray("goodsList").getJSONObject(0).getIntValue("goodsNum"));
        assertEquals("王小明", order.getJSONObject("userAddress").getString("contact"));
        assertEquals(1, order.getIntValue("orderSts"));
        assertEquals(0, order.getIntValue("paySts"));
        assertFalse(confirm.isFinishing());
        assertFalse(confirm.findViewById(R.id.tv_submit).isEnabled());
        assertEquals(carts, sServer.state().getJSONArray("carts").size());
    }

    @Test
    public void paidPathWithWeChatWhenTheTestSetsThePaymentPaid() throws Exception {
        WeChatHost.install();
        loginMember();
        Activity detail = detail(4);
        detail.findViewById(R.id.layout_specifications).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) sheet.findViewById(R.id.flowlayout_tag)).getChildAt(1).performClick();
        sheet.findViewById(R.id.btn_submit).performClick();
        detail.findViewById(R.id.tv_buy_now).performClick();
        Activity confirm = next(detail);
        waitUntil(() -> texts(confirm.findViewById(R.id.recycle_view)).contains("M"));
        pickAddress(confirm, "王小明");
        submitAndPay(confirm, R.id.iv_weixinpay);

        // peekNextStartedActivity leaves the intent queued so the condition can be checked again
        // on each pass; getNextStartedActivity then takes it off.
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivity().getComponent() != null
                && "com.tencent.mm".equals(shadowOf(confirm).peekNextStartedActivity().getComponent().getPackageName()));
        Intent toWeChat = shadowOf(confirm).getNextStartedActivity();
        PayReq req = new PayReq();
        // The PayReq is rebuilt from the started intent's extras. Its prepayId must end with the
        // order's totalOrderNo, which ties the request to this order.
        req.fromBundle(toWeChat.getExtras());
        JSONObject order = lastOrder();
        assertTrue(req.prepayId.endsWith(order.getString("totalOrderNo")));
        assertEquals(42, order.getJSONArray("goodsList").getJSONObject(0).getIntValue("goodsAttrId"));

        // paySts is changed under the same lock the state reads use. Only after that does the
        // ERR_OK answer lead to orderSts 2, a success toast and the awaiting-shipment status.
        synchronized (sServer.state()) {
            order.put("paySts", 1);   // 付款只由测试记为已付
        }
        WeChatHost.answerPay(req, BaseResp.ErrCode.ERR_OK);
        listedAs(confirm, order.getString("orderNo"), "等待卖家发货");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, order.getIntValue("orderSts"));
    }
}
