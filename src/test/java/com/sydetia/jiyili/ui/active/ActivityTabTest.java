/*
 * Covers the member's Activity tab against the shared server sServer: a three-page feed,
 * publishing text, picture and video posts, a post's detail with follow, like, comment, reply,
 * share and report, deleting one's own post, and searching users to follow. Helpers open the tab
 * and wait for its pages, find shown rows by text, drive the publish popup and alert dialogs, and
 * answer picker, camera and crop intents with files under the app's directories. Results are
 * checked on screen and in the server's JSON state, read under its lock through tiding and count.
 * The test that removes a post puts it back, since later tests share that state.
 */
package com.sydetia.jiyili.ui.active;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.common.android.share.ShareActivity;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.ui.MainActivity;
import com.sydetia.jiyili.ui.usercenter.UserActiveListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Activity tab: feed, publish, detail, comments, add friend, share (issue 7). */
@Config(qualifiers = "w360dp-h2400dp")
public class ActivityTabTest extends AppTestBase {

    // ———— helpers ————

    /** Opens the main screen's Activity tab and waits for its three pages to load. */
    private static Fragment activityTab(Activity main) {
        // The wait looks the tab fragment up again on each check instead of holding a reference,
        // since tab1 may not exist when the wait begins; only page 2's list is required to have a
        // row.
        main.findViewById(R.id.tab_activity).performClick();
        FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        waitUntil(() -> fm.findFragmentByTag("tab1") != null && page(fm.findFragmentByTag("tab1"), 2) != null
                && list(page(fm.findFragmentByTag("tab1"), 2)).getChildCount() > 0);
        return fm.findFragmentByTag("tab1");
    }

