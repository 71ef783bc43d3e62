/*
 * Central compile-time settings: the log tag, the encoding, timing values, build flags, folder
 * names for MyApplication's directory getters, Intent extra keys with their flag values, date
 * patterns, cache keys, and IM and payment settings. IS_DEV is true only when
 * BuildConfig.APPLICATION_ID ends with ".dev". DEBUG and SAVE_LOG copy that value, so the
 * application ID decides what MyApplication passes to Logger, JPush and FrescoUtils. Time values
 * use mixed units: CACHE_TIME is 12*60*60 = 43200 seconds, while READ_TIME_OUT is 15*1000 = 15000
 * milliseconds and PICTURE_SCROLL_INTERVAL is 5000 milliseconds. CODE_SUCCESS is read from
 * Result.Success once, when this class is initialised.
 */
package com.sydetia.jiyili.config;

import com.sydetia.jiyili.BuildConfig;

/**
 * 全局配置项
 */
public class Config {

	/**
	 * 全局TAG
	 */
	public static final String TAG = "JiYiLi";

	/**
	 * 默认全局编码UTF-8
	 */
	public static final String DEFAULT_ENCODE = "UTF-8";

	/**
	 * 响应数据正确的时候
	 *
	 */
	public static final int CODE_SUCCESS = Result.Success.getCode();

	/**
	 * 服务器上传回来的缓存时间
	 */
	public final static int CACHE_TIME = 12 * 60 * 60;
	/**
	 * 默认连接的时间：不设置就是15s
	 */
	public final static int READ_TIME_OUT = 15 * 1000;


	// TODO Debug设置
	/**
	 * 是否是开发模式
	 */
	public static final boolean IS_DEV = BuildConfig.APPLICATION_ID.endsWith(".dev");

	/**
	 * 是否打印Debug日志
	 */
	public static final boolean DEBUG = IS_DEV;

	/**
	 * 是否记录App系统日志，非开发模式只有出现异常时才保存
	 */
	public static final boolean SAVE_LOG = IS_DEV;

	/**
	 * 是否保存Log日志到服务器端
	 */
	public static final boolean UPLOAD_ERROR_LOG = true;

	/**
	 * 广告自动翻页间隔
	 */
	public final static int PICTURE_SCROLL_INTERVAL = 5 * 1000;

	/**
	 * 获取头像最大尺寸
	 */
	public static final int AVATAR_MAX_WIDTH = 200;

	/**
	 * 获取头像最大尺寸
	 */
	public static final int AVATAR_MAX_HEIGHT = 200;

	/**
	 * 头像临时存储文件
	 */
	public static final String AVATAR_TEMP_NAME = "avatar.tmp";

	// TODO 缓存文件夹路径
	/**
	 * 浏览器缓存目录名称
	 */
	public static final String WEBVIEW_CACHE_DIR_NAME ="webViewCache";

	/**
	 * 图片缓存目录名称
	 */
	public static final String IMAGE_CACHE_DIR_NAME ="image";

	/**
	 * log缓存目录
	 */
	public static final String LOG_CACHE_DIR_NAME ="log";

	/**
	 * 本地临时文件缓存目录
	 */
	public static final String TEMP_DIR = "temp";

	/**
	 * 视频文件缓存目录
	 */
	public static final String VIDEO_DIR ="video";

	/**
	 * SharedPreferences文件缓存目录
	 */
	public static final String SETTINGS_DIR_NAME = "settings";

	// TODO 操作系统类型
	/**
	 * Android
	 */
	public static final int OS_TYPE_ANDROID = 2;

	// TODO 介质文件类型
	/**
	 * 图片文件
	 */
	public static final int FILE_TYPE_IMAGE = 1;

	/**
	 * 视频文件
	 */
	public static final int FILE_TYPE_FILE = 2;

	// TODO User章接口参数
	/**
	 * 用户注册 --参数 （用户类型）
	 */
	public static final String EXTRA_USERTYPE = "usertype";
	/**
	 * Value paired with the EXTRA_USERTYPE key. NORMAL_USER is 1 and STORE is 2, so the two stay
	 * distinct within that key.
	 */
	public static final int EXTRA_FLAG_NORMAL_USER = 1;  // 普通用户
	public static final int EXTRA_FLAG_STORE = 2;        // 线下门店

	/**
	 * 第三方登录 --参数 (三方登陆类型)
	 */
	public static final String EXTRA_THIRD_TYPE = "third_type";

	/**
	 * 第三方登录 --参数 (OpenId)
	 */
	public static final String EXTRA_OPENID = "open_id";

	/**
	 * 第三方登录 --参数 (昵称)
	 */
	public static final String EXTRA_NICK_NAME = "nickname";

	/**
	 * 第三方登录 --参数 (头像URL)
	 */
	public static final String EXTRA_AVATAR_URL = "avatar_url";

