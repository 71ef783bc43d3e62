/*
 * Exercises MainActivity after loginMember: switching its four tabs, the publish popup, and the
 * EventBus events that reach the tabs. Tab fragments are looked up by the tags "tab0" to "tab3",
 * which the assertions pair with Home, Activity, Mall and Mine. The first test clicks each tab
 * button in turn and checks that only its fragment is visible, then opens the editor from the
 * publish menu. The second test posts events and reads each tab's unread dot and whether the
 * screen finishes.
 */
package com.sydetia.jiyili.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;

import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.db.DBManager;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.ui.active.PublishActiveActivity;
import com.sydetia.jiyili.ui.fragment.ActivityFragment;
import com.sydetia.jiyili.ui.fragment.HomeFragment;
import com.sydetia.jiyili.ui.fragment.MallFragment;
import com.sydetia.jiyili.ui.fragment.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The member's main screen: four tabs, the publish menu and the events it hands on to its tabs.
 */
public class MainActivityTest extends AppTestBase {

    /**
     * Returns null for a tab whose fragment has not been added yet.
     */
    private static Fragment tab(Activity main, int index) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    @Test
    public void tabsSwitchAndPublishMenuOpensTheEditor() {
        Activity main = loginMember();
        assertTrue(main instanceof MainActivity);
        assertTrue(tab(main, 0) instanceof HomeFragment);
        // The button order ends on Home, so the loop leaves the screen as it began; indexes gives
        // the fragment each button should show, e.g. the mall button at i = 1 expects tab2.
        int[] tabs = {R.id.tab_activity, R.id.tab_mall, R.id.tab_mine, R.id.tab_home};
        Class<?>[] fragments = {ActivityFragment.class, MallFragment.class, MineFragment.class, HomeFragment.class};
        int[] indexes = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            waitUntil(() -> true);
            for (int j = 0; j < 4; j++) {
                Fragment fragment = tab(main, j);
                // Exactly one tab may be visible: the expected one must exist and be visible, and
                // every other must be absent or hidden.
                assertEquals("tab " + j, j == indexes[i], fragment != null && fragment.isVisible());
            }
            assertTrue(fragments[i].isInstance(tab(main, indexes[i])));
            assertTrue(main.findViewById(tabs[i]).isSelected());
            if (i == 0) {
                assertTrue(texts(tab(main, 1).getView()).contains("全部"));    // 动态页的“全部/好友/我的”
            }
        }

        // 发布：拍摄 → 视频动态
        main.findViewById(R.id.tab_publish).performClick();
        // The publish menu is a PopupWindow, so it is fetched from the application shadow rather
        // than from the activity's views.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.layout_shoot).performClick();
        // Picking an entry both dismisses the popup and starts the editor, here with active_type
        // 2.
        assertFalse(menu.isShowing());
        Intent publish = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PublishActiveActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(2, publish.getIntExtra("active_type", 0));
    }

    @Test
    public void eventsHandOnToTheirTabs() {
        Activity main = loginMember();
        // Mine is opened first and its view awaited, since its unread dot is reachable only once
        // that fragment has a view.
        main.findViewById(R.id.tab_mine).performClick();
        waitUntil(() -> tab(main, 3) != null && tab(main, 3).getView() != null);
        View homeDot = tab(main, 0).getView().findViewById(R.id.view_point);
        View mineDot = tab(main, 3).getView().findViewById(R.id.view_point);

        // 未读数随推送变化：首页和我的红点都跟着变
        DBManager.getInstance(main).setUnReadMessageCount(0);
        // The dots follow the stored unread count once NewNotice is posted: 0 hides both, 2 shows
        // both; they are checked right after post, so the tabs' handlers have run by the time post
        // returns.
        EventBus.getDefault().post(new EventModel(EventModel.Event.NewNotice));
        assertEquals(View.GONE, homeDot.getVisibility());
        assertEquals(View.GONE, mineDot.getVisibility());
        DBManager.getInstance(main).setUnReadMessageCount(2);
        EventBus.getDefault().post(new EventModel(EventModel.Event.NewNotice));
        assertEquals(View.VISIBLE, homeDot.getVisibility());
        assertEquals(View.VISIBLE, mineDot.getVisibility());

        // The Logout event makes the main screen finish itself.
        EventBus.getDefault().post(new EventModel(EventModel.Event.Logout));
        assertTrue(main.isFinishing());
    }
}
