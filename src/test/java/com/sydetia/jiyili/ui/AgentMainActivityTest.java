/*
 * Walks the agent's screens against a freshly seeded server for each case. Login lands on
 * AgentMainActivity, and loginAgent waits until its balance text reads 1560. The cases read a
 * message, withdraw on the 5th, are refused on the 3rd, and change avatar and password before
 * logging out. Each case clicks real views, follows started activities with next, waits for
 * network answers with waitUntil, and checks the server's records. setDayOfMonth shifts the
 * default time zone to control the day, and tearDown restores the zone.
 */
package com.sydetia.jiyili.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.ui.loginreg.LoginActivity;
import com.sydetia.jiyili.ui.message.AgentMessageActivity;
import com.sydetia.jiyili.ui.message.MessageDetailActivity;
import com.sydetia.jiyili.ui.usercenter.AgentInfoActivity;
import com.sydetia.jiyili.ui.usercenter.ModifyPasswordActivity;
import com.sydetia.jiyili.ui.usercenter.profit.Withdraw2AliPayActivity;
import com.sydetia.jiyili.ui.usercenter.profit.WithdrawRecordActivity;
import com.sydetia.jiyili.ui.usercenter.profit.WithdrawResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Agent home: income, messages and withdrawals (1st and 5th of the month only). */
public class AgentMainActivityTest extends AppTestBase {
    /**
     * Captured when the class loads, before any case shifts the default zone, so tearDown can
     * restore it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    /** Each case starts from the seed: they change the same agent's balance, messages and password. */
    @Before
    public void freshServer() throws Exception {
        // Restarting resets the seed's balance of 1560, the unread message and the password. The
        // new server listens on a new port, so its origin has to be set again.
        sServer.stop();
        sServer = StandInServer.start(0);
        System.setProperty("jiyili.server", sServer.origin());
    }

    @After
    public void tearDown() {
        // Without this, a shifted zone would carry into later cases and later test classes in the
        // same JVM.
        TimeZone.setDefault(ZONE);
    }

