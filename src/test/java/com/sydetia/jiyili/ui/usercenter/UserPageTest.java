/*
 * Drives another user's page through the running app and checks it against the test server. Each
 * test logs the seeded member in and opens the member's own fans list with ownList. It then
 * reaches a fan's page through row, the list entry found by nickname. The tests cover following
 * and unfollowing with the count changes, editing the member's own profile without touching the
 * other page, the two ways to start a chat, and liking, deleting and reporting posts. The
 * server-side checks read sServer.state().
 */
package com.sydetia.jiyili.ui.usercenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.ui.WxChattingActivity;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydetia.jiyili.ui.usercenter.MineTabTest.find;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.mine;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.mineTab;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.mineText;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A user's page: follow and unfollow, chat, their lists, the posts.
 */
public class UserPageTest extends AppTestBase {

    /** The member's own page, then the list of its fans (1) or follows (2). */
    public static Activity ownList(Activity main, int flag) {
        // Taps the Mine tab's header, which opens the member's own page; next(main) then returns
        // that page.
        mine(main).findViewById(R.id.ll_user_info).performClick();
        Activity page = next(main);
        // Waits until the follower count has text, so the click on the list layouts lands on a
        // page whose data has arrived.
        waitUntil(() -> text(page, R.id.tv_follower).length() > 0);
        // flag 1 opens the fans list; any other value opens the follows list.
        page.findViewById(flag == 1 ? R.id.layout_follower : R.id.layout_follow).performClick();
        return next(page);
    }

