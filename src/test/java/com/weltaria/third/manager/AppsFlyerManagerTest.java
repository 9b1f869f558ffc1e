/*
 * Checks how the app's AppsFlyer setup and events behave across app starts under Robolectric. Each
 * test calls start, which resets the AppsFlyerManager and DBTOnlineTimeAgent singletons, clears
 * the agent's pending ticks, zeroes the static click counters and runs the app's onCreate again.
 * State kept in shared preferences therefore survives a restart, while in-memory state does not.
 * Results are read from the statistics events in the Robolectric log and from the requests
 * AppsFlyer writes to its AFRequestCache folder when it cannot send them.
 */
package com.weltaria.third.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerProperties;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.statistic.DBTStatisticsAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerManagerTest {

    /**
     * One app object is started again and again, so its preferences persist between starts within
     * a test.
     */
    private final UserApp app = UserApp.curApp();

    /** Starts the app again as its host does, with the statics and the online-time ticks of an earlier start cleared. */
    private AppsFlyerManager start() throws Exception {
        // The instance fields are cleared by reflection so that the next onCreate builds new
        // singletons.
        for (Class<?> c : new Class<?>[]{AppsFlyerManager.class, DBTOnlineTimeAgent.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The old agent's handler is emptied first; otherwise its ticks would keep running on
            // the main looper next to the new agent's.
            if (c == DBTOnlineTimeAgent.class && f.get(null) != null) {
                Field ticks = c.getDeclaredField("handler");
                ticks.setAccessible(true);
                ((Handler) ticks.get(f.get(null))).removeCallbacksAndMessages(null);
            }
            f.set(null, null);
        }
        // The click counters are static and are zeroed by hand, while counts kept in preferences
        // are left alone.
        AppsFlyCommon.intersClickNum = 0;
        AppsFlyCommon.videoClickNum = 0;
        app.onCreate();
        return AppsFlyerManager.instance();
    }

    private void onlineParam(String key, String value) {
        // Writes the online parameter straight into the online-config preferences that the code
        // under test reads.
        app.getSharedPreferences(DBTOnlineConfigAgent.SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    private static List<String> stats() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DBTStatisticsAgent.TAG)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /** The request AppsFlyer kept for the event, as it could not send it. */
    private String awaitAf(String eventName) throws Exception {
        File dir = new File(app.getFilesDir(), "AFRequestCache");
        // Polls up to 200 times at 100 ms, about twenty seconds in all.
        for (int i = 0; i < 200; i++) {
            File[] files = dir.listFiles();
            // listFiles returns null while the folder does not exist yet.
            for (File f : files == null ? new File[0] : files) {
                String request = new String(Files.readAllBytes(f.toPath()), "UTF-8");
                // Quotes on both sides make the match exact, so inters_click does not match
                // inters_click_level_1.
                if (request.contains("\"eventName\":\"" + eventName + "\"")) {
                    return request;
                }
            }
            Thread.sleep(100);
        }
        fail("AppsFlyer kept no request for " + eventName);
        return null;
    }

    private static void awaitStat(String msg) throws InterruptedException {
        // Waits up to about five seconds before the assertion.
        for (int i = 0; i < 50 && !stats().contains(msg); i++) {
            Thread.sleep(100);
        }
        assertTrue(stats() + " lacks " + msg, stats().contains(msg));
    }

    @Test
    public void appStartSetsUpAppsFlyerWithTheKeyAndCollectsImeiByChannel() throws Exception {
        Bundle meta = new Bundle();
        meta.putString(UserApp.META_CHANNEL, "huawei");
        // The channel is written into the application meta-data before start reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // Cleared first so the assertion sees only what this start sets.
        AppsFlyerProperties.getInstance().remove(AppsFlyerProperties.COLLECT_IMEI);

        AppsFlyerManager manager = start();

        assertTrue(manager.isAFReady);
        assertEquals("placeholder-dev-key", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
        // The huawei channel turns IMEI collection on; the google_play start below leaves it
        // unset.
        assertEquals("true", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.COLLECT_IMEI));

        // meta is the same Bundle already attached to the package info, so changing it changes the
        // channel for the next start.
        meta.putString(UserApp.META_CHANNEL, "google_play");
        AppsFlyerProperties.getInstance().remove(AppsFlyerProperties.COLLECT_IMEI);
        start();
        assertEquals(null, AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.COLLECT_IMEI));
    }

    /**
     * The xlarge qualifier makes the device a tablet; a pad-filtered value of 2 keeps AppsFlyer
     * from becoming ready, while 1 lets it start.
     */
    @Test
    @Config(qualifiers = "xlarge")
    public void aFilteredTabletGetsNoAppsFlyerButItsStatistics() throws Exception {
        app.setSharePrefParamIntValue(AppsFlyCommon.sp_dbt_appsflyer_pad_filtered, 2);
        AppsFlyerManager manager = start();
        assertFalse(manager.isAFReady);
        // Ad clicks still reach statistics while AppsFlyer is not ready.
        BaseActivityHelper.onEventByAds("inters_click");
        assertTrue(stats().contains("af_ad_click: inters_click"));

        app.setSharePrefParamIntValue(AppsFlyCommon.sp_dbt_appsflyer_pad_filtered, 1);
        assertTrue(start().isAFReady);
    }

    @Test
    public void onlineTimeLevelsAreSentOnceAndTheDelayUploadsTheOnlineTime() throws Exception {
        // 180 seconds of online time already stored before this start.
        app.setSharePrefParamValue("liveTime", "180");
        start();
        // Nothing about online time is logged at start itself.
        assertFalse(stats().toString(), stats().toString().contains("down_and_open"));
        Robolectric.buildActivity(Activity.class).setup();

        // After one interval, the uploaded online time is 240 seconds, 60 more than the stored
        // 180.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(DBTOnlineTimeAgent.TIME_INTERVAL));
        awaitStat("down_and_open: 用户在线时长为(秒)240");
        // The first level has not been reached at 240 seconds.
        assertFalse(stats().contains("af_level_achieved: time_level_1"));

        // A second interval reaches time_level_1, which is sent to statistics and to AppsFlyer
        // with up=1 in its value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(DBTOnlineTimeAgent.TIME_INTERVAL));
        assertTrue(stats().contains("af_level_achieved: time_level_1"));
        assertTrue(awaitAf("time_level_1").contains("\"eventValue\":\"{\\\"up\\\":1}\""));
        // The level is also sent to AppsFlyer under the event name af_level_achieved.
        awaitAf("af_level_achieved");

        // A third interval sends no further time_level_1, and exactly one level is counted as
        // uploaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(DBTOnlineTimeAgent.TIME_INTERVAL));
        assertEquals(1, stats().stream().filter(s -> s.endsWith("time_level_1")).count());
        assertEquals("1", app.getSharePrefParamValue("liveTimeUpedCount", "0"));
    }

    @Test
    public void theDelayUploadsTheOnlineTimeWhenEveryLevelWasSentBefore() throws Exception {
        app.setSharePrefParamValue("liveTime", "190");
        // With 3 levels already marked as sent, the online time is still uploaded: 190 + 60 = 250.
        app.setSharePrefParamValue("liveTimeUpedCount", "3");
        start();
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(DBTOnlineTimeAgent.TIME_INTERVAL));
        awaitStat("down_and_open: 用户在线时长为(秒)250");
    }

    @Test
    public void theOnlineDelayComesFromTheOnlineParameter() throws Exception {
        // 150 seconds is 2.5 minutes, so the stored online time already meets the delay and it is
        // done at start.
        onlineParam("g_startAFDelayTime", "2.5");
        app.setSharePrefParamValue("liveTime", "150");
        assertTrue(start().isDelayDone);

        // A value that is not a number falls back to DEFAUT_DELAY_TIME, which 150 seconds does not
        // reach; storing exactly that many minutes in seconds makes the delay done.
        onlineParam("g_startAFDelayTime", "soon");
        assertFalse(start().isDelayDone);
        app.setSharePrefParamValue("liveTime", String.valueOf(AppsFlyCommon.DEFAUT_DELAY_TIME * 60));
        assertTrue(start().isDelayDone);
    }

    @Test
    public void adClicksGoToAppsFlyerAndStatisticsWithTheirMilestones() throws Exception {
        start();
        // The first interstitial click sends the click and its level_1 milestone.
        BaseActivityHelper.onEventByAds("inters_click");
        awaitAf("inters_click");
        awaitAf("inters_click_level_1");
        assertTrue(stats().contains("af_ad_click: inters_click"));
        assertTrue(stats().contains("af_ad_level_achieved: inters_click_level_1"));
    }

    @Test
    public void clickMilestonesFireOnTheirCountsOnlyAndCountsSurviveARestart() throws Exception {
        start();
        // Video milestones fall on the first and third clicks, and a banner click has no
        // milestone.
        for (int i = 0; i < 3; i++) {
            BaseActivityHelper.onEventByAds("video_click");
        }
        BaseActivityHelper.onEventByAds("banner_click");
        assertEquals(List.of("af_ad_click: video_click", "af_ad_level_achieved: video_click_level_1",
                "af_ad_click: video_click", "af_ad_click: video_click", "af_ad_level_achieved: video_click_level_2",
                "af_ad_click: banner_click"), stats());

        // 9 interstitial clicks stored from before survive the restart, so the next click reaches
        // level 4 and the stored count becomes 10.
        app.setSharePrefParamIntValue(AppsFlyCommon.SP_EVENT_LABEL_INTERS, 9);
        start();
        BaseActivityHelper.onEventByAds("inters_click");
        assertTrue(stats().contains("af_ad_level_achieved: inters_click_level_4"));
        assertEquals(10, app.getSharePrefParamIntValue(AppsFlyCommon.SP_EVENT_LABEL_INTERS, 0));
    }

    @Test
    public void playTimeIsSentWithItsRevenueUnlessClosedOnline() throws Exception {
        start();
        // CloseAFEvent=1 drops the duration event, and 0 lets the next one through.
        onlineParam("CloseAFEvent", "1");
        AppsFlyerManager.onEventDurationByAppsflyer(app, "PLAYTIME", "closed", 5000);
        onlineParam("CloseAFEvent", "0");
        // The event name joins event and label with && and keeps only the label's part before the
        // underscore, giving playtime&&stage3; 123456 yields an af_revenue starting 1.23, in USD.
        AppsFlyerManager.onEventDurationByAppsflyer(app, "playtime", "stage3_olvn2", 123456);

        String request = awaitAf("playtime&&stage3");
        assertTrue(request, request.contains("\\\"af_revenue\\\":1.23"));
        assertTrue(request, request.contains("\\\"af_currency\\\":\\\"USD\\\""));
        File[] kept = new File(app.getFilesDir(), "AFRequestCache").listFiles();
        // The event sent while closed left no cached request.
        for (File f : kept) {
            assertFalse(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("PLAYTIME&&closed"));
        }
    }

    @Test
    public void eachLaunchDayFromOneToSevenIsSentOnce() throws Exception {
        start();
        AppsFlyerManager.onEventNextDayStartByAppsflyer(app);
        // The first call sends day_1_start and marks it in preferences.
        awaitAf("day_1_start");
        assertEquals("true", UserApp.getSharePrefParamValue(app, "appsflyer_1_day_start_key", "false"));

        // A second call on the same day sends nothing new; only one day_1_start request is found
        // below.
        AppsFlyerManager.onEventNextDayStartByAppsflyer(app);
        long today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
        // first_launch_day counts days since the epoch, so six days back makes today day 7.
        UserApp.setSharePrefParamValue(app, "first_launch_day", String.valueOf(today - 6));
        AppsFlyerManager.onEventNextDayStartByAppsflyer(app);
        awaitAf("day_7_start");
        int dayOne = 0;
        for (File f : new File(app.getFilesDir(), "AFRequestCache").listFiles()) {
            dayOne += new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("\"day_1_start\"") ? 1 : 0;
        }
        assertEquals(1, dayOne);

        UserApp.setSharePrefParamValue(app, "first_launch_day", String.valueOf(today - 7));
        // Seven days back makes today day 8, which is past day 7 and is not marked.
        AppsFlyerManager.onEventNextDayStartByAppsflyer(app);
        assertEquals("false", UserApp.getSharePrefParamValue(app, "appsflyer_8_day_start_key", "false"));
    }
}
