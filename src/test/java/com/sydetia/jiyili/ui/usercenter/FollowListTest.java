/*
 * Tests the user's own fans and follows lists against the shared fake server's follows array.
 * follows() reads that array so each click can be checked on the server as well as in the row's
 * views. The ownList and row helpers from UserPageTest open the lists and find rows by their
 * visible name.
 */
package com.sydetia.jiyili.ui.usercenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydetia.jiyili.ui.usercenter.UserPageTest.ownList;
import static com.sydetia.jiyili.ui.usercenter.UserPageTest.row;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.find;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.mineTab;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * One's own fans and follows lists: follow, unfollow, search.
 */
public class FollowListTest extends AppTestBase {

    /**
     * Scans the follows records for a matching (userId, followUserId) pair and returns on the
     * first match, or false when none matches. The loop holds the lock on the state object, the
     * same object SettingsTest locks while it writes that state.
     */
    private static boolean follows(int userId, int followUserId) {
        synchronized (sServer.state()) {
            for (Object o : sServer.state().getJSONArray("follows")) {
                JSONObject f = (JSONObject) o;
                if (f.getIntValue("userId") == userId && f.getIntValue("followUserId") == followUserId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void followAndUnfollowFromTheLists() {
        Activity main = mineTab("13800000001");
        // ownList index 1 opens the fans list; index 2 opens the follows list, as the title check
        // below confirms.
        Activity fans = ownList(main, 1);
        row(fans, "书香小屋").findViewById(R.id.tv_follow).performClick();
        // The test waits twice: first for the server to record the follow of user 5, then for the
        // row to swap to its followed marker.
        waitUntil(() -> follows(1, 5));
        waitUntil(() -> row(fans, "书香小屋").findViewById(R.id.tv_followed).getVisibility() == View.VISIBLE);

        Activity followsList = UserPageTest.ownList(main, 2);
        assertEquals("我的关注", text(followsList, R.id.tv_title));
        row(followsList, "悦读书店").findViewById(R.id.tv_followed).performClick();
        // Unfollowing asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The unfollow has finished only when both the server record of user 1 following user 3
        // has gone and the row has left the visible list.
        waitUntil(() -> !follows(1, 3) && find(followsList.getWindow().getDecorView(), "悦读书店") == null);
    }

    @Test
    public void searchOnesOwnList() {
        Activity main = mineTab("13800000001");
        Activity followsList = ownList(main, 2);
        followsList.findViewById(R.id.iv_search).performClick();
        Activity search = next(followsList);
        search.findViewById(R.id.tv_search).performClick();
        // Searching with an empty box only raises this prompt toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_search)).setText("阳光");
        search.findViewById(R.id.tv_search).performClick();
        // The matching user must show up, and a followed user whose name does not match must not.
        row(search, "阳光妈妈");
        assertTrue(find(search.getWindow().getDecorView(), "悦读书店") == null);
    }
}
