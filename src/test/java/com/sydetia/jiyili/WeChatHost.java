/*
 * Plays WeChat's side of the SDK exchange for tests. install registers, through Robolectric's
 * package manager, a package the SDK's checks find as WeChat. answer packs a BaseResp into an
 * intent together with the token, version, package and checksum extras the SDK reads. answerPay
 * builds a PayResp from the app's request, passes it through answer, and launches
 * WXPayEntryActivity with the result. That launch drives the activity's onCreate into the SDK's
 * handleIntent.
 */
package com.sydetia.jiyili;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.sydetia.jiyili.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The test's part as WeChat's app, the host of the real WeChat SDK: installed as the SDK looks for it, and its answers
 * to the app's entry activities.
 */
public final class WeChatHost {

    /** WeChat as its SDK looks for it: package com.tencent.mm with WeChat's certificate and the open SDK it declares. */
    public static void install() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The Signature(String) constructor parses the hex text into certificate bytes, so
        // WECHAT_CERT must stay an exact hex string.
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // The declared open SDK version is the SDK's own Build.SDK_INT, so the version the SDK
        // reads from WeChat's metadata equals its own.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        // Installing through the application's package manager makes the package visible to every
        // lookup the app's SDK makes in this test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * WeChat's answer to the app's entry activity: the response and the checksum the SDK verifies (MD5 hex of
     * characters 1-8 of version, package and salt).
     */
    public static Intent answer(Intent entry, BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields into the bundle, so the receiving side can rebuild
        // the same response from the extras.
        resp.toBundle(bundle);
        // The checksum input is the decimal SDK version, the package name and the salt joined
        // together, cut to characters at indexes 1 through 8. substring(1, 9) cannot throw here,
        // because the package name alone is 14 characters long.
        String text = (Build.SDK_INT + "com.tencent.mm" + "mMcShCsTr").substring(1, 9);
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, so the 16 MD5 bytes give 32
        // characters. %02x keeps leading zeros, so byte 0x0a is written as 0a.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
            hex.append(String.format("%02x", b));
        }
        // putExtras adds to the caller's intent and returns that same intent, so entry itself is
        // changed. The checksum travels as the bytes of the hex text, not as the raw digest.
        return entry.putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", hex.toString().getBytes());
    }

    /** WeChat hands its pay result to the app's WXPayEntryActivity. */
    public static void answerPay(PayReq req, int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Copying prepayId ties this response to the request the app built.
        resp.prepayId = req.prepayId;
        // setup runs the activity through create, start and resume, and its onCreate hands this
        // intent to the SDK's handleIntent.
        Robolectric.buildActivity(WXPayEntryActivity.class,
                answer(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class), resp)).setup();
    }

    /** WeChat's signing certificate, as the WeChat SDK checks it. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836311230100603"
            + "55040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e742054656368"
            + "6e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e67"
            + "7a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e"
            + "170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813"
            + "094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f75"
            + "20526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06"
            + "092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8e"
            + "db0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abe"
            + "b68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101"
            + "050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389"
            + "a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