    /** Page 0 全部, 1 好友, 2 我的. */
    private static Fragment page(Fragment tab, int index) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so a page
        // is found without a reference to the adapter; the result is null until that page is
        // created.
        return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + index);
    }

    /**
     * getView is null before the page's view is created; activityTab's null check on the page
     * comes before it calls this.
     */
    private static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.id_recycler_view);
    }

    /** The shown row of a list holding the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Compares whole texts from the row's view tree through texts, so a label anywhere in the
        // row matches but a fragment of a longer label does not; rows not attached to the list are
        // never searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The main screen's publish menu: R.id.layout_text, layout_shoot or layout_album. */
    private static Activity publish(Activity main, int item) {
        main.findViewById(R.id.tab_publish).performClick();
        // The menu is the latest PopupWindow the application shadow knows; the entry click starts
        // the editor, which next returns.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return next(main);
    }

    private static void pickItem(int index) {
        // Clicks an item in the newest AlertDialog; picks chain, e.g. a report menu and then its
        // reason list, each reading the dialog opened by the pick before it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Writes the text as UTF-8 into the app's files directory, replacing any file of that name,
     * and returns the file for use as a picked or recorded Uri.
     */
    private static File file(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    /** Answers the system activity the screen started for a result; with an output Uri, writes a picture there first. */
    private static void answer(Activity screen, String action, Intent data) throws Exception {
        // Consumes the next for-result start and checks its action, so answers must come in the
        // order in which the screen asked.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Camera and crop intents name where their result goes; the bytes are written there before
        // the result is delivered, so the file exists when the screen gets it.
        if (output != null) {
            // the FileProvider's Uri (res/xml/file_paths.xml): /<root name>/<path under that root>
            Context app = RuntimeEnvironment.getApplication();
            List<String> path = output.getPathSegments();
            // Maps the Uri's first segment to a directory: "ext_cache" to the external cache,
            // "cache" to the cache, anything else to the files directory; e.g. a path
            // /cache/a/b.jpg becomes cacheDir/a/b.jpg.
            File root = "ext_cache".equals(path.get(0)) ? app.getExternalCacheDir()
                    : "cache".equals(path.get(0)) ? app.getCacheDir() : app.getFilesDir();
            try (OutputStream out = new FileOutputStream(new File(root, TextUtils.join("/", path.subList(1, path.size()))))) {
                out.write("jpeg".getBytes("UTF-8"));
            }
        }
        // Delivers RESULT_OK with data, which may be null, as the answer to the very intent that
        // was started.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /**
     * Returns the element found in the tidings array, the same object
     * postRemovedBeforeItsDetailLoads removes and adds back, or null when no post has that
     * shortDesc.
     */
    private static JSONObject tiding(String shortDesc) {
        synchronized (sServer.state()) {
            for (Object o : sServer.state().getJSONArray("tidings")) {
                if (shortDesc.equals(((JSONObject) o).getString("shortDesc"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /**
     * Compares every value as a string, so a number and a string column both match, e.g. v2 = 3
     * matches a stored 3 or "3"; a missing table counts 0 instead of failing.
     */
    private static int count(String table, String k1, Object v1, String k2, Object v2) {
        int n = 0;
        synchronized (sServer.state()) {
            JSONArray rows = sServer.state().getJSONArray(table);
            for (Object o : rows == null ? new JSONArray() : rows) {
                JSONObject r = (JSONObject) o;
                if (String.valueOf(v1).equals(r.getString(k1)) && String.valueOf(v2).equals(r.getString(k2))) {
                    n++;
                }
            }
        }
        return n;
    }

    // ———— jobs ————

    @Test
    public void publishTextPostShowsInFeedAndCanBeLiked() {
        Activity main = loginMember();
        Fragment tab = activityTab(main);

        Activity pub = publish(main, R.id.layout_text);
        // With the text still empty, publishing is refused with a toast.
        pub.findViewById(R.id.tv_title_title_right).performClick();
        assertEquals("说点什么吧！", ShadowToast.getTextOfLatestToast());

        ((EditText) pub.findViewById(R.id.et_text)).setText("今天第一次发文字动态");
        pub.findViewById(R.id.tv_title_title_right).performClick();
        // Publishing finishes the editor; the toast and the server row are checked only after
        // that.
        waitUntil(pub::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(tiding("今天第一次发文字动态"));

        // the feed reloads on PublishSuccess: the all page and my page show the post
        waitUntil(() -> row(list(page(tab, 0)), "今天第一次发文字动态") != null
                && row(list(page(tab, 2)), "今天第一次发文字动态") != null);

        // like it from the all page's grid
        View cell = row(list(page(tab, 0)), "今天第一次发文字动态");
        // The like is made on the all page, and the new count is read from that page's row, looked
        // up again on each check rather than reusing cell.
        cell.findViewById(R.id.ll_zan).performClick();
        waitUntil(() -> "1".equals(((TextView) row(list(page(tab, 0)), "今天第一次发文字动态").findViewById(R.id.tv_zan)).getText().toString()));
        // The post's id is known only from its server row, so it is read through tiding and
        // compared as a string by count.
        assertEquals(1, count("praises", "userId", 1, "tidingId", tiding("今天第一次发文字动态").get("id")));
    }

    @Test
    public void feedRefreshesAfterTheMainScreenIsRecreated() {
        loginMember();
        // Builds its own MainActivity through a controller so that it can be recreated.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        activityTab(controller.get());
        controller.recreate();   // e.g. turned; the pages come back from the fragment manager
        Activity main = controller.get();
        // The tab is opened again on the new instance; a post made from it must still show on both
        // the all page and my page, so the pages restored by the fragment manager must receive the
        // reload as well.
        Fragment tab = activityTab(main);
        Activity pub = publish(main, R.id.layout_text);
        ((EditText) pub.findViewById(R.id.et_text)).setText("换了屏幕方向再发");
        pub.findViewById(R.id.tv_title_title_right).performClick();
        waitUntil(pub::isFinishing);
        waitUntil(() -> row(list(page(tab, 0)), "换了屏幕方向再发") != null
                && row(list(page(tab, 2)), "换了屏幕方向再发") != null);
    }

    @Test
    public void publishPicturePostFromGalleryAndCamera() throws Exception {
        // Granted before login so that the camera path below can start the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity main = loginMember();
        Fragment tab = activityTab(main);
        Activity pub = publish(main, R.id.layout_album);
        RecyclerView pics = (RecyclerView) pub.findViewById(R.id.recycle_view);

        // "+" → 从相册选择 → the gallery answers a picture → the crop answers its output → uploaded
        pics.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        // The gallery answer carries the picked file's Uri; the crop answer has no data, only the
        // output file that answer writes.
        answer(pub, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(file("gallery.jpg", "gallery"))));
        answer(pub, "com.android.camera.action.CROP", null);
        // The count of 2 is the new picture plus the add cell, which then sits at index 1; it
        // reaches 3 after the camera picture.
        waitUntil(() -> pics.getAdapter().getItemCount() == 2);

        // "+" → 拍照 → the camera writes its output → crop → uploaded
        pics.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        answer(pub, MediaStore.ACTION_IMAGE_CAPTURE, null);
        answer(pub, "com.android.camera.action.CROP", null);
        waitUntil(() -> pics.getAdapter().getItemCount() == 3);

        // remove the first picture
        pics.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Removal goes ahead only when the confirm dialog's positive button is pressed.
        confirm();
        waitUntil(() -> pics.getAdapter().getItemCount() == 2);

        ((EditText) pub.findViewById(R.id.et_text)).setText("拍了一张照片");
        pub.findViewById(R.id.tv_title_title_right).performClick();
        waitUntil(pub::isFinishing);
        JSONArray infoList = tiding("拍了一张照片").getJSONArray("infoList");
        // Only the camera picture remains, and it was uploaded: its localUrl points under the
        // server's files path.
        assertEquals(1, infoList.size());
        assertTrue(infoList.getJSONObject(0).getString("localUrl").startsWith(sServer.origin() + "/files/"));

        waitUntil(() -> row(list(page(tab, 2)), "拍了一张照片") != null);
        View shown = row(list(page(tab, 2)), "拍了一张照片");
        assertEquals(1, ((RecyclerView) shown.findViewById(R.id.recyclerview_imagelist)).getAdapter().getItemCount());
    }

    @Test
    public void publishVideoPost() throws Exception {
        Activity main = loginMember();
        activityTab(main);
        Activity pub = publish(main, R.id.layout_shoot);
        // The add button opens a recording screen, which in turn asks the system for a video
        // capture.
        pub.findViewById(R.id.iv_addvideo).performClick();
        Activity record = next(pub);
        Uri video = Uri.fromFile(file("clip.mp4", "mp4"));
        // Registers a frame at time 0 for the clip's Uri so that a thumbnail can be taken from the
        // fake file, whose content is only the text "mp4".
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), video, 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        answer(record, MediaStore.ACTION_VIDEO_CAPTURE, new Intent().setData(video));
        // The recording screen finishes once it has its result, and the editor then shows the
        // player and hides the add button.
        assertTrue(record.isFinishing());
        waitUntil(() -> pub.findViewById(R.id.video_player).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pub.findViewById(R.id.iv_addvideo).getVisibility());

        ((EditText) pub.findViewById(R.id.et_text)).setText("录了一段视频");
        pub.findViewById(R.id.tv_title_title_right).performClick();
        waitUntil(pub::isFinishing);
        JSONObject t = tiding("录了一段视频");
        // The server records the attachment with filetype 2, and a cover imageUrl is set.
        assertEquals(2, t.getJSONArray("infoList").getJSONObject(0).getIntValue("filetype"));
        assertNotNull(t.getString("imageUrl"));
    }

    @Test
    public void openPostFollowLikeCommentReplyShare() {
        Activity main = loginMember();
        Fragment tab = activityTab(main);
        // Waits for this post's row, since activityTab's wait only covered page 2, not the all
        // page.
        waitUntil(() -> row(list(page(tab, 0)), "分享一段数字记忆训练的视频") != null);
        row(list(page(tab, 0)), "分享一段数字记忆训练的视频").performClick();
        Activity detail = next(main);
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("书香小屋"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.frame_video).getVisibility());

        // follow the author
        detail.findViewById(R.id.tv_follow).performClick();
        waitUntil(() -> detail.findViewById(R.id.tv_already_followed).getVisibility() == View.VISIBLE);
        // The follow is stored from member 1 to user 5, the post's author.
        assertEquals(1, count("follows", "userId", 1, "followUserId", 5));

        // like
        detail.findViewById(R.id.ll_zan).performClick();
        waitUntil(() -> "2".equals(text(detail, R.id.tv_zan)));
        assertEquals(1, count("praises", "userId", 1, "tidingId", 3));

        // comment, then reply to it through the row's menu
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        EditText input = (EditText) detail.findViewById(R.id.et_comment);
        input.setText("练得真好");
        detail.findViewById(R.id.tv_send).performClick();
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.recycle_view);
        waitUntil(() -> row(comments, "练得真好") != null);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The comment counter in the detail follows the new comment.
        assertEquals("1", text(detail, R.id.tv_comment));

        row(comments, "练得真好").findViewById(R.id.iv_more).performClick();
        pickItem(0); // 回复
        // Picking reply turns the input into a reply to that comment's author, shown in its hint.
        assertEquals("回复小明同学", input.getHint().toString());
        input.setText("谢谢鼓励");
        detail.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> comments.getChildCount() == 2);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(comments).contains("回复 小明同学: 谢谢鼓励"));
        // The reply is stored as a comment on tiding 3 that carries the replied-to nickname.
        assertEquals(1, count("comments", "targetId", 3, "replayNickname", "小明同学"));

        // share to WeChat: ShareActivity goes to the SDK (WeChat absent), the server counts the share
        detail.findViewById(R.id.ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_wechat).performClick();
        // Peeked, not consumed, so next below still takes the same ShareActivity.
        Intent share = shadowOf(detail).peekNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Activity sharing = next(detail);
        // The share counter rises from the server's count while the sharing screen finishes with
        // its no-client toast.
        waitUntil(() -> "2".equals(text(detail, R.id.tv_share)));
        waitUntil(sharing::isFinishing);
        assertEquals("没有安装微信客户端，不能使用此功能。", ShadowToast.getTextOfLatestToast());

        // all comments: both shown; report one
        detail.findViewById(R.id.tv_all_comment).performClick();
        Activity all = next(detail);
        RecyclerView allList = (RecyclerView) all.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(allList, "练得真好") != null && row(allList, "回复 小明同学: 谢谢鼓励") != null);
        // The first pick below chooses report from the row menu, the second a reason from the list
        // that pick opens.
        row(allList, "练得真好").findViewById(R.id.iv_more).performClick();
        pickItem(1); // 举报
        pickItem(1); // 不友善行为
        waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteOwnPost() {
        Activity main = loginMember();
        Fragment tab = activityTab(main);
        // activityTab already waited on page 2, so its rows are used without a further wait; if
        // the post is not shown, row returns null and the click throws.
        row(list(page(tab, 2)), "周末在悦读书店参加了亲子活动").performClick();
        Activity detail = next(main);
        // On one's own post the report control reads delete once the detail has loaded, and
        // clicking it asks for confirmation.
        waitUntil(() -> "删除".equals(text(detail, R.id.tv_accusation)));
        detail.findViewById(R.id.tv_accusation).performClick();
        confirm();
        waitUntil(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The post is gone from the server first, and then from page 2's list.
        assertNull(tiding("周末在悦读书店参加了亲子活动"));
        waitUntil(() -> row(list(page(tab, 2)), "周末在悦读书店参加了亲子活动") == null);
    }

    @Test
    public void viewAndReportAnothersPost() {
        Activity main = loginMember();
        Fragment tab = activityTab(main);
        String desc = "孩子今天背下了整首《将进酒》，记忆宫殿真好用！";
        // from the friends page's row
        waitUntil(() -> row(list(page(tab, 1)), desc) != null);
        // A report from the row goes straight to the reason list; the chosen reason's text is what
        // the server stores as reportContent.
        row(list(page(tab, 1)), desc).findViewById(R.id.tv_accusation).performClick();
        pickItem(2); // 广告、推销
        waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count("reports", "targetId", 1, "reportContent", "广告、推销"));

        // from its detail screen, where a picture opens full size
        row(list(page(tab, 1)), desc).performClick();
        Activity detail = next(main);
        waitUntil(() -> "举报".equals(text(detail, R.id.tv_accusation)) && texts(detail.getWindow().getDecorView()).contains(desc));
        RecyclerView pictures = (RecyclerView) detail.findViewById(R.id.recyclerview_imagelist);
        // Waits for both pictures; the second opens a full-size viewer with its URL passed as
        // load_url.
        waitUntil(() -> pictures.getChildCount() == 2);
        pictures.getChildAt(1).performClick();
        Activity picture = next(detail);
        assertEquals(sServer.origin() + "/files/tiding_1b.png", picture.getIntent().getStringExtra("load_url"));
        picture.findViewById(R.id.img_picture).performClick();
        // Tapping the picture closes the viewer.
        assertTrue(picture.isFinishing());

        detail.findViewById(R.id.tv_accusation).performClick();
        pickItem(0); // 色情、裸露
        waitUntil(() -> count("reports", "targetId", 1, "reportContent", "色情、裸露") == 1);
        // Reporting from the detail screen leaves that screen open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void postRemovedBeforeItsDetailLoads() {
        Activity main = loginMember();
        Fragment tab = activityTab(main);
        String desc = "孩子今天背下了整首《将进酒》，记忆宫殿真好用！";
        waitUntil(() -> row(list(page(tab, 1)), desc) != null);
        // Takes the post before removing it so that the same object can be put back afterwards.
        JSONObject post = tiding(desc);
        synchronized (sServer.state()) {   // its author deletes it meanwhile
            sServer.state().getJSONArray("tidings").remove(post);
        }
        row(list(page(tab, 1)), desc).performClick();
        Activity detail = next(main);
        waitUntil(() -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));
        // With the post gone the detail has no author to open, so tapping the author area must
        // start nothing.
        detail.findViewById(R.id.ll_user_info).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        synchronized (sServer.state()) {   // back for the other tests
            // add appends, so the post comes back at the end of the array rather than at its old
            // place.
            sServer.state().getJSONArray("tidings").add(post);
        }
    }

    @Test
    public void searchUserAndFollow() {
        Activity main = loginMember();
        // The add-friend button is in the tab fragment's own view, not in one of its pages.
        activityTab(main).getView().findViewById(R.id.iv_addfriend).performClick();
        Activity add = next(main);
        add.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_search)).setText("王");
        add.findViewById(R.id.tv_search).performClick();
        RecyclerView users = (RecyclerView) add.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(users, "王经理") != null);
        // A user not yet followed shows the follow control; after the click it switches to
        // followed, and a follows row from member 1 to user 2 exists.
        assertEquals(View.VISIBLE, row(users, "王经理").findViewById(R.id.tv_follow).getVisibility());
        row(users, "王经理").findViewById(R.id.tv_follow).performClick();
        waitUntil(() -> row(users, "王经理") != null && row(users, "王经理").findViewById(R.id.tv_followed).getVisibility() == View.VISIBLE);
        assertEquals(1, count("follows", "userId", 1, "followUserId", 2));

        // a user's row opens their page
        row(users, "王经理").performClick();
        Intent page = shadowOf(add).getNextStartedActivity();
        assertEquals(UserActiveListActivity.class.getName(), page.getComponent().getClassName());
        // The user's page intent carries that user's id, 2, the one just followed.
        assertEquals(2, page.getIntExtra("user_id", -1));
    }
}
