/*
 * Shared base for an AppsFlyer integration that controls when attribution starts and reports ad
 * clicks, play time, retention days and online-time milestones to both AppsFlyer and the DBT
 * statistics agent. Subclasses supply initProtected and delayDone. iniAF starts the AppsFlyer SDK,
 * and checkPadFilter and checkAFIMEI make random admission decisions that are stored.
 * registOnlineTimeCallback attaches an OnlineTimeHander, which calls delayDone once the saved live
 * time reaches the configured delay. Every AppsFlyer trackEvent call returns early while isAFReady
 * is false, but DBT events are always sent. Click counts and the number of reported milestones are
 * kept in shared preferences, so they survive restarts.
 */
package com.weltaria.third.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeCallback;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.third.manager.AppsFlyerStatis.EventItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public abstract class AppsFlyCommon {

    public static final String TAG = "AppsFlyerManager";
    /**
     * In minutes; checkDelayDone multiplies it by 60 to compare against live time in seconds.
     */
    public static final int DEFAUT_DELAY_TIME = 4;
    public static final String ACTION_LABEL_INTERS = "inters_click";
    public static final String ACTION_LABEL_VIDEO = "video_click";
    /**
     * Used as the shared-preference key for the stored interstitial click count, while
     * EVENT_LABEL_INTERS, with the same text, is the prefix of the reported event name.
     */
    public static final String SP_EVENT_LABEL_INTERS = "inters_click_level";
    public static final String SP_EVENT_LABEL_VIDEO = "video_click_level";
    public static final String EVENT_LABEL_INTERS = "inters_click_level";
    public static final String EVENT_LABEL_VIDEO = "video_click_level";
    /**
     * Parallel to ads_clcik_levels: reaching the click count at index i reports the level at the
     * same index, so both arrays must keep the same length and order.
     */
    public static final int[] ads_clcik_nums = new int[]{1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    public static final int[] ads_clcik_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};


    /**
     * Set by iniAF once the AppsFlyer SDK has been initialized and tracking has started.
     */
    protected boolean isInitedAF;
    /**
     * Set by OnlineTimeHander just before it calls delayDone, so delayDone runs at most once per
     * instance.
     */
    protected boolean isDelayDone;
    /**
     * Checked by every method that calls trackEvent; while it is false they log and return without
     * sending.
     */
    protected boolean isAFReady;
    /**
     * Stores 0 for undecided, 1 for kept, or 2 for filtered, so a tablet's random draw is made
     * only once.
     */
    public static final String sp_dbt_appsflyer_pad_filtered = "dbt_appsflyer_pad_filtered";
    private static final String sp_dbt_appsflyer_error_imei_user = "dbt_appsflyer_error_imei_user";

    protected abstract void initProtected(Application application);
    /**
     * Called by OnlineTimeHander on the first live-time save at which checkDelayDone reports the
     * delay as met.
     */
    protected abstract void delayDone(Application capp);

    public AppsFlyCommon() {
        super();
        isInitedAF = false;
        isDelayDone = false;
        isAFReady = false;
    }


    /**
     * Phones always pass. A tablet draws 1 to 100 on first use: a draw of 60 or less stores 1 and
     * passes, anything higher stores 2 and fails, so about 40% of tablets are filtered for good.
     */
    protected boolean checkPadFilter() {
        boolean result = true;
        if (isTabletDevice(UserApp.curApp())) {
            int select = UserApp.curApp().getSharePrefParamIntValue(sp_dbt_appsflyer_pad_filtered, 0);
            if (select == 0) {
                int random = CommonUtil.getRandom(1, 100);
                logD("平板用户-随机过滤用户随机数:" + random);
                if (random <= 60) {
                    select = 1;
                } else {
                    select = 2;
                }
                UserApp.curApp().setSharePrefParamIntValue(sp_dbt_appsflyer_pad_filtered, select);
            }
            if (select == 2) {
                logD("平板用户-被过滤了");
                result = false;
            } else {
                logD("平板用户-不被过滤");
            }
        }
        return result;
    }
    
    /**
     * Decides once per install and stores the choice. A valid IMEI stores 1, leaves the local
     * select at 0, and passes. An invalid IMEI draws 1 to 100: a draw of 40 or less stores 1 and
     * passes, otherwise it stores 2 and fails now and on every later call.
     */
    protected boolean checkAFIMEI() {
    	boolean result = true;
    	int select = UserApp.curApp().getSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, 0);
    	if (select == 0) {
    		String imei = UserApp.getIMEI();
    		if (!CommonUtil.checkIMEI(imei)) {
   			 	int random = CommonUtil.getRandom(1, 100);
   			 	if (random <= 40) {
                    select = 1;
                } else {
                    select = 2;
                }
    			 UserApp.curApp().setSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, select);
    			 UserApp.LogD(TAG, "imei is error:" + imei + ", random = " + random);
    		 } else {
    			 UserApp.curApp().setSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, 1);
    		 }
    	}
    	if (select == 2) {
    		logD("IMEI号校验失败,不初始化AF");
    		result = false;
    	}
    	return result;
    }

    /**
     * 判断设备是否为平板
     */
    private boolean isTabletDevice(Context context) {
        // Masks the size bits of screenLayout, so any configuration of LARGE size or above, such
        // as XLARGE, counts as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The dev key is read from the string resource named "appsflyer_key", found through
     * CtUrlHelper. The conversion listener only logs. checkCollectIMEI runs after init and before
     * startTracking, so the collection flags are set before tracking begins.
     */
    protected void iniAF(Application capp){
        String devKey = capp.getResources()
                .getString(CtUrlHelper.getIdByName("string", "appsflyer_key"));

        AppsFlyerConversionListener conversionDataListener =
                new AppsFlyerConversionListener(){

                    @Override
                    public void onInstallConversionDataLoaded(Map<String, String> map) {
                        logD("onInstallConversionDataLoaded:  " + map);
                    }

                    @Override
                    public void onInstallConversionFailure(String s) {
                        logD("onInstallConversionFailure:  " + s);
                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> map) {
                        logD("onAppOpenAttribution:  " + map);
                    }

                    @Override
                    public void onAttributionFailure(String s) {
                        logD("onAttributionFailure:  " + s);
                    }
                };

        AppsFlyerLib.getInstance().init(devKey, conversionDataListener, capp);
        checkCollectIMEI();
        AppsFlyerLib.getInstance().startTracking(capp);
        isInitedAF = true;
    }

    protected void checkCollectIMEI(){
        // A null channel or one containing "google" leaves IMEI and Android ID collection
        // unchanged.
        if(UserApp.getAppChannelStatic() != null && !UserApp.getAppChannelStatic().contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
        }
    }

    /**
     * Uses the top activity's runOnUiThread when one exists; otherwise it posts to a main-looper
     * Handler, so uploadOnlineTime always runs on the main thread.
     */
    protected void uploadOnlineTimeInMain() {
        Activity topAct = UserApp.getTopAct();
        if (topAct != null) {
            topAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadOnlineTime();
                }

            });
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    uploadOnlineTime();
                }
            });
        }
    }

    protected void uploadOnlineTime() {
        log("开始上报用户在线时长");
        // Reads live time in seconds as a string, defaulting to "0" when nothing has been saved.
        String liveTimeStr = UserApp.curApp().getSharePrefParamValue("liveTime", "0");
        try {
            BaseActivityHelper.uploadDownAndOpenInThreadDelay("用户在线时长为(秒)" + liveTimeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pad list is used only if it is non-empty and the device is a tablet; otherwise the phone
     * list is used. If the asset cannot be read, the list stays empty. The stored upload count is
     * passed in so the handler continues from where earlier launches stopped.
     */
    protected void registOnlineTimeCallback(Context ctx) {
        AppsFlyerStatis statisBean = getAppsFlyerStatis();
        ArrayList<EventItem> needUpEventList = new ArrayList<EventItem>();
        if (statisBean != null) {
            if (statisBean.getPad() != null
                    && !statisBean.getPad().isEmpty()
                    && isTabletDevice(UserApp.curApp())) {
                log("判断类型是平板，启用平板的配置数据");
                needUpEventList = statisBean.getPad();
            } else {
                log("判断类型是手机，启用手机的配置数据");
                needUpEventList = statisBean.getPhone();
            }
        }
        log("配置的的数据条数：" + needUpEventList.size());
        String upCount = UserApp.curApp().getSharePrefParamValue("liveTimeUpedCount", "0");
        log("已上传的数据条数：" + upCount);
        int upCountInt = Integer.valueOf(upCount);
        DBTOnlineTimeAgent.instance().addTimeCallbck(new OnlineTimeHander(needUpEventList, upCountInt));
    }

    /**
     * Reads the delay in minutes from the online parameter g_startAFDelayTime; if it is empty or
     * not a number, 4 is used. Example: "2.5" becomes 150 seconds, so a saved live time of 120
     * gives false and 150 gives true.
     */
    protected boolean checkDelayDone() {
        boolean result = true;
        String startAFDelayTime = DBTOnlineConfigAgent.getConfigParams("g_startAFDelayTime");
        double delayTime = DEFAUT_DELAY_TIME;
        if (!TextUtils.isEmpty(startAFDelayTime)) {
            try {
                delayTime = Double.valueOf(startAFDelayTime);
                logD("获取到在线参数配置的延时时长delayTime：" + delayTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        delayTime *= 60;
        log("延时时长（秒）delayTime：" + delayTime);
        String liveTimeStr = UserApp.curApp().getSharePrefParamValue("liveTime", "0");
        int liveTime = Integer.valueOf(liveTimeStr);
        log("获取用户游戏时长（秒）liveTimeStr：" + liveTimeStr);
        log("判断用户游戏时长是否满足结束延时的要求：" + (liveTime >= delayTime));
        if (liveTime >= delayTime) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Reads the whole asset AppUserTimeConfig.json, joining its lines with no separator, and
     * parses it with Gson. If opening or reading fails with an IOException, it returns null;
     * try-with-resources closes all three readers.
     */
    private AppsFlyerStatis getAppsFlyerStatis(){
        AppsFlyerStatis statisBean = null;
        AssetManager assetManager = UserApp.curApp().getAssets();
        try (InputStream inputStream = assetManager.open("AppUserTimeConfig.json");
             InputStreamReader inputReader = new InputStreamReader(inputStream);
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String result = "";
            while((line = bufReader.readLine()) != null){
                result += line;
            }
            log("解析配置数据成功：" + result);
            Gson gs = new Gson();
            statisBean = gs.fromJson(result, AppsFlyerStatis.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return statisBean;
    }

    /**
     * Receives each live-time save. It triggers delayDone once, then reports at most one
     * configured milestone per call and keeps the reported count in preferences.
     */
    private class OnlineTimeHander implements DBTOnlineTimeCallback {
        private ArrayList<EventItem> needUpEventList;
        private int upedCount;

        private OnlineTimeHander(ArrayList<EventItem> needUpEventList, int upedCount) {
            this.upedCount = upedCount;
            this.needUpEventList = needUpEventList;
        }

        @Override
        public void onLiveTimeSave(Long liveTimeS, int timeInterval) {
            // delayDone runs at most once per instance, also once every item has been reported.
            if (!isDelayDone && checkDelayDone()) {
                isDelayDone = true;
                delayDone(UserApp.curApp());
            }
            // Once every item has been reported, the callback returns early.
            if (needUpEventList.size() == upedCount) {
                log("数据已上报完成");
                return;
            }
            for (EventItem eventItem : needUpEventList) {
                // Milestones are configured in minutes. A milestone matches when it falls in
                // (liveTimeS - timeInterval/2, liveTimeS + timeInterval/2], with integer halving.
                // Example: interval 60 and live time 300 give (270, 330], so an item with minTime
                // 5, which is 300 seconds, matches.
                double minTimeS = eventItem.getMinTime() * 60.0;
                if (minTimeS > liveTimeS - timeInterval / 2
                        && minTimeS <= liveTimeS + timeInterval / 2) {
                    log("捕获配置数据与当前在线时长一致开始统计");
                    //触发时长统计，不用循环回调，因为每次只有一个到这
                    for(String pLevel : eventItem.getEvents()){
                        onEventTimeStaticByAppsflyer(UserApp.curApp(), Integer.valueOf(pLevel));
                        onEventTimeStaticByDBT(UserApp.curApp(), Integer.valueOf(pLevel));
                    }
                    // The count is stored only after a match. The loop stops at the first matching
                    // item, so two items sharing a window need two separate calls.
                    upedCount += 1;
                    UserApp.curApp().setSharePrefParamValue("liveTimeUpedCount", "" + upedCount);
                    log("总上报的数量：" + upedCount);
                    log("剩余报的数量：" + (needUpEventList.size() - upedCount));
                    break;
                }
            }
        }

    }

    /**
     * The AppsFlyer click event depends on isAFReady, but the DBT event and the click counting
     * always run. Only the inters_click and video_click labels are counted.
     */
    protected void onEventByAdsProtected(Context pContext, String pEventLabel) {
        onEventClickByAF(pContext, pEventLabel);

        onEventClickByDBT(pContext, pEventLabel);

        if (ACTION_LABEL_INTERS.equals(pEventLabel)) {
            onEventAddClickNum(pContext, SP_EVENT_LABEL_INTERS);
        } else if (ACTION_LABEL_VIDEO.equals(pEventLabel)) {
            onEventAddClickNum(pContext, SP_EVENT_LABEL_VIDEO);
        }
    }

    private void onEventClickByAF(Context pContext, String pEventLabel) {
        if(!isAFReady){
            log("AF延迟没有结束onEventClickByAF直接return");
            return;
        }
        Map<String, Object> event_values = new HashMap<String, Object>();
        event_values.put("up", 1);
        logD("上报给AF服务器事件点击事件：" + pEventLabel);
        AppsFlyerLib.getInstance().trackEvent(pContext, pEventLabel, event_values);
    }

    private void onEventClickByDBT(Context pContext, String pEventLabel) {
        logD("上报给DBT服务器事件点击事件："+pEventLabel);
        DBTStatisticsAgent.onEvent("af_ad_click", pEventLabel);
    }

    /**
     * Either cached counter is reloaded from preferences while it is 0, then the matching one is
     * incremented and stored. Example: the 5th interstitial click matches index 2, so level 3 is
     * reported as "inters_click_level_3". Counts above 1000 match no threshold and report nothing.
     */
    private void onEventAddClickNum(Context pContext, String sp_EventLabel) {
        logD("广告点击触发次数累计，事件名：" + sp_EventLabel);
        if (intersClickNum == 0) {
            intersClickNum = UserApp.curApp().getSharePrefParamIntValue(SP_EVENT_LABEL_INTERS, 0);
        }
        if (videoClickNum == 0) {
            videoClickNum = UserApp.curApp().getSharePrefParamIntValue(SP_EVENT_LABEL_VIDEO, 0);
        }
        if (SP_EVENT_LABEL_INTERS.equals(sp_EventLabel)) {
            intersClickNum++;
            UserApp.curApp().setSharePrefParamIntValue(SP_EVENT_LABEL_INTERS, intersClickNum);
            for (int i = 0; i < ads_clcik_nums.length; i++) {
                if (intersClickNum == ads_clcik_nums[i]) {
                    onEventClickNumStaticByAppsflyer(pContext, EVENT_LABEL_INTERS, ads_clcik_levels[i]);
                    onEventClickNumStaticByDBT(pContext, EVENT_LABEL_INTERS, ads_clcik_levels[i]);
                    break;
                }
            }
        } else if (SP_EVENT_LABEL_VIDEO.equals(sp_EventLabel)) {
            videoClickNum++;
            UserApp.curApp().setSharePrefParamIntValue(SP_EVENT_LABEL_VIDEO, videoClickNum);
            for (int i = 0; i < ads_clcik_nums.length; i++) {
                if (videoClickNum == ads_clcik_nums[i]) {
                    onEventClickNumStaticByAppsflyer(pContext, EVENT_LABEL_VIDEO, ads_clcik_levels[i]);
                    onEventClickNumStaticByDBT(pContext, EVENT_LABEL_VIDEO, ads_clcik_levels[i]);
                    break;
                }
            }
        } else {
            logD("不支持的点击累计统计，事件名：" + sp_EventLabel);
        }
    }

    private void onEventClickNumStaticByAppsflyer(Context pContext, String eventName, int pLevel) {
        if(!isAFReady){
            log("AF延迟没有结束onEventClickNumStaticByAppsflyer直接return");
            return;
        }
        Map<String, Object> event_values = new HashMap<String, Object>();
        event_values.put("up", 1);
        // Builds labels such as "video_click_level_4" from the prefix and level.
        String pEventLabel = eventName+"_" + pLevel;
        AppsFlyerLib.getInstance().trackEvent(pContext, pEventLabel, event_values);
        logD("上报给AF服务器时长累计事件：" + pEventLabel);
    }

    private void onEventClickNumStaticByDBT(Context pContext, String eventName, int pLevel) {
        String pEventLabel = eventName+"_" + pLevel;
        logD("上报给DBT服务器事件点击累计事件："+pEventLabel);
        DBTStatisticsAgent.onEvent("af_ad_level_achieved", pEventLabel);
    }

    /**
     * Sends two AppsFlyer events per level: af_level_achieved with an af_level value, and
     * "time_level_N" with up=1.
     */
    private void onEventTimeStaticByAppsflyer(Context pContext, int pLevel) {
        if(!isAFReady){
            log("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }

        Map<String, Object> event_values = new HashMap<String, Object>();
        event_values.put("af_level", pLevel);
        AppsFlyerLib.getInstance().trackEvent(pContext, "af_level_achieved", event_values);

        event_values = new HashMap<String, Object>();
        event_values.put("up", 1);
        String pEventLabel = "time_level_" + pLevel;
        AppsFlyerLib.getInstance().trackEvent(pContext, pEventLabel, event_values);
        log("上报给AF服务器时长累计事件：" + pLevel);
    }

    private void onEventTimeStaticByDBT(Context pContext, int pLevel) {
        logD("上报给DBT服务器时长累计事件："+pLevel);
        // DBT gets a single af_level_achieved event whose label has the same "time_level_N" form.
        DBTStatisticsAgent.onEvent("af_level_achieved", "time_level_" + pLevel);
    }

    /**
     * Does nothing if AppsFlyer is not ready, if event_id is empty, or if the online parameter
     * CloseAFEvent is "1". Only an event_id of PLAYTIME, in any case, is sent.
     */
    protected void onEventDurationByAppsflyerProtected(Context pContext, String event_id, String eventTag, int pDuration){
        if(!isAFReady){
            log("AF延迟没有结束onEventDurationByAppsflyerProtected直接return");
            return;
        }
        if (event_id.isEmpty()){
            return;
        }
        //从在线参数里，判断是否传递数据
        String isClose = BaseActivityHelper.getOnlineConfigParams("CloseAFEvent");
        //是1，就是关闭，是0表示不关闭，上传
        if("1".equals(isClose)){
            return;
        }

        if(eventTag.contains("_olvn")){
            // Keeps only the part before the first "_olvn"; for example "stage3_olvn2" becomes
            // "stage3".
            eventTag = eventTag.split("_olvn")[0];
        }

        String event_name ="";
        if(event_id.toUpperCase(Locale.ENGLISH).equals("PLAYTIME")){
            event_name = event_id + "&&"+ eventTag;
            logD(String.format(Locale.ENGLISH, "AppsFlyer上传游戏时长,(%s:%d)", eventTag, pDuration));
            Map<String, Object> eventValues = new HashMap<>();
            // A fresh random UUID key is added to each event's value map, so no two PLAYTIME
            // events carry the same key set.
            eventValues.put(UUID.randomUUID().toString(), 1);
            //毫秒先整除转成秒，再除以100
            float virtual_currency = pDuration / 1000 / 100f;
            eventValues.put(AFInAppEventParameterName.REVENUE, virtual_currency);
            eventValues.put(AFInAppEventParameterName.CURRENCY, "USD");
            eventValues.put("af_quantity", 1);
            AppsFlyerLib.getInstance().trackEvent(pContext, event_name, eventValues);
        }

    }
    /**
     * Reports a day_N_start event once per day number, only for days 1 to 7. Only reported days
     * are marked in preferences, so days outside that range are logged again on every call.
     * Example: launch day 2 sends "day_2_start" and stores true under "appsflyer_2_day_start_key".
     */
    protected void onEventNextDayStartByAppsflyerProtected(Context ctx) {
        if(!isAFReady){
            log("AF延迟没有结束onEventNextDayStartByAppsflyer直接return");
            return;
        }
        //1.获取设备上当前为第几日留存
        int startDay = BaseActivityHelper.getLauncherDays(ctx);
        //2.判断是否已经上报
        String appsflyer_day_start_key = String.format(Locale.ENGLISH, "appsflyer_%d_day_start_key", startDay);
        boolean isReport = TypeUtil.ObjectToBoolean(UserApp.getSharePrefParamValue(ctx, appsflyer_day_start_key, String.valueOf(false)));
        if (!isReport) {
            //3.只上报1至7日留存
            if (startDay >= 1 && startDay <= 7) {
                Map<String, Object> event_values = new HashMap<String, Object>();
                event_values.put("up", 1);
                String label = String.format(Locale.ENGLISH, "day_%d_start", startDay);
                AppsFlyerLib.getInstance().trackEvent(ctx, label, event_values);
                UserApp.setSharePrefParamValue(ctx, appsflyer_day_start_key, String.valueOf(true));
                logD(String.format(Locale.ENGLISH, "Appsflyer上报%d日留存", startDay));
            } else{
                logD(String.format(Locale.ENGLISH, "第%d天打开，不用上报", startDay));
            }
        } else {
            UserApp.LogD(TAG, String.format(Locale.ENGLISH, "%d日留存已经上报", startDay));
        }
    }

    /**
     * Info-level log under TAG; logD below writes at debug level.
     */
    protected static void log(String msg) {
        Log.i(TAG, msg);
    }

    protected static void logD(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Static in-memory copies of the stored click counts, shared by all instances; a value of 0
     * makes onEventAddClickNum reload it from preferences.
     */
    public static int intersClickNum = 0;
    public static int videoClickNum = 0;
}
