/*
 * Exercises the member's orders, reviews and returns against the test server's state through the
 * Mine tab rows and the order detail screen. keepSeed snapshots the orders, returns and
 * goodsComments arrays once. restoreOrders writes the snapshot back into the live arrays before
 * each test, so tests can move orders between states without affecting each other. The helpers
 * find rows in the on-screen list by the order number they show and tap views by their visible
 * text. The tests cover tabs and paging, cancelling, paying through three channels, confirming
 * receipt, reviewing, returning, and the detail screen's countdown.
 */
package com.sydetia.jiyili.ui.usercenter.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.WeChatHost;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.ui.mall.GoodsAppraiseActivity;
import com.sydetia.jiyili.ui.mall.ShopDetailActivity;
import com.sydetia.jiyili.widget.RatingBar;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders, reviews and returns of the seeded member (orders 1..5 in states 1..5, one return), reached from the Mine
 * tab. A screen tall enough for a page of orders to be laid out, not for two.
 */
@Config(qualifiers = "h1600dp")
public class OrderTest extends AppTestBase {

    /**
     * Only these state arrays are reset between tests; changes a test makes to any other key carry
     * over to later tests.
     */
    private static final String[] KEPT = {"orders", "returns", "goodsComments"};
    /**
     * Deep copies of the KEPT arrays as seeded, keyed by the same names.
     */
    private static JSONObject sSeed;

    @BeforeClass
    public static void keepSeed() {
        // Serialising and parsing again gives a deep copy, so later changes to live records cannot
        // reach the snapshot. The tests lock the state object around each read or write of it.
        sSeed = new JSONObject();
        synchronized (sServer.state()) {
            for (String key : KEPT) {
                sSeed.put(key, JSON.parseArray(sServer.state().getJSONArray(key).toJSONString()));
            }
        }
    }

    /** Each test starts from the seeded orders. */
    @Before
    public void restoreOrders() {
        synchronized (sServer.state()) {
            for (String key : KEPT) {
                JSONArray live = sServer.state().getJSONArray(key);
                // Clears and refills the same JSONArray instance instead of replacing it, so
                // anything holding the live array sees the restored records. Parsing the snapshot
                // again keeps it unchanged for the next test.
                live.clear();
                live.addAll(JSON.parseArray(sSeed.getJSONArray(key).toJSONString()));
            }
        }
    }

    private static JSONArray returns() {
        synchronized (sServer.state()) {
            // The lock covers only the lookup; callers read the returned live array after it is
            // released.
            return sServer.state().getJSONArray("returns");
        }
    }

