/*
 * A self-re-posting Runnable on the main-looper Handler drives the count, started once by the
 * first instance() call; registered callbacks then hear each saved total.
 */
package com.weltaria.common.onlinetime;

import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the user's time in the app: every interval while an Activity is resumed, it adds the
 * interval to "liveTime" (seconds, in the preferences) and tells each callback.
 */
public class DBTOnlineTimeAgent {

    public static final int TIME_INTERVAL = 60;

    private static DBTOnlineTimeAgent instance;

    private final List<DBTOnlineTimeCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself before saving, so the tick keeps running every 60 s even while no
            // Activity is resumed and nothing is counted.
            handler.postDelayed(this, TIME_INTERVAL * 1000L);
            if (UserApp.getTopAct() != null) {
                saveLiveTime();
            }
        }
    };

    public static synchronized DBTOnlineTimeAgent instance() {
        if (instance == null) {
            instance = new DBTOnlineTimeAgent();
            // Posted only when the singleton is made, so exactly one tick loop runs.
            instance.handler.postDelayed(instance.tick, TIME_INTERVAL * 1000L);
        }
        return instance;
    }

    public void addTimeCallbck(DBTOnlineTimeCallback callback) {
        callbacks.add(callback);
    }

    private void saveLiveTime() {
        // The total is kept as a string; e.g. a stored "120" becomes 180, and a missing value
        // counts from "0".
        long liveTime = Long.parseLong(UserApp.curApp().getSharePrefParamValue("liveTime", "0")) + TIME_INTERVAL;
        UserApp.curApp().setSharePrefParamValue("liveTime", String.valueOf(liveTime));
        // Iterates over a copy so a callback that registers another callback doesn't break the
        // loop.
        for (DBTOnlineTimeCallback callback : new ArrayList<>(callbacks)) {
            callback.onLiveTimeSave(liveTime, TIME_INTERVAL);
        }
    }
}
