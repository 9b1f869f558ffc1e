/*
 * Keeps one manager per InMobi account id in a static map, so InMobiSdk.init runs once per
 * distinct account in the process.
 */
package com.jh.adapters;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

/**
 * One manager per InMobi account; the SDK is initialised once for each.
 */
public class InmobiAdManager {

    private static final HashMap<String, InmobiAdManager> managers = new HashMap<>();

    private boolean init = false;

    public static synchronized InmobiAdManager getInstance(Context ctx, String account) {
        InmobiAdManager manager = managers.get(account);
        if (manager == null) {
            manager = new InmobiAdManager();
            // If init throws, nothing is stored and the next getInstance for that account tries
            // again.
            InMobiSdk.init(ctx, account);
            manager.init = true;
            managers.put(account, manager);
        }
        return manager;
    }

    public boolean isInit() {
        return init;
    }

    public static int getDeviceSceenWidth(Context ctx) {
        // Pixels, per ctx's current display metrics.
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
