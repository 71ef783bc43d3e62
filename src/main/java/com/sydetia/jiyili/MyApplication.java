/*
 * Application subclass that runs process-wide setup in onCreate. It stores itself in the static
 * APP_CONTEXT, then installs the crash handler, starts a background load of province data, and
 * configures Fresco image loading, the logger, the Baidu map SDK, JPush and the IM SDK.
 * APP_CONTEXT must be assigned before the other steps, because the cache-directory getters and the
 * background task read it. The static directory getters each resolve a folder name from Config
 * through CommonUtils.initCacheDir, so they can only be used after onCreate has run. MultiDex is
 * installed earlier, in attachBaseContext.
 */
package com.sydetia.jiyili;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.wxlib.util.SysUtil;
import com.baidu.mapapi.SDKInitializer;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.CrashHandler;
import com.common.android.utils.Logger;
import com.common.android.utils.fresco.FrescoUtils;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.db.AreaDBHelper;
import com.sydetia.jiyili.model.LocationModel;
import com.sydetia.jiyili.utils.aliwxchat.ChattingOperationCustomSample;
import com.sydetia.jiyili.utils.aliwxchat.ConversationListOperationCustomSample;
import com.sydetia.jiyili.utils.aliwxchat.ConversationListUICustomSample;
import com.sydetia.jiyili.utils.aliwxchat.NotificationInitSampleHelper;

import java.io.File;

public class MyApplication extends Application {

	/**
	 * Set in onCreate and read by every static directory getter below; as a static reference it
	 * stays null until then.
	 */
	public static Context APP_CONTEXT ;

	public static YWIMKit mIMKit;

	/**
	 * Created once, when the class is initialised, and shared by the whole process.
	 */
	public static LocationModel locationModel=new LocationModel();
	@Override
	public void onCreate() {
		super.onCreate();

		// Must come first: initCrashHandler, initProvinceSelector and getImageCacheDir all read
		// APP_CONTEXT.
		APP_CONTEXT = this;
		
		//程序崩溃配置
		initCrashHandler();
		// Returns at once; the province query runs on an AsyncTask worker thread, so onCreate does
		// not wait for it.
		initProvinceSelector();
		//图片加载配置
		FrescoUtils.initOkHttp(this, getImageCacheDir(), Config.DEBUG);

		Logger.setTAG(Config.TAG);
		Logger.setDebug(Config.DEBUG);

		SDKInitializer.initialize(APP_CONTEXT);

		JPushInterface.setDebugMode(Config.DEBUG);
		JPushInterface.init(this);

		// 初始化阿里旺旺IM
		initAliWx();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
		// loaded by the time onCreate and the SDK initialisations run.
		MultiDex.install(this);
	}
	/**
	 * 初始化省份数据
	 */
	private void initProvinceSelector() {

		new AsyncTask<Void, Integer, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				AreaDBHelper areaDBHelper = new AreaDBHelper(APP_CONTEXT);
				// The returned data is not kept here; only the call is made, off the main thread.
				areaDBHelper.getAllProvinceData();
				return null;
			}
		}.execute();

	}

	private void initAliWx() {

		/**setApplication要在YWAPI.init之前执行**/
		SysUtil.setApplication(this);
		// TCMS服务进程中不做初始化
		if (!SysUtil.isTCMSServiceProcess(this)) {
			// YWAPI.init runs only in the main process, while the advice bindings below run in
			// every process except the TCMS service process.
			if (SysUtil.isMainProcess()) {
				YWAPI.init(this, Config.ALI_WX_APP_KEY);
			}
			AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, NotificationInitSampleHelper.class);
			AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperationCustomSample.class);
			AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, ConversationListUICustomSample.class);
			AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, ConversationListOperationCustomSample.class);
		}

	}
	/**
	 * 初始化全局异常管理类
	 */
	private void initCrashHandler() {
		// getLogCacheDir reads APP_CONTEXT, which onCreate sets before it calls this method.
		CrashHandler crashHandler = CrashHandler.getInstance(getLogCacheDir().getAbsolutePath());
		crashHandler.init(this.getApplicationContext());
	}

	/**
	 * 浏览器缓存目录
	 * @return
	 */
	public static File getWebViewCacheDir() {
		// Each getter passes APP_CONTEXT and a folder name from Config to
		// CommonUtils.initCacheDir, so it is only usable after onCreate.
		return CommonUtils.initCacheDir(APP_CONTEXT, Config.WEBVIEW_CACHE_DIR_NAME);
	}

	/**
	 * 图片缓存目录
	 * @return
	 */
	public static File getImageCacheDir() {
		return CommonUtils.initCacheDir(APP_CONTEXT, Config.IMAGE_CACHE_DIR_NAME);
	}

	/**
	 * log缓存目录
	 * @return
	 */
	public static File getLogCacheDir() {
		return CommonUtils.initCacheDir(APP_CONTEXT, Config.LOG_CACHE_DIR_NAME);
	}

	/**
	 * 获取存放本地临时文件的Temp目录
	 * @return
	 */
	public static File getTempDir() {
		return CommonUtils.initCacheDir(APP_CONTEXT, Config.TEMP_DIR);
	}

	/**
	 * 获取存放本地视频文件的目录
	 * @return
	 */
	public static File getVideoDir() {
		return CommonUtils.initCacheDir(APP_CONTEXT, Config.VIDEO_DIR);
	}

	/**
	 * 获取本地设置文件的目录
	 * @return
	 */
	public static File getSettingsDir() {
		return CommonUtils.initCacheDir(APP_CONTEXT, Config.SETTINGS_DIR_NAME);
	}
}
