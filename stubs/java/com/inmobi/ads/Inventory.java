/* Stand-in for the InMobi 7.x SDK (not the real one): the ads it serves, filled by the caller per placement id.
 * An entry stays until clear(); a placement with no entry of the asked kind answers a no-fill. */
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Inventory {
    /** One ad; for banners and interstitials only the kind matters. */
    record Entry(String title, String description, String iconUrl, String ctaText, float rating, String landingPageUrl) {}

    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();
    private static final Entry PLAIN = new Entry(null, null, null, null, 0f, null);

    private Inventory() {}

    public static void putBanner(long placementId) { ENTRIES.put("banner:" + placementId, PLAIN); }

    public static void putInterstitial(long placementId) { ENTRIES.put("interstitial:" + placementId, PLAIN); }

    public static void putNative(long placementId, String title, String description, String iconUrl,
                                 String ctaText, float rating, String landingPageUrl) {
        ENTRIES.put("native:" + placementId, new Entry(title, description, iconUrl, ctaText, rating, landingPageUrl));
    }

    public static void clear() { ENTRIES.clear(); }

    static Entry get(String kind, long placementId) { return ENTRIES.get(kind + ":" + placementId); }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
