/*
 * Drives the message centre in Robolectric after logging in as a seeded user from the Mine tab.
 * The first test checks that the unread badge, the system tab's red dot, the detail text, the
 * local database count and the server's message record all agree once a message is read. The
 * second test opens the mall tab and checks that a message opens its order. unread() reads the
 * app's local DBManager, so these assertions compare the local store with the server state
 * returned by record(...).
 */
package com.sydetia.jiyili.ui.message;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.db.DBManager;
import com.sydetia.jiyili.ui.usercenter.order.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.sydetia.jiyili.ui.usercenter.UserPageTest.row;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.find;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.mine;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.mineTab;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The message centre: chat, system and mall tabs.
 */
public class MessageTest extends AppTestBase {

    /**
     * Reads the count the app has stored locally through the DBManager singleton, not the server's
     * count.
     */
    private static int unread() {
        return DBManager.getInstance(RuntimeEnvironment.getApplication()).getUnReadMessageCount();
    }

    @Test
    public void readingASystemMessageLowersTheUnreadCount() {
        Activity main = mineTab("13800000001");
        // The seeded user starts with two unread messages, which is why the Mine tab's view_point
        // dot is visible.
        assertEquals(2, unread());
        assertEquals(View.VISIBLE, mine(main).findViewById(R.id.view_point).getVisibility());
        mine(main).findViewById(R.id.iv_message).performClick();
        Activity messages = next(main);
        // The chat tab opens first and is recognised by the conversation list page's visible text.
        assertTrue(find(messages.getWindow().getDecorView(), "会话列表") != null);

        ((TabLayout) messages.findViewById(R.id.id_tablayout)).getTabAt(1).select();
        View welcome = row(messages, "欢迎加入");
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.view_point).getVisibility());
        welcome.performClick();
        Activity detail = next(messages);
        assertEquals("欢迎来到记忆力俱乐部，快去收听免费课程吧。", text(detail, R.id.tv_message_content));
        // Opening the detail marks the message read: the local count drops from 2 to 1 and the
        // server record's msgSts becomes 2.
        waitUntil(() -> unread() == 1);
        assertEquals(2, record("messages", 1).getIntValue("msgSts"));
        // The row is looked up again so that the check reads the list's current views.
        assertEquals(View.GONE, row(messages, "欢迎加入").findViewById(R.id.view_point).getVisibility());
    }

    @Test
    public void aMallMessageOpensItsOrder() {
        mineTab("13800000001");
        // The activity is launched directly with EXTRA_SELECTED set to TAB_MALL, so it starts on
        // the mall tab; the mineTab call only supplies the login.
        Activity messages = launch(MessageActivity.class,
                intent(MessageActivity.class).putExtra(MessageActivity.EXTRA_SELECTED, MessageActivity.TAB_MALL));
        row(messages, "订单已发货").performClick();
        Activity order = next(messages);
        assertTrue(order instanceof OrderDetailActivity);
        // The order id carried in the intent must be 3, the order the seeded shipped message
        // refers to.
        assertEquals(3, order.getIntent().getIntExtra("order_id", -1));
    }
}
