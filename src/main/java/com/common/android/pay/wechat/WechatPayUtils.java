/*
 * Builds a WeChat PayReq from order fields supplied by the server and sends it through the given
 * IWXAPI. The returned boolean only tells whether sendReq accepted the request, not whether the
 * payment succeeded.
 */
package com.common.android.pay.wechat;

import com.common.android.utils.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信支付：用服务器返回的支付参数调起微信，结果由 WXPayEntryActivity 收到
 */
public class WechatPayUtils {

    public static boolean pay(IWXAPI api, String appId, String partnerId, String prepayId, String nonceStr,
                              String timeStamp, String packageValue, String sign) {
        // Each field is copied unchanged and the request is not signed here, so sign must already
        // match these exact values.
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        boolean sent = api.sendReq(req);
        Logger.d("wechat pay sendReq: " + sent);
        return sent;
    }
}
