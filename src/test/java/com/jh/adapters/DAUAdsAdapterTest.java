/*
 * Checks behaviour shared by all adapters. A request that outlives its timeout is reported with
 * upType 10, fails once with requestTimeOut, and leaves the adapter unloaded. Each report holds
 * the zone, platform and app fields in a fixed order and is signed with the MD5 of everything
 * before &sign=. Device details are added only when adsUpMoreDtl is 1.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.inmobi.ads.Inventory;
import com.jh.ReportReceiver;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DAUAdsAdapterTest extends AdapterTestSupport {

    @Test
    public void aTimedOutRequestIsReportedFailedThenEndedWithNothingAfterIt() throws Exception {
        Inventory.putInterstitial(21);
        InmobiInterstitialAdapter inters = new InmobiInterstitialAdapter(activity, zone(new DAUInterstitialConfig(), "late"),
                plat(InmobiInterstitialAdapter.ADPLAT_ID, "acct,21"), listener(DAUInterstitialCoreListener.class));
        // A 100 ms timeout, so the request times out before the looper ever runs the load.
        inters.setReqOutTime(100);

        assertTrue(inters.handle(0));
        ReportReceiver.await("late", 10);
        // Waits up to about two seconds for the log line that ends the timeout handling.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag(DAULogger.TAG).stream()
                .noneMatch(l -> l.msg.endsWith("onFinishClearCache")); i++) {
            Thread.sleep(20);
        }
        assertTrue(inters.isTimeOut);
        // Running the queued load after the timeout adds no success callback.
        idle();
        assertEquals(List.of("onReceiveAdFailed:requestTimeOut"), calls());
        assertFalse(inters.isLoaded());
    }

    @Test
    public void reportsCarryZoneAndPlatformAndTheDeviceDetailsOnlyWhenAsked() throws Exception {
        InmobiNativeAdapter adapter = new InmobiNativeAdapter(activity, zone(new DAUNativeConfig(), "fields"),
                plat(InmobiNativeAdapter.ADPLAT_ID, "acct,22"), listener(DAUNativeCoreListener.class));
        assertTrue(adapter.handle(1));
        String request = ReportReceiver.await("fields", 1);
        // param is everything before &sign=, and the signature is what follows the six characters
        // of &sign=.
        String param = request.substring(0, request.indexOf("&sign="));
        // osVer=35 and, below, model=robolectric come from the Robolectric device.
        assertTrue(param, param.startsWith("appVer=1.0&adzType=3&osVer=35&platformId=106&adzId=fields&devType=1"
                + "&appId=test-game&pkg=com.weltaria&chnl=null&deviceId="));
        assertTrue(param, param.endsWith("&isbroken=0&upVer=2.1&upType=1"));
        assertEquals(EncryptUtil.getMD5String(param), request.substring(param.length() + 6));

        // Changed after the adapter was built, and the show report carries the new values, so they
        // are read when each report is sent.
        DAUAdzManager.getInstance().adsUpMoreDtl = "1";
        DAUAdzManager.getInstance().appId = "other-game";
        adapter.notifyShowAd();
        String shown = ReportReceiver.await("fields", 3);
        assertTrue(shown, shown.contains("&appId=other-game&"));
        assertTrue(shown, shown.contains("&model=robolectric&imei=&imsi=&idfa=&idfv=&ouid=&mac="));
    }
}
