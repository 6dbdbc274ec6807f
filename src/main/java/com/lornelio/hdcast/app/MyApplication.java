/*
 * Starts the app process: attachBaseContext installs MultiDex, then onCreate stores the singleton,
 * hands the application to ApplicationHolder, and starts Sophix hot patching, MobSDK sharing, OSS
 * (on a background thread), JPush, Bugly, the crash handler and the AliVc player, in that order. A
 * lifecycle callback keeps the activities list matched to activities that are created and not yet
 * destroyed, and exitApp uses that list to close them all. Patch load results are turned into text
 * and passed to the static msgDisplayListener, if one is set.
 */
package com.lornelio.hdcast.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.alivc.player.AliVcMediaPlayer;
import com.lornelio.core.app.ApplicationHolder;
import com.lornelio.hdcast.adapter.ActivityLifecycleCallbacksAdapter;
import com.lornelio.hdcast.download.OSSHelper;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.exception.CrashHandlerImp;
import com.mob.MobSDK;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {
	/**
	 * Assigned at the start of onCreate, so getInstance returns null before then.
	 */
	private static MyApplication INSTANCE;

	/**
	 * Set from outside this class; patch callbacks that arrive while it is null are dropped.
	 */
	public static MsgDisplayListener msgDisplayListener = null;

	/**
	 * Holds activities in creation order: each is added when created and removed when destroyed.
	 */
	public List<Activity> activities=new ArrayList<>();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the SDK init calls, so any code they reach can already use getInstance.
		INSTANCE = this;
		ApplicationHolder.injectApplication(this);
		initHotfix();
		initShareSDK();
		initOSS();
		initJPush();
		initBugly();
		CrashHandlerImp.getInstance().init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter(){
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}
			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}
		});
		AliVcMediaPlayer.init(getApplicationContext());
	}

	public static MyApplication getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化阿里热修复
	 */
	private void initHotfix() {
		// Used as the fallback when the package lookup throws; the exception is ignored.
		String appVersion = "1.0.0";
		try {
			appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}

		SophixManager.getInstance()
				.setContext(this)
				.setAppVersion(appVersion)
				.setAesKey(null)
				.setEnableDebug(false)
				.setPatchLoadStatusStub((mode, code, info, handlePatchVersion) -> {
					// Builds one line from the four callback values, such as "Mode:0 Code:1
					// Info:... HandlePatchVersion:...".
					String msg = new StringBuilder("").append("Mode:").append(mode)
							.append(" Code:").append(code)
							.append(" Info:").append(info)
							.append(" HandlePatchVersion:").append(handlePatchVersion).toString();
					// handle receives every status message; only codes 1 and 12 also trigger
					// onSuccess or onRelaunch.
					if(msgDisplayListener != null){
						msgDisplayListener.handle(msg);
					}
					// 1: 补丁加载成功, 12: 需要重启生效
					if (code == 1) {
						if(msgDisplayListener != null){
							msgDisplayListener.onSuccess();
						}
					} else if (code == 12) {
						if(msgDisplayListener != null){
							msgDisplayListener.onRelaunch();
						}
					}
				} ).initialize();
	}

	public interface MsgDisplayListener{
		void handle(String msg);
		void onSuccess();
		void onRelaunch();
	}

	/**
	 * 分享初始化
	 */
	private void initShareSDK() {
		MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
	}

	private void initOSS() {
		// onCreate returns without waiting for OSSHelper.init to finish.
		new Thread() {
			@Override
			public void run() {
				OSSHelper.init();
			}
		}.start();
	}

	private void initJPush() {
		// 关闭调试日志
		JPushInterface.setDebugMode(false);
		// 初始化极光推送
		JPushInterface.init(this);
	}

	private void initBugly() {
		Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
	}

	public void exitApp(){
		// Cancels the OSS tasks first, then asks each tracked activity to finish; it does not end
		// the process.
		OSSTaskManager.getInstance().cancelAllTask();
		// finish only requests destruction, so entries leave the list later, through
		// onActivityDestroyed.
		for (Activity a:activities){
			a.finish();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
