/*
 * Receives WeChat's pay result. onCreate and onNewIntent both pass the delivering intent to the
 * SDK's handleIntent, which calls back onReq or onResp on this activity. onResp turns a pay-type
 * response into a WechatPayResult event on the default EventBus. The event carries true only for
 * ERR_OK. The activity then finishes, so it leaves no screen behind.
 */
package com.sydetia.jiyili.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.android.utils.Logger;
import com.sydetia.jiyili.model.EventModel;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调：微信把支付结果交给 <包名>.wxapi.WXPayEntryActivity，这里转成 WechatPayResult 事件
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent relies on it already being created.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery rather than the one that
        // first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d("微信支付结果：" + resp.errCode + " " + resp.errStr);
        // Responses of any other type are only logged, but the activity still finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new EventModel(EventModel.Event.WechatPayResult,
                    resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
        finish();
    }
}
