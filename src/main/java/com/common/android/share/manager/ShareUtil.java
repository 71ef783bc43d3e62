/*
 * Builds share requests for QQ, QQ Zone, Sina Weibo and WeChat through the platform share objects,
 * and opens SMS and email composers through plain Android intents. The platform helpers take the
 * caller's share instance and return the one they used, so the caller stores it for the next call.
 * Their outcomes arrive as messages on the Handler. The SMS and email helpers need no instance or
 * handler and report no result.
 */
package com.common.android.share.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.common.android.share.BaseShare;
import com.common.android.share.SinaWeiboShare;
import com.common.android.share.TencentQQShare;
import com.common.android.share.WechatShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Each share helper reuses or creates the platform instance and attaches the handler. Any
 * exception is reported as a FAILURE share result.
 */
public class ShareUtil
{

	/**
	 * Differs from sendQQZone only in the final flag passed to sendContent: true here, false
	 * there.
	 */
	public static TencentQQShare sendQQ(TencentQQShare tencentqqShare, Activity mContext, Handler handler, String appid,String title, String desc, String thumburl,String target_url)
	{
		if (tencentqqShare == null)
		{
			tencentqqShare = new TencentQQShare(mContext, handler);
		}
		// A null handler leaves a reused instance posting to the handler it already had.
		if (handler != null)
		{
			tencentqqShare.setHandler(handler);
		}

		try
		{
			tencentqqShare.sendContent(appid,title, desc, thumburl,target_url, true);
		}
		catch (Exception e)
		{
			tencentqqShare.sendShareResult(BaseShare.ResultCode.FAILURE);
		}
		return tencentqqShare;
	}

	public static TencentQQShare sendQQZone(TencentQQShare tencentqqShare, Activity mContext, Handler handler, String appid,String title, String desc, String thumburl,String target_url)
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
			tencentqqShare.sendContent(appid,title, desc, thumburl,target_url, false);
		}
		catch (Exception e)
		{
			tencentqqShare.sendShareResult(BaseShare.ResultCode.FAILURE);
		}
		return tencentqqShare;
	}

	/**
	 * The url argument goes in sendContent's second slot and message in the third; ShareManager
	 * passes an image file path as url.
	 */
	public static SinaWeiboShare sendWeibo(SinaWeiboShare sinaWeiboShare, Activity mContext, Handler handler, String appKey,String url, String message)
	{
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
			sinaWeiboShare.sendContent(appKey,url, message);
		}
		catch (Exception e)
		{
			sinaWeiboShare.sendShareResult(BaseShare.ResultCode.FAILURE);
		}
		return sinaWeiboShare;
	}

	/**
	 * 分享链接
	 */
	public static WechatShare sendWeChat(WechatShare wechatShare, Activity mContext, Handler handler,String appid, String title, String desc, String thumburl,String target_url)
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
			// WXSceneSession sends to a chat. sendWeChatPyq passes WXSceneTimeline instead.
			wechatShare.sendContent(appid, SendMessageToWX.Req.WXSceneSession,thumburl, title, desc,target_url, BaseShare.ShareClass.Link);
		}
		catch (Exception e)
		{
			wechatShare.sendShareResult(BaseShare.ResultCode.FAILURE);
		}

		return wechatShare;
	}

	/**
	 * 分享图片
	 */
	public static WechatShare sendWeChatImage(boolean isSendFriendscircle,
                                             WechatShare wechatShare, Activity mContext, Handler handler,
                                             String appid, String title, String desc, String imagePath)
	{
		// The flag picks the chat or the timeline, so one helper covers both scenes, unlike the
		// link helpers.
		if (wechatShare == null)
		{
			wechatShare = new WechatShare(mContext, handler);
		}
		if (handler != null)
		{
			wechatShare.setHandler(handler);
		}
		// WXSceneTimeline: 朋友圈, WXSceneSession: 会话
		int scene = isSendFriendscircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		try
		{
			// The image path goes in the slot the link helpers use for target_url, and the
			// thumbnail slot is null.
			wechatShare.sendContent(appid, scene, null,title, desc, imagePath, BaseShare.ShareClass.Image);
		}
		catch (Exception e)
		{
			wechatShare.sendShareResult(BaseShare.ResultCode.FAILURE);
		}
		return wechatShare;
	}

	/**
	 * Same as sendWeChat except that it targets the timeline scene.
	 */
	public static WechatShare sendWeChatPyq(WechatShare wechatShare, Activity mContext, Handler handler, String appid,String title, String desc, String thumburl,String target_url)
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
			wechatShare.sendContent(appid, SendMessageToWX.Req.WXSceneTimeline,thumburl, title,desc,target_url, BaseShare.ShareClass.Link);
		}
		catch (Exception e)
		{
			wechatShare.sendShareResult(BaseShare.ResultCode.FAILURE);
		}
		return wechatShare;
	}


	public static void sendSms(Activity mContext,String title,String url){

		// smsto: with no number leaves the recipient for the user to choose in the SMS app.
		Uri smsUri= Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO,smsUri);
		// The link is appended with no separator, e.g. title "Read: " and url "abc" give "Read:
		// abc"; a null url sends the title alone.
		title = url!=null?(title + url):title;
		it.putExtra("sms_body", title);
		// Unlike the platform helpers, this posts no result to a handler.
		mContext.startActivity(it);
	}

	public static void sendEmail(Activity mContext,String title,String message){
		Uri uri = Uri.parse("mailto:");
		// ACTION_SENDTO with a mailto: URI limits the choice to apps that handle email addresses;
		// subject and body are prefilled from title and message.
		Intent myIntent=new Intent(Intent.ACTION_SENDTO,uri);
		myIntent.putExtra(Intent.EXTRA_SUBJECT,title);
		myIntent.putExtra(Intent.EXTRA_TEXT, message);
		mContext.startActivity(myIntent);
	}

}
