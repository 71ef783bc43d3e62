package com.sydetia.jiyili.ui.loginreg;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.android.widget.wheel.WheelView;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.db.AreaDBHelper;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account screens share: typing, clicking, toasts, SMS codes, the area and sex pickers. */
abstract class AccountTestBase extends AppTestBase {

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The server's account with that phone, or null. */
    static JSONObject user(String phone) {
        synchronized (sServer.state()) {
            for (Object u : sServer.state().getJSONArray("users")) {
                if (phone.equals(((JSONObject) u).getString("phone"))) {
                    return (JSONObject) u;
                }
            }
        }
        return null;
    }

    /** The member login screen, as the account-type picker opens it. */
    static LoginStep2Activity memberLoginScreen() {
        LoginActivity picker = launch(LoginActivity.class, intent(LoginActivity.class));
        click(picker, R.id.ll_normaluser);
        return (LoginStep2Activity) next(picker);
    }

    /** Asks for an SMS code (the button counts down 60 s) and answers the code the server sent. */
    static String requestCode(Activity screen, String phone) {
        ShadowToast.reset();
        click(screen, R.id.tv_get_verification_code);
        waitToast("验证码已发送，请注意查收");
        TextView button = (TextView) screen.findViewById(R.id.tv_get_verification_code);
        assertFalse(button.isEnabled());
        assertEquals("60s", button.getText().toString());
        return sServer.lastSmsCode(phone);
    }

    /** Picks an area in AddressSelectDialog (the wheels over AreaDBHelper's data) by its wheel positions. */
    static void pickArea(Activity screen, int province, int city, int district) {
        // loaded in the background at the app's start, 深圳市's districts last
        waitUntil(() -> AreaDBHelper.getAreaDataMap().get("深圳市") != null);
        click(screen, R.id.ll_selectarea);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((WheelView) sheet.findViewById(R.id.id_province)).setCurrentItem(province);
        ((WheelView) sheet.findViewById(R.id.id_city)).setCurrentItem(city);
        ((WheelView) sheet.findViewById(R.id.id_district)).setCurrentItem(district);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // towns load 100 ms after the last change
        sheet.findViewById(R.id.tv_ok).performClick();
    }

    /** Picks a sex in SexSelectedDialog (R.id.tv_male or R.id.tv_female). */
    static void pickSex(Activity screen, int choice) {
        click(screen, R.id.ll_selectsex);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }
}
