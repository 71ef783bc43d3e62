/*
 * Covers member registration: the full path from the login screen's register link, the order in
 * which the form reports missing or wrong input, and picking an area while the area data is only
 * partly loaded. AccountTestBase's helpers pick the area and sex in their dialogs and fetch the
 * SMS code from the test server. The stored account is then read back from the server state to
 * check which area, town and sex values were sent.
 */
package com.sydetia.jiyili.ui.loginreg;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.db.AreaDBHelper;
import com.sydetia.jiyili.ui.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Registering from the login screen's register link, then logging in. */
public class RegisterTest extends AccountTestBase {

    @Test
    public void registerThenLogIn() {
        LoginStep2Activity login = memberLoginScreen();
        click(login, R.id.tv_register);
        Activity register = next(login);
        // Positions 0, 0, 1 select the first province, its first city and that city's second
        // district. The town wheel is not moved, so the label shows the town the dialog had
        // selected.
        pickArea(register, 0, 0, 1);
        assertEquals("北京市 北京市 西城区 西长安街街道", text(register, R.id.tv_selectarea));
        pickSex(register, R.id.tv_female);
        assertEquals("女", text(register, R.id.tv_selectsex));
        type(register, R.id.et_userphone, "13900000001");
        type(register, R.id.et_verification_code, requestCode(register, "13900000001"));
        type(register, R.id.et_setpasswprd, "abc123");
        click(register, R.id.btn_register_submit);
        waitUntil(register::isFinishing);
        waitToast("注册成功");
        JSONObject user = user("13900000001");
        assertEquals("西城区", user.getString("areaCode"));
        assertEquals("西长安街街道", user.getString("townCode"));
        // The female choice reaches the server as sex 2.
        assertEquals(2, user.getIntValue("sex"));

        assertEquals("13900000001", text(login, R.id.et_useraccount));   // RegisterSuccess fills the account
        type(login, R.id.et_userpassword, "abc123");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class, next(login).getClass());
    }

    @Test
    public void emptyFieldsAndAWrongCodeAreRefused() {
        Activity register = launch(RegisterActivity.class, intent(RegisterActivity.class));
        click(register, R.id.btn_register_submit);
        waitToast("请选择您所在的区域");
        pickArea(register, 2, 0, 2);
        assertEquals("广东省 广州市 天河区 五山街道", text(register, R.id.tv_selectarea));
        click(register, R.id.btn_register_submit);
        waitToast("请选择您的性别");
        pickSex(register, R.id.tv_male);
        click(register, R.id.btn_register_submit);
        waitToast("请输入手机号码");
        type(register, R.id.et_userphone, "13900000002");
        click(register, R.id.btn_register_submit);
        waitToast("请输入验证码");
        String code = requestCode(register, "13900000002");
        // Whatever the server sent, this types a different six-digit code, so the final submit can
        // fail only on the code.
        type(register, R.id.et_verification_code, code.equals("000000") ? "000001" : "000000");
        click(register, R.id.btn_register_submit);
        waitToast("请设置密码");
        type(register, R.id.et_setpasswprd, "abc123");
        click(register, R.id.btn_register_submit);
        waitToast("验证码错误");   // the server's error
        assertFalse(register.isFinishing());
        assertNull(user("13900000002"));
    }

    @Test
    public void areaPickedBeforeItsCitiesHaveLoaded() {
        Activity register = launch(RegisterActivity.class, intent(RegisterActivity.class));
        waitUntil(() -> AreaDBHelper.getAreaDataMap().get("深圳市") != null);
        // as while the start's load has not reached 浙江省's cities
        AreaDBHelper.getCitisDataMap().remove("浙江省");
        // Clearing both the city map entry and province 1's sub-list leaves the second province
        // without cities. The pick then yields the province alone, followed by three empty label
        // parts.
        AreaDBHelper.provinceModels.get(1).setSubList(null);
        pickArea(register, 1, 0, 0);
        assertEquals("浙江省   ", text(register, R.id.tv_selectarea));
    }
}
