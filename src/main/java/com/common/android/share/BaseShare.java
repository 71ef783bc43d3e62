/*
 * Base class for one sharing platform. It holds the host Activity and a Handler, and reports
 * share, login and logout outcomes as Messages on that Handler. Each Message has `what` set to an
 * ActionType and a Bundle carrying the subclass's getName() under "from" plus a ResultCode under
 * "result". It also offers toasts that run on the UI thread, and turns images into JPEG thumbnail
 * bytes, either from the default drawable or from caller-supplied encoded bytes.
 */
package com.common.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * 抽象类，所有分享类型都继承该类，实现基本的方法和字段
 * 
 */
public abstract class BaseShare {
	public static final String EXTRA_FROM = "from";
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_RESULT = "result";
	public static final String EXTRA_NICKNAME = "nickname";
	public static final String EXTRA_OPENID = "openid";
	public static final String EXTRA_FIGURE_URL = "figureurl";
	/**
	 * Thumbnail bound in pixels. getDefaultImage forces exactly 150x150, while getBitmapData fits
	 * only the longer side to 150 and keeps the aspect ratio.
	 */
	protected static final int MAX_IMAGE_WIDTH = 150;
	protected static final int MAX_IMAGE_HEIGHT = 150;
	protected Activity mActivity;
	/**
	 * Every send*Result method dereferences this, so it must be set through the constructor or
	 * setHandler before any result is reported.
	 */
	protected Handler mHandler;
	/**
	 * Drawable decoded by getDefaultImage; setDefaultShareImageId stores 0 for any non-positive
	 * id, e.g. -5 becomes 0.
	 */
	private int mDefaultShareImageId = R.drawable.icon;
	public enum ShareClass{
		Text,
		Image,
		Video,
		Link,
	}
	public BaseShare(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}
	
	protected abstract String getName();
	
	/**
	 * 设置Handler用于处理授权、分享结果
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	/**
	 * 设置用于分享的默认Bitmap资源ID，非正数时置为0
	 */
	public void setDefaultShareImageId(int resId) {
		mDefaultShareImageId = resId > 0 ? resId : 0;
	}
	
	public void sendShareResult(int result){
		// Obtaining the Message from mHandler makes that handler its target. Receivers tell the
		// three result kinds apart only by msg.what.
		Message msg = mHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_FROM, getName());
	    bundle.putInt(EXTRA_RESULT, result);
	    msg.what = ActionType.Share;
	    msg.setData(bundle);
	    mHandler.sendMessage(msg);
	}
	public void sendLoginResult(int result){
		Message msg = mHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_FROM, getName());
	    bundle.putInt(EXTRA_RESULT, result);
	    msg.what = ActionType.Login;
	    msg.setData(bundle);
	    mHandler.sendMessage(msg);
	}
	/**
	 * Login variant that also carries the account's openid, nickname and figure URL; ShareActivity
	 * reads these keys back on SUCCESS.
	 */
	protected void sendLoginResult(int result, String openid, String nickname, String figureurl) {
		Message msg = mHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_FROM, getName());
		bundle.putString(EXTRA_OPENID, openid);
		bundle.putString(EXTRA_NICKNAME, nickname);
		bundle.putString(EXTRA_FIGURE_URL, figureurl);
	    bundle.putInt(EXTRA_RESULT, result);
	    msg.what = ActionType.Login;
	    msg.setData(bundle);
	    mHandler.sendMessage(msg);
	}
	public void sendLogoutResult(int result){
		Message msg = mHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_FROM, getName());
	    bundle.putInt(EXTRA_RESULT, result);
	    msg.what = ActionType.Logout;
	    msg.setData(bundle);
	    mHandler.sendMessage(msg);
	}
	protected void showToast(final String msg) {
		// runOnUiThread runs the toast at once on the UI thread, or posts it there when called
		// from another thread, such as an SDK callback.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	protected void showToast(final int resId) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 使用默认分享图片生成缩略图数据
	 */
	protected byte[] getDefaultImage() {
		// Decodes the full-size drawable, then scales it to exactly 150x150 whatever its aspect
		// ratio, so non-square images are stretched.
		Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), mDefaultShareImageId);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT, true);
		bmp.recycle();
		return bmpToByteArray(thumbBmp, true);
	}
	protected byte[] getBitmapData(byte[] data) {
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int max = MAX_IMAGE_WIDTH;
		int w, h;
		// The longer side becomes 150 and the other is divided by the same factor and truncated.
		// 600x300 gives scale 4, so 150x75; 300x600 gives 75x150; a square 200x200 takes the else
		// branch, giving 150x150. Smaller images are enlarged: 100x50 gives scale 0.667, so
		// 150x75.
		if (width > height) {
			double scale = (double) width / max;
			w = max;
			h = (int) (height / scale);
		}else {
			double scale = (double) height / max;
			h = max;
		    w = (int) (width / scale);
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, w, h, true);
		// The full-size source is no longer needed once the scaled copy exists, so its pixel
		// memory is released right away.
		bmp.recycle();
		
		return bmpToByteArray(thumbBmp, true);
	}
	// 把bitmap转成字节数组  
    private byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {  
        ByteArrayOutputStream output = new ByteArrayOutputStream();  
        // Encodes as JPEG at quality 100. JPEG keeps no alpha channel, so transparent areas do not
        // survive.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);  
        // Recycling is safe here because the compressed bytes are already in the stream.
        if ((needRecycle))
        	bitmap.recycle();  
          
        byte[] result = output.toByteArray();  
        try {  
            output.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return result;  
    }
	/**
	 * Values placed in Message.what to say whether a result belongs to a share, a login or a
	 * logout.
	 */
	public class ActionType{
		public static final int Share = 1;
		public static final int Login = 2;
		public static final int Logout = 3;
	}
	/**
	 * Result codes are distinct negative numbers, carried under EXTRA_RESULT and, in
	 * ShareActivity, echoed to the caller as "share_result".
	 */
	public class ResultCode {
		public static final int NOT_INSTALL = -200;
		public static final int SUCCESS = -201;
		public static final int FAILURE = -202;
		public static final int CANCEL = -203;
		public static final int FINISH = -204;
	}
}
