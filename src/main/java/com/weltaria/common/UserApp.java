/*
 * The Application subclass: onCreate stores the instance for the static helpers, tracks the
 * resumed Activity through lifecycle callbacks, and starts AppsFlyer. Static methods read package
 * details, an app-made device id and device details; the telephony and Wi-Fi readers fall back to
 * an empty string when the system refuses. Helpers that read the stored instance, such as
 * getDeviceId and getIMEI, need onCreate to have run first.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.weltaria.third.manager.AppsFlyerManager;

import java.io.File;
import java.util.UUID;

/**
 * The application: keeps itself and the resumed Activity, the app's preferences and device
 * details, and starts AppsFlyer.
 */
public class UserApp extends Application {

    /** The one preferences file of the app. */
    public static final String SP_NAME = "UserApp";
    /** The application meta-data that names the channel. */
    public static final String META_CHANNEL = "CHANNEL";

    /**
     * Set once in onCreate; null before that, so helpers that read it throw a NullPointerException
     * if called earlier.
     */
    private static UserApp instance;
    private static Activity topAct;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before AppsFlyer starts, so curApp() already returns this during that call.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume replaces the record, so the last Activity to resume is the one
                // returned.
                topAct = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only when the paused Activity is the recorded one, so a pause from
                // another Activity leaves the newer record intact.
                if (topAct == activity) {
                    topAct = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        AppsFlyerManager.init(this);
    }

    public static UserApp curApp() {
        return instance;
    }

    /** The resumed Activity, null while none is. */
    public static Activity getTopAct() {
        return topAct;
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    private static Context orApp(Context ctx) {
        // A null ctx falls back to the application itself, e.g. getAppPkgName(null) still returns
        // the package name.
        return ctx == null ? instance : ctx;
    }

    public static String getVersionName(Context ctx) {
        try {
            Context c = orApp(ctx);
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppPkgName(Context ctx) {
        return orApp(ctx).getPackageName();
    }

    public static String getAppChannelStatic() {
        try {
            // The channel comes from the application's meta-data CHANNEL entry; without meta-data,
            // or without that key, the result is null.
            ApplicationInfo info = instance.getPackageManager()
                    .getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(META_CHANNEL);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The id this app gave the device, kept in the preferences; a new one is made at first use or
     * when asked for.
     */
    public static String getDeviceId(boolean renew) {
        String id = getSharePrefParamValue(instance, "deviceId", "");
        // An empty stored value, as on first use, or renew=true makes a fresh random UUID that
        // replaces the stored one, so later calls return it.
        if (renew || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            setSharePrefParamValue(instance, "deviceId", id);
        }
        return id;
    }

    public static boolean isRootSystem() {
        // True as soon as an su file exists in any of the three system binary directories; false
        // when none has one.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMode() {
        return Build.MODEL;
    }

    public static String getIMEI() {
        try {
            // Without the phone permission the call throws SecurityException, which is turned into
            // an empty string like a null id.
            String imei = ((TelephonyManager) instance.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            String imsi = ((TelephonyManager) instance.getSystemService(TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getLocalMacAddress(Context ctx) {
        try {
            WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(WIFI_SERVICE);
            // Any failure, including a missing Wi-Fi service, gives an empty string.
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, MODE_PRIVATE);
    }

    public static String getSharePrefParamValue(Context ctx, String key, String defValue) {
        return prefs(ctx).getString(key, defValue);
    }

    public static void setSharePrefParamValue(Context ctx, String key, String value) {
        // apply writes to memory at once and to disk in the background, so a read right after sees
        // the new value.
        prefs(ctx).edit().putString(key, value).apply();
    }

    public String getSharePrefParamValue(String key, String defValue) {
        return getSharePrefParamValue(this, key, defValue);
    }

    public void setSharePrefParamValue(String key, String value) {
        setSharePrefParamValue(this, key, value);
    }

    public int getSharePrefParamIntValue(String key, int defValue) {
        // Ints are stored with their own type; a key written as a String makes getInt throw
        // ClassCastException.
        return prefs(this).getInt(key, defValue);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        prefs(this).edit().putInt(key, value).apply();
    }
}