	/**
	 * 第三方登录 --参数 (用户类型)
	 */
	public static final String EXTRA_USER_LEVEL = "user_level";
	/**
	 * Declared after EXTRA_USER_LEVEL. Its value 2 is shared with EXTRA_FLAG_STORE and
	 * EXTRA_FLAG_FOLLOW, so a 2 read from an Intent can only be told apart by the key it came
	 * under.
	 */
	public static final int EXTRA_FLAG_AGENT = 2;       // 经纪人


	// TODO 分享接口参数
	/**
	 * 分享接口 --参数（点赞）
	 */
	public static final int EXTRA_FLAG_FOLLOW = 2;

	/**
	 * 分享接口 --参数（分享模式）
	 */
	public static final String EXTRA_SHARE_MODEL = "share_model";
	/**
	 * Uses 1, the same number as EXTRA_FLAG_NORMAL_USER and EXTRA_FLAG_SET_DEFAULT_ADDRESS; the
	 * meaning comes from the key, not the number.
	 */
	public static final int EXTRA_FLAG_FANS = 1;  //粉丝

	/**
	 * 分享接口 --参数（分享模式）
	 */
	public static final String  EXTRA_FLAG = "flag";


	/**
	 * Key string only; this class defines no flag values for it.
	 */
	public static final String EXTRA_CODE = "code";

	// TODO WebView接口参数

	/**
	 * 通用链接类型 --参数
	 */
	public static final String EXTRA_LINK_TYPE = "link_type";

	/**
	 * 通用链接类型 --参数
	 */
	public static final String EXTRA_BANNER_ID = "banner_id";

	/**
	 * 通用链接参数 --参数（网页地址）
	 */
	public static final String EXTRA_LOAD_URL = "load_url";

	/**
	 * 通用链接参数 --参数（标题）
	 */
	public static final String EXTRA_TITLE = "title";

	/**
	 * 通用链接参数 --参数（内容）
	 */
	public static final String EXTRA_CONTENT = "content";

	/**
	 * 通用链接参数 --参数（显示头部）
	 */
	public static final String EXTRA_SHOW_TITLEBAR = "show_titlebar";

	/**
	 * 通用链接参数 --参数（短信）
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * 通用链接参数 --参数（电话）
	 */
	public static final String EXTRA_PHONE = "phone";

	// TODO 广场接口参数



	/**
	 * 广场接口参数 --参数(页数)
	 */
	public static final String EXTRA_MODEL ="model";


	// TODO 日期格式化参数
	public static final String DATE_FORMAT_SHORT = "yyyy-MM-dd";
	/**
	 * HH is the 24-hour clock, so five past two in the afternoon prints as 14:05:00.
	 */
	public static final String DATE_FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_FOR_TIME_SELECT = "yyyy-MM-dd HH:mm";
	/**
	 * The Chinese characters between the fields are copied literally; only the letters y, M and d
	 * act as pattern fields here.
	 */
	public static final String DATE_FORMAT_DAY = "yyyy年MM月dd日";
	public static final String DATE_FORMAT_MONTH = "yyyy年MM月";
	/**
	 * hh is the 12-hour field (01 to 12) and this pattern has no am/pm marker, so 14:05:09 and
	 * 02:05:09 both print as 02:05:09.
	 */
	public static final String DATE_FORMAT_HOUR_AND_MIN_SEC = "hh:mm:ss";
	/**
	 * Takes the minute and second of the hour, so 14:05:09 prints as 05:09; the hour is dropped,
	 * not carried into the minutes.
	 */
	public static final String DATE_FORMAT_MIN_AND_SEC = "mm:ss";
	public static final String DATE_FORMAT_TIME_ONLY = "HH:mm";


	//cacheKey
	public static String home_banner_cache="home_banner_cache";
	/**
	 * These cache keys are neither final nor compile-time constants. They can be reassigned at run
	 * time, and callers read the field each time instead of inlining it.
	 */
	public static String home_outlinestore_cache="home_outlinestore_cache";
	public static String home_hotshare_cache="home_hotshare_cache";
	public static String active_tiding_all_cache="active_tiding_all_cache";
	public static String active_tiding_banner_cache="active_tiding_banner_cache";
	public static String active_tiding_friend_cache="active_tiding_friend_cache";
	public static String active_tiding_mine_cache="active_tiding_mine_cache";
	public static String active_media_list_cache="active_media_list_cache";
	public static String message_system_cache="message_system_cache";
	public static String message_mall_cache="message_mall_cache";
	public static String search_cache="search_cache";

	//Hall
	public static final String CACHE_KEY_HALL_LIST="cache_hall_list";
	/**
	 * Final, unlike the keys above, so callers inline these at compile time; changing the text
	 * needs every caller to be rebuilt.
	 */
	public static final String CACHE_KEY_HALL_PAGE="cache_hall_page";

	//Crowd
	public static final String CACHE_KEY_CROWD_LIST="cache_crowd_list";
	public static final String CACHE_KEY_CROWD_SUPPORT_LIST="cache_crowd_support_list";

	/**
	 * 电子介质模块下的权限列表模块对应的表头title
	 */
	public static  final  String EXTRA_KEYWORD = "keyword";

