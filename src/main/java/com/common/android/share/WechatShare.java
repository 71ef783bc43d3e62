package com.common.android.share;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.common.android.share.net.HttpNetworkUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares and logs in through the WeChat SDK. Codes: NOT_INSTALL not installed or API unsupported,
 * FAILURE error, FINISH request handed to WeChat.
 */
public class WechatShare extends BaseShare {
	public static final String NAME = "WECHAT";
	
	private IWXAPI api = null;
	private static final String SCOPE_USER_INFO = "snsapi_userinfo";
	private static final String STATE = "wechat_login";
	
	public WechatShare(Activity activity, Handler handler) {
		super(activity, handler);
	}
	
	private IWXAPI getApi(String appKey) {
		if (api == null) {
			// Created and registered only once; the first appKey wins for every later call.
			api = WXAPIFactory.createWXAPI(mActivity, appKey, false);
			api.registerApp(appKey);
		}
		return api;
	}
	 
	private boolean isInstalled(String appKey) {
		getApi(appKey);
		// Both checks must pass. An installed app that lacks API support is still reported as
		// NOT_INSTALL.
		return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
	}
	
	public void login(final String appKey) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isInstalled(appKey)) {
					sendLoginResult(ResultCode.NOT_INSTALL);
				} else {
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = SCOPE_USER_INFO;
					req.state = STATE;
		    		// This method sends no success result itself; only NOT_INSTALL is reported here.
		    		api.sendReq(req);
				}
			}
		});
	} 
	
	/**
	 * 发送数据
	 * @param scene 消息场景
	 * @param imgUrl 缩略图的url
	 * @param title 分享的标题
	 * @param description 描述
	 * @param url 分享数据的url
	 */
	public void sendContent(final String appKey,
			final int scene,
			final String imgUrl, 
			final String title, 
			final String description, 
			final String url, 
			final ShareClass type) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isInstalled(appKey)) {
					sendShareResult(ResultCode.NOT_INSTALL);
				} else {
					// The thumbnail may be downloaded over the network, so the message is built on
					// a new thread instead of the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								final SendMessageToWX.Req req = new SendMessageToWX.Req();
								WXMediaMessage msg = new WXMediaMessage();
								WXMediaMessage.IMediaObject mediaObject = null;
								if (ShareClass.Text == type) {
									mediaObject = new WXTextObject();
									((WXTextObject)mediaObject).text = title + " " + url;
									msg.description = title + " " + url;
								} else {
									msg.title = title;
									msg.description = description;
									// An empty or literal "null" imgUrl uses the default image,
									// and so does a download that returns null.
									if (TextUtils.isEmpty(imgUrl) || "null".equalsIgnoreCase(imgUrl)) {
										msg.thumbData = getDefaultImage();
									} else {
										byte[] data = HttpNetworkUtils.getHttpData(mActivity, imgUrl);
										if(data != null) {
											msg.thumbData = getBitmapData(data);
										} else {
											msg.thumbData = getDefaultImage();
										}
									}
									if (ShareClass.Image == type ) {
										mediaObject = new WXImageObject();
										((WXImageObject)mediaObject).imagePath = url;
									} else if (ShareClass.Link == type) {
										mediaObject = new WXWebpageObject();
										((WXWebpageObject)mediaObject).webpageUrl = url;
									} else if (ShareClass.Video == type) {
										mediaObject = new WXVideoObject();
										((WXVideoObject)mediaObject).videoUrl = url;
									} else {
										sendShareResult(ResultCode.FAILURE);
										return;
									}
								}
								msg.mediaObject = mediaObject;
								
								// The transaction id is the type name followed by the millisecond
								// clock. For example, Link and 1234 give "Link1234".
								req.transaction = type.toString() + System.currentTimeMillis();
								req.message = msg;
								req.scene = scene;
								api.sendReq(req);
								// FINISH only means the request was passed to WeChat, not that the
								// share completed.
								sendShareResult(ResultCode.FINISH);
							} catch (Exception e) {
								e.printStackTrace();
								sendShareResult(ResultCode.FAILURE);
							}
						}
					}).start();
				}
			}
		});
	}
	
	/**
	 * 发送数据
	 * @param scene 消息场景
	 * @param type 数据类型
	 * @param title 分享的标题
	 * @param description 描述
	 * @param thumbURL 缩略图的url
	 * @param data 分享数据的url
	 */
	public void sendContent(final String appKey,
			final int scene, 
			final String type, 
			final String title, 
			final String description, 
			final String thumbURL, 
			final String data) {
		// In this variant the type is matched exactly against "text", "image", "link" and "video".
		// A null type throws and is reported as FAILURE. The thumbnail may be downloaded, so this runs
		// on a new thread instead of the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!isInstalled(appKey)) {
					sendShareResult(ResultCode.NOT_INSTALL);
				} else {
					try {
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						WXMediaMessage msg = new WXMediaMessage();
						WXMediaMessage.IMediaObject mediaObject = null;
						if (type.equals("text")) {
							mediaObject = new WXTextObject();
							((WXTextObject)mediaObject).text = title;
							// Text shares use only the title; data and description are not used.
							msg.description = title;
						} else {
							msg.title = title;
							msg.description = description;
							
							// Here an empty or "null" thumbURL leaves thumbData unset. The default
							// image is used only when the download returns null.
							if (!TextUtils.isEmpty(thumbURL) && !"null".equalsIgnoreCase(thumbURL)) {
								byte[] thumbBytes = HttpNetworkUtils.getHttpData(mActivity, thumbURL);
								if(thumbBytes != null) {
									msg.thumbData = getBitmapData(thumbBytes);
								} else {
									msg.thumbData = getDefaultImage();
								}
							}
							
							if (type.equals("image")) {
								mediaObject = new WXImageObject();
								((WXImageObject)mediaObject).imagePath = data;
							} else if (type.equals("link")) {
								mediaObject = new WXWebpageObject();
								((WXWebpageObject)mediaObject).webpageUrl = data;
							} else if (type.equals("video")) {
								mediaObject = new WXVideoObject();
								((WXVideoObject)mediaObject).videoUrl = data;
							} else {
								sendShareResult(ResultCode.FAILURE);
								return;
							}
						}
						msg.mediaObject = mediaObject;
						
						req.transaction = type + System.currentTimeMillis();
						req.message = msg;
						req.scene = scene;
						api.sendReq(req);
						sendShareResult(ResultCode.FINISH);
					} catch (Exception e) {
						sendShareResult(ResultCode.FAILURE);
					}
				}
			}
		}).start();
	}

	@Override
	protected String getName() {
		return NAME;
	}

}
