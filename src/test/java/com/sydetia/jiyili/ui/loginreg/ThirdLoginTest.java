/*
 * Tests third-party login: QQ for an account not yet bound, and WeChat for an account already
 * bound in the server state. The login screen starts ShareActivity, and the test waits for it to
 * finish and hands its result to the login screen. It then follows whichever activity the login
 * screen starts next. For WeChat the test plays the WeChat app's part: it reads the SDK's request
 * intent, builds a successful SendAuth response and delivers it through WeChatHost to the app's
 * WXEntryActivity.
 */
package com.sydetia.jiyili.ui.loginreg;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.common.android.share.ShareActivity;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.WeChatHost;
import com.sydetia.jiyili.db.DBManager;
import com.sydetia.jiyili.ui.MainActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QQ and WeChat login from the login screen's icons, through ShareActivity and /api/user/thirdLogin. */
public class ThirdLoginTest extends AccountTestBase {

    /** Hands ShareActivity's answer back to the login screen that asked for it. */
    private static void returnResult(LoginStep2Activity login, Activity share) {
        waitUntil(share::isFinishing);
        ShadowActivity result = shadowOf(share);
        // The result must carry share_result -201 before it is passed on. The 0 is only the
        // fallback when the extra is missing.
        assertEquals(-201, result.getResultIntent().getIntExtra("share_result", 0));
        // The result is delivered to the login screen by hand, matched by the intent that started
        // the share screen.
        shadowOf(login).receiveResult(share.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    private static Activity nextOnceStarted(Activity from) {
        // The next screen is started only after the server replies, so this polls until one has
        // been started instead of reading it at once.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    @Test
    public void qqLoginBindsANewPhoneAndCompletesTheInfo() {
        LoginStep2Activity login = memberLoginScreen();
        click(login, R.id.iv_qq);
        Activity share = next(login);
        assertEquals(ShareActivity.class, share.getClass());
        returnResult(login, share);

        Activity bind = nextOnceStarted(login);   // a QQ account bound to no one: bind a phone first
        assertEquals(BindPhoneNumberActivity.class, bind.getClass());
        type(bind, R.id.et_useraccount, "13900000003");
        type(bind, R.id.et_verification_code, requestCode(bind, "13900000003"));
        click(bind, R.id.btn_bind_submit);

        Activity complete = nextOnceStarted(bind);   // a phone no one registered: complete the info
        assertEquals(CompleteUserInfoActivity.class, complete.getClass());
        pickArea(complete, 1, 0, 0);
        pickSex(complete, R.id.tv_male);
        type(complete, R.id.et_setpasswprd, "abc123");
        click(complete, R.id.btn_bind_submit);
        waitUntil(complete::isFinishing);
        assertEquals(MainActivity.class, next(complete).getClass());
        assertTrue(bind.isFinishing() && login.isFinishing());   // AppendInfoSuccess closes the way there

        JSONObject user = user("13900000003");
        assertEquals(user.getIntValue("id"), (int) db().getUserId());
        assertTrue(db().isLogin());
        assertTrue(user.getString("nickname").startsWith("QQ用户"));
        assertTrue(user.getJSONArray("thirdIds").getString(0).startsWith("2:qq_openid_"));
        assertEquals("浙江省", user.getString("provinceCode"));
    }

    @Test
    public void weChatLoginOfABoundAccountOpensTheMainScreen() throws Exception {
        String openId;
        // The server's state is shared with the server's thread, so it is read and changed under
        // its lock.
        synchronized (sServer.state()) {
            openId = sServer.state().getJSONObject("wechat").getString("openid");
            // Binding the openid with prefix 3 (QQ ids use prefix 2) makes the WeChat login find
            // this existing account, so no bind or profile screen follows.
            user("13800000004").getJSONArray("thirdIds").add("3:" + openId);
        }
        WeChatHost.install();
        LoginStep2Activity login = memberLoginScreen();
        click(login, R.id.iv_weixin);
        Activity share = next(login);

        // WeChat receives the SDK's sign-in request and answers the app's WXEntryActivity with a code
        Intent request = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code-1";
        resp.state = req.state;
        resp.transaction = req.transaction;
        String app = request.getStringExtra("_mmessage_appPackage");
        // The answer goes to wxapi.WXEntryActivity in the package named by the request's
        // _mmessage_appPackage extra.
        Intent answer = WeChatHost.answer(new Intent().setClassName(app, app + ".wxapi.WXEntryActivity"), resp);
        // The component the answer names is resolved to its targetActivity, and that class is
        // built and run with the answer intent.
        String target = share.getPackageManager().getActivityInfo(answer.getComponent(), 0).targetActivity;
        Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), answer).setup();

        returnResult(login, share);   // WXEntryActivity fetched the profile from /sns/... and told ShareActivity
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class, next(login).getClass());
        assertEquals(4, (int) db().getUserId());
        assertTrue(db().isLogin());
    }

    private static DBManager db() {
        return DBManager.getInstance(RuntimeEnvironment.getApplication());
    }
}
