/*
 * Connects an Activity to Sina Weibo for login, logout and text-and-image sharing through the
 * Weibo SDK, and reports each outcome through BaseShare's sendLoginResult, sendLogoutResult or
 * sendShareResult. Login runs on the UI thread: SsoHandler authorizes, and AuthListener parses the
 * token into a static field shared by all instances. On a valid token, UsersAPI.show fetches the
 * profile so that success can carry the id, screen name and avatar URL, and logout later hands
 * that same static token to LogoutAPI. Sharing fills per-instance text and image objects on a
 * worker thread, then sends a multi-object or single-object request chosen by the installed
 * client's supported API level. The share API, the auth object and the SSO handler are built on
 * first use and then cached.
 */
package com.common.android.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.common.android.share.net.HttpNetworkUtils;
import com.common.android.share.sinawb.LogoutAPI;
import com.common.android.share.sinawb.User;
import com.common.android.share.sinawb.UsersAPI;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博分享类
 *
 */
public class SinaWeiboShare extends BaseShare {

    public static final String NAME = "SINA";

    /**
     * Created by whichever of register or isInstalled runs first, using that call's appKey. Later
     * calls with a different key reuse the existing instance.
     */
    private IWeiboShareAPI mWeiboShareAPI;
    private IWeiboHandlerResponse mHandlerResponse = new IWeiboHandlerResponse();

    /**
     * SSO 授权认证实例。
     */
    private SsoHandler mSsoHandler;

    /**
     * Token对象
     */
    private static Oauth2AccessToken mAccessToken;
    /**
     * 授权类对象
     */
    private WeiboAuth mWeiboAuth;

    /**
     * 用户信息接口
     */
    private UsersAPI mUsersAPI;

    /**
     * 微博Web授权回调地址
     */
    private final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * 应用申请的高级权限
     */
    private final String SCOPE = "all";

    /**
     * One listener is reused for every logout request this instance makes.
     */
    private LogOutRequestListener mLogoutListener = new LogOutRequestListener();

    /**
     * 文本数据对象
     */
    private TextObject textObject = new TextObject();
    /**
     * 图片数据对象
     */
    private ImageObject imageObject = new ImageObject();
    /**
     * 多媒体（网页）数据对象
     */
    private WebpageObject webPageObject = new WebpageObject();
    /**
     * 多媒体（音乐）数据对象
     */
    private MusicObject musicObject = new MusicObject();
    /**
     * 多媒体（视频）数据对象
     */
    private VideoObject videoObject = new VideoObject();
    /**
     * 多媒体（音频）数据对象
     */
    private VoiceObject voiceObject = new VoiceObject();

    /**
     * Stores only what BaseShare keeps. No Weibo API, auth or SSO object exists until register,
     * login, logout or sendContent runs.
     */
    public SinaWeiboShare(Activity activity, Handler handler) {
        super(activity, handler);

    }

    /**
     * Stays null until login has run on the UI thread with the client installed.
     */
    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    /**
     * Null until register or isInstalled has built it; login and logout call isInstalled only
     * inside their posted UI-thread task.
     */
    public IWeiboShareAPI getWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    public IWeiboHandlerResponse getWeiboHandlerResponse() {
        return mHandlerResponse;
    }

