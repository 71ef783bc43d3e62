/*
 * Drives the forgot-password flow against the test server. It opens the member login screen and
 * follows the forget link, resets the password with the SMS code the server issued, then checks
 * that only the new password logs in. Each step waits on a toast or on an activity finishing,
 * because the app's requests complete asynchronously.
 */
package com.sydetia.jiyili.ui.loginreg;

import android.app.Activity;

import com.sydetia.jiyili.R;
import com.sydetia.jiyili.ui.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Resetting a forgotten password from the login screen, then logging in with it. */
public class ForgetPasswordTest extends AccountTestBase {

    @Test
    public void resetThenLogIn() {
        LoginStep2Activity login = memberLoginScreen();
        click(login, R.id.tv_forget_password);
        Activity forget = next(login);
        type(forget, R.id.et_useraccount, "13800000004");
        type(forget, R.id.et_verification_code, requestCode(forget, "13800000004"));
        type(forget, R.id.et_resetpasswprd, "654321");
        click(forget, R.id.btn_forgetpassword_submit);
        // The reset screen finishing shows the server accepted the reset, so the toast and the
        // refilled account field are checked only after it.
        waitUntil(forget::isFinishing);
        waitToast("密码重置成功，请重新登录");
        assertEquals("13800000004", text(login, R.id.et_useraccount));   // ResetPasswordSuccess fills the account

        type(login, R.id.et_userpassword, "123456");
        click(login, R.id.btn_login);
        waitToast("账号或密码错误");   // the old password no longer works
        assertFalse(login.isFinishing());
        type(login, R.id.et_userpassword, "654321");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class, next(login).getClass());
    }
}
