/*
 * Drives the InMobi banner and interstitial adapters end to end under Robolectric. It stocks the
 * InMobi Inventory with placements 1001 and 1002, builds an Activity whose content is a
 * FrameLayout for the banner, then asks each adapter to load. Every request and show is followed
 * by idling the main looper so that queued callbacks run. The listeners are dynamic proxies that
 * print each callback and do nothing else.
 */
package com.jh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.Inventory;
import com.jh.adapters.InmobiBannerAdapter;
import com.jh.adapters.InmobiInterstitialAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.sdk.DAUAdzManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The README's example: plays the game that calls this library. It shows an InMobi banner and an
 * InMobi interstitial on the stand-in's inventory and prints every callback its listeners receive.
 * Run: mvn -q test -Dtest=AdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

    @Test
    public void play() {
        Inventory.putBanner(1001);
        Inventory.putInterstitial(1002);
        // Set on the shared manager before any request; DAUAdsAdapterTest shows that reports carry
        // this app id.
        DAUAdzManager.getInstance().appId = "example-game";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout bannerArea = new FrameLayout(game);
        game.setContentView(bannerArea);

        DAUBannerConfig bannerZone = new DAUBannerConfig();
        bannerZone.adzId = "home_banner";
        // The number after the comma in adIdVals, 1001, is the placement stocked above;
        // InmobiAdaptersTest shows that ids without the part before the comma are refused.
        InmobiBannerAdapter banner = new InmobiBannerAdapter(bannerArea, game, bannerZone,
                platform("example-account,1001"), printing(DAUBannerCoreListener.class));
        banner.handle(0);
        // Runs the queued load callbacks so the banner's output is printed before the interstitial
        // is set up.
        shadowOf(Looper.getMainLooper()).idle();

        DAUInterstitialConfig intersZone = new DAUInterstitialConfig();
        intersZone.adzId = "level_end";
        InmobiInterstitialAdapter inters = new InmobiInterstitialAdapter(game, intersZone,
                platform("example-account,1002"), printing(DAUInterstitialCoreListener.class));
        inters.handle(0);
        // The interstitial must be loaded before startShowAd, so the looper is idled between the
        // request and the show.
        shadowOf(Looper.getMainLooper()).idle();
        inters.startShowAd();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DAUAdPlatDistribConfig platform(String adIdVals) {
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = InmobiBannerAdapter.ADPLAT_ID;
        plat.adIdVals = adIdVals;
        return plat;
    }

    private static <T> T printing(Class<T> listener) {
        return listener.cast(Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener},
                (proxy, method, args) -> {
                    // Prints the interface's simple name, the method name and every argument after
                    // the first; for example, a call with arguments (x, "done") prints
                    // Name.method[done].
                    System.out.println(listener.getSimpleName() + "." + method.getName()
                            + Arrays.toString(Arrays.copyOfRange(args, 1, args.length)));
                    return null;
                }));
    }
}