    /** Logs the seeded member in and taps a row of the Mine tab; answers the screen it opens. */
    private static Activity fromMine(int rowId) {
        // Logs in through loginMember, then taps the row on the Mine tab it returns.
        return fromMine(loginMember(), rowId);
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.id_recycler_view);
    }

    /** The order numbers the list shows. */
    private static List<String> orderNos(Activity screen) {
        // Keeps only texts of the form D followed by digits, in the order texts yields them. For
        // example "D202401010001" is kept and "￥ 39.8" is not.
        List<String> out = new ArrayList<>();
        for (String t : texts(list(screen))) {
            if (t.matches("D\\d+")) {
                out.add(t);
            }
        }
        return out;
    }

    /** The row of the list that shows the order number. */
    private static View row(Activity screen, String orderNo) {
        // Checks only children the RecyclerView has laid out, so the order must be on screen. The
        // h1600dp config gives room for one page of orders.
        RecyclerView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(orderNo)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + orderNo);
    }

    /** Clicks the visible text view that shows the text. */
    private static void click(View root, String text) {
        // Fails the test with a message naming the text when no visible view shows it.
        View found = find(root, text);
        assertTrue("nothing shows " + text, found != null);
        found.performClick();
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. Any view that is
     * not VISIBLE is skipped together with its whole subtree, so hidden buttons are never matched.
     * Answers null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Taps the latest alert dialog's positive button, then idles the main looper so work the click
     * posts runs before the test goes on.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsOrdersByTabAndPage() {
        synchronized (sServer.state()) {   // ten older finished orders: two pages in all
            for (int i = 0; i < 10; i++) {
                // Each copy starts from order 5 and takes id 100+i, an order number ending in
                // 10+i, and an insTime i+1 days older, counting 86400 seconds a day. For i=0 that
                // is id 100, D201901010010, one day older; for i=9 it is id 109, D201901010019,
                // ten days older. All of them sort after the seeded orders.
                JSONObject old = (JSONObject) JSON.parseObject(record("orders", 5).toJSONString());
                old.put("id", 100 + i);
                old.put("orderNo", "D2019010100" + (10 + i));
                old.put("insTime", old.getIntValue("insTime") - 86400 * (i + 1));
                sServer.state().getJSONArray("orders").add(old);
            }
        }
        Activity screen = fromMine(R.id.ly_mine_my_order);
        waitUntil(() -> orderNos(screen).size() >= 5);
        // The first page lists the five seeded orders newest first: orders 1, 2, 3, 4, 5.
        assertEquals(Arrays.asList("D202401010001", "D202312200001", "D202312150001", "D202312010001",
                "D202311200001"), orderNos(screen).subList(0, 5));
        List<String> unpaid = texts(row(screen, "D202401010001"));
        // The unpaid row shows the shop, status, goods, price, count and both actions.
        assertTrue(unpaid.containsAll(Arrays.asList("悦读书店", "等待买家付款", "超级记忆力训练手册", "￥ 39.8", "x 1", "取消订单", "去付款")));
        assertTrue(texts(row(screen, "D202312010001")).containsAll(Arrays.asList("待评价", "尺码:M", "评价", "申请退货")));

        // scrolled to its end, the list asks for the next page
        waitUntil(() -> {
            // Each check scrolls 4000 px further down until the oldest copy, D201901010019, has
            // loaded.
            list(screen).scrollBy(0, 4000);
            return orderNos(screen).contains("D201901010019");
        });
        // 5 seeded orders plus 10 copies make 15. The adapter counts two items besides the orders.
        assertEquals(15, list(screen).getAdapter().getItemCount() - 2);

        // the merchant's name opens the shop
        ((TabLayout) screen.findViewById(R.id.id_tablayout)).getTabAt(3).select();
        // Tab positions follow orderSts: tab 3 lists only order 3 and tab 2 only order 2.
        waitUntil(() -> orderNos(screen).equals(Collections.singletonList("D202312150001")));
        click(row(screen, "D202312150001"), "悦读书店");
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The shop screen receives merchant id 1; -1 would mean the extra was missing.
        assertEquals(1, shop.getIntExtra("merchant_id", -1));

        ((TabLayout) screen.findViewById(R.id.id_tablayout)).getTabAt(2).select();
        waitUntil(() -> orderNos(screen).equals(Collections.singletonList("D202312200001")));
    }

    @Test
    public void anOrderBeingPaidShowsSoInTheList() {
        synchronized (sServer.state()) {
            // orderSts 6 is shown in the list as 支付中.
            record("orders", 1).put("orderSts", 6);
        }
        Activity screen = fromMine(R.id.ly_mine_my_order);
        waitUntil(() -> orderNos(screen).size() == 5);
        assertTrue(texts(row(screen, "D202401010001")).contains("支付中"));
    }

    @Test
    public void cancelsAnUnpaidOrder() {
        Activity screen = fromMine(R.id.ly_mine_pending_payment);
        // The Mine tab's pending-payment row opens the order screen with tab 1 selected, which
        // lists only order 1.
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.id_tablayout)).getSelectedTabPosition());
        waitUntil(() -> orderNos(screen).size() == 1);
        click(row(screen, "D202401010001"), "取消订单");
        confirm();
        waitUntil(() -> screen.findViewById(R.id.layout_data_none).getVisibility() == View.VISIBLE);
        // Cancelling sets orderSts to 11, and the emptied tab shows the no-data layout.
        assertEquals(11, record("orders", 1).getIntValue("orderSts"));
    }

    @Test
    public void paysAnUnpaidOrderThreeWaysAndItStaysUnpaid() throws Exception {
        Activity screen = fromMine(R.id.ly_mine_pending_payment);
        waitUntil(() -> orderNos(screen).size() == 1);

        // 微信：未安装时不下单
        click(row(screen, "D202401010001"), "去付款");
        // Submitting without tapping a channel goes to WeChat, as the toast shows. payType staying
        // 0 shows no payment order was placed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_buy).performClick();
        assertEquals("微信客户端没有安装，无法完成支付", ShadowToast.getTextOfLatestToast());
        assertEquals(0, record("orders", 1).getIntValue("payType"));

        // 微信已安装：下单后调起微信，微信回答用户取消
        WeChatHost.install();
        click(row(screen, "D202401010001"), "去付款");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_weixinpay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_buy).performClick();
        // The payment call starts WeChat only after a server round trip, so the test waits for the
        // started activity.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());
        // The prepay id the server issues ends with the order number, and the order now records
        // payType 1.
        assertTrue(req.prepayId.endsWith("D202401010001"));
        assertEquals(1, record("orders", 1).getIntValue("payType"));
        // WeChat answers that the user cancelled, which the app reports as 支付失败.
        WeChatHost.answerPay(req, BaseResp.ErrCode.ERR_USER_CANCEL);
        waitToast("支付失败");

        // 支付宝：支付宝回答用户取消，不提示
        click(row(screen, "D202401010001"), "去付款");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_alipay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_buy).performClick();
        // Alipay's cancel shows no toast, so the test waits for the recorded payType 2 instead.
        waitUntil(() -> record("orders", 1).getIntValue("payType") == 2);

        // 连连：用户中途取消
        ShadowToast.reset();
        click(row(screen, "D202401010001"), "去付款");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_bankpay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_buy).performClick();
        waitToast("支付失败");
        assertEquals(3, record("orders", 1).getIntValue("payType"));

        // After all three attempts the order is still unpaid, still state 1, and still the tab's
        // only row.
        assertEquals(1, record("orders", 1).getIntValue("orderSts"));
        assertEquals(0, record("orders", 1).getIntValue("paySts"));
        assertEquals(Collections.singletonList("D202401010001"), orderNos(screen));
    }

    @Test
    public void confirmsReceiptOfAShippedOrder() {
        Activity screen = fromMine(R.id.ly_mine_received);
        waitUntil(() -> orderNos(screen).size() == 1);
        click(row(screen, "D202312150001"), "确认收货");
        waitUntil(() -> screen.findViewById(R.id.layout_data_none).getVisibility() == View.VISIBLE);
        // Confirming receipt moves order 3 from state 3 to 4, which empties tab 3.
        assertEquals(4, record("orders", 3).getIntValue("orderSts"));

        ((TabLayout) screen.findViewById(R.id.id_tablayout)).getTabAt(4).select();
        // Tab 4 now holds both state-4 orders, newest first.
        waitUntil(() -> orderNos(screen).equals(Arrays.asList("D202312150001", "D202312010001")));
        assertTrue(texts(row(screen, "D202312150001")).containsAll(Arrays.asList("待评价", "评价", "申请退货")));
    }

    @Test
    public void reviewsAReceivedLineAndTheReviewShowsOnTheGoods() {
        Activity screen = fromMine(R.id.ly_mine_evaluated);
        waitUntil(() -> orderNos(screen).size() == 1);
        click(row(screen, "D202312010001"), "评价");
        Activity appraise = next(screen);
        // The review screen shows the line's goods title, spec and count.
        assertEquals(Arrays.asList("俱乐部文化衫", "尺码:M", "x 2"), Arrays.asList(text(appraise, R.id.tv_goods_title),
                text(appraise, R.id.tv_goods_color), text(appraise, R.id.tv_counts)));

        // stars are required
        appraise.findViewById(R.id.tv_title_title_right).performClick();
        // Submitting with no stars is refused with this toast and nothing is sent.
        assertEquals("请点击星星来评分吧！", ShadowToast.getTextOfLatestToast());

        RatingBar stars = (RatingBar) appraise.findViewById(R.id.ratingBar);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at 70% of the bar's width gives the 4 stars checked on the review
        // below.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 1, 0));
        ((EditText) appraise.findViewById(R.id.et_appraise)).setText("面料舒服，孩子很喜欢");
        appraise.findViewById(R.id.tv_title_title_right).performClick();
        waitUntil(appraise::isFinishing);
        waitUntil(() -> screen.findViewById(R.id.layout_data_none).getVisibility() == View.VISIBLE);   // nothing left to review
        // Reviewing the only line moves order 4 to state 5.
        assertEquals(5, record("orders", 4).getIntValue("orderSts"));

        // the goods' reviews, as the goods page opens them
        Activity reviews = launch(GoodsAppraiseActivity.class, intent(GoodsAppraiseActivity.class).putExtra("goods_id", 4));
        waitUntil(() -> texts(list(reviews)).contains("面料舒服，孩子很喜欢"));
        // Child 0 of this list is not a review row; the new review sits at child 1.
        View review = list(reviews).getChildAt(1);
        assertTrue(texts(review).containsAll(Arrays.asList("小明同学", "面料舒服，孩子很喜欢", "尺码:M")));
        // Delta 0: the stored rating must be exactly 4.
        assertEquals(4, ((RatingBar) review.findViewById(R.id.rating_bar)).getStar(), 0);
    }

    @Test
    public void returnsAReceivedOrderAndTheReturnShowsInTheReturnsList() {
        Activity screen = fromMine(R.id.ly_mine_evaluated);
        waitUntil(() -> orderNos(screen).size() == 1);
        click(row(screen, "D202312010001"), "申请退货");
        Activity rejected = next(screen);
        assertTrue(texts(rejected.findViewById(R.id.recycle_view)).containsAll(Arrays.asList("俱乐部文化衫", "x 2")));
        // This screen formats the amount as ￥138, without the space the list uses.
        assertEquals("￥138", text(rejected, R.id.tv_pay_money));

        // the logistics number is required
        ((EditText) rejected.findViewById(R.id.et_rejected_text)).setText("尺码偏小");
        rejected.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写您的物流单号", ShadowToast.getTextOfLatestToast());
        // Without a logistics number the screen stays open and only the toast appears.
        assertFalse(rejected.isFinishing());

        ((EditText) rejected.findViewById(R.id.et_rejected_number)).setText(" SF3333333333 ");
        ((EditText) rejected.findViewById(R.id.et_remark_text)).setText("换大一号");
        rejected.findViewById(R.id.btn_submit).performClick();
        waitUntil(rejected::isFinishing);
        assertEquals("退换货申请成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !texts(row(screen, "D202312010001")).contains("申请退货"));   // the list refreshed
        // Index 1 is the new return, because index 0 is the seeded return of order 5.
        assertEquals("尺码偏小", returns().getJSONObject(1).getString("returnedReason"));

        screen.findViewById(R.id.tv_title_right).performClick();   // 退换货
        Activity exchange = next(screen);
        // The returns list shows the new return first, then the seeded one.
        waitUntil(() -> orderNos(exchange).equals(Arrays.asList("D202312010001", "D202311200001")));
        assertTrue(texts(row(exchange, "D202312010001")).containsAll(Arrays.asList("待商家收货", "俱乐部文化衫", "查看详情")));
        // The seeded return shows the merchant's refusal text.
        assertTrue(texts(row(exchange, "D202311200001")).contains("商品已拆封，不支持退换"));

        click(row(exchange, "D202312010001"), "查看详情");
        Activity detail = next(exchange);
        waitUntil(() -> "SF3333333333".equals(text(detail, R.id.tv_invoice_number)));
        assertEquals("待商家收货", text(detail, R.id.tv_status));
        assertEquals("￥138", text(detail, R.id.tv_invoice_money));
        assertEquals("换大一号", text(detail, R.id.tv_content));
        assertEquals("D202312010001", text(detail, R.id.tv_order_number));
        // The apply number shown is the returnedNo the server generated.
        assertEquals(returns().getJSONObject(1).getString("returnedNo"), text(detail, R.id.tv_apply_number));
        assertTrue(texts(detail.findViewById(R.id.recycle_view)).contains("俱乐部文化衫"));
    }

    @Test
    public void detailOfAnUnpaidOrderCountsDownCallsTheMerchantAndCancels() {
        Activity screen = fromMine(R.id.ly_mine_my_order);
        waitUntil(() -> orderNos(screen).size() == 5);
        row(screen, "D202401010001").performClick();
        Activity detail = next(screen);
        waitUntil(() -> "未支付".equals(text(detail, R.id.tv_status)));
        String countdown = text(detail, R.id.tv_status_detail);
        // The countdown starts from 30 minutes after the order time, so it reads 29 or 30 minutes
        // depending on how long loading took.
        assertTrue(countdown, countdown.matches("您的订单已经提交，请在00时(29|30)分\\d\\d秒内完成支付，超时订单将自动取消。"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of main-looper time must change the text, which shows the countdown ticks.
        assertFalse(countdown.equals(text(detail, R.id.tv_status_detail)));
        assertEquals(Arrays.asList("王小明", "13800000001", "收货地址：广东省深圳市南山区科技园科苑路15号", "悦读书店", "D202401010001", "￥ 39.8"),
                Arrays.asList(text(detail, R.id.tv_name), text(detail, R.id.tv_number), text(detail, R.id.tv_address),
                        text(detail, R.id.tv_merchant_name), text(detail, R.id.tv_order_number), text(detail, R.id.tv_need_pay)));
        assertTrue(texts(detail.findViewById(R.id.recycle_view)).containsAll(Arrays.asList("超级记忆力训练手册", "￥ 39.8", "x 1")));

        detail.findViewById(R.id.layout_custom_service).performClick();
        // The customer-service dialog names the merchant's phone; confirming it opens the dialler
        // with a tel: URI.
        assertEquals("联系客服 075586000001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:075586000001", dial.getDataString());

        detail.findViewById(R.id.tv_merchant_name).performClick();
        assertEquals(1, shadowOf(detail).getNextStartedActivity().getIntExtra("merchant_id", -1));

        // 连连支付：用户中途取消，订单仍待付款
        detail.findViewById(R.id.tv_pay_now).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_bankpay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_buy).performClick();
        waitToast("支付失败");
        // A cancelled bank payment leaves the detail showing 未支付.
        assertEquals("未支付", text(detail, R.id.tv_status));

        detail.findViewById(R.id.tv_cancel_order).performClick();
        confirm();
        waitUntil(() -> "订单已取消".equals(text(detail, R.id.tv_status)));
        assertEquals(11, record("orders", 1).getIntValue("orderSts"));
        // Cancelling from the detail also reloads the list behind it, where the row now shows
        // 订单已取消.
        waitUntil(() -> texts(row(screen, "D202401010001")).contains("订单已取消"));   // the list reloaded too
    }

    /** The detail reloads on OrderRefresh, which a review or return elsewhere posts. */
    @Test
    public void reloadedDetailKeepsOneCountdownAndStopsItOncePaid() {
        loginMember();
        Activity detail = launch(OrderDetailActivity.class, intent(OrderDetailActivity.class).putExtra("order_id", 1));
        waitUntil(() -> "未支付".equals(text(detail, R.id.tv_status)));
        synchronized (sServer.state()) {   // ten minutes older: the reload shows a shorter time
            // Moves the order time back 600 seconds, ten minutes.
            record("orders", 1).put("insTime", record("orders", 1).getIntValue("insTime") - 600);
        }
        EventBus.getDefault().post(new EventModel(EventModel.Event.OrderRefresh));
        // After the reload about 19 to 20 minutes are left, 30 minus 10.
        waitUntil(() -> text(detail, R.id.tv_status_detail).matches(".*00时(19|20)分.*"));
        int left = secondsLeft(detail);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time must take exactly one second off. Two countdowns running side
        // by side would take off two.
        assertEquals(left - 1, secondsLeft(detail));

        synchronized (sServer.state()) {
            // Marks the order paid, state 2, behind the screen's back; the next refresh must pick
            // that up.
            record("orders", 1).put("orderSts", 2);
        }
        EventBus.getDefault().post(new EventModel(EventModel.Event.OrderRefresh));
        waitUntil(() -> "待发货".equals(text(detail, R.id.tv_status)));
        // 31 minutes is past the 30-minute limit. The status staying 待发货 shows the countdown
        // stopped and did not cancel the order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals("待发货", text(detail, R.id.tv_status));
    }

    /**
     * Parses the first HH时MM分SS秒 in the status text into seconds. For example "00时19分58秒" gives
     * 0*3600 + 19*60 + 58 = 1198.
     */
    private static int secondsLeft(Activity detail) {
        Matcher m = Pattern.compile("(\\d\\d)时(\\d\\d)分(\\d\\d)秒")
                .matcher(text(detail, R.id.tv_status_detail));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
    }

    @Test
    public void detailFromAMallMessageConfirmsReceiptThenOffersReviewAndReturn() {
        loginMember();
        // as the message centre opens the seeded mall message "订单已发货" (linkUrl "3")
        Activity detail = launch(OrderDetailActivity.class, intent(OrderDetailActivity.class).putExtra("order_id", 3));
        waitUntil(() -> "待收货".equals(text(detail, R.id.tv_status)));
        // The shipped order shows its tracking number, payment channel and amount paid.
        assertEquals(Arrays.asList("SF1234567890", "支付宝支付", "￥ 56"), Arrays.asList(text(detail, R.id.tv_invoice_number),
                text(detail, R.id.tv_pay_way), text(detail, R.id.tv_pay_money)));
        // The return action is hidden until receipt is confirmed.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_rejected).getVisibility());

        detail.findViewById(R.id.tv_confirm_receipt).performClick();
        waitUntil(() -> "待评价".equals(text(detail, R.id.tv_status)));
        assertEquals(4, record("orders", 3).getIntValue("orderSts"));
        // After confirming, the item list offers 评价, and the return action opens a
        // RejectedActivity for this order's ￥56.
        assertTrue(texts(detail.findViewById(R.id.recycle_view)).contains("评价"));

        detail.findViewById(R.id.tv_rejected).performClick();
        Activity rejected = next(detail);
        assertTrue(rejected instanceof RejectedActivity);
        assertEquals("￥56", text(rejected, R.id.tv_pay_money));
    }
}
