package com.weltaria.common.statistic;

import android.util.Log;

/**
 * The app's statistics events. No statistics server is named, so each event goes to the log.
 */
public class DBTStatisticsAgent {

    public static final String TAG = "DBTStatisticsAgent";

    public static void onEvent(String eventId, String label) {
        Log.i(TAG, eventId + ": " + label);
    }
}
