/*
 * Wraps the QQ SDK to share to QQ or Qzone and to log in and out, reporting outcomes through the
 * inherited sendShareResult and sendLoginResult/sendLogoutResult. Each public method posts its
 * work to the UI thread and first checks that the QQ app is present. The Tencent and QQAuth
 * instances are created lazily from the first appKey passed and then reused, so a later call with
 * a different key keeps the first instance. Login is two-step: once authorization completes,
 * qqUserInfo fetches the profile and only then reports SUCCESS with the open id, nickname and
 * avatar URL.
 */
package com.common.android.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.utils.SystemUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares and logs in through the QQ SDK. Results go out as ResultCode values: NOT_INSTALL when QQ
 * is not installed, SUCCESS when completed, FAILURE on error, CANCEL when cancelled.
 */
public class TencentQQShare extends BaseShare {
	public static final String NAME = "QQ";
	
	/**
	 * Created on the first share and kept; the appKey of later shares is ignored once this is set.
	 */
	private Tencent qq = null;
	/**
	 * Shared by login, logout and qqUserInfo; ready() requires it non-null with a valid session
	 * before the profile is fetched.
	 */
	private QQAuth qqAuth = null;

	public TencentQQShare(Activity activity, Handler handler) {
		super(activity, handler);
	}
	
	public void sendContent(final String appKey, final String title,
			final String description, final String data, final String target,
			final boolean isQQ) {
		// The SDK calls are made on the UI thread; outcomes arrive later through the listener
		// callbacks, not as a return value.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isInstalled()) {
					sendShareResult(ResultCode.NOT_INSTALL);
				} else {
					if (qq == null) {
						qq = Tencent.createInstance(appKey, mActivity.getApplicationContext());
					}
					Bundle params = new Bundle();
					if (isQQ) {// 分享到QQ
						params.putInt("req_type", 1);
				    	params.putString("title", title);
				    	params.putString("summary", description);
				    	params.putString("imageUrl", data);//图片url
				    	params.putString("targetUrl", target);
				    	// Cancel, complete and error map directly to CANCEL, SUCCESS and FAILURE;
				    	// the response object itself is not inspected.
				    	qq.shareToQQ(mActivity, params, new IUiListener() {
							@Override
							public void onCancel() {
								sendShareResult(ResultCode.CANCEL);
							}

							@Override
							public void onComplete(Object response) {
								sendShareResult(ResultCode.SUCCESS);
							}

							@Override
							public void onError(UiError e) {
								sendShareResult(ResultCode.FAILURE);
							}
			            });
					} else {//分享到qq空间
						params.putInt("req_type", 1);
				    	params.putString("title", title);
				    	params.putString("summary", description);
				    	// Qzone takes the image as a list under "imageUrl", so the single data URL
				    	// is wrapped in a one-element list.
				    	ArrayList<String> imgList = new ArrayList<String>();
				    	imgList.add(data);
				    	params.putStringArrayList("imageUrl", imgList);
				    	params.putString("targetUrl", target);
				    	qq.shareToQzone(mActivity, params, new IUiListener() {
							
							@Override
							public void onCancel() {
								sendShareResult(ResultCode.CANCEL);
							}

							@Override
							public void onComplete(Object response) {
								sendShareResult(ResultCode.SUCCESS);
							}

							@Override
							public void onError(UiError e) {
								System.out.println(">>" + e);
								sendShareResult(ResultCode.FAILURE);
							}
			            });
					}
				}
			}
		});
	}

	private boolean isInstalled() {
		// QQ counts as installed only when a version name is found for package
		// com.tencent.mobileqq; a null result means it is absent.
		String str = SystemUtils.getAppVersionName(
				mActivity.getApplicationContext(), "com.tencent.mobileqq");
		return str != null;
	}

	public void login(final String appKey) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isInstalled()) {
					sendLoginResult(ResultCode.NOT_INSTALL);
				} else {
					IUiListener listener = new IUiListener() {
						@Override
						public void onComplete(Object response) {
							// Authorization success does not report a result yet; the login result
							// is sent only after the profile request in qqUserInfo finishes.
							qqUserInfo();
						}

						@Override
						public void onCancel() {
							sendLoginResult(ResultCode.CANCEL);
						}

						@Override
						public void onError(UiError error) {
							sendLoginResult(ResultCode.FAILURE);
						}
					};
					if (qqAuth == null) {
						qqAuth = QQAuth.createInstance(appKey, mActivity.getApplicationContext());
					}
					// Requests the "all" scope, and the same listener handles the authorization
					// outcome.
					qqAuth.login(mActivity, "all", listener);
				}
			}
		});
	} 

	public void logout(final String appKey) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isInstalled()) {
					sendLogoutResult(ResultCode.NOT_INSTALL);
				} else {
					if (qqAuth == null) {
						qqAuth = QQAuth.createInstance(appKey, mActivity.getApplicationContext());
					}
					// No result is sent after a logout; only the not-installed case reports NOT_INSTALL.
					qqAuth.logout(mActivity.getApplicationContext());
				}
			}
		});
	} 

	private void qqUserInfo() {
		// Without a session, a valid session or an open id, the login is reported as FAILURE.
		if (ready()) {
			// The profile request uses the token of the session that was just authorized.
			UserInfo user = new UserInfo(mActivity.getApplicationContext(), qqAuth.getQQToken());
			IUiListener listener = new IUiListener() {
				@Override
				public void onComplete(Object response) {
					String figureurl = "";
					String nickName = "";
					JSONObject json = (JSONObject) response;
					if (json.has("figureurl_qq_2")) {
						try {
							figureurl = json.getString("figureurl_qq_2");
							// Falls back to figureurl_qq_1 when figureurl_qq_2 is empty or the
							// text "null"; for example
							// {"figureurl_qq_2":"null","figureurl_qq_1":"u"} gives "u", and
							// optString gives "" if that key is also absent.
							if (TextUtils.isEmpty(figureurl) || "null".equalsIgnoreCase(figureurl)) {
								figureurl = json.optString("figureurl_qq_1");
							}
						} catch (JSONException e) {
						}
					}
					// A missing nickname or a JSONException leaves the nickname as the empty
					// string, so SUCCESS is still sent.
					if (json.has("nickname")) {
						try {
							nickName = json.getString("nickname");
						} catch (JSONException e) {
						}
					}
					ShareConstants.logd(qqAuth.getQQToken().getOpenId() + ","+ nickName + "," + figureurl);
					sendLoginResult(ResultCode.SUCCESS, qqAuth.getQQToken().getOpenId(), nickName, figureurl);
				}

				@Override
				public void onCancel() {
					sendLoginResult(ResultCode.CANCEL);
				}

				@Override
				public void onError(UiError error) {
					sendLoginResult(ResultCode.FAILURE);
				}
			};
			user.getUserInfo(listener);
		} else {
			sendLoginResult(ResultCode.FAILURE);
		}
	}
	
	private boolean ready() {
		// Short-circuit order matters: qqAuth is null-checked before isSessionValid and getQQToken
		// are called on it.
		return qqAuth != null && qqAuth.isSessionValid() && qqAuth.getQQToken().getOpenId() != null;
	}

	@Override
	protected String getName() {
		return NAME;
	}

}
