/*
 * Checks the member's profit screens from the Mine tab against the test server. The screens
 * covered are the goods tab's balance and withdrawal button, the withdraw-to-Alipay form with its
 * checks and rules page, and the result and record screens. The income list is refreshed after a
 * record is added on the server. The member's balance is set and read directly in the first users
 * record of sServer.state(). Tabs are reached through page, which selects a tab and finds the
 * fragment by its profit_type argument.
 */
package com.sydetia.jiyili.ui.usercenter.profit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A member's profit (Mine tab → 我的收益): the goods and media tabs, withdrawing to Alipay, the income list. */
public class ProfitActivityTest extends AppTestBase {

    /** The activity, checked to be of the given class. */
    private static <T extends Activity> T as(Activity a, Class<T> cls) {
        // Requires the exact class, not a subclass, before casting.
        assertEquals(cls, a.getClass());
        return cls.cast(a);
    }

    private ProfitActivity openProfit(Activity main) {
        return as(fromMine(main, R.id.ly_mine_profit), ProfitActivity.class);
    }

    /** Selects the tab of the given profit type (1 media, 2 goods) and answers that page's view. */
    private static View page(ProfitActivity profit, int type) {
        ((TabLayout) profit.findViewById(R.id.id_tablayout)).getTabAt(type - 1).select();
        for (Fragment f : profit.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("profit_type") == type) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JSONObject member() {
        // The first users record is the seeded member; callers hold the state's lock when writing
        // it.
        return sServer.state().getJSONArray("users").getJSONObject(0);
    }

    @Test
    public void memberWithdrawsGoodsProfit() {
        Activity main = loginMember();
        ProfitActivity profit = openProfit(main);
        View goods = page(profit, 2);
        // The seeded goods balance is 86.
        waitUntil(() -> text(goods, R.id.tv_withdraw).equals("86"));
        goods.findViewById(R.id.tv_withdraw_rightnow).performClick();
        // Below the 100 minimum the button only shows a toast and starts no screen.
        assertEquals("可提现余额不足100元，暂不能提现", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(profit).getNextStartedActivity());

        // 200 more goods profit is credited; the member opens 我的收益 again
        synchronized (sServer.state()) {
            // 86 plus the 200 credited gives 286.
            member().put("goodsBalance", 286.0);
        }
        // A second profit screen, opened from the same Mine tab, loads the new balance; goods2
        // belongs to it.
        ProfitActivity profit2 = openProfit(main);
        View goods2 = page(profit2, 2);
        waitUntil(() -> text(goods2, R.id.tv_withdraw).equals("286"));
        TextView now = (TextView) goods2.findViewById(R.id.tv_withdraw_rightnow);
        // the button's text stays readable on its background
        assertNotEquals(now.getCurrentTextColor(), ((GradientDrawable) now.getBackground()).getColor().getDefaultColor());
        now.performClick();
        Withdraw2AliPayActivity withdraw = as(next(profit2), Withdraw2AliPayActivity.class);
        assertTrue(texts(withdraw.getWindow().getDecorView()).contains("当前可提现余额286元"));

        // the rules page
        withdraw.findViewById(R.id.tv_introduce).performClick();
        // The rules page opens only after a wait, so the test polls for the started activity.
        waitUntil(() -> Shadows.shadowOf(withdraw).peekNextStartedActivity() != null);
        Intent rules = Shadows.shadowOf(withdraw).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("推荐商户收益提现扣费协议", rules.getStringExtra("title"));
        assertTrue(rules.getStringExtra("load_url").endsWith("/goodsCashDrawRule.html"));

        // the checks
        ((EditText) withdraw.findViewById(R.id.et_alipay_account)).setText("xm@example.com");
        ((EditText) withdraw.findViewById(R.id.et_account_name)).setText("王小明");
        EditText phone = (EditText) withdraw.findViewById(R.id.et_phone_number);
        EditText money = (EditText) withdraw.findViewById(R.id.et_money);
        // Each case gives a phone, an amount and the toast expected: a phone too short; 50, under
        // the 100 minimum; 300, over the 286 balance. Only one field in each case fails its check.
        String[][] refused = {{"1380000", "150", "请输入正确的手机号码"}, {"13800000001", "50", "提现金额不得低于100元"},
                {"13800000001", "300", "可提现余额不足"}};
        for (String[] c : refused) {
            phone.setText(c[0]);
            money.setText(c[1]);
            withdraw.findViewById(R.id.btn_submit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submissions started a screen.
        assertNull(Shadows.shadowOf(withdraw).getNextStartedActivity());

        // withdraw all
        withdraw.findViewById(R.id.tv_withdraw_all).performClick();
        // Withdraw-all fills in the whole balance, shown without decimals.
        assertEquals("286", money.getText().toString());
        withdraw.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> Shadows.shadowOf(withdraw).peekNextStartedActivity() != null);
        WithdrawResultActivity result = as(next(withdraw), WithdrawResultActivity.class);
        assertTrue(texts(result.getWindow().getDecorView()).contains("￥286"));
        synchronized (sServer.state()) {
            // The server took the full 286, leaving a goods balance of 0.
            assertEquals(0.0, member().getDoubleValue("goodsBalance"), 0.001);
        }
        // the profit screen reloads: balance 0 and the withdrawal in the recent income
        waitUntil(() -> text(goods2, R.id.tv_withdraw).equals("0") && texts(goods2).contains("-286"));

        // the record, from the goods tab's 提现记录
        profit2.findViewById(R.id.tv_title_right).performClick();
        // The title's right action on the profit screen opens the withdrawal records.
        WithdrawRecordActivity records = as(next(profit2), WithdrawRecordActivity.class);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.id_recycler_view);
        waitUntil(() -> texts(list).contains("286"));
        // The new record shows 286 with the status 提现中.
        assertTrue(texts(list).contains("提现中"));
    }

    @Test
    public void refreshingTheIncomeListKeepsOneCopyOfEachRow() {
        ProfitActivity profit = openProfit(loginMember());
        View media = page(profit, 1);
        media.findViewById(R.id.tv_profit_record).performClick();
        ProfitListActivity incomes = as(next(profit), ProfitListActivity.class);
        RecyclerView list = (RecyclerView) incomes.findViewById(R.id.id_recycler_view);
        // The seeded member has three income rows.
        waitUntil(() -> rows(list) == 3);

        synchronized (sServer.state()) {
            // A fourth income, id 99, is added on the server while the list is open.
            sServer.state().getJSONArray("incomes").add(JSONObject.parseObject("{\"id\":99,\"userId\":1,\"kind\":\"media\","
                    + "\"nickName\":\"阳光妈妈\",\"remarks\":\"新的分成\",\"capital\":12.0,\"incomeType\":1,\"insTime\":0}"));
        }
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) list).refresh();
        waitUntil(() -> texts(list).contains("阳光妈妈-新的分成"));
        // Four rows, not seven: the refresh replaces the three shown rows and does not append a
        // second copy after them.
        assertEquals(4, rows(list));
    }

    /**
     * Counts laid-out children that contain tv_content, so list children without that view are
     * left out. Only rows on screen are counted.
     */
    private static int rows(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_content) != null) {
                n++;
            }
        }
        return n;
    }
}
