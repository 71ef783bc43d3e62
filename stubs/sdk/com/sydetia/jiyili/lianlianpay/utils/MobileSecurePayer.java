package com.sydetia.jiyili.lianlianpay.utils;

// Stand-in for LianLian Pay's payment service (its SDK's MobileSecurePayer). Payment is billing and is not rebuilt:
// every payment answers unpaid (the user left the payment) through the caller's Handler.

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

    public boolean pay(String content, Handler handler, int what, Activity activity, boolean isTestServer) {
        handler.obtainMessage(what, "{\"ret_code\":\"1006\",\"ret_msg\":\"用户中途取消支付\"}").sendToTarget();
        return true;
    }
}
