/* Stand-in for Google Mobile Ads (not the real SDK): what each ad unit id serves, filled by the caller (tests).
   A unit holds one thing; putting again replaces it. An empty unit answers "no fill" (error 3). */
package com.google.android.gms.ads;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.reward.RewardItem;
import java.util.HashMap;
import java.util.Map;

public final class Inventory {
    public static final int ERROR_NO_FILL = 3;
    private static final Map<String, Object> UNITS = new HashMap<>();

    private Inventory() {
    }

    public static synchronized void putInstallAd(String unitId, NativeAppInstallAd ad) {
        UNITS.put(unitId, ad);
    }

    public static synchronized void putContentAd(String unitId, NativeContentAd ad) {
        UNITS.put(unitId, ad);
    }

    public static synchronized void putRewardedVideo(String unitId, RewardItem reward) {
        UNITS.put(unitId, reward);
    }

    public static synchronized void clear() {
        UNITS.clear();
    }

    /** Stand-in plumbing: what the unit serves, or null. Ads are not consumed. */
    public static synchronized Object get(String unitId) {
        return UNITS.get(unitId);
    }
}
