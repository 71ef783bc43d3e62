/*
 * Checks login for the three account types, and the login screen's input checks, using the test
 * server's seeded accounts. A shared helper opens the account-type picker and taps one type. It
 * asserts whether the register link and third-party login are shown, submits the credentials and
 * returns the activity started afterwards. The tests then check which home screen that is and what
 * DBManager stored: members land on MainActivity as user type 3, agents and stores on
 * AgentMainActivity as types 1 and 2.
 */
package com.sydetia.jiyili.ui.loginreg;

import android.app.Activity;
import android.view.View;

import com.sydetia.jiyili.R;
import com.sydetia.jiyili.db.DBManager;
import com.sydetia.jiyili.ui.AgentMainActivity;
import com.sydetia.jiyili.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logging in from the account-type picker through LoginStep2Activity. */
public class LoginTest extends AccountTestBase {

    /** Picks the account type, logs in and answers the home screen opened. */
    private static Activity logIn(int choice, String account, String password, int registerVisibility) {
        LoginActivity picker = launch(LoginActivity.class, intent(LoginActivity.class));
        click(picker, choice);
        Activity screen = next(picker);
        // Register and third-party login belong to the member screen only, so members pass
        // View.VISIBLE and agents and stores pass View.GONE.
        assertEquals(registerVisibility, screen.findViewById(R.id.tv_register).getVisibility());
        assertEquals(registerVisibility, screen.findViewById(R.id.ll_third_party_login).getVisibility());
        type(screen, R.id.et_useraccount, account);
        type(screen, R.id.et_userpassword, password);
        click(screen, R.id.btn_login);
        // Login is asynchronous, so the helper waits for the login screen to finish before
        // checking that the picker closed with it.
        waitUntil(screen::isFinishing);
        assertTrue(picker.isFinishing());   // LoginSuccess closes the picker
        return next(screen);
    }

    private static DBManager db() {
        return DBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void memberLogsIn() {
        assertEquals(MainActivity.class, logIn(R.id.ll_normaluser, "13800000001", "123456", View.VISIBLE).getClass());
        assertTrue(db().isLogin());
        assertEquals(3, (int) db().getUserType());
        assertEquals("13800000001", db().getPhone());
    }

    @Test
    public void agentLogsIn() {
        assertEquals(AgentMainActivity.class, logIn(R.id.ll_agency, "13800000002", "123456", View.GONE).getClass());
        assertTrue(db().isLogin());
        assertEquals(1, (int) db().getUserType());
    }

    @Test
    public void storeLogsIn() {
        assertEquals(AgentMainActivity.class, logIn(R.id.ll_understore, "13800000003", "123456", View.GONE).getClass());
        assertTrue(db().isLogin());
        assertEquals(2, (int) db().getUserType());
    }

    @Test
    public void emptyOrWrongFieldsAndAWrongPasswordAreRefused() {
        LoginStep2Activity screen = memberLoginScreen();
        // The checks run in a fixed order: empty account, then empty password, then a malformed
        // phone number. Each field is filled just enough to reach the next check and its own
        // toast.
        click(screen, R.id.btn_login);
        waitToast("账号不能为空");
        type(screen, R.id.et_useraccount, "13800000001");
        click(screen, R.id.btn_login);
        waitToast("密码不能为空");
        type(screen, R.id.et_useraccount, "1380000");
        type(screen, R.id.et_userpassword, "123456");
        click(screen, R.id.btn_login);
        waitToast("请输入正确的手机号码");

        type(screen, R.id.et_useraccount, "13800000001");
        type(screen, R.id.et_userpassword, "654321");
        click(screen, R.id.btn_login);
        waitToast("账号或密码错误");   // the server's error
        assertFalse(screen.isFinishing());
        assertFalse(db().isLogin());
    }
}