	/**
	 * 文化会展商家ID
	 */
	public static  final  String EXTRA_MERCHANTID = "merchant_id";

	/**
	 * 文化会展商品ID
	 */
	public static  final  String EXTRA_GOODSID = "goods_id";
	/**
	 * 导游语音播放  经度
	 */
	public static final String EXTRA_LONGITUDE = "longitude";
	/**
	 * 导游语音播放 纬度
	 */
	public static final String EXTRA_LATITUDE = "latitude";

	/**
	 * 商品类型 --参数（商品类型）
	 */
	public static final String EXTRA_GOODSTYPE = "goods_type";

	/**
	 * 电子介质列表--播放界面--参数（mediaid）
	 */
	public static final String EXTRA_MEDIA_ID = "media_id";
	/**
	 * 电子介质列表--播放界面--参数（mediaLevel）
	 */
	public static final String EXTRA_MEDIA_LEVEL = "media_level";

	/**
	 * 电子介质列表--播放界面--参数（mediaurl）
	 */
	public static final String EXTRA_MEDIA_URL = "media_url";

	/**
	 * 电子介质列表--播放界面--参数（mediaType）
	 */
	public static final String EXTRA_MEDIA_TYPE = "media_type";

	/**
	 * 电子介质列表--播放界面--参数（mediaposition）
	 */
	public static final String EXTRA_MEDIA_POSITION = "media_position";

	/**
	 * 电子介质列表--播放界面--参数Fragment（分享是否带佣金地址）
	 */
	public static final String EXTRA_ADDRESS = "address";

	/**
	 * 视频播放界面--参数 是否是线上门店或经纪人
	 */
	public static final String EXTRA_USERID = "user_id";


	/**
	 * 听听界面--参数 活动主题
	 */
	public static final String EXTRA_TIDINGID = "tiding";
	/**
	 * Key for the two flags below: 1 for FROM_USERLIST, 2 for FROM_OTHER.
	 */
	public static final String EXTRA_ACTIVE_TYPE = "active_type";
	public static final int EXTRA_FLAG_FROM_USERLIST = 1;      //活动主题头像传入
	public static final int EXTRA_FLAG_FROM_OTHER = 2;        //其他地方传入

	/**
	 * 微信登陆--参数 用户昵称
	 */
	public static final String EXTRA_NICKNAME = "user_nickname";


	/**
	 * 文化会展 --参数 选择收货地址
	 */
	public static final int EXTRA_FLAG_SELECT_ADDRESS =2;
	/**
	 * Pairs with EXTRA_FLAG_SELECT_ADDRESS: 1 for setting a default address, 2 for selecting one.
	 */
	public static final int EXTRA_FLAG_SET_DEFAULT_ADDRESS =1;

	/**
	 * Passed to YWAPI.init in MyApplication, which happens only in the main process.
	 */
	public static  final String ALI_WX_APP_KEY = "YOUR_ALI_WX_APP_KEY";//阿里旺旺APPID

	/**
	 * Prefix string for IM account names.
	 */
	public static  final String ALI_WX_USER_ID_PRE = "jyl_";   //阿里旺旺账号前缀

	public static  final String ALI_WX_USER_PWD = "YOUR_ALI_WX_USER_PWD";   //阿里旺旺密码

	/**
	 * 24*60*60 = 86400 seconds, one day. This value is in seconds, unlike READ_TIME_OUT, so
	 * multiply it by 1000 before using it as milliseconds.
	 */
	public static final int ORDER_DELAY_TIME = 24*60*60; //订单自动关闭时间 秒

	/**
	 * 订单 --参数（订单ID、订单类型）
	 */
	public static final String EXTRA_ORDERID = "order_id";
	/**
	 * Companion key to EXTRA_ORDERID, documented together under one comment.
	 */
	public static final String EXTRA_ORDERTYPE = "order_type";

	/**
	 * 提交订单 --参数 提交方式
	 */
	public static final int EXTRA_FLAG_ORDER_SUBMIT = 1;
	/**
	 * Submit-mode flags: 1 for ORDER_SUBMIT, 2 for ORDER_SUBMIT_DIRECTLY.
	 */
	public static final int EXTRA_FLAG_ORDER_SUBMIT_DIRECTLY = 2;

	/**
	 * 收益 --参数（收益类型）
	 */
	public static final String EXTRA_PROFIT_TYPE = "profit_type";

	//生成新订单 三方支付里面的商品主题
	public static String PAY_TITLE_CROWD = "淘文化-文化众筹";

	/**
	 * 微信认证密钥 --参数（生成签名）
	 */
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * 提现 --参数（银行卡号、银行名称、提现金额）
     */
    public static final String EXTRA_BANK_CARD_NUMBER =  "bankcard_number";
    /**
     * Grouped with EXTRA_BANK_CARD_NUMBER and EXTRA_WITHDRAW_CASH under one doc comment.
     */
    public static final String EXTRA_BANK_NAME =  "bank_name";
    public static final String EXTRA_WITHDRAW_CASH =  "withdraw_cash";
}
