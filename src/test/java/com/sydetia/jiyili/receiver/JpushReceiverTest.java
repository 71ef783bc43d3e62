/*
 * Drives the app's JPush receiver with broadcasts as the push service would send them. push sends
 * an intent carrying the message text and the extra JSON, then idles the main looper so the
 * receiver runs. The tests then inspect notifications posted through NotificationManager and
 * activities started from the application. The cases cover a logged-in member, an agent, and a
 * user who has logged out.
 */
package com.sydetia.jiyili.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.db.DBManager;
import com.sydetia.jiyili.ui.message.AgentMessageActivity;
import com.sydetia.jiyili.ui.message.MessageActivity;
import com.sydetia.jiyili.ui.usercenter.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** JPush's broadcasts, sent as the push service would, reach the manifest's JpushReceiver. */
public class JpushReceiverTest extends AppTestBase {

    /**
     * A mall message, msgType 2, used as the extra JSON. Tests swap msgType to 1 or 3 by string
     * replacement, so the text must keep the exact "msgType":2 form.
     */
    private static final String MALL_MESSAGE = "{\"id\":3,\"userId\":1,\"msgType\":2,\"msgSts\":1,"
            + "\"title\":\"订单已发货\",\"message\":\"您的订单已发货，请注意查收。\",\"linkType\":3,\"linkUrl\":\"3\"}";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Broadcasts a JPush intent through the application, as JPush's service does, and lets it be handled. */
    private static void push(String action, String extra) {
        Intent intent = new Intent(action);
        // The message text is the same in every push; title and routing come from the EXTRA JSON.
        intent.putExtra("cn.jpush.android.MESSAGE", "message");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        app().sendBroadcast(intent);
        // Idling runs the receiver's onReceive and anything it posts to the main thread before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        // Each call removes one started intent. The empty while loops in the tests therefore drain
        // earlier starts, such as those from logging in.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static ShadowNotificationManager notifications() {
        // The shadow records every notification posted in this test's application, which is fresh
        // for each test.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static int selectedTab(Intent started) {
        // The started intent is built into a real MessageActivity, so its TabLayout shows which
        // tab the extras selected.
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        return ((TabLayout) screen.findViewById(R.id.id_tablayout)).getSelectedTabPosition();
    }

    @Test
    public void notificationWhileLoggedInIsShownAndItsTapOpensTheMessageTab() throws Exception {
        // Logging in through the screen is what sets the alias and the DBManager token compared
        // below.
        FragmentActivity main = (FragmentActivity) loginMember();
        // 登录后以accessToken为别名
        assertEquals(DBManager.getInstance(app()).getAccessToken(),
                ReflectionHelpers.getStaticField(JPushInterface.class, "sAlias"));
        while (nextStarted() != null) ;

        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", MALL_MESSAGE);
        // Exactly one notification is posted, and its title comes from the JSON title rather than
        // the fixed message text.
        assertEquals(1, notifications().size());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("订单已发货", notification.extras.getString(Notification.EXTRA_TITLE));

        // Sending the content intent simulates the user's tap; idling lets the start it triggers
        // reach the application.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStarted();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MessageActivity.TAB_MALL, selectedTab(started));

        // The opened notification of a system message opens the system tab.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", MALL_MESSAGE.replace("\"msgType\":2", "\"msgType\":1"));
        // With msgType 1 the opened notification selects the system tab, where msgType 2 selected
        // the mall tab.
        assertEquals(MessageActivity.TAB_SYSTEM, selectedTab(nextStarted()));

        // A new notice refreshes the unread dots of the Home and Mine tabs.
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two unread messages are stored before the notice broadcast, so the dots have a count to
        // show. Mine was opened first so that fragment tab3 exists with a view to check.
        DBManager.getInstance(app()).setUnReadMessageCount(2);
        // This action carries no extra, so push passes null as the extra.
        push("com.android.intent.ACTION_NOTICE_CLICK", null);
        for (String tag : new String[]{"tab0", "tab3"}) {
            View dot = main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.view_point);
            assertEquals(tag, View.VISIBLE, dot.getVisibility());
        }
    }

    @Test
    public void openedNotificationRoutesAnAgentToAgentMessages() {
        login(1, "13800000002", "123456");
        while (nextStarted() != null) ;
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", MALL_MESSAGE.replace("\"msgType\":2", "\"msgType\":3"));
        Intent started = nextStarted();
        assertEquals(AgentMessageActivity.class.getName(), started.getComponent().getClassName());
        // Only one activity starts for the agent; no MessageActivity follows the agent screen.
        assertNull(nextStarted());
    }

    @Test
    public void afterLogoutTheAliasIsClearedAndNotificationsAreNotShown() {
        loginMember();
        SettingsActivity settings = launch(SettingsActivity.class, intent(SettingsActivity.class));
        settings.findViewById(R.id.btn_exit).performClick();
        // Confirming the dialog performs the logout, and idling runs what it posts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ReflectionHelpers.getStaticField(JPushInterface.class, "sAlias"));

        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", MALL_MESSAGE);
        // The same message that produced a notification while logged in now produces none.
        assertEquals(0, notifications().size());
    }
}
