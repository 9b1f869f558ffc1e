/*
 * Static entry points forward to protected hooks inherited from AppsFlyCommon through one lazily
 * created instance. Initialization may start the SDK, records whether the delay has passed, and
 * registers an online-time callback.
 */
package com.weltaria.third.manager;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

@Keep
public class AppsFlyerManager extends AppsFlyCommon {
	
	/**
	 * Volatile so the double-checked creation in instance() publishes a fully built object to
	 * other threads.
	 */
	private static volatile AppsFlyerManager instance;
	
	public static AppsFlyerManager instance() {
		if (instance == null) {
			synchronized (AppsFlyerManager.class) {
				// Second check inside the lock stops two racing threads from each creating an
				// instance.
				if (instance == null) {
					instance = new AppsFlyerManager();
				}
			}
		}
		return instance;
	}
	
	private AppsFlyerManager() {
		
	}
	
	public static void init(Application application) {
		instance().initProtected(application);
	}
	
	public static void onEventNextDayStartByAppsflyer(Context ctx) {
		instance().onEventNextDayStartByAppsflyerProtected(ctx);
	}
	
	public static void onEventDurationByAppsflyer(Context context, String event_id, String label, int duration) {
		instance().onEventDurationByAppsflyerProtected(context, event_id, label, duration);
	}
	
	public static void onEventByAds(Context ctx, String label) {
		instance().onEventByAdsProtected(ctx, label);
	}
	
	@Override
	protected void initProtected(Application application) {
		logD("AppsFlyer非延迟功能集成成功");
		// A repeat call returns before any flag is changed or the callback is registered again.
		if (isInitedAF) {
			log("已经初始化AF直接返回");
			return;
		}
		
		if (checkPadFilter()) {
			logD("初始化AF开始");
			isAFReady = true;
			iniAF(application);
			logD("初始化AF结束");
		}
		
		// isDelayDone is written on both branches, so it reflects the latest check.
		if (checkDelayDone()) {
			isDelayDone = true;
			uploadOnlineTime();
		} else {
			isDelayDone = false;
		}
		
		registOnlineTimeCallback(application);
	}
	
	@Override
	protected void delayDone(Application application) {
		// When the delay completes, online time is uploaded through the main-thread variant.
		uploadOnlineTimeInMain();
	}
}
