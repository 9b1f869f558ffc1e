/*
 * Gives each adapter test a fresh game. Before every test it makes sure the report receiver runs,
 * empties both ad inventories, resets the manager's app id and detail flag, and builds an Activity
 * whose content is a FrameLayout. Listeners built here are proxies that record each callback name,
 * add the reason to onReceiveAdFailed, and keep the latest arguments of each method for later
 * inspection.
 */
package com.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jh.ReportReceiver;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.common.statistic.DBTStatisticsAgent;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's side of the adapters: an Activity, its screen, configs and a listener that records.
 */
public abstract class AdapterTestSupport {

    protected Activity activity;
    protected FrameLayout screen;
    /** The callbacks the listener received, in order; a failure carries its reason. */
    protected final List<String> calls = new ArrayList<>();
    /**
     * Latest arguments per callback name; a later call of the same name replaces the earlier
     * entry.
     */
    protected final Map<String, Object[]> lastArgs = new HashMap<>();

    @Before
    public void openGame() {
        ReportReceiver.listen();
        com.inmobi.ads.Inventory.clear();
        com.google.android.gms.ads.Inventory.clear();
        DAUAdzManager.getInstance().appId = "test-game";
        // With 0, reports leave out device details; DAUAdsAdapterTest sets it to 1 to get them.
        DAUAdzManager.getInstance().adsUpMoreDtl = "0";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    protected <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Recording and the copy in calls() lock on the same list, so a callback on another
            // thread cannot change it while a test reads.
            synchronized (calls) {
                String name = method.getName();
                // args[1] holds the reason, so a failure is recorded as, for example,
                // onReceiveAdFailed:requestTimeOut.
                calls.add(name.equals("onReceiveAdFailed") ? name + ":" + args[1] : name);
                lastArgs.put(name, args);
            }
            return null;
        }));
    }

    protected List<String> calls() {
        synchronized (calls) {
            // Returns a copy, so an assertion sees a snapshot that later callbacks cannot change.
            return new ArrayList<>(calls);
        }
    }

    protected static <C extends DAUAdzBaseConfig> C zone(C config, String adzId) {
        config.adzId = adzId;
        return config;
    }

    protected static DAUAdPlatDistribConfig plat(int platId, String adIdVals) {
        DAUAdPlatDistribConfig config = new DAUAdPlatDistribConfig();
        config.platId = platId;
        config.adIdVals = adIdVals;
        return config;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> stats() {
        List<String> msgs = new ArrayList<>();
        // Reads the statistics events logged under the statistics agent's tag, for example
        // af_ad_click: inters_click.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DBTStatisticsAgent.TAG)) {
            msgs.add(item.msg);
        }
        return msgs;
    }
}
