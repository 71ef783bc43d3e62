package com.common.android.share.manager;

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

import com.common.android.share.BaseShare;
import com.common.android.share.SinaWeiboShare;
import com.common.android.share.TencentQQShare;
import com.common.android.share.WechatShare;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * Owns one helper per platform. It routes their results, Wechat broadcast results and Weibo
 * responses through mShareHandler to the listener. The activity must forward onNewIntent,
 * onActivityResult and its destruction to this object.
 */
public class ShareManager implements IWeiboHandler.Response
{

	private Activity mContext;
	private WechatShare mWechatShare;
	private SinaWeiboShare mSinaShare;
	private TencentQQShare mQQShare;
	private IShareResultListener mResultListener;


	public ShareManager(Activity context, Bundle bundle,
                        IShareResultListener listener)
	{
		this.initialize(context, bundle);
		this.mResultListener = listener;

	}

	public void initialize(Activity context, Bundle savedInstanceState)
	{
		mContext = context;
		mSinaShare = new SinaWeiboShare(context, mShareHandler);

		// The launching intent is checked for a Weibo response only when state is being restored,
		// not on a fresh start.
		if (savedInstanceState != null)
		{
			mSinaShare.getWeiboShareAPI().handleWeiboResponse(
					context.getIntent(), ShareManager.this);

		}

		// The receiver is registered on every call, so each initialize needs a matching onDestory.
		mFilter = new IntentFilter();
		mFilter.addAction("com.common.android.action.WECHAT_RESP");
		// The export flag exists only from API 33. Keeping the receiver not exported limits
		// delivery to broadcasts sent by this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			context.registerReceiver(receiver, mFilter,
					Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			context.registerReceiver(receiver, mFilter);
		}
	}

	public void onNewIntent(Intent intent)
	{
		if (intent != null && mSinaShare != null
				&& mSinaShare.getWeiboShareAPI() != null)
		{
			mSinaShare.getWeiboShareAPI().handleWeiboResponse(intent,
					ShareManager.this);
		}
	}

	public void onDestory()
	{
		// Nulling the receiver makes a second call do nothing, instead of unregisterReceiver
		// throwing IllegalArgumentException.
		if (receiver != null)
		{
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (mSinaShare != null && mSinaShare.getSsoHandler() != null)
		{
			/** 使用SSO授权必须添加如下代码 */
			mSinaShare.getSsoHandler().authorizeCallBack(requestCode, resultCode,
					data);
		}
	}


	// 接收微信用户 同意授权 分享结果
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context c, Intent intent)
		{
			String action = intent.getAction();
			if ("com.common.android.action.WECHAT_RESP".equals(action))
			{
				Message msg = mShareHandler.obtainMessage();
				Bundle mBundle = new Bundle();
				// A missing result defaults to 0, which the handler ignores. Profile extras are
				// copied only on success.
				int result = intent.getIntExtra("result", 0);
				if (result == BaseShare.ResultCode.SUCCESS)
				{
					mBundle.putString("openid",
							intent.getStringExtra("openid"));
					mBundle.putString("nickname",
							intent.getStringExtra("nickname"));
					mBundle.putString("figureurl",
							intent.getStringExtra("figureurl"));
				}
				mBundle.putInt("result", result);
				mBundle.putString("from", "WECHAT");
				msg.setData(mBundle);
				// The sender's "action" extra becomes msg.what. The handler acts on ActionType Share,
				// Login and Logout. A missing extra gives -1, which matches none of
				// them.
				msg.what = intent.getIntExtra("action", -1);

				mShareHandler.sendMessage(msg);
			}
		}
	};

	private IntentFilter mFilter;
	private Toast mToast;
	/**
	 * 处理分享消息
	 */
	private Handler mShareHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			int state = bundle.getInt("result");

			// SUCCESS and FAILURE are each split by msg.what. NOT_INSTALL reports a missing
			// app whatever msg.what is. Any other value is dropped.
			switch (state)
			{
				case BaseShare.ResultCode.SUCCESS:
					if (msg.what == BaseShare.ActionType.Login)
					{
						// Any of these may be null if the sender left the extra out.
						String openid = bundle.getString("openid");
						String nickname = bundle.getString("nickname");
						String figureurl = bundle.getString("figureurl");
						if (mResultListener != null)
						{
							mResultListener.onLoginSuccess(openid, nickname, figureurl);
						}
					}
					else if (msg.what == BaseShare.ActionType.Share)
					{
						if (mResultListener != null)
						{
							mResultListener.onShareSuccess();
						}
					}
					else if (msg.what == BaseShare.ActionType.Logout)
					{
						if (mResultListener != null)
						{
							mResultListener.onLoginOutSuccess();
						}
					}
					break;
				case BaseShare.ResultCode.FAILURE:
					if (msg.what == BaseShare.ActionType.Login)
					{
						if (mResultListener != null)
						{
							mResultListener.onLoginError("授权失败");
						}
					}
					else if (msg.what == BaseShare.ActionType.Share)
					{
						if (mResultListener != null)
						{
							mResultListener.onShareError("分享失败");
						}
					}
					else if (msg.what == BaseShare.ActionType.Logout)
					{
						if (mResultListener != null)
						{
							mResultListener.onLoginOutError("注销失败");
						}
					}
					break;
				case BaseShare.ResultCode.NOT_INSTALL:
					if (mResultListener != null)
					{
						mResultListener.onAppNoInstall("软件未安装");
					}
					break;

			}
		}

	};

	// 微博分享结果回调
	@Override
	public void onResponse(BaseResponse baseResponse)
	{
		// Weibo codes 0, 1 and 2 are forwarded as SUCCESS, CANCEL and FAILURE. Any other code sends
		// nothing.
		switch (baseResponse.errCode)
		{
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

	protected void showToast(final String msg)
	{
		mContext.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// The previous toast is cancelled first, so quick repeated calls replace the
				// message instead of queueing behind it.
				if (mToast == null)
				{
					mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
				}
				else
				{
					mToast.cancel();
					mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
				}
				mToast.show();
			}

		});
	}

	/**
	 * @param appid     QQ appid
	 * @param title     分享的标题
	 * @param desc      分享的描述
	 * @param thumburl  图片的链接地址
	 * @param target_url 点击图片后跳转的页面地址
	 */
	public void sendQQ(String appid, String title, String desc,
					   String thumburl, String target_url)
	{
		// Stored back so later shares and logins reuse the instance created here.
		mQQShare = ShareUtil.sendQQ(mQQShare, mContext, mShareHandler,
				appid, title, desc, thumburl, target_url);
	}

	/**
	 * @param appid     QQ appid
	 * @param title     分享的标题
	 * @param desc      分享的描述
	 * @param thumburl  图片的链接地址
	 * @param target_url 点击图片后跳转的页面地址
	 */
	public void sendQQZone(String appid, String title, String desc,
						   String thumburl, String target_url)
	{
		mQQShare = ShareUtil.sendQQZone(mQQShare, mContext, mShareHandler,
				appid, title, desc, thumburl, target_url);
	}

	/**
	 * @param appkey             新浪微博appkey
	 * @param filePath           图片路径
	 * @param share_text_content 分享的文本
	 */
	public void sendWeibo(String appkey, String filePath,
						  String share_text_content)
	{
		mSinaShare = ShareUtil.sendWeibo(mSinaShare, mContext, mShareHandler,
				appkey, filePath, share_text_content);
	}

	/**
	 * @param appid     微信appid
	 * @param title     分享的标题
	 * @param desc      分享的描述
	 * @param thumburl  图标路径
	 * @param target_url 跳转链接
	 */
	public void sendWeChat(String appid, String title, String desc,
						  String thumburl, String target_url)
	{
		mWechatShare = ShareUtil.sendWeChat(mWechatShare, mContext,
				mShareHandler, appid, title, desc, thumburl, target_url);
	}

	/**
	 * @param appid     微信appid
	 * @param title     分享的标题
	 * @param desc      分享的描述
	 * @param thumburl  图标路径
	 * @param target_url 跳转链接
	 */
	public void sendWeChatPyq(String appid, String title, String desc,
							 String thumburl, String target_url)
	{
		mWechatShare = ShareUtil.sendWeChatPyq(mWechatShare, mContext,
				mShareHandler, appid, title, desc, thumburl, target_url);
	}

	/**
	 * @param title 要发的短信内容
	 * @param url   附加在短信内容后的链接
	 */
	public void sendSms(String title, String url)
	{
		ShareUtil.sendSms(mContext, title, url);
	}

	/**
	 *
	 * @param title   邮箱标题
	 * @param message 邮箱内容
	 */
	public void sendEmail(String title, String message)
	{
		ShareUtil.sendEmail(mContext, title, message);
	}

	/**
	 * @param appid QQ appid
	 */
	public void loginByQQ(String appid)
	{
		LoginLogoutUtil.loginByQQ(mQQShare, mContext, mShareHandler, appid);
	}

	/**
	 * @param appid 新浪微博appkey
	 */
	public void loginByWeibo(String appid)
	{
		LoginLogoutUtil.loginByWeibo(mSinaShare, mContext, mShareHandler, appid);
	}

	/**
	 * @param appkey 微信appid
	 */
	public void loginByWechat(String appkey)
	{
		LoginLogoutUtil.loginByWechat(mWechatShare, mContext, mShareHandler,
				appkey);
	}

	/**
	 * @param appid QQ appid
	 */
	public void logoutByQQ(String appid)
	{
		LoginLogoutUtil.logoutByQQ(mQQShare, mContext, mShareHandler, appid);
	}

	/**
	 * @param appkey 新浪微博appkey
	 */
	public void logoutByWeibo(String appkey)
	{
		LoginLogoutUtil.logoutByWeibo(mSinaShare, mContext, mShareHandler, appkey);
	}

	/**
	 * @param appid 微信appid
	 */
	public void logoutByWechat(String appid)
	{
		LoginLogoutUtil.logoutByWechat(mWechatShare, mContext, mShareHandler,
				appid);
	}
}
