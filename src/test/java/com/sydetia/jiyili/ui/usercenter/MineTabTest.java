/*
 * Tests the Mine tab, the user's own page and the profile editor, and also holds the static view
 * helpers the other user-centre and message tests import. mineTab logs in and waits until the tab
 * has bound its counts; mine scopes lookups to the Mine fragment's views; find and clickText
 * locate views by their exact visible text. The tests compare what the screens show with the fake
 * server's records, and they check the intents that each entry starts. The avatar test answers the
 * picker, camera and crop intents by hand and then downloads the uploaded image to compare its
 * bytes.
 */
package com.sydetia.jiyili.ui.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.android.widget.wheel.WheelView;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.ui.mall.SelectAddressActivity;
import com.sydetia.jiyili.ui.mall.ShopCarActivity;
import com.sydetia.jiyili.ui.message.MessageActivity;
import com.sydetia.jiyili.ui.usercenter.order.OrderActivity;
import com.sydetia.jiyili.ui.usercenter.profit.ProfitActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Mine tab, the user's own page and the profile screen.
 */
public class MineTabTest extends AppTestBase {

    /**
     * The view must be a TextView; another view type gives a ClassCastException and a missing id
     * gives a NullPointerException.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The Mine tab's own views (the home tab's rows reuse some of its ids). */
    public static View mine(Activity main) {
        // The fragment is found by the tag "tab3". It exists only after the Mine tab has been
        // shown, so mineTab clicks tab_mine before any caller uses this.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab3").getView();
    }

    public static String mineText(Activity main, int id) {
        return ((TextView) mine(main).findViewById(id)).getText().toString();
    }

