/*
 * Collects the share module's constants: integer codes for share targets, a broadcast action
 * string, Intent extra key names and third-party app identifiers. All of them are compile-time
 * constants grouped in nested classes. A helper, getFileLineMethod, builds a location tag for log
 * lines from the current call stack.
 */
package com.common.android.share;

/**
 * 分享常量定义
 */
public class ShareConstants {

	/**
	 * Because this is final and false, any block guarded by `if (DEBUG)` is left out at compile
	 * time.
	 */
	public static final boolean DEBUG = false;

	public static void logd(Object obj) {
	}

	/**
	 * Frame 0 is this method and frame 1 is its caller, so index 2 is whoever called that caller.
	 * A log helper that calls this therefore reports the place it was invoked from. With fewer
	 * than three frames the array access throws ArrayIndexOutOfBoundsException.
	 */
	public static String getFileLineMethod() {
		StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
		// Produces text such as "[Foo.java | 42 | onClick]". A file name the VM cannot supply
		// appears as "null", and an unknown line number appears as a negative value.
		StringBuffer toStringBuffer = new StringBuffer("[").append(traceElement.getFileName()).append(" | ")
				.append(traceElement.getLineNumber()).append(" | ").append(traceElement.getMethodName()).append("]");
		return toStringBuffer.toString();
	}

	public static final String TAG = "Share";

	/**
	 * 分享类型
	 * 
	 */
	public final class ShareType {

		/**
		 * 微信朋友圈
		 */
		public static final int WECHAT_PYQ = 1;

		/**
		 * 微信好友
		 */
		public static final int WECHAT = 2;

		/**
		 * QQ好友
		 */
		public static final int QQ = 3;

		/**
		 * 微博
		 */
		public static final int WEIBO = 4;

		/**
		 * 分享短信
		 */
		public static final int SMS = 5;

		/**
		 * 分享邮件
		 */
		public static final int EMAIL = 6;

	}

	/**
	 * 广播Action定义
	 * 
	 */
	public static final String ACTION_WECHAT_RESP = "com.common.android.action.WECHAT_RESP";

	/**
	 * Intent中需要携带的数据
	 * 
	 */
	public final class Extra {

		/**
		 * String keys for Intent extras. Sender and receiver must use the same constant so the
		 * value is found under the same name.
		 */
		public static final String EXTRA_SHOW_TITLEBAR = "show_titlebar";

		public static final String EXTRA_LOAD_URL = "load_url";
		public static final String EXTRA_TITLE = "title";
		public static final String EXTRA_PRIZEID = "prizeId";
		public static final String EXTRA_USER_ID = "user_id";
		public static final String EXTRA_RESULT = "result";
		public static final String EXTRA_CONTENT_ID = "content_id";
		public static final String EXTRA_OFFSET = "offset";
		public static final String EXTRA_VIDEO_LIST_TYPE = "video_list_type";
		public static final String EXTRA_LOGOUT_TYPE = "logout_type";
		public static final String EXTRA_FILE_ID = "file_id";
		public static final String EXTRA_ADDRESS_INFO = "address_info";
		public static final String EXTRA_ADDRESS_ID = "address_id";
		public static final String EXTRA_OBJECT_ID = "object_id";
		public static final String EXTRA_IMAGE_SCALE = "image_scale";
		public static final String EXTRA_IMAGE_URL = "image_url";
		public static final String EXTRA_VIDEO_RECORED_LENGTH = "video_recored_length";
		public static final String EXTRA_RULES = "rules";
		public static final String EXTRA_CAPTURE_RESULT = "capture_result";
		public static final String EXTRA_PUSH_ID = "push_id";
		public static final String EXTRA_RAND_CODE = "rand_code";
		public static final String EXTRA_START_FROM = "start_from";

		public static final String EXTRA_AVATAR_URL = "avatar_url";
		public static final String EXTRA_NICKNAME = "nickname";

		public static final String EXTRA_LOGIN_TYPE = "login_type";
		public static final String EXTRA_OPEN_ID = "open_id";
		/**
		 * Keys for passing a share's outcome, its details and its target type between components.
		 */
		public static final String EXTRA_SHARE_RESULT = "share_result";
		public static final String EXTRA_SHARE_INFO = "share_info";
		public static final String EXTRA_SHARE_TYPE = "share_type";
		public static final String EXTRA_MESSAGE = "message";
		public static final String EXTRA_PHONE = "phone";
		public static final String EXTRA_IMAGE_PATH_LIST = "path_list";
		public static final String EXTRA_VIDEO_ENTITY = "video_entity";

	}

	/**
	 * 第三方平台Key
	 * 
	 */
	public final class ThirdKey {

		/**
		 * 微信KEY
		 */
		public static final String WECHAT_KEY = "YOUR_WECHAT_APP_ID";
		public static final String WECHAT_AppSecret = "YOUR_WECHAT_APP_SECRET";

		/**
		 * QQ空间KEY
		 */
		public static final String QQ_KEY = "YOUR_QQ_APP_ID";

		/**
		 * 新浪App Key
		 */
		public static final String SINA_KEY = "YOUR_SINA_APP_KEY";

	}

}