    /**
     * The home screen reads the day of the month from {@code new Date()} in the default time zone: shift that zone
     * so that the local date is the given day of this (or a neighbouring) month, at noon.
     */
    static void setDayOfMonth(int day) {
        // The offset given to the zone is noon of the target day minus now, so the local time at
        // this moment reads as that noon.
        long now = System.currentTimeMillis();
        LocalDate today = Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).toLocalDate();
        LocalDate best = null;
        // Trying last, this and next month picks the nearest occurrence of the day. For example,
        // on the 30th of a 30-day month, day 3 gives next month's 3rd (3 days ahead) rather than
        // this month's (27 days back). withDayOfMonth throws for a day a month lacks, such as 31.
        for (int m = -1; m <= 1; m++) {
            LocalDate d = today.plusMonths(m).withDayOfMonth(day);
            if (best == null || Math.abs(ChronoUnit.DAYS.between(today, d)) < Math.abs(ChronoUnit.DAYS.between(today, best))) {
                best = d;
            }
        }
        long noon = best.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        // The nearest candidate is at most about 16 days away, about 1.4 billion ms, so the int
        // cast fits; the limit is about 24.8 days.
        TimeZone.setDefault(new SimpleTimeZone((int) (noon - now), "day" + day));
    }

    /** A RecyclerView row (its item view) that shows the given text. */
    static View row(RecyclerView list, String text) {
        // Only children the RecyclerView has laid out are searched, so a row outside the visible
        // area is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The error lists every text shown in the list, so the failure says what was there
        // instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The activity, checked to be of the given class. */
    private static <T extends Activity> T as(Activity a, Class<T> cls) {
        // Failing here names the unexpected screen, instead of a ClassCastException surfacing
        // later.
        assertEquals(cls, a.getClass());
        return cls.cast(a);
    }

    private AgentMainActivity loginAgent() {
        AgentMainActivity home = as(login(1, "13800000002", "123456"), AgentMainActivity.class);
        TextView fare = (TextView) home.findViewById(R.id.tv_fare);
        // Waiting for 1560 ensures the income request has answered before any case acts on the
        // screen.
        waitUntil(() -> fare.getText().toString().equals("1560"));
        return home;
    }

    @Test
    public void agentLogsInAndSeesIncome() {
        AgentMainActivity home = loginAgent();
        View root = home.getWindow().getDecorView();
        List<String> shown = texts(root);
        // 代理商, profile from agentInfo, income from agentIncome: 2 members registered, balance 1560, income 1560
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("代理商", "王经理", "138****0002",
                "广东省-深圳市-福田区-华富街道", "2", "1560")));
        // Both tv_income and tv_fare show 1560 from the seed.
        assertEquals("1560", ((TextView) home.findViewById(R.id.tv_income)).getText().toString());
        // one unread agent message
        waitUntil(() -> home.findViewById(R.id.view_point).getVisibility() == View.VISIBLE);
    }

    @Test
    public void agentReadsMessage() {
        AgentMainActivity home = loginAgent();
        home.findViewById(R.id.iv_message).performClick();
        AgentMessageActivity messages = as(next(home), AgentMessageActivity.class);
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.id_recycler_view);
        waitUntil(() -> texts(list).contains("新会员注册"));
        View unread = row(list, "新会员注册");
        assertEquals(View.VISIBLE, unread.findViewById(R.id.view_point).getVisibility());

        unread.performClick();
        MessageDetailActivity detail = as(next(messages), MessageDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("您推荐的会员阳光妈妈已完成注册。"));
        // After the detail opens, the list behind it is expected to hide the row's dot once it
        // refreshes.
        waitUntil(() -> row(list, "新会员注册").findViewById(R.id.view_point).getVisibility() == View.GONE);
        // The check holds the server's state lock, the same lock record takes, so server threads
        // cannot change the record mid-read.
        synchronized (sServer.state()) {
            assertEquals(2, record("messages", 4).getIntValue("msgSts"));
        }
    }

    @Test
    public void agentWithdrawsOnTheFifthAndSeesTheRecord() {
        // The day is set before login, so every date the app reads in this case falls on the 5th.
        setDayOfMonth(5);
        AgentMainActivity home = loginAgent();
        home.findViewById(R.id.btn_submit_drawing).performClick();
        // peekNextStartedActivity waits without removing the intent, leaving it for next to take.
        waitUntil(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        Withdraw2AliPayActivity withdraw = as(next(home), Withdraw2AliPayActivity.class);
        assertTrue(texts(withdraw.getWindow().getDecorView()).contains("当前可提现余额1560元"));
        ((EditText) withdraw.findViewById(R.id.et_alipay_account)).setText("wang@example.com");
        ((EditText) withdraw.findViewById(R.id.et_account_name)).setText("王经理");
        ((EditText) withdraw.findViewById(R.id.et_phone_number)).setText("13800000002");
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("1000");
        withdraw.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> Shadows.shadowOf(withdraw).peekNextStartedActivity() != null);
        WithdrawResultActivity result = as(next(withdraw), WithdrawResultActivity.class);
        assertTrue(texts(result.getWindow().getDecorView()).contains("￥1000"));
        result.findViewById(R.id.btn_ok).performClick();
        // Tapping OK on the result screen also finishes the withdrawal form behind it.
        assertTrue(withdraw.isFinishing());

        // the home screen reloads its income; the server lowered the balance
        TextView fare = (TextView) home.findViewById(R.id.tv_fare);
        // 1560 minus the 1000 withdrawn leaves 560, which both the screen and the server's
        // agentBalance must show.
        waitUntil(() -> fare.getText().toString().equals("560"));
        synchronized (sServer.state()) {
            assertEquals(560.0, record("users", 2).getDoubleValue("agentBalance"), 0.001);
        }

        // again: the Alipay details are filled in from last time; the record is listed
        home.findViewById(R.id.btn_submit_drawing).performClick();
        waitUntil(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        Withdraw2AliPayActivity again = as(next(home), Withdraw2AliPayActivity.class);
        // The second form is expected to prefill the account and name from the previous
        // submission.
        assertEquals("wang@example.com", ((EditText) again.findViewById(R.id.et_alipay_account)).getText().toString());
        assertEquals("王经理", ((EditText) again.findViewById(R.id.et_account_name)).getText().toString());
        again.findViewById(R.id.tv_title_right).performClick();
        WithdrawRecordActivity records = as(next(again), WithdrawRecordActivity.class);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.id_recycler_view);
        waitUntil(() -> texts(list).contains("1000"));
        assertTrue(texts(row(list, "1000")).contains("提现中"));
        // The list holds the new 1000 withdrawal in progress beside a refused 300 one.
        assertTrue(texts(row(list, "300")).contains("审核不通过"));
    }

    @Test
    public void agentIsRefusedOnOtherDays() {
        setDayOfMonth(3);
        AgentMainActivity home = loginAgent();
        home.findViewById(R.id.btn_submit_drawing).performClick();
        // On the 3rd the button only shows a toast, and no screen starts.
        assertEquals("只有每月1号和5号可以提现", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void agentInfoListsAreasChangesAvatarAndPasswordAndLogsOut() throws Exception {
        AgentMainActivity home = loginAgent();
        home.findViewById(R.id.ll_agency_info).performClick();
        AgentInfoActivity info = as(next(home), AgentInfoActivity.class);
        RecyclerView areas = (RecyclerView) info.findViewById(R.id.recyclerview_area);
        // Waiting for exactly two texts means both of the agent's area rows have loaded.
        waitUntil(() -> texts(areas).size() == 2);
        assertEquals(Arrays.asList("广东省深圳市福田区华富街道", "广东省深圳市南山区粤海街道"), texts(areas));

        // avatar: the gallery answers with a picture, the cropper writes its output, the upload replaces the avatar
        info.findViewById(R.id.img_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        // The pick is answered with a file URI after a small file is written, so the app has a
        // real picture to read.
        Intent pick = Shadows.shadowOf(info).getNextStartedActivity();
        File picture = new File(info.getFilesDir(), "picture.jpg");
        write(new FileOutputStream(picture));
        Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The app then starts a crop; the test writes to its EXTRA_OUTPUT URI, as a cropper would,
        // before returning OK.
        Intent crop = Shadows.shadowOf(info).getNextStartedActivity();
        write(info.getContentResolver().openOutputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        Shadows.shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // Success is read from the server: the user's imageUrl changes to one containing avatar2.
        waitUntil(() -> record("users", 2).getString("imageUrl").contains("avatar2"));

        info.findViewById(R.id.layout_modify_password).performClick();
        ModifyPasswordActivity password = as(next(info), ModifyPasswordActivity.class);
        ((EditText) password.findViewById(R.id.et_oldpassword)).setText("123456");
        ((EditText) password.findViewById(R.id.et_newpassword)).setText("654321");
        ((EditText) password.findViewById(R.id.et_confirm_password)).setText("654321");
        password.findViewById(R.id.btn_submit).performClick();
        waitUntil(password::isFinishing);
        synchronized (sServer.state()) {
            // The server stores passwords as MD5 hex, so the new password is compared through
            // getMd5.
            assertEquals(CommonUtils.getMd5("654321"), record("users", 2).getString("password"));
        }

        info.findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(info.isFinishing());
        // Logging out finishes both the info screen and the home screen, and starts LoginActivity
        // from info.
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class, as(next(info), LoginActivity.class).getClass());
    }

    /**
     * Closing the stream finishes the file before the result that names it is delivered.
     */
    private static void write(OutputStream out) throws Exception {
        out.write("picture".getBytes("UTF-8"));
        out.close();
    }

}
