/*
 * Checks where the launcher sends each stored login: start launches LoadingActivity, requires it
 * to finish, and returns the screen it started. With no login that is LoginActivity; after
 * loginMember it is MainActivity with its four tab labels; after login with first argument 1 or 2
 * it is AgentMainActivity.
 */
package com.sydetia.jiyili.ui;

import android.app.Activity;
import android.widget.TextView;

import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.ui.loginreg.LoginActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher routes by the login stored in DBManager. */
public class LoadingActivityTest extends AppTestBase {

    /**
     * Fails unless LoadingActivity is already finishing after launch; next then yields the
     * activity it started.
     */
    private static Activity start() {
        LoadingActivity loading = launch(LoadingActivity.class, intent(LoadingActivity.class));
        assertTrue(loading.isFinishing());
        return next(loading);
    }

    @Test
    public void routesToThePickerOrTheHomeScreenOfTheStoredUserType() {
        assertEquals(LoginActivity.class, start().getClass());

        loginMember();
        Activity main = start();
        assertEquals(MainActivity.class, main.getClass());
        List<String> tabs = new ArrayList<>();
        for (int id : new int[]{R.id.tab_home, R.id.tab_activity, R.id.tab_mall, R.id.tab_mine}) {
            tabs.add(((TextView) main.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "动态", "商城", "我的"), tabs);

        // Each login replaces the stored one, so every later start routes by the newest login.
        login(1, "13800000002", "123456");
        assertEquals(AgentMainActivity.class, start().getClass());
        login(2, "13800000003", "123456");
        assertEquals(AgentMainActivity.class, start().getClass());
    }
}