    /** Clicks the nearest clickable view around the visible text. */
    public static void clickText(View root, String text) {
        // The text must match exactly and belong to a visible view; otherwise the assertion fails
        // with the text in its message.
        View v = find(root, text);
        assertTrue("no view shows " + text, v != null);
        // The loop climbs through the parents to the first one with a click listener. If none is
        // found before the view hierarchy's root, the cast of a non-View parent, or a null parent,
        // throws.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Searches depth first in child order and returns the first TextView whose whole text equals
     * the argument. An invisible or gone view hides its whole subtree, so a null result means "not
     * shown", which is what the tests' == null checks rely on.
     */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in and opens the Mine tab, waiting for its counts. */
    public static Activity mineTab(String phone) {
        // Every seeded account is logged in with the password 123456; SettingsTest changes it only
        // for 13800000005.
        Activity main = login(3, phone, "123456");
        main.findViewById(R.id.tab_mine).performClick();
        // Both the fans count and the level start empty, so text in both means the user's data
        // from the server has been bound.
        waitUntil(() -> mineText(main, R.id.tv_fans_count).length() > 0 && mineText(main, R.id.tv_level).length() > 0);
        return main;
    }

    @Test
    public void mineTabShowsTheUserFromTheServer() {
        Activity main = mineTab("13800000001");
        JSONObject me = record("users", 1);
        assertEquals(me.getString("nickname"), mineText(main, R.id.tv_username));
        // The tab shows the level as "LV 2" while the level screen shows "LV.2", so each screen's
        // format is pinned separately.
        assertEquals("LV 2", mineText(main, R.id.tv_level));
        assertEquals("2 粉丝", mineText(main, R.id.tv_fans_count));
        assertEquals("2 关注", mineText(main, R.id.tv_follow_count));

        mine(main).findViewById(R.id.tv_level).performClick();
        Activity level = next(main);
        assertEquals("LV.2", text(level, R.id.tv_level));
    }

    @Test
    public void entriesOpenTheirScreens() {
        Activity main = mineTab("13800000001");
        // Each row holds a view id, the activity it must start, an int extra to check (null skips
        // the check) and that extra's expected value.
        Object[][] entries = {
                {R.id.ll_user_info, UserActiveListActivity.class, "user_id", 1},
                {R.id.iv_setting, SettingsActivity.class, null, null},
                {R.id.iv_message, MessageActivity.class, "selected_tab", 0},
                {R.id.ly_mine_my_order, OrderActivity.class, "order_type", 1},
                {R.id.ly_mine_pending_payment, OrderActivity.class, "order_type", 2},
                {R.id.ly_mine_pending_delivery, OrderActivity.class, "order_type", 3},
                {R.id.ly_mine_received, OrderActivity.class, "order_type", 4},
                {R.id.ly_mine_evaluated, OrderActivity.class, "order_type", 5},
                {R.id.ly_mine_media_order, MediaOrderActivity.class, null, null},
                {R.id.ly_mine_buy_car, ShopCarActivity.class, null, null},
                {R.id.ly_mine_address, SelectAddressActivity.class, "flag", 1},
                {R.id.ly_mine_recommend, RecommendActivity.class, null, null},
                {R.id.ly_mine_profit, ProfitActivity.class, null, null}};
        for (Object[] entry : entries) {
            mine(main).findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent from the queue and launches nothing. As a
            // result, main stays the activity under test and each pass sees only the intent its
            // own click started.
            Intent started = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            if (entry[2] != null) {
                // A missing extra reads as -1 and so fails the check.
                assertEquals(entry[3], started.getIntExtra((String) entry[2], -1));
            }
        }
    }

    @Test
    public void editProfileShowsOnTheMineTab() {
        Activity main = mineTab("13800000004");
        main.findViewById(R.id.ll_user_info).performClick();
        Activity page = next(main);
        page.findViewById(R.id.iv_img).performClick();
        Activity edit = next(page);
        assertEquals("阳光妈妈", ((EditText) edit.findViewById(R.id.et_user_name)).getText().toString());

        edit.findViewById(R.id.tv_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_male).performClick();
        // The choice made in the sex dialog shows at once; on the server it is stored as sex 1,
        // asserted below.
        assertEquals("男", text(edit, R.id.tv_sex));

        edit.findViewById(R.id.tv_address_info).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        WheelView district = (WheelView) area.findViewById(R.id.id_district);
        // This picks the second district in the wheel. Idling the main looper for 200 ms of
        // simulated time lets the wheel's posted work run before OK reads the selection.
        district.setCurrentItem(1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        area.findViewById(R.id.tv_ok).performClick();
        String address = text(edit, R.id.tv_address_info);
        // The selected province, city and district appear separated by spaces, with more text
        // after them, so only the prefix is fixed.
        assertTrue(address, address.startsWith("广东省 深圳市 南山区 "));

        ((EditText) edit.findViewById(R.id.et_user_name)).setText("阳光爸爸");
        edit.findViewById(R.id.btn_modify).performClick();
        waitUntil(() -> edit.isFinishing());

        JSONObject me = record("users", 4);
        assertEquals("阳光爸爸", me.getString("nickname"));
        assertEquals(1, me.getIntValue("sex"));
        // The server stores the same address with the spaces removed.
        assertEquals(address.replace(" ", ""), me.getString("address"));
        assertEquals("阳光爸爸", mineText(main, R.id.tv_username));
        // After the edit, both the Mine tab and the own page show the new nickname without being
        // reopened.
        assertEquals("阳光爸爸", text(page, R.id.tv_username));
    }

    @Test
    public void avatarFromGalleryAndCameraIsCroppedAndUploaded() throws Exception {
        Activity main = mineTab("13800000005");
        main.findViewById(R.id.ll_user_info).performClick();
        Activity page = next(main);
        page.findViewById(R.id.iv_img).performClick();
        Activity edit = next(page);

        // gallery: the picker answers with a picture, the cropper writes its output
        edit.findViewById(R.id.iv_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent pick = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked picture is a real file, so the app can read it through the file URI returned
        // as the picker's result.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.jpg");
        write(new FileOutputStream(picture), "gallery");
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        answerCrop(edit, "cropped gallery");
        // The uploaded avatar's URL contains "avatar5" for user 5. The download below then proves
        // the server got the cropped bytes, not the picked picture's.
        waitUntil(() -> record("users", 5).getString("imageUrl").contains("avatar5"));
        assertEquals("cropped gallery", download(record("users", 5).getString("imageUrl")));

        // camera: refused permission shows a message; granted, the camera writes its output
        edit.findViewById(R.id.iv_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // Without the CAMERA permission the app only shows this toast, so the dialog has to be
        // opened again after the permission is granted.
        assertEquals(edit.getString(R.string.no_camera_permission), ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        edit.findViewById(R.id.iv_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent camera = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data: the image is expected at the URI the app passed in
        // EXTRA_OUTPUT, so the test writes it there.
        write(edit.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), "camera");
        Shadows.shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // The first URL is kept because it already contains "avatar5"; only a changed URL shows
        // that the second upload has finished.
        String first = record("users", 5).getString("imageUrl");
        answerCrop(edit, "cropped camera");
        waitUntil(() -> !record("users", 5).getString("imageUrl").equals(first));
        assertEquals("cropped camera", download(record("users", 5).getString("imageUrl")));
    }

    /**
     * Takes the crop intent the app started next, writes the given content into the crop's
     * EXTRA_OUTPUT URI and returns RESULT_OK with no data, the same way the camera result is
     * answered.
     */
    private static void answerCrop(Activity edit, String content) throws Exception {
        Intent crop = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        write(edit.getContentResolver().openOutputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), content);
        Shadows.shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
    }

    private static String download(String url) throws Exception {
        // Reads the whole response and decodes it as UTF-8, matching how write encodes the
        // content.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static void write(OutputStream out, String content) throws Exception {
        // The stream passed in is closed here, so callers hand over a freshly opened stream and do
        // not close it themselves.
        try (OutputStream o = out) {
            o.write(content.getBytes("UTF-8"));
        }
    }
}
