/*
 * Starts an Alipay payment through the SDK's PayTask on a background thread, wraps the raw result
 * map in a PayResult, maps its resultStatus to one of this class's status codes and delivers both
 * to the listener on the main thread. An empty order string skips the SDK and reports PAY_ERROR
 * immediately on the calling thread, with a null result.
 */
package com.common.android.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.common.android.utils.Logger;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AlipayUtils {
    /** 订单信息为空或支付无法发起 */
    private static final int PAY_ERROR = -1;
    /** 用户取消 */
    private static final int PAY_CANCEL = 0;
    private static final int PAY_SUCCESS = 1;
    /** 支付结果确认中 */
    private static final int PAY_CONFIRMING = 2;
    private static final int PAY_FAIL = 3;

    public interface AliPayListener {
        void onPayResult(int status, PayResult result);
    }

    /**
     * 在子线程调起支付宝，结果在主线程回调
     */
    public static void payV2(Context context, final String orderInfo, final AliPayListener listener) {
        // The handler is bound to the main looper up front, so the callback lands on the UI thread
        // whichever thread calls payV2.
        final Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(orderInfo)) {
            listener.onPayResult(PAY_ERROR, null);
            return;
        }
        // PayTask needs an Activity, so context must be one; any other Context fails this cast.
        final Activity activity = (Activity) context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.payV2 blocks until the payment flow returns, which is why it runs on
                // this worker thread.
                Map<String, String> rawResult = new PayTask(activity).payV2(orderInfo, true);
                final PayResult payResult = new PayResult(rawResult);
                Logger.d(payResult);
                final int status = toStatus(payResult.getResultStatus());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPayResult(status, payResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Example: "9000" gives PAY_SUCCESS and "6001" gives PAY_CANCEL. A null status, which is also
     * what a null raw map produces, gives PAY_ERROR, and any other code gives PAY_FAIL.
     */
    private static int toStatus(String resultStatus) {
        if (resultStatus == null) {
            return PAY_ERROR;
        }
        switch (resultStatus) {
            case "9000":
                return PAY_SUCCESS;
            case "8000":
                return PAY_CONFIRMING;
            case "6001":
                return PAY_CANCEL;
            default:
                return PAY_FAIL;
        }
    }
}
