/*
 * Checks the AdMob native, splash and rewarded-video adapters against the AdMob Inventory. A
 * native install ad or content ad becomes a content map of ready views and texts. A splash lays an
 * install ad over the Activity with a countdown badge and a skip text. A rewarded video reports
 * its full callback sequence. The tests also cover ids the adapters refuse without any callback,
 * and requests that fail on an empty inventory but succeed when asked again after it is stocked.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.Inventory;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.jh.ReportReceiver;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.listenser.DAUVideoCoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdaptersTest extends AdapterTestSupport {

    /**
     * One red image serves as the icon and as the only image of every ad in these tests.
     */
    private static final NativeAd.Image IMAGE = new NativeAd.Image(new ColorDrawable(Color.RED), null);

    private static NativeAppInstallAd installAd() {
        // The splash test expects the sixth and seventh values, "Free" and "Store", to appear
        // joined as "Free Store" in its store view.
        return new NativeAppInstallAd("Headline", "Body", "Install now", IMAGE, List.of(IMAGE), "Free", "Store", null);
    }

    private AdmobNativeAdapter nativeAdapter(String adzId, String adIdVals) {
        return new AdmobNativeAdapter(activity, zone(new DAUNativeConfig(), adzId),
                plat(AdmobNativeAdapter.ADPLAT_ID, adIdVals), listener(DAUNativeCoreListener.class));
    }

    private AdmobSplashAdapter splashAdapter(String adIdVals) {
        return new AdmobSplashAdapter(screen, activity, zone(new DAUSplashConfig(), "splash"),
                plat(AdmobSplashAdapter.ADPLAT_ID, adIdVals), listener(DAUSplashCoreListener.class));
    }

    private AdmobVideoAdapter videoAdapter(String adIdVals) {
        return new AdmobVideoAdapter(activity, zone(new DAUVideoConfig(), "video"),
                plat(AdmobVideoAdapter.ADPLAT_ID, adIdVals), listener(DAUVideoCoreListener.class));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> receivedContent() {
        // Argument 1 of onReceiveAdSuccess is the list of ad infos, and exactly one ad is expected
        // per request.
        List<DAUNativeAdsInfo> infos = (List<DAUNativeAdsInfo>) lastArgs.get("onReceiveAdSuccess")[1];
        assertEquals(1, infos.size());
        return infos.get(0).getContent();
    }

    @Test
    public void nativeInstallAdIsBuiltIntoViewsShownThroughItsInfoClickedAndRemoved() throws Exception {
        Inventory.putInstallAd("native-unit", installAd());
        AdmobNativeAdapter adapter = nativeAdapter("anat", "native-unit");

        assertTrue(adapter.handle(1));
        // The ad reaches the listener only after the main looper runs its queued tasks.
        idle();
        Map<String, Object> content = receivedContent();
        assertEquals("Headline", ((TextView) content.get("title_view")).getText().toString());
        assertEquals("Body", ((TextView) content.get("subtitle_view")).getText().toString());
        assertEquals("Install now", content.get("click_button_txt"));
        assertNotNull(content.get("icon_view"));
        Button action = (Button) content.get("active_view");
        // The call-to-action button is expected to carry a BitmapDrawable background.
        assertTrue(action.getBackground() instanceof BitmapDrawable);
        DAUNativeAdsInfo info = ((List<DAUNativeAdsInfo>) lastArgs.get("onReceiveAdSuccess")[1]).get(0);

        // Showing the parent view through the info fires onShowAd, and the button's click then
        // fires onClickAd.
        info.onShowNativeAd((View) content.get("parent_view"));
        action.performClick();
        assertEquals(List.of("onReceiveAdSuccess", "onShowAd", "onClickAd"), calls());
        // upType 4 is the same report the InMobi tests await after a click.
        ReportReceiver.await("anat", 4);
        info.onRemoveNativeAd((View) content.get("parent_view"));
    }

    @Test
    public void nativeContentAdGetsItsGoButtonAndNoIcon() {
        Inventory.putContentAd("content-unit",
                new NativeContentAd("Headline", "Body", "Go", IMAGE, List.of(IMAGE), "Advertiser", null));
        assertTrue(nativeAdapter("acon", "content-unit").handle(1));
        idle();
        Map<String, Object> content = receivedContent();
        // A content ad has no icon, so icon_view is null.
        assertNull(content.get("icon_view"));
        assertEquals("Go", content.get("click_button_txt"));
        assertTrue(((Button) content.get("active_view")).getBackground() instanceof BitmapDrawable);

        // Cleared so that the next assertions see only the new adapter's callbacks.
        calls.clear();
        // With no call-to-action text, the button text becomes an empty string rather than null.
        Inventory.putContentAd("content-unit", new NativeContentAd("Headline", "Body", null, IMAGE, List.of(IMAGE), null, null));
        assertTrue(nativeAdapter("acon", "content-unit").handle(1));
        idle();
        assertEquals("", receivedContent().get("click_button_txt"));

        calls.clear();
        // Without a body, the request fails with the reason asserted below instead of succeeding.
        Inventory.putContentAd("content-unit", new NativeContentAd("Headline", null, "Go", IMAGE, List.of(IMAGE), null, null));
        assertTrue(nativeAdapter("acon", "content-unit").handle(1));
        idle();
        assertEquals(List.of("onReceiveAdFailed:requestNativeAds contentAd is null"), calls());
    }

    @Test
    public void splashCoversTheActivityAndClosesOnItsCountdownOrAtOnceOnSkip() throws Exception {
        Inventory.putInstallAd("splash-unit", installAd());
        AdmobSplashAdapter splash = splashAdapter("splash-unit,backup");
        // The second id, backup, is required; a single id is refused in idsEachAdapterRefuses.
        assertTrue(splash.handle(0));
        idle();
        assertEquals(List.of("onReceiveAdSuccess"), calls());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash view is the last child of the Activity's content frame, so it lies over
        // everything added before it.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Headline", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("Free Store", ((TextView) adView.getStoreView()).getText().toString());
        // The badge found by this view id holds the countdown text at index 0 and the skip text at
        // index 1.
        ViewGroup badge = adView.findViewById(10008);
        // The countdown starts at 5.
        assertEquals("5", ((TextView) badge.getChildAt(0)).getText().toString());

        // Sleeps let real time pass while idle() runs the looper, for up to about ten seconds,
        // until the countdown closes the splash.
        for (int i = 0; i < 100 && !calls().contains("onCloseAd"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(List.of("onReceiveAdSuccess", "onCloseAd"), calls());
        // The badge reads 0 once the countdown has closed the splash.
        assertEquals("0", ((TextView) badge.getChildAt(0)).getText().toString());
        // Finished before a second splash is added to the same content frame.
        splash.finish();

        calls.clear();
        AdmobSplashAdapter skipped = splashAdapter("splash-unit,backup");
        assertTrue(skipped.handle(0));
        idle();
        adView = (NativeAppInstallAdView) content.getChildAt(content.getChildCount() - 1);
        TextView skip = (TextView) ((ViewGroup) adView.findViewById(10008)).getChildAt(1);
        assertEquals("跳过", skip.getText().toString());
        // A click on the skip text closes the splash at once, without waiting for the countdown.
        skip.performClick();
        assertEquals(List.of("onReceiveAdSuccess", "onCloseAd"), calls());
        skipped.finish();
    }

    @Test
    public void rewardedVideoIsLoadedPlayedRewardedAndClosed() throws Exception {
        Inventory.putRewardedVideo("video-unit", new RewardItem("coins", 10));
        AdmobVideoAdapter video = videoAdapter("video-unit");

        assertTrue(video.handle(0));
        // Loading completes only when the looper runs, so isLoaded stays false until idle().
        assertFalse(video.isLoaded());
        idle();
        assertTrue(video.isLoaded());
        video.startShowAd();
        idle();
        // One show plays the whole video: started, completed, rewarded and closed, after the
        // success of the load.
        assertEquals(List.of("onReceiveAdSuccess", "onVideoStarted", "onVideoCompleted", "onVideoRewarded", "onCloseAd"), calls());
        // A shown video is used up, so isLoaded is false again.
        assertFalse(video.isLoaded());
        ReportReceiver.await("video", 3);
        video.finish();
    }

    @Test
    public void idsEachAdapterRefuses() {
        // An empty id list, or a list whose first id is empty, is refused and handle answers
        // false.
        assertFalse(nativeAdapter("refused", "").handle(1));
        assertFalse(nativeAdapter("refused", ",native-unit").handle(1));
        // The splash needs two ids, so a single id or an empty first id is refused.
        assertFalse(splashAdapter("splash-unit").handle(0));
        assertFalse(splashAdapter(",backup").handle(0));
        assertFalse(videoAdapter("").handle(0));
        idle();
        // Refused requests call no listener method at all.
        assertEquals(List.of(), calls());
    }

    @Test
    public void anEmptyInventoryFailsEachRequestAndTheAdapterCanAskAgain() {
        AdmobNativeAdapter nativeAd = nativeAdapter("none", "empty-unit");
        AdmobSplashAdapter splash = splashAdapter("empty-unit,backup");
        AdmobVideoAdapter video = videoAdapter("empty-unit");
        assertTrue(nativeAd.handle(1));
        assertTrue(splash.handle(0));
        assertTrue(video.handle(0));
        idle();
        // Each adapter reports its own failure text, and each text ends in 3 for an unfilled unit.
        assertEquals(List.of("onReceiveAdFailed:requestNativeAds onAdFailedToLoad3", "onReceiveAdFailed:onAdFailedToLoad3",
                "onReceiveAdFailed:RewardedVideoAdFailedToLoad = 3"), calls());

        calls.clear();
        // The splash and video adapters are finished before they are asked again; the native
        // adapter is asked again as it is.
        splash.finish();
        video.finish();
        Inventory.putInstallAd("empty-unit", installAd());
        assertTrue(nativeAd.handle(1));
        assertTrue(splash.handle(0));
        idle();
        // The video unit is stocked only after the other two have loaded, and the looper runs
        // again for it.
        Inventory.putRewardedVideo("empty-unit", new RewardItem("coins", 10));
        assertTrue(video.handle(0));
        idle();
        assertEquals(List.of("onReceiveAdSuccess", "onReceiveAdSuccess", "onReceiveAdSuccess"), calls());
    }
}
