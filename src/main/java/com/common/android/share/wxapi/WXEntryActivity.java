/*
 * Turns WeChat SDK callbacks into a broadcast restricted to this app that carries an action type
 * (Share or Login) and a result code, then finishes the activity. Callbacks come from the
 * launching intent in onCreate or from a later one in onNewIntent, and both reach onResp. Share
 * responses map directly to SUCCESS, CANCEL or FAILURE. A successful auth response starts a worker
 * thread that exchanges the code for a token. If the granted scope allows it, a second thread
 * fetches the profile, so a Login SUCCESS arrives only after both network calls.
 */
package com.common.android.share.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.android.share.BaseShare;
import com.common.android.share.net.HttpNetworkUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Receives WeChat SDK callbacks. Results are broadcast as action Share or Login with code
 * SUCCESS, FAILURE or CANCEL.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String SCOPE_USER_INFO = "snsapi_userinfo";
	private static final String STATE = "wechat_login";
	/**
	 * Created once per activity instance in onCreate, and reused by onNewIntent.
	 */
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			api.registerApp("YOUR_WECHAT_APP_ID");
		}

        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so later getIntent calls return the newest callback.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Each branch tells login from share by the response class. A response of any other class
		// broadcasts nothing and does not finish.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if(resp instanceof SendAuth.Resp) {
				SendAuth.Resp sresp = (SendAuth.Resp)resp;
				// An auth response whose state differs from STATE is ignored: no broadcast is sent
				// and the activity stays open.
				if(STATE.equals(sresp.state)) {
					requestToken(sresp.code);
				}
			}else if(resp instanceof SendMessageToWX.Resp) {
				returnResult(BaseShare.ActionType.Share, BaseShare.ResultCode.SUCCESS, String.valueOf(resp.errCode), resp.errStr, null);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL: 
			if(resp instanceof SendAuth.Resp) {
				returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.CANCEL, String.valueOf(resp.errCode), resp.errStr, null);
			} else if(resp instanceof SendMessageToWX.Resp) {
				returnResult(BaseShare.ActionType.Share, BaseShare.ResultCode.CANCEL, String.valueOf(resp.errCode), resp.errStr, null);
			}
			break;
		default:
			if(resp instanceof SendAuth.Resp) { 
				returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.FAILURE, String.valueOf(resp.errCode), resp.errStr, null);
			} else if(resp instanceof SendMessageToWX.Resp) {
				returnResult(BaseShare.ActionType.Share, BaseShare.ResultCode.FAILURE, String.valueOf(resp.errCode), resp.errStr, null);
			}
			break;
		}
	}
	
	private void requestToken(final String code) {
 		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = false;
				StringBuilder strUrl = new StringBuilder();
				strUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
				strUrl.append("appid=YOUR_WECHAT_APP_ID");
				strUrl.append("&secret=YOUR_WECHAT_APP_SECRET");
				strUrl.append("&code="+code);
				strUrl.append("&grant_type=authorization_code");
				// Runs on a worker thread because it does network I/O. Any exception while parsing
				// the reply is caught below and reported as a Login FAILURE.
				String response = HttpNetworkUtils.getHttpResponse(WXEntryActivity.this, strUrl.toString());
				String openId = null;
				try {
					JSONObject  j = new JSONObject(response);
					// getString throws when a field is missing, so the catch below turns that into
					// a FAILURE.
					String access_token = j.getString("access_token");
					openId = j.getString("openid");
					String scope = j.getString("scope");
					// The scope is a comma-separated list. Without snsapi_userinfo no profile is
					// fetched and login reports FAILURE.
					if(!TextUtils.isEmpty(scope)) {
						String[] scopes = scope.split(",");
						for(String s : scopes) {
							if(SCOPE_USER_INFO.equals(s)) {
								// requestUserInfo starts its own thread and broadcasts its own
								// outcome. Setting result here only stops this thread from also
								// reporting FAILURE. For example, a scope of
								// "snsapi_base,snsapi_userinfo" matches on its second token.
								requestUserInfo(access_token, openId);
								result = true;
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(!result) {
					// openId is passed but dropped by returnResult, because user fields are only
					// attached for a Login SUCCESS.
					returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.FAILURE, openId, null, null);
				}
			}
		});
		t.start();
	}
	
	private void requestUserInfo(final String token, final String openid) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = false;
				StringBuilder strUrl = new StringBuilder();
				strUrl.append("https://api.weixin.qq.com/sns/userinfo?");
				strUrl.append("access_token="+token);
				strUrl.append("&openid="+openid);
				String response = HttpNetworkUtils.getHttpResponse(WXEntryActivity.this, strUrl.toString());
				String openId = null;
				try {
					JSONObject  j = new JSONObject(response);
					// A profile missing openid, nickname or headimgurl throws, so a partial
					// profile becomes FAILURE rather than SUCCESS with empty fields.
					openId = j.getString("openid");
					String nickname = j.getString("nickname");
					String headimgurl = j.getString("headimgurl");
					returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.SUCCESS, openId, nickname, headimgurl);
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(!result) {
					returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.FAILURE, openId, null, null);
				}
			}
		});
		t.start();
	}
	
	/**
	 * For share results openId and nickName hold the error code and message, but these are never
	 * attached because the action is not Login.
	 */
	private void returnResult(int action, int code, String openId, String nickName, String profileImg) {
		Intent i = new Intent("com.common.android.action.WECHAT_RESP");
		// Limits delivery to receivers inside this application package.
		i.setPackage(getPackageName());
		i.putExtra("action", action);
		i.putExtra("result", code);
		// user info is only attached to a successful login
		if(BaseShare.ResultCode.SUCCESS==code && action==BaseShare.ActionType.Login) {
			i.putExtra("openid", openId);
			i.putExtra("nickname", nickName);
			i.putExtra("figureurl", profileImg);
		}
		sendBroadcast(i);
		
		// Finishing after every broadcast means each activity instance reports a single result.
		finish();
	}

}
