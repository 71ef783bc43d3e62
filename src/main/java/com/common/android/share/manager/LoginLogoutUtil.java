/*
 * Starts third-party login and logout for QQ, WeChat and Sina Weibo by handing the work to each
 * platform's share object. The methods are static and keep no state of their own, so the caller
 * owns the share instance and supplies the Activity, Handler and app id or key on every call.
 * Results come back as messages on the Handler rather than as return values.
 */
package com.common.android.share.manager;

import android.app.Activity;
import android.os.Handler;

import com.common.android.share.BaseShare;
import com.common.android.share.SinaWeiboShare;
import com.common.android.share.TencentQQShare;
import com.common.android.share.WechatShare;

/**
 * Each helper reuses the given instance or creates a new one, then points it at the handler. Any
 * exception becomes a FAILURE result, which ShareManager reports as an error. Callers must keep the
 * returned instance if they want later calls to reuse it.
 */
public class LoginLogoutUtil
{

	/**
	 * 使用QQ登录
	 */
	public static TencentQQShare loginByQQ(TencentQQShare tencentqqShare,
                                           Activity mContext, Handler handler, String appid)
	{
		// A new instance is bound to the handler passed here, even when that handler is null.
		if (tencentqqShare == null)
		{
			tencentqqShare = new TencentQQShare(mContext, handler);
		}
		// A null handler leaves a reused instance on whatever handler it already had, so results
		// keep going to that earlier receiver.
		if (handler != null)
		{
			tencentqqShare.setHandler(handler);
		}
		try
		{
			// The appid is passed straight through; nothing here checks it for null or empty.
			tencentqqShare.login(appid);
		}
		catch (Exception e)
		{
			tencentqqShare.sendLoginResult(BaseShare.ResultCode.FAILURE);
		}
		return tencentqqShare;
	}

	/**
	 * 使用微信登录
	 */
	public static WechatShare loginByWechat(WechatShare wechatShare,
                                            Activity mContext, Handler handler, String appid)
	{
		if (wechatShare == null)
		{
			wechatShare = new WechatShare(mContext, handler);
		}
		if (handler != null)
		{
			wechatShare.setHandler(handler);
		}
		try
		{
			wechatShare.login(appid);
		}
		catch (Exception e)
		{
			wechatShare.sendLoginResult(BaseShare.ResultCode.FAILURE);
		}

		return wechatShare;
	}

	/**
	 * 使用新浪微博登录
	 */
	public static SinaWeiboShare loginByWeibo(SinaWeiboShare sinaWeiboShare,
                                              Activity mContext, Handler handler, String appkey)
	{
		// Weibo takes an app key, not an app id; otherwise the flow matches the QQ and WeChat
		// helpers.
		if (sinaWeiboShare == null)
		{
			sinaWeiboShare = new SinaWeiboShare(mContext, handler);
		}
		if (handler != null)
		{
			sinaWeiboShare.setHandler(handler);
		}
		try
		{
			sinaWeiboShare.login(appkey);
		}
		catch (Exception e)
		{
			sinaWeiboShare.sendLoginResult(BaseShare.ResultCode.FAILURE);
		}
		return sinaWeiboShare;
	}

	/**
	 * 使用微信注销
	 */
	public static void logoutByWechat(WechatShare wechatShare,
									  Activity mContext, Handler handler, String appid)
	{

	}

	/**
	 * 使用新浪微博注销
	 */
	public static void logoutByWeibo(SinaWeiboShare sinaWeiboShare,
									 Activity mContext, Handler handler, String appkey)
	{
		// Logout returns nothing, so a share object created here is not handed back, and the
		// caller keeps the one it passed in.
		if (sinaWeiboShare == null)
		{
			sinaWeiboShare = new SinaWeiboShare(mContext, handler);
		}
		if (handler != null)
		{
			sinaWeiboShare.setHandler(handler);
		}
		try
		{
			sinaWeiboShare.logout(appkey);
		}
		catch (Exception e)
		{
			sinaWeiboShare.sendLogoutResult(BaseShare.ResultCode.FAILURE);
		}
	}

	/**
	 * 使用QQ注销
	 */
	public static void logoutByQQ(TencentQQShare tencentqqShare,
								  Activity mContext, Handler handler, String appid)
	{
		if (tencentqqShare == null)
		{
			tencentqqShare = new TencentQQShare(mContext, handler);
		}
		if (handler != null)
		{
			tencentqqShare.setHandler(handler);
		}

		try
		{
			tencentqqShare.logout(appid);
		}
		catch (Exception e)
		{
			tencentqqShare.sendLogoutResult(BaseShare.ResultCode.FAILURE);
		}
	}
}
