// Stand-in for Alibaba OpenIM (com.alibaba.mobileim.YWIMKit). No IM server here: sign-in succeeds,
// the conversation list is a plain page and a chat opens a plain screen naming the peer.
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.ui.WxChattingActivity;
import com.alibaba.mobileim.ui.WxConversationFragment;

/**
 * Sign-in here always reports success on the main thread without contacting any server, unlike
 * OpenIM, whose login can fail through onError.
 */
public class YWIMKit {
    private final Context mContext;

    private final IYWLoginService mLoginService = new IYWLoginService() {
        @Override
        public void login(YWLoginParam param, final IWxCallback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    };

    YWIMKit(Context context) {
        mContext = context;
    }

    public IYWLoginService getLoginService() {
        return mLoginService;
    }

    public Fragment getConversationFragment() {
        return new WxConversationFragment();
    }

    public Intent getChattingActivityIntent(String userId, String appKey) {
        Intent intent = new Intent(mContext, WxChattingActivity.class);
        intent.putExtra(WxChattingActivity.EXTRA_USER_ID, userId);
        intent.putExtra(WxChattingActivity.EXTRA_APP_KEY, appKey);
        return intent;
    }
}
