package com.weltaria.common;

import android.content.Context;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.third.manager.AppsFlyerManager;

import java.util.concurrent.TimeUnit;

/**
 * The app's events and settings as the ads and the AppsFlyer manager use them.
 */
public class BaseActivityHelper {

    private static final String SP_FIRST_LAUNCH_DAY = "first_launch_day";
    /** Milliseconds uploadDownAndOpenInThreadDelay waits before it sends. */
    public static final long UPLOAD_DELAY = 1000;

    public static void onEvent(Context ctx, String eventId, String label) {
        DBTStatisticsAgent.onEvent(eventId, label);
    }

    /** Ad events go to AppsFlyer, which counts the inters and video clicks into milestones. */
    public static void onEventByAds(String label) {
        AppsFlyerManager.onEventByAds(UserApp.curApp(), label);
    }

    public static String getOnlineConfigParams(String key) {
        return DBTOnlineConfigAgent.getConfigParams(key);
    }

    /**
     * The day of this launch counted from the first launch, which is 1.
     */
    public static int getLauncherDays(Context ctx) {
        long today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
        String first = UserApp.getSharePrefParamValue(ctx, SP_FIRST_LAUNCH_DAY, "");
        if (first.isEmpty()) {
            first = String.valueOf(today);
            UserApp.setSharePrefParamValue(ctx, SP_FIRST_LAUNCH_DAY, first);
        }
        return (int) (today - Long.parseLong(first)) + 1;
    }

    public static void uploadDownAndOpenInThreadDelay(final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(UPLOAD_DELAY);
                } catch (InterruptedException e) {
                    return;
                }
                DBTStatisticsAgent.onEvent("down_and_open", msg);
            }
        }).start();
    }
}