    /**
     * 授权登录 AuthListener信息返回回调类
     */
    private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // The parse result replaces any earlier static token even when it fails this check. A
            // valid session does not report success yet; ssoAuthCallBack goes on to fetch the user
            // profile first.
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                ssoAuthCallBack(true, "");

            } else {
                // The code is passed on as msg, but ssoAuthCallBack ignores msg, so every failure
                // here reports FAILURE.
                String code = values.getString("code");
                ssoAuthCallBack(false, code);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // SDK errors during authorization map to FAILURE, the same as an invalid token.
            ssoAuthCallBack(false, "");
        }

        @Override
        public void onCancel() {
            // Cancellation bypasses ssoAuthCallBack and reports CANCEL directly.
            sendLoginResult(ResultCode.CANCEL);
        }
    }

    /**
     * Result codes as used in this class: NOT_INSTALL client not installed, SUCCESS, FAILURE,
     * CANCEL login cancelled, FINISH share request handed to Weibo.
     */
    private void ssoAuthCallBack(boolean flag, String msg) {

        // Success here only starts the profile request. The SUCCESS login result is sent later
        // from mListener, once the profile parses.
        if (flag) {
            weiboUserInfo();
        } else {
            sendLoginResult(ResultCode.FAILURE);
        }
    }

    private void weiboUserInfo() {

        if (mAccessToken != null) {

            // A new UsersAPI is built on each call so it carries the current token.
            mUsersAPI = new UsersAPI(mAccessToken);

            // The uid is parsed as a decimal long. A null or non-numeric uid throws
            // NumberFormatException, which this method does not catch.
            long uid = Long.parseLong(mAccessToken.getUid());

            mUsersAPI.show(uid, mListener);

        } else {
            sendLoginResult(ResultCode.FAILURE);
        }
    }

    /**
     * Receives the profile response requested in weiboUserInfo and turns it into the final login
     * result.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {

            // A null or empty body falls through without calling sendLoginResult, so no login
            // result is reported for it.
            if (!TextUtils.isEmpty(response)) {

                User user = User.parse(response);

                if (user != null) {

                    // The result arguments are, in order, the user's id string, screen name and
                    // profile image URL.
                    sendLoginResult(ResultCode.SUCCESS, user.idstr, user.screen_name, user.profile_image_url);
                } else {
                    sendLoginResult(ResultCode.FAILURE);
                }
            }

        }

        @Override
        public void onWeiboException(WeiboException e) {
            // A failed profile request reports FAILURE even though authorization succeeded, and
            // the token stays stored.
            sendLoginResult(ResultCode.FAILURE);
        }
    };

    /**
     * 发起登录
     */
    public void login(final String appKey) {

        // WeiboAuth and SsoHandler are created and authorize is started on the UI thread. The
        // outcome arrives later through AuthListener.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!isInstalled(appKey)) {
                    sendLoginResult(ResultCode.NOT_INSTALL);
                } else {
                    // Both objects are cached after the first login, so they keep the appKey of
                    // that first call.
                    if (mWeiboAuth == null) {
                        mWeiboAuth = new WeiboAuth(mActivity, appKey, REDIRECT_URL, SCOPE);
                    }

                    if (mSsoHandler == null && mWeiboAuth != null) {
                        mSsoHandler = new SsoHandler(mActivity, mWeiboAuth);
                    }

                    if (mSsoHandler != null) {
                        // A fresh AuthListener is made per attempt, and each one writes the same
                        // static token.
                        mSsoHandler.authorize(new AuthListener());
                    } else {
                        sendLoginResult(ResultCode.FAILURE);
                    }
                }
            }
        });

    }

    private class LogOutRequestListener implements RequestListener {
        @Override
        public void onComplete(String response) {

            // An empty body skips parsing and reports FAILURE below.
            if (!TextUtils.isEmpty(response)) {
                try {
                    // Android's JSONObject.getString coerces non-string values. So
                    // {"result":"true"} and {"result":true} both give "true" and lead to SUCCESS,
                    // while {"result":false} or malformed JSON ends in FAILURE.
                    JSONObject obj = new JSONObject(response);
                    String value = obj.getString("result");
                    // A missing "result" key throws JSONException and falls through to FAILURE. The
                    // match against "true" ignores case.
                    if ("true".equalsIgnoreCase(value)) {
                        // A successful logout does not clear the static token, so a later logout
                        // call still sends it.
                        sendLogoutResult(ResultCode.SUCCESS);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sendLogoutResult(ResultCode.FAILURE);
        }

        @Override
        public void onWeiboException(WeiboException e) {

            // SDK errors during logout report FAILURE and leave the static token as it is.
            sendLogoutResult(ResultCode.FAILURE);
        }
    }

    public void logout(final String appKey) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The install check also creates the share API if needed. Without the client, no
                // logout request is sent.
                if (!isInstalled(appKey)) {
                    sendLogoutResult(ResultCode.NOT_INSTALL);
                } else {
                    // Logout needs a token from an earlier successful login in any instance,
                    // otherwise it reports FAILURE.
                    if (mAccessToken != null) {
                        LogoutAPI logoutAPI = new LogoutAPI(mAccessToken);

                        logoutAPI.logout(mLogoutListener);
                    } else {
                        sendLogoutResult(ResultCode.FAILURE);
                    }
                }
            }
        });
    }

    /**
     * 把应用注册到新浪微博开放平台
     */
    public boolean register(String appKey) {
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, appKey, false);
        }
        // Returns the SDK's registration result unchanged. The API object stays cached even when
        // registration returns false.
        return mWeiboShareAPI.registerApp();
    }

    /**
     * 判断新浪微博客户端是否安装
     *
     * @return true表示安装，false表示未安装
     */
    private boolean isInstalled(String appKey) {

        // Creating the API here means a plain install check also fixes the appKey for this
        // instance, just as register does.
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, appKey, false);
        }

        boolean isInstalled = false;
        try {
            // Any exception from the check is treated as "not installed", so callers get NOT_INSTALL.
            isInstalled = mWeiboShareAPI.checkEnvironment(false);
        } catch (Exception e) {
        }
        return isInstalled;
    }

    /**
     * 分享内容- 图文
     *
     * @param imgUrl  分享图片Url
     * @param shareContent    分享文本内容
     */
    public void sendContent(final String appKey, final String imgUrl, final String shareContent) {
        // The install check runs on the caller's thread. Only the download and the send move to a
        // new thread, and each call starts its own thread.
        if (!isInstalled(appKey)) {
            sendShareResult(ResultCode.NOT_INSTALL);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean isShareImage = false;
                        boolean isShareText = false;

                        // The literal string "null", in any letter case, counts as empty, so an
                        // imgUrl of "NULL" shares no image, the same as an empty URL.
                        if (!TextUtils.isEmpty(imgUrl) && !"null".equalsIgnoreCase(imgUrl)) {
                            byte[] imageData = HttpNetworkUtils.getHttpData(mActivity, imgUrl);
                            // A failed download still shares an image: the default one from
                            // getDefaultImage. isShareImage is set either way.
                            if (imageData != null) {
                                setShareImage(getBitmapData(imageData));
                            } else {
                                setShareImage(getDefaultImage());
                            }
                            isShareImage = true;
                        }

                        // Text follows the same rule. With both inputs empty, a request with no
                        // objects is still sent and FINISH is reported.
                        if (!TextUtils.isEmpty(shareContent) && !"null".equalsIgnoreCase(shareContent)) {
                            setShareText(shareContent);
                            isShareText = true;
                        }

                        sendMessage(isShareText, isShareImage, false, false, false, false);
                        // FINISH is reported as soon as the request is dispatched, not on Weibo's
                        // reply. onResponse below does not read errCode.
                        sendShareResult(ResultCode.FINISH);

                    } catch (Exception e) {
                        // Any exception from the download, the bitmap conversion or the send ends
                        // as FAILURE, reported from this worker thread.
                        e.printStackTrace();
                        sendShareResult(ResultCode.FAILURE);
                    }


                }
            }).start();

        }
    }

    /**
     * 根据SDK库支持情况来选择是支持多媒体版本发送或者还原到单一信息发送
     *
     * @param hasText
     * @param hasImage
     * @param hasWebpage
     * @param hasMusic
     * @param hasVideo
     * @param hasVoice
     */
    private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        // At 10351 or above, text and image travel together in one multi-message. Below that,
        // sendSingleMessage can carry only one object.
        if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351) {
            sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
        } else {
            sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo);
        }
    }

    /**
     * The text and image objects are fields reused across shares. The has-flags decide whether
     * they are attached, so a value left from an earlier share goes out only if this share sets
     * its flag.
     */
    private void setShareText(String text) {
        textObject.text = text;
    }

    private void setShareImage(byte[] img) {
        imageObject.imageData = img;
    }

    private void setShareWebPage(String title, String description, byte[] thumb_data, String actionUrl, String defaultText) {
        webPageObject.identify = Utility.generateGUID();
        webPageObject.title = title;
        webPageObject.description = description;
        // 设置缩略图
        if (thumb_data != null)
            webPageObject.setThumbImage(BitmapFactory.decodeByteArray(thumb_data, 0, thumb_data.length));
        webPageObject.actionUrl = actionUrl;
        webPageObject.defaultText = defaultText;
    }

    private void setShareMusic(String title, String description, byte[] thumb_data, String actionUrl, String dataUrl, String dataHdUrl, int duration, String defaultText) {
        musicObject.identify = Utility.generateGUID();
        musicObject.title = title;
        musicObject.description = description;

        musicObject.setThumbImage(BitmapFactory.decodeByteArray(thumb_data, 0, thumb_data.length));
        musicObject.actionUrl = actionUrl;
        musicObject.dataUrl = dataUrl;
        musicObject.dataHdUrl = dataHdUrl;
        musicObject.duration = duration;
        musicObject.defaultText = defaultText;
    }

    private void setShareVideo(String title, String description, byte[] thumb_data, String actionUrl, String dataUrl, String dataHdUrl, int duration, String defaultText) {
        videoObject.identify = Utility.generateGUID();
        videoObject.title = title;
        videoObject.description = description;
        // 设置 Bitmap 类型的图片到视频对象里
        videoObject.setThumbImage(BitmapFactory.decodeByteArray(thumb_data, 0, thumb_data.length));
        videoObject.actionUrl = actionUrl;
        videoObject.dataUrl = dataUrl;
        videoObject.dataHdUrl = dataHdUrl;
        videoObject.duration = duration;
        videoObject.defaultText = defaultText;
    }

    private void setShareVoice(String title, String description, byte[] thumb_data, String actionUrl, String dataUrl, String dataHdUrl, int duration, String defaultText) {
        voiceObject.identify = Utility.generateGUID();
        voiceObject.title = title;
        voiceObject.description = description;
        // 设置 Bitmap 类型的图片到音频对象里
        voiceObject.setThumbImage(BitmapFactory.decodeByteArray(thumb_data, 0, thumb_data.length));
        voiceObject.actionUrl = actionUrl;
        voiceObject.dataUrl = dataUrl;
        voiceObject.dataHdUrl = dataHdUrl;
        voiceObject.duration = duration;
        voiceObject.defaultText = defaultText;
    }

    /**
     * textObject and imageObject have their own slots, but the four media kinds share mediaObject,
     * so later checks overwrite earlier ones. For example, with hasMusic and hasVideo both true,
     * the video object is sent.
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = textObject;
        }
        if (hasImage) {
            weiboMessage.imageObject = imageObject;
        }
        // 分享网页
        if (hasWebpage) {
            weiboMessage.mediaObject = webPageObject;
        }
        // 分享音乐
        if (hasMusic) {
            weiboMessage.mediaObject = musicObject;
        }
        // 分享视频
        if (hasVideo) {
            weiboMessage.mediaObject = videoObject;
        }
        // 分享音频
        if (hasVoice) {
            weiboMessage.mediaObject = voiceObject;
        }

        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;


        mWeiboShareAPI.sendRequest(request);
    }

    /**
     * Every kind shares the one mediaObject slot and the last true flag wins. So sendContent's
     * text-plus-image share sends only the image here, and hasVoice is not passed in, so voice
     * content is dropped on this path.
     */
    private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo) {

        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        if (hasText) {
            weiboMessage.mediaObject = textObject;
        }
        if (hasImage) {
            weiboMessage.mediaObject = imageObject;
        }
        if (hasWebpage) {
            weiboMessage.mediaObject = webPageObject;
        }
        if (hasMusic) {
            weiboMessage.mediaObject = musicObject;
        }
        if (hasVideo) {
            weiboMessage.mediaObject = videoObject;
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        mWeiboShareAPI.sendRequest(request);
    }

    private class IWeiboHandlerResponse implements IWeiboHandler.Response {

        @Override
        public void onResponse(BaseResponse baseResp) {

            switch (baseResp.errCode) {
                default:
                    break;
            }


        }
    }

    @Override
    protected String getName() {
        return NAME;
    }

}
