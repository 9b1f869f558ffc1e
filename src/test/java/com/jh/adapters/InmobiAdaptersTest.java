/*
 * Checks the InMobi banner, interstitial and native adapters against the InMobi Inventory, whose
 * placement is the number after the comma in adIdVals. A banner is placed into the given
 * container, an interstitial opens in a dialog, and a native ad yields a content map of texts and
 * views; each sends listener callbacks, statistics events and reports. The tests also check that
 * statistics count a click once per show, that ids lacking an account or a placement are refused,
 * and that an unfilled placement fails with its number in the reason.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.Inventory;
import com.jh.ReportReceiver;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUNativeCoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InmobiAdaptersTest extends AdapterTestSupport {

    private InmobiNativeAdapter nativeAdapter(String adzId, String adIdVals) {
        return new InmobiNativeAdapter(activity, zone(new DAUNativeConfig(), adzId),
                plat(InmobiNativeAdapter.ADPLAT_ID, adIdVals), listener(DAUNativeCoreListener.class));
    }

    @Test
    public void bannerIsLoadedIntoTheContainerShownClickedAndClosed() throws Exception {
        Inventory.putBanner(11);
        InmobiBannerAdapter banner = new InmobiBannerAdapter(screen, activity, zone(new DAUBannerConfig(), "ban"),
                plat(InmobiBannerAdapter.ADPLAT_ID, "acct,11"), listener(DAUBannerCoreListener.class));

        assertTrue(banner.handle(0));
        idle();
        // A loaded banner is shown at once, so onShowAd follows success without a separate call.
        assertEquals(List.of("onReceiveAdSuccess", "onShowAd"), calls());
        // Pausing and resuming in between add no callbacks.
        banner.onPause();
        banner.onResume();
        // The banner view sits inside a wrapper that is the container's first child.
        InMobiBanner view = (InMobiBanner) ((ViewGroup) screen.getChildAt(0)).getChildAt(0);
        view.performClick();
        // Clicking the banner reports the click and then onCloseAd.
        assertEquals(List.of("onReceiveAdSuccess", "onShowAd", "onClickAd", "onCloseAd"), calls());
        // The event has the form appId_zoneId: dbtAds_type_click, here with type ban; the native
        // test shows type native.
        assertTrue(stats().contains("test-game_ban: dbtAds_ban_click"));
        // Reports with each upType from 1 to 4 are expected by the time of the click.
        for (int upType : new int[]{1, 2, 3, 4}) {
            ReportReceiver.await("ban", upType);
        }

        banner.finish();
        // finish removes the wrapper and leaves the container empty.
        assertEquals(0, screen.getChildCount());
    }

    @Test
    public void interstitialIsLoadedShownClickedAndDismissed() throws Exception {
        Inventory.putInterstitial(12);
        InmobiInterstitialAdapter inters = new InmobiInterstitialAdapter(activity, zone(new DAUInterstitialConfig(), "itst"),
                plat(InmobiInterstitialAdapter.ADPLAT_ID, "acct,12"), listener(DAUInterstitialCoreListener.class));

        assertTrue(inters.handle(0));
        assertFalse(inters.isLoaded());
        idle();
        assertTrue(inters.isLoaded());
        inters.startShowAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing consumes the ad, so isLoaded is false while the dialog is still up.
        assertFalse(inters.isLoaded());
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Dismissing the dialog is what reports onCloseAd, once the looper runs.
        dialog.dismiss();
        idle();

        assertEquals(List.of("onReceiveAdSuccess", "onShowAd", "onClickAd", "onCloseAd"), calls());
        // Interstitial clicks are also logged as an af_ad_click statistics event.
        assertTrue(stats().contains("af_ad_click: inters_click"));
        ReportReceiver.await("itst", 4);
        inters.finish();
    }

    @Test
    public void nativeAdCarriesItsViewsAndTextsAndReportsItsImpressionAndClick() throws Exception {
        // Placement 13 holds a title, description, icon URL, button text, rating and landing URL,
        // and each is read back below from the content map.
        Inventory.putNative(13, "Title", "Description", "http://icon", "Play", 4.5f, "http://landing");
        InmobiNativeAdapter adapter = nativeAdapter("nat", "acct,13");

        assertTrue(adapter.handle(1));
        idle();
        assertEquals(List.of("onReceiveAdSuccess"), calls());
        List<?> infos = (List<?>) lastArgs.get("onReceiveAdSuccess")[1];
        assertEquals(1, infos.size());
        Map<String, Object> content = ((DAUNativeAdsInfo) infos.get(0)).getContent();
        assertEquals("Title", content.get("title"));
        assertEquals("Description", content.get("sub_title"));
        assertEquals("http://icon", content.get("icon_url"));
        assertEquals("Play", content.get("click_button_txt"));
        assertEquals(4.5f, content.get("rating"));
        assertEquals("http://landing", content.get("click_url"));
        View parent = (View) content.get("parent_view");

        // Attaching the parent view to the screen and running the looper is what reports onShowAd;
        // no explicit show call is made.
        screen.addView(parent);
        idle();
        ((View) content.get("img_view")).performClick();
        assertEquals(List.of("onReceiveAdSuccess", "onShowAd", "onClickAd"), calls());
        // upType 3 follows the show and upType 4 the click.
        ReportReceiver.await("nat", 3);
        ReportReceiver.await("nat", 4);
    }

    @Test
    public void aClickCountsOnlyAfterAShowAndOnceForEachShow() {
        InmobiNativeAdapter adapter = nativeAdapter("once", "acct,14");
        // The listener receives all four callbacks, yet each statistics event below is logged only
        // once across the three clicks.
        adapter.notifyClickAd();
        adapter.notifyShowAd();
        adapter.notifyClickAd();
        adapter.notifyClickAd();

        assertEquals(List.of("onClickAd", "onShowAd", "onClickAd", "onClickAd"), calls());
        assertEquals(1, stats().stream().filter(s -> s.equals("test-game_once: dbtAds_native_click")).count());
        assertEquals(1, stats().stream().filter(s -> s.equals("af_ad_click: native_click")).count());
    }

    @Test
    public void idsWithoutAnAccountAndAPlacementAreRefused() throws Exception {
        Inventory.putNative(15, "Title", "Description", "http://icon", "Play", 4.5f, "http://landing");
        // Account only, placement only, and nothing at all.
        for (String ids : new String[]{"acct", ",15", ""}) {
            InmobiNativeAdapter adapter = nativeAdapter("refused", ids);
            // A 50 ms timeout, well inside the 200 ms sleep below, so a timeout failure from any
            // accepted request would be recorded before the check.
            adapter.setReqOutTime(50);
            assertFalse(ids, adapter.handle(1));
        }
        Thread.sleep(200);
        idle();
        assertEquals(List.of(), calls());
    }

    @Test
    public void anEmptyInventoryFailsTheRequest() {
        InmobiBannerAdapter banner = new InmobiBannerAdapter(screen, activity, zone(new DAUBannerConfig(), "empty"),
                plat(InmobiBannerAdapter.ADPLAT_ID, "acct,16"), listener(DAUBannerCoreListener.class));
        assertTrue(banner.handle(0));
        idle();
        // An unfilled placement fails with a reason that names its number.
        assertEquals(List.of("onReceiveAdFailed:No fill for placement 16"), calls());

        InmobiInterstitialAdapter inters = new InmobiInterstitialAdapter(activity, zone(new DAUInterstitialConfig(), "empty"),
                plat(InmobiInterstitialAdapter.ADPLAT_ID, "acct,16"), listener(DAUInterstitialCoreListener.class));
        assertTrue(inters.handle(0));
        idle();
        assertFalse(inters.isLoaded());
        // Index 1, because the banner's failure is still the first entry in calls.
        assertEquals("onReceiveAdFailed:No fill for placement 16", calls().get(1));

        // A native ad with no button text counts as a failed load, with the reason asserted below.
        Inventory.putNative(17, "Title", "Description", "http://icon", null, 4.5f, "http://landing");
        assertTrue(nativeAdapter("nocta", "acct,17").handle(1));
        idle();
        // Index 2, after the banner's and the interstitial's failures.
        assertEquals("onReceiveAdFailed:onAdLoadSucceeded is null", calls().get(2));
    }
}
