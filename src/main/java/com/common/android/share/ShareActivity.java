/*
 * Runs a single share, login or logout request from its launching Intent, showing a loading layout
 * meanwhile. Platform helpers report back through mShareHandler by three routes: BaseShare
 * messages, the Weibo onResponse callback, and a WeChat broadcast that the receiver turns into a
 * message. The handler converts each outcome into a result Intent with setResult and finishes. The
 * platform share objects live in static fields, so instances created for one request are reused by
 * later login and logout calls.
 */
package com.common.android.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.common.android.share.manager.LoginLogoutUtil;
import com.common.android.share.manager.ShareUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class ShareActivity extends Activity implements IWeiboHandler.Response {
	/**
	 * Static, so they outlive a single ShareActivity instance. The send* methods store whatever
	 * instance the ShareUtil helper returns, and onCreate always replaces the Sina instance with a
	 * new one.
	 */
	public static SinaWeiboShare mSinaShare;
	public static WechatShare mWechatShare;
	public static TencentQQShare mQQShare;
	private Activity mContext;
	private Toast mToast;
	private IntentFilter mFilter;
	/**
	 * Created during construction on the main thread, so results are handled there. It dispatches
	 * on the result code first and on msg.what second.
	 */
	private Handler mShareHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String shareTo = data.getString(BaseShare.EXTRA_FROM);
			int result = data.getInt(BaseShare.EXTRA_RESULT);
			switch (result) {
			// FINISH and CANCEL close the activity without setResult, so the caller gets
			// RESULT_CANCELED with no data unless a result was set earlier.
			case BaseShare.ResultCode.FINISH:
				finish();
				break;
			case BaseShare.ResultCode.SUCCESS:
				if (msg.what == BaseShare.ActionType.Login) {
					// These literals match BaseShare.EXTRA_OPENID, EXTRA_NICKNAME and
					// EXTRA_FIGURE_URL, which are filled on login success by both BaseShare and
					// the WeChat receiver.
					String openid = data.getString("openid");
					String nickname = data.getString("nickname");
					String figureurl = data.getString("figureurl");
					sendLoginResult(BaseShare.ResultCode.SUCCESS, 3, openid, nickname, figureurl);
				}else if (msg.what == BaseShare.ActionType.Share) {
					sendShareResult(BaseShare.ResultCode.SUCCESS, 3);
				}else if (msg.what == BaseShare.ActionType.Logout) {
					sendLogoutResult(BaseShare.ResultCode.SUCCESS, 3);
				}
				break;
			case BaseShare.ResultCode.CANCEL:
				finish();
				break;
			case BaseShare.ResultCode.FAILURE:
				if (msg.what == BaseShare.ActionType.Login) {
					// The "from" string picks the platform for the toast and the reported type.
					// "WECHAT" is the value the receiver below writes.
					if ("SINA".equals(shareTo)) {
						showToast("新浪微博登录失败");
						sendLoginResult(BaseShare.ResultCode.FAILURE, ShareConstants.ShareType.WEIBO, "", "", "");
					}else if ("QQ".equals(shareTo)) {
						showToast("QQ登录失败");
						sendLoginResult(BaseShare.ResultCode.FAILURE, ShareConstants.ShareType.QQ, "", "", "");
					}else if ("WECHAT".equals(shareTo)) {
						showToast("微信登录失败");
						sendLoginResult(BaseShare.ResultCode.FAILURE, ShareConstants.ShareType.WECHAT, "", "", "");
					}
				}else if (msg.what == BaseShare.ActionType.Share) {
					sendShareResult(BaseShare.ResultCode.FAILURE, 2);
				}else if (msg.what == BaseShare.ActionType.Logout) {
					sendLogoutResult(BaseShare.ResultCode.FAILURE, 3);
				}
				break;
			case BaseShare.ResultCode.NOT_INSTALL:
				if (msg.what == BaseShare.ActionType.Login) {
					if ("SINA".equals(shareTo)) {
						showToast("没有安装微博客户端，不能使用此功能。请使用手机号注册，或者使用QQ/微信第三方帐号登录。");
						sendLoginResult(BaseShare.ResultCode.NOT_INSTALL, ShareConstants.ShareType.WEIBO, "", "", "");
					}else if ("QQ".equals(shareTo)) {
						showToast("没有安装QQ客户端，不能使用此功能。请使用手机号注册，或者使用微博/微信第三方帐号登录。");
						sendLoginResult(BaseShare.ResultCode.NOT_INSTALL, ShareConstants.ShareType.QQ, "", "", "");
					}else if ("WECHAT".equals(shareTo)) {
						showToast("没有安装微信客户端，不能使用此功能。请使用手机号注册，或者使用微博/QQ第三方帐号登录。");
						sendLoginResult(BaseShare.ResultCode.NOT_INSTALL, ShareConstants.ShareType.WECHAT, "", "", "");
					}
				}else if (msg.what == BaseShare.ActionType.Share) {
					if ("SINA".equals(shareTo)) {
						showToast("没有安装微博客户端，不能使用此功能。");
						sendShareResult(BaseShare.ResultCode.NOT_INSTALL, ShareConstants.ShareType.WEIBO);
					}else if ("QQ".equals(shareTo)) {
						showToast("没有安装QQ客户端，不能使用此功能。");
						sendShareResult(BaseShare.ResultCode.NOT_INSTALL, ShareConstants.ShareType.QQ);
					}else if ("WECHAT".equals(shareTo)) {
						showToast("没有安装微信客户端，不能使用此功能。");
						sendShareResult(BaseShare.ResultCode.NOT_INSTALL, ShareConstants.ShareType.WECHAT);
					}
				}
				break;
			}
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Turns a WeChat response broadcast into a handler message. Profile fields are copied
			// only on SUCCESS. A missing action extra yields what = -1, which matches no
			// ActionType branch, and a missing result yields 0, which matches no ResultCode case,
			// so such broadcasts are ignored.
			if ("com.common.android.action.WECHAT_RESP".equals(action)) {
				Message msg = mShareHandler.obtainMessage();
				Bundle bundle = new Bundle();
				int result = intent.getIntExtra("result", 0);
				if (result == BaseShare.ResultCode.SUCCESS) {
					bundle.putString("openid", intent.getStringExtra("openid"));
					bundle.putString("nickname", intent.getStringExtra("nickname"));
					bundle.putString("figureurl", intent.getStringExtra("figureurl"));
				}
			    bundle.putInt(BaseShare.EXTRA_RESULT, result);
			    bundle.putString(BaseShare.EXTRA_FROM, "WECHAT");
			    msg.setData(bundle);
			    msg.what = intent.getIntExtra(BaseShare.EXTRA_ACTION, -1);
			    mShareHandler.sendMessage(msg);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mContext = this;
		// This layout serves as the on-screen loading state while the platform SDK works.
		setContentView(R.layout.layout_loading_dialog);
		mSinaShare = new SinaWeiboShare(ShareActivity.this, mShareHandler);
		try {
			mSinaShare.register("YOUR_SINA_APP_KEY");
			// 注意：当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
	        // 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
	        if (icicle != null) {
	        	mSinaShare.getWeiboShareAPI().handleWeiboResponse(getIntent(), this);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The receiver is registered before shareOrLogin starts a request, so a WeChat reply
		// cannot arrive before anyone is listening.
		mFilter = new IntentFilter();
		mFilter.addAction("com.common.android.action.WECHAT_RESP");
		// From API 33 a runtime receiver can declare its export state. RECEIVER_NOT_EXPORTED
		// limits delivery to broadcasts sent from inside the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, mFilter);
		}
		shareOrLogin(getIntent());
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A returning intent goes to the Weibo API first, which calls onResponse when it holds a
		// Weibo reply. The same intent is then checked for a new request.
		if (intent != null && mSinaShare != null
				&& mSinaShare.getWeiboShareAPI() != null) {
			mSinaShare.getWeiboShareAPI().handleWeiboResponse(intent, this);
		}
		shareOrLogin(intent);
	}
	private void shareOrLogin(Intent intent) {
		// Checked in order: share_info, then login_type, then logout_type, and only the first one
		// present is handled. Share and login wait for a handler result to finish; logout finishes
		// at once.
		if (intent.hasExtra("share_info")) {
			ShareInfo shareInfo = (ShareInfo) intent.getSerializableExtra("share_info");
			if (shareInfo != null) {
				switch (shareInfo.getShareType()) {
				case ShareConstants.ShareType.WECHAT_PYQ:
					if (shareInfo.getShareClass() == BaseShare.ShareClass.Link) {
						sendWeChatPyq(shareInfo.getTitle(), shareInfo.getDescription(), shareInfo.getThumbUrl(), shareInfo.getLinkUrl());
					}else if (shareInfo.getShareClass() == BaseShare.ShareClass.Image) {
						sendWeChatImage(true, shareInfo.getTitle(), shareInfo.getDescription(), shareInfo.getThumbUrl());
					}
					break;
				case ShareConstants.ShareType.WECHAT:
					if (shareInfo.getShareClass() == BaseShare.ShareClass.Link) {
						sendWeChat(shareInfo.getTitle(), shareInfo.getDescription(), shareInfo.getThumbUrl(), shareInfo.getLinkUrl());
					}else if (shareInfo.getShareClass() == BaseShare.ShareClass.Image) {
						sendWeChatImage(false, shareInfo.getTitle(), shareInfo.getDescription(), shareInfo.getThumbUrl());
					}
					break;
				case ShareConstants.ShareType.QQ:
					sendQQ(shareInfo.getTitle(), shareInfo.getDescription(), shareInfo.getThumbUrl(), shareInfo.getLinkUrl());
					break;
				case ShareConstants.ShareType.WEIBO:
					// Weibo gets a single text built by plain concatenation with no separators,
					// e.g. "Hi" + "there" + "x" gives "Hithere" followed by "x". A null part
					// becomes the text "null".
					sendWeibo(shareInfo.getThumbUrl(), shareInfo.getTitle() + shareInfo.getDescription() + shareInfo.getLinkUrl());
					break;
				case ShareConstants.ShareType.SMS:
					sendSms(shareInfo.getTitle(), shareInfo.getDescription() + shareInfo.getLinkUrl());
					break;
				case ShareConstants.ShareType.EMAIL:
					sendEmail(shareInfo.getTitle(), shareInfo.getDescription() + shareInfo.getLinkUrl());
					break;
				}
			}
		}else if (intent.hasExtra("login_type")) {
			int type = intent.getIntExtra("login_type", -1);
			if (type != -1) {
				switch (type) {
				case ShareConstants.ShareType.WECHAT:
					loginByWechat();
					break;
				case ShareConstants.ShareType.QQ:
					loginByQQ();
					break;
				case ShareConstants.ShareType.WEIBO:
					loginByWeibo();
					break;
				}
			}
		}else if (intent.hasExtra("logout_type")) {
			int type = intent.getIntExtra("logout_type", -1);
			if (type != -1) {
				switch (type) {
				case ShareConstants.ShareType.WECHAT:
					logoutByWechat();
					break;
				case ShareConstants.ShareType.QQ:
					logoutByQQ();
					break;
				case ShareConstants.ShareType.WEIBO:
					logoutByWeibo();
					break;
				}
			}
			// Finishing right after starting logout means a later logout result message is dropped
			// by onDestroy, and the caller sees RESULT_CANCELED unless a result was already set.
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// Unregistering pairs with the registration in onCreate. Clearing queued messages stops a
		// late result from calling setResult or finish on a destroyed activity.
		unregisterReceiver(receiver);
		mShareHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSinaShare != null && mSinaShare.getSsoHandler() != null) {
			// Weibo SSO authorisation returns through onActivityResult and has to be forwarded to
			// the SsoHandler to complete.
			mSinaShare.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		// 微博返回码：0 成功，1 取消，2 失败
		switch (baseResp.errCode) {
        case 0:
        	mSinaShare.sendShareResult(BaseShare.ResultCode.SUCCESS);
            break;
        case 1:
        	mSinaShare.sendShareResult(BaseShare.ResultCode.CANCEL);
            break;
        case 2:
        	mSinaShare.sendShareResult(BaseShare.ResultCode.FAILURE);
            break;
        }
	}
	
	private void sendShareResult(int result, int shareType) {
		Intent data = new Intent();
		data.putExtra("share_result", result);
		data.putExtra("share_type", shareType);
		// Always RESULT_OK, even for failure or NOT_INSTALL, so callers must check "share_result"
		// to learn the outcome.
		this.setResult(Activity.RESULT_OK, data);
    	this.finish();
    }
    private void sendLogoutResult(int result, int shareType) {
    	Intent data = new Intent();
    	data.putExtra("share_result", result);
		data.putExtra("logout_type", shareType);
		this.setResult(Activity.RESULT_OK, data);
    	this.finish();
    }
    private void sendLoginResult(int result, int shareType, String openid, String nickname, String figureurl) {
    	// Writes the account's openid, nickname and avatar URL to the log.
    	ShareConstants.logd(openid + "," + nickname + "," + figureurl);
    	Intent data = new Intent();
		data.putExtra("login_type", shareType);
		data.putExtra("share_result", result);
		data.putExtra("nickname", nickname);
		// The outgoing keys differ from the internal bundle keys: openid becomes "open_id" and
		// figureurl becomes "avatar_url".
		data.putExtra("open_id", openid);
		data.putExtra("avatar_url", figureurl);
		this.setResult(Activity.RESULT_OK, data);
		this.finish();
    }
    protected void sendQQ(String title, String desc, String thumburl, String target) {
		// The helper receives the current instance and returns the one to keep, which is stored
		// back in the static field for later logins and logouts.
		mQQShare = ShareUtil.sendQQ(mQQShare, ShareActivity.this, mShareHandler, "YOUR_QQ_APP_ID", title, desc, thumburl, target);
	}
	protected void sendWeibo(String thumburl, String shareContent) {
		mSinaShare = ShareUtil.sendWeibo(mSinaShare, ShareActivity.this, mShareHandler, "YOUR_SINA_APP_KEY", thumburl, shareContent);
	}
	protected void sendWeChat(String title, String desc, String thumburl, String target) {
		mWechatShare = ShareUtil.sendWeChat(mWechatShare, ShareActivity.this, mShareHandler, "YOUR_WECHAT_APP_ID", title, desc, thumburl, target);
	}
	protected void sendWeChatImage(boolean pyq, String title, String desc, String thumburl) {
		mWechatShare = ShareUtil.sendWeChatImage(pyq, mWechatShare, ShareActivity.this, mShareHandler, "YOUR_WECHAT_APP_ID", title, desc, thumburl);
	}
	protected void sendWeChatPyq(String title, String desc, String thumburl, String target) {
		mWechatShare = ShareUtil.sendWeChatPyq(mWechatShare, ShareActivity.this, mShareHandler, "YOUR_WECHAT_APP_ID", title, desc, thumburl, target);
	}
	protected void sendSms(String title, String url) {
		ShareUtil.sendSms(ShareActivity.this, title, url);
	}
	protected void sendEmail(String title, String message) {
		ShareUtil.sendEmail(ShareActivity.this, title, message);
	}
	protected void loginByQQ() {
    	// The login and logout helpers use whatever instance the static field holds, which may be
    	// null if no share on that platform has run yet. The Sina instance is always set by
    	// onCreate.
    	LoginLogoutUtil.loginByQQ(mQQShare, ShareActivity.this, mShareHandler, "YOUR_QQ_APP_ID");
	}
	protected void loginByWeibo() {
		LoginLogoutUtil.loginByWeibo(mSinaShare, ShareActivity.this, mShareHandler, "YOUR_SINA_APP_KEY");
	}
	protected void loginByWechat() {
		LoginLogoutUtil.loginByWechat(mWechatShare, ShareActivity.this, mShareHandler, "YOUR_WECHAT_APP_ID");
	}
	protected void logoutByQQ() {
		LoginLogoutUtil.logoutByQQ(mQQShare, ShareActivity.this, mShareHandler, "YOUR_QQ_APP_ID");
	}
	protected void logoutByWeibo() {
		LoginLogoutUtil.logoutByWeibo(mSinaShare, ShareActivity.this, mShareHandler, "YOUR_SINA_APP_KEY");
	}
	protected void logoutByWechat() {
		LoginLogoutUtil.logoutByWechat(mWechatShare, ShareActivity.this, mShareHandler, "YOUR_WECHAT_APP_ID");
	}
	
	private void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only one toast is kept at a time: the previous one is cancelled, so quick
				// successive messages replace each other instead of queuing.
				if (mToast != null) {
					mToast.cancel();
				}
				mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}
	
}
