/*
 * Loads an InMobi banner into a 320x50 dp frame. startRequestAd reads an account and a numeric
 * placement id from the config and requires InmobiAdManager to report the account initialized.
 * Then, on the UI thread, it builds a new banner, wraps it in a FrameLayout, passes that to
 * addAdView and starts the load. bannerAdListener maps InMobi callbacks to the base class notify
 * methods, and onResume and onPause forward to the current banner. onFinishClearCache detaches the
 * listener and drops the banner reference.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;

import java.util.Iterator;
import java.util.Map;

public class InmobiBannerAdapter extends DAUBannerAdapter {
    // Inmoobi 平台id
    public static final int ADPLAT_ID = 106;

    /**
     * Fixed at the class's platform id; log() never changes it.
     */
    private static String TAG = ADPLAT_ID + "------Inmobi Banner ";
    // banner广告view
    private InMobiBanner mBanner;
    private FrameLayout adContainer;

    /**
     * Placement id parsed from the second config value and read on the UI thread when the banner
     * is built.
     */
    private Long mPid;

    public InmobiBannerAdapter(ViewGroup rootContainer, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(rootContainer, ctx, adzConfig, adPlatConfig, listener);

    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // The config must hold "account,placement", for example "abc,1234" gives account "abc" and
        // mPid 1234; fewer than two values rejects the request.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String account = ids[0];
        mPid = Long.parseLong(ids[1]);
        log("pid : " + mPid);
        if (TextUtils.isEmpty(account) || mPid == null) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // No request is made until the shared manager for this account reports it is initialized.
        if (!InmobiAdManager.getInstance(ctx, account).isInit()) {
            return false;
        }
        log("start request");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBanner = new InMobiBanner(ctx, mPid.longValue());
                // With auto refresh off, a new ad comes only from another startRequestAd.
                mBanner.setEnableAutoRefresh(false);

                mBanner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                mBanner.setListener(bannerAdListener);
                adContainer = new FrameLayout(ctx);
                // 320x50 dp 的 banner 尺寸
                FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(dp2px(320),
                        dp2px(50));
                adContainer.setLayoutParams(l);
                // The same 320x50 dp params size both the container and the banner inside it.
                adContainer.addView(mBanner,l);
                // The container is attached before load() so the banner is already in the layout
                // when the ad arrives.
                addAdView(adContainer);
                mBanner.load();

            }
        });
        log("return true");
        return true;
    }

    @Override
    public void onResume() {
        log("onResume");
        if (mBanner != null) {
            mBanner.resume();
        }

    }

    @Override
    public void onPause() {
        log("onPause");
        if (mBanner != null) {
            mBanner.pause();
        }

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mBanner != null) {
            mBanner.setListener(null);
            mBanner = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Only sets the flag; the banner and its listener stay in place.
        isTimeOut = true;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    private int dp2px(int dpValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 50 dp at density 1.33 is 66.5, plus 0.5 gives 67.
        return (int) (dpValue * scale + 0.5f);
    }

    private InMobiBanner.BannerAdListener bannerAdListener = new InMobiBanner.BannerAdListener() {

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            log("onUserLeftApplication");
            // Leaving the app is reported to the core as a close.
            notifyCloseAd();
        }

        @Override
        public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> rewards) {
            log("InMobi Banner onRewardActionCompleted.");
            // Reward entries are only logged; nothing is passed on to the core listener.
            if (rewards != null) {
                Iterator<Object> iter = rewards.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next().toString();
                    String value = rewards.get(key).toString();

                    Log.d("Rewards: ", key+":"+value);
                }
            }
        }

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
            System.out.println("onLoadSucceeded");
            log("onAdLoadSucceeded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            log("onAdLoadFailed: " + inMobiAdRequestStatus.getMessage());
            // The failure reason passed on is InMobi's status message.
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            log("onAdDisplayed");
            notifyShowAd();
        }

        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            log("onAdDismissed");
            notifyCloseAd();
        }

        @Override
        public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            log("onBannerInteraction called");
            // Any banner interaction counts as a click.
            notifyClickAd();

        }
    };
}