    /**
     * Answers the clickable entry that shows the nickname: it waits until some view in the window
     * shows the text, then climbs from it to the first ancestor with a click listener. The climb
     * assumes such an ancestor exists; above the decor view the parent is no longer a View and the
     * cast fails.
     */
    public static View row(Activity list, String nickname) {
        waitUntil(() -> find(list.getWindow().getDecorView(), nickname) != null);
        View v = find(list.getWindow().getDecorView(), nickname);
        // The matched text view itself usually has no listener; the row container that owns it
        // does.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void followAUserFromTheirPageAndSeeTheCountsChange() {
        Activity main = mineTab("13800000001");
        Activity fans = ownList(main, 1);
        assertEquals("我的粉丝", text(fans, R.id.tv_title));
        row(fans, "书香小屋").performClick();
        Activity other = next(fans);
        waitUntil(() -> text(other, R.id.tv_username).equals("书香小屋"));
        // A fresh page of this user shows 0 fans. iv_img, which opens the profile editor on the
        // member's own page, is hidden on someone else's page.
        assertEquals("0", text(other, R.id.tv_follower));
        assertEquals(View.GONE, other.findViewById(R.id.iv_img).getVisibility());

        other.findViewById(R.id.tv_follow).performClick();
        // Following raises their fan count from 0 to 1 and swaps the follow button for the
        // followed marker.
        waitUntil(() -> text(other, R.id.tv_follower).equals("1"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_already_followed).getVisibility());
        // The Mine tab stays alive under the stacked screens, and its follow count goes from 2 to
        // 3.
        waitUntil(() -> mineText(main, R.id.tv_follow_count).equals("3 关注"));

        // their fans list shows the member, without follow buttons on its own row
        other.findViewById(R.id.layout_follower).performClick();
        Activity theirFans = next(other);
        assertEquals("粉丝列表", text(theirFans, R.id.tv_title));
        assertEquals(View.GONE, theirFans.findViewById(R.id.iv_search).getVisibility());
        // The member's own row carries no follow button, and the search icon is hidden on another
        // user's list.
        assertEquals(View.GONE, row(theirFans, "小明同学").findViewById(R.id.tv_follow).getVisibility());

        // Unfollowing asks first; only the dialog's positive button sends it. Afterwards both
        // counts go back: fans 1 to 0 and follows 3 to 2.
        other.findViewById(R.id.tv_already_followed).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(other, R.id.tv_follower).equals("0"));
        waitUntil(() -> mineText(main, R.id.tv_follow_count).equals("2 关注"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_follow).getVisibility());
    }

    @Test
    public void editingOwnProfileLeavesAnotherUsersPageAlone() {
        Activity main = mineTab("13800000001");
        Activity fans = ownList(main, 1);
        row(fans, "书香小屋").performClick();
        Activity other = next(fans);
        waitUntil(() -> text(other, R.id.tv_username).equals("书香小屋"));
        // Kept so it can be compared after the member edits their own profile.
        String address = text(other, R.id.tv_address);

        main.findViewById(R.id.ll_user_info).performClick();   // the Mine tab's header, still there below
        Activity page = next(main);
        page.findViewById(R.id.iv_img).performClick();
        Activity edit = next(page);
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("小明爸爸");
        edit.findViewById(R.id.btn_modify).performClick();
        // The editor must finish before the member's page can show the new name.
        waitUntil(edit::isFinishing);
        waitUntil(() -> text(page, R.id.tv_username).equals("小明爸爸"));
        // The other user's page still shows its own name and address after the member's edit.
        assertEquals("书香小屋", text(other, R.id.tv_username));
        assertEquals(address, text(other, R.id.tv_address));
    }

    @Test
    public void chatButtonsOpenTheChat() {
        Activity main = mineTab("13800000001");
        Activity fans = ownList(main, 1);
        // The chat icon on a fan row starts the chat screen straight from the list.
        // getNextStartedActivity reads the recorded intent and checks it carries that user's chat
        // id.
        row(fans, "阳光妈妈").findViewById(R.id.iv_chat).performClick();
        Intent chat = Shadows.shadowOf(fans).getNextStartedActivity();
        assertEquals(WxChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("jyl_4", chat.getStringExtra(WxChattingActivity.EXTRA_USER_ID));

        row(fans, "阳光妈妈").performClick();
        Activity other = next(fans);
        // The chat button on the user's page shows only once the page has loaded.
        waitUntil(() -> other.findViewById(R.id.tv_chat).getVisibility() == View.VISIBLE);
        other.findViewById(R.id.tv_chat).performClick();
        // From the user's page the chat screen opens with the same chat id as the list icon.
        Activity chatting = next(other);
        assertEquals("jyl_4", chatting.getIntent().getStringExtra(WxChattingActivity.EXTRA_USER_ID));
    }

    /**
     * Answers the list item that holds the text: it climbs until the parent is a RecyclerView.
     * Unlike row, this stops at the item and not at a clickable view, so the post's own buttons
     * can be found by id inside it.
     */
    static View post(Activity page, String content) {
        waitUntil(() -> find(page.getWindow().getDecorView(), content) != null);
        View v = find(page.getWindow().getDecorView(), content);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void likeAndDeleteOwnPostsReportOthers() {
        Activity main = mineTab("13800000001");
        mine(main).findViewById(R.id.ll_user_info).performClick();
        Activity page = next(main);
        View post = post(page, "坚持听课第30天，打卡！");
        // On the member's own posts the accusation slot reads 删除 (delete) in place of 举报 (report).
        assertEquals("删除", ((TextView) post.findViewById(R.id.tv_accusation)).getText().toString());
        post.findViewById(R.id.ll_zan).performClick();
        // Looks the item up again on every check instead of reusing post, because the list may
        // rebind the item after the like.
        waitUntil(() -> ((TextView) post(page, "坚持听课第30天，打卡！").findViewById(R.id.tv_zan)).getText().toString().equals("2"));

        post(page, "坚持听课第30天，打卡！").findViewById(R.id.tv_accusation).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> find(page.getWindow().getDecorView(), "坚持听课第30天，打卡！") == null);
        // The deleted post is gone from the server's tidings as well as from the screen.
        assertTrue(sServer.state().getJSONArray("tidings").toJSONString().indexOf("坚持听课第30天") < 0);

        Activity fans = ownList(main, 1);
        row(fans, "阳光妈妈").performClick();
        Activity other = next(fans);
        View theirs = post(other, "孩子今天背下了整首《将进酒》，记忆宫殿真好用！");
        // Another user's post offers 举报 (report).
        assertEquals("举报", ((TextView) theirs.findViewById(R.id.tv_accusation)).getText().toString());
        theirs.findViewById(R.id.tv_accusation).performClick();
        // Picks the third reason in the report dialog; the server's reports then hold that
        // reason's text, 广告、推销.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sServer.state().getJSONArray("reports").toJSONString().contains("广告、推销"));
    }
}
