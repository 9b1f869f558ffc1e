/*
 * Adapts InMobi interstitial ads to the DAU interstitial adapter interface. startRequestAd reads
 * an account and a placement id from the platform config, checks that the shared InmobiAdManager
 * for that account is initialised, and creates and loads an InMobiInterstitial on the UI thread.
 * Results arrive through adListener. It updates the interstialLoaded and isShow flags that
 * isLoaded and startShowAd read, and forwards success, failure, show, click and close events to
 * the base class notify methods. onFinishClearCache detaches the listener and drops the
 * interstitial.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

import java.util.Map;

public class InmobiInterstitialAdapter extends DAUInterstitialAdapter {


    public static final int ADPLAT_ID = 106;
    private static String TAG = ADPLAT_ID + "------Inmobi Interstitial ";
    /**
     * Placement id taken from the second comma-separated field of adIdVals and passed to each new
     * InMobiInterstitial.
     */
    private Long mPid;
    private InMobiInterstitial mInterstitial;
    /**
     * True from onAdDisplayed until onAdDismissed or onUserLeftApplication; while it is set,
     * startShowAd does nothing, so an ad already on screen is not shown a second time.
     */
    private boolean isShow = false;
    /**
     * Set only by onAdLoadSucceeded, and cleared on a new request, a display, a display or load
     * failure, or a cache clear; isLoaded returns it.
     */
    private boolean interstialLoaded = false;

    public InmobiInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener uiCoreListener) {
        super(ctx, adzConfig, adPlatConfig, uiCoreListener);
    }


    @Override
    public boolean startRequestAd() {
        interstialLoaded = false;
        isShow = false;
        log("广告开始");
        // adIdVals holds the account and the placement id separated by a comma, e.g. "acct,123"
        // gives account "acct" and mPid 123; extra fields are ignored, and a value with no comma
        // gives one element, so the method returns false. Long.parseLong throws
        // NumberFormatException if the second field is not a number.
        String[] id = adPlatConfig.adIdVals.split(",");
        if (id.length >= 2) {
            String account = id[0];
            mPid = Long.parseLong(id[1]);

            log("pid : " + mPid);
            if (TextUtils.isEmpty(account) || mPid == null) {
                return false;
            }

            // ctx must be an Activity: it is cast here for isFinishing and below for
            // runOnUiThread.
            if (ctx == null || ((Activity) ctx).isFinishing()) return false;
            InmobiAdManager inmobiAdManager = InmobiAdManager.getInstance(ctx, account);
            // No load is attempted until the shared manager for this account reports it is
            // initialised; otherwise control falls through and the method returns false.
            if (inmobiAdManager.isInit()) {
                log("start request");
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        interstialLoaded = false;
                        mInterstitial = new InMobiInterstitial(ctx, mPid, adListener);
                        mInterstitial.load();
                    }
                });
                // True only means the load was posted to the UI thread; the outcome arrives later
                // through adListener.
                log("return true");
                return true;
            }

        }


        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing() && !isShow) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // isReady is checked on the UI thread at show time, so a call made before the
                    // ad has loaded is dropped without any notification.
                    if (mInterstitial != null && mInterstitial.isReady()) {
                        mInterstitial.show();
                    }
                }
            });

        }
    }

    @Override
    public boolean isLoaded() {
        return interstialLoaded;
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        interstialLoaded = false;

        if (adListener != null) {
            adListener = null;
        }

        // The listener is detached from the interstitial too, so SDK callbacks no longer reach
        // this adapter after clearing.
        if (mInterstitial != null) {
            mInterstitial.setInterstitialAdListener(null);
            mInterstitial = null;
        }
    }

    private InMobiInterstitial.InterstitialAdListener2 adListener = new InMobiInterstitial.InterstitialAdListener2() {

        @Override
        public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onAdRewardActionCompleted");
        }

        @Override
        public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onAdInteraction");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            interstialLoaded = false;
            isShow = true;
            log("onAdDisplayed");
            notifyShowAd();
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            log("onAdWillDisplay");
        }

        // A failure to display is reported through the same request-failure path as a load
        // failure.
        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            interstialLoaded = false;
            log("onAdDisplayFailed");
            notifyRequestAdFail("onAdDisplayFailed");
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            interstialLoaded = false;
            log("onAdLoadFailed");
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        // Success is reported to the core here, before onAdLoadSucceeded sets interstialLoaded, so
        // isLoaded can still be false right after the success notification.
        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            log("onAdReceived");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            interstialLoaded = true;
            log("onAdLoadSucceeded");
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            isShow = false;
            log("onAdDismissed");
            notifyCloseAd();
        }

        // Leaving the app is treated like a dismissal: the show flag is cleared and a close is
        // reported.
        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            isShow = false;
            log("onUserLeftApplication");
            notifyCloseAd();
        }
    };

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
