/*
 * Tests the settings screen reached from the Mine tab (password change, version check, cache
 * clearing, help and log out) as well as the recommend screen. Several tests change the shared
 * fake server state, either through the app or directly under a lock on sServer.state(), and then
 * wait for toasts, dialogs or finishing activities. Where an activity starts only after server or
 * disk work, peekNextStartedActivity is polled before next() takes it.
 */
package com.sydetia.jiyili.ui.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.db.DBManager;
import com.sydetia.jiyili.ui.MainActivity;
import com.sydetia.jiyili.ui.WebViewActivity;
import com.sydetia.jiyili.ui.loginreg.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.sydetia.jiyili.ui.usercenter.MineTabTest.mine;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.mineTab;
import static com.sydetia.jiyili.ui.usercenter.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Settings (password, help, version, cache, log out) and recommend, both reached from the Mine tab.
 */
public class SettingsTest extends AppTestBase {

    private static Activity settings(Activity main) {
        // The gear button on the Mine tab's own views opens the settings screen.
        mine(main).findViewById(R.id.iv_setting).performClick();
        return next(main);
    }

    @Test
    public void changeThePasswordAndLogInWithIt() {
        Activity main = mineTab("13800000005");
        Activity settings = settings(main);
        settings.findViewById(R.id.layout_modifypassword).performClick();
        Activity modify = next(settings);
        ((EditText) modify.findViewById(R.id.et_oldpassword)).setText("000000");
        ((EditText) modify.findViewById(R.id.et_newpassword)).setText("654321");
        ((EditText) modify.findViewById(R.id.et_confirm_password)).setText("654321");
        modify.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) modify.findViewById(R.id.et_oldpassword)).setText("123456");
        modify.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> modify.isFinishing());
        // The change holds on the server: a fresh login with the new password reaches
        // MainActivity.
        assertTrue(login(3, "13800000005", "654321") instanceof MainActivity);
    }

    @Test
    public void theVersionCheckShowsTheUpdateDialog() {
        Activity main = mineTab("13800000001");
        Activity settings = settings(main);
        assertEquals("1.0.0", text(settings, R.id.tv_version));
        settings.findViewById(R.id.layout_version).performClick();
        // While the server's versionCode is not newer than the app's, the check only shows this
        // toast.
        waitUntil(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject version = sServer.state().getJSONObject("version");
        synchronized (sServer.state()) {
            // Raising versionCode to 2 makes the server report an update. The write holds the same
            // lock that FollowListTest holds while it reads the state.
            version.put("versionCode", 2);
        }
        settings.findViewById(R.id.layout_version).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(version.getString("updateInfo"), dialogText(update, R.id.tv_desc));
        update.findViewById(R.id.tv_ok).performClick();
        // Accepting the update opens the server's downloadUrl with ACTION_VIEW.
        Intent download = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(version.getString("downloadUrl"), download.getDataString());

        // a forced update refused closes the app
        synchronized (sServer.state()) {
            // With forceUpdate set to 1, the dialog's cancel button closes the app instead of only
            // dismissing the dialog.
            version.put("forceUpdate", 1);
        }
        settings.findViewById(R.id.layout_version).performClick();
        // The wait needs a different dialog instance from the first one, so it cannot be satisfied
        // by the old dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("退出", dialogText(ShadowDialog.getLatestDialog(), R.id.tv_cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(settings.isFinishing() && main.isFinishing());
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void helpAndCache() throws Exception {
        Activity main = mineTab("13800000001");
        try (FileOutputStream out = new FileOutputStream(new File(MyApplication.getImageCacheDir(), "cached.jpg"))) {
            // A 64 KiB file makes the image cache non-empty before the settings screen measures
            // it.
            out.write(new byte[64 * 1024]);
        }
        Activity settings = settings(main);
        // Any size ending in MB other than "0MB" passes, so the exact rounding of 64 KiB is not
        // pinned.
        waitUntil(() -> text(settings, R.id.txt_cache).endsWith("MB") && !text(settings, R.id.txt_cache).equals("0MB"));
        settings.findViewById(R.id.layout_cache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(settings, R.id.txt_cache).equals("0MB"));
        // Confirming the clear both deletes the file and resets the shown size to "0MB".
        assertTrue(!new File(MyApplication.getImageCacheDir(), "cached.jpg").exists());

        settings.findViewById(R.id.layout_help).performClick();
        // peekNextStartedActivity leaves the intent queued, so next() can still take it once it
        // appears.
        waitUntil(() -> Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        Activity help = next(settings);
        assertTrue(help instanceof WebViewActivity);
        assertEquals("帮助", help.getIntent().getStringExtra("title"));
        assertTrue(help.getIntent().getStringExtra("load_url").endsWith("/files/helpRule.html"));
    }

    @Test
    public void logOutToTheAccountTypePicker() {
        Activity main = mineTab("13800000001");
        Activity settings = settings(main);
        settings.findViewById(R.id.btn_exit).performClick();
        // Logging out needs this confirm click. Afterwards both activities finish, LoginActivity
        // is started, and the local DB is logged out with an empty access token.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Activity picker = next(settings);
        assertTrue(picker instanceof LoginActivity);
        assertTrue(settings.isFinishing() && main.isFinishing());
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(!db.isLogin());
        assertEquals("", db.getAccessToken());
    }

    @Test
    public void recommendShowsTheCodeQrRulesAndShare() {
        Activity main = mineTab("13800000001");
        mine(main).findViewById(R.id.ly_mine_recommend).performClick();
        Activity recommend = next(main);
        assertEquals("推荐码：JYL10001", text(recommend, R.id.tv_recommend_code));
        // The QR code image is set only after its work completes, so the test waits for the
        // drawable.
        waitUntil(() -> ((android.widget.ImageView) recommend.findViewById(R.id.iv_qr)).getDrawable() != null);

        recommend.findViewById(R.id.img_title_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        recommend.findViewById(R.id.tv_recommend_rules).performClick();
        waitUntil(() -> Shadows.shadowOf(recommend).peekNextStartedActivity() != null);
        // The rules intent is checked without being launched: its title and the page path it
        // loads.
        Intent rules = Shadows.shadowOf(recommend).getNextStartedActivity();
        assertEquals("推荐规则", rules.getStringExtra("title"));
        assertTrue(rules.getStringExtra("load_url").endsWith("/files/recommendRules.html"));
    }
}
