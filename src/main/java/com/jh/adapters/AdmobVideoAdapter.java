/*
 * Wraps the Google Mobile Ads rewarded video instance as a video adapter. startRequestAd takes the
 * first comma-separated id from the platform config and posts a load to the UI thread. The SDK
 * callbacks in videoAdListener then set the mVideoLoaded flag that isLoaded reports and call the
 * base class notify methods. startShowAd shows the same instance, and onResume and onPause forward
 * to it. onFinishClearCache detaches the listener and destroys the instance, so the next request
 * builds a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

public class AdmobVideoAdapter extends DAUVideoAdapter {
    // admob 平台id
    public static final int ADPLAT_ID = 108;
    /**
     * Starts with the fixed platform id, but log() rebuilds it from the configured platId on every
     * call.
     */
    private static String TAG = ADPLAT_ID + "------Admob Video ";
    private String mPid;
    private RewardedVideoAd mVideoAd = null;
    /**
     * Set true only by onRewardedVideoAdLoaded; cleared at the start of each request, when a video
     * closes, and on cache clearing.
     */
    private boolean mVideoLoaded = false;

    public AdmobVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);

    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // Cleared before the config checks, so a rejected request never leaves an earlier ad
        // reported as loaded.
        mVideoLoaded = false;
        // Only the first id is used: "a,b" gives mPid "a". An empty config gives one empty id,
        // which the isEmpty check below rejects.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 1) {
            return false;
        }
        mPid = ids[0];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity here because the SDK calls are posted with runOnUiThread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("RewardedVideo:初始化Video");
                // The instance and its listener are created once and reused across requests until
                // onFinishClearCache nulls them.
                if (mVideoAd == null) {
                    mVideoAd = MobileAds.getRewardedVideoAdInstance(ctx);
                    mVideoAd.setRewardedVideoAdListener(videoAdListener);
                }
                mVideoAd.loadAd(mPid, new AdRequest.Builder().build());
            }
        });
        log("return true");
        return true;
    }

    /**
     * 开始展示广告
     */
    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Only the instance is checked here, not mVideoLoaded.
        if (mVideoAd == null) {
            return;
        }
        log("startShowAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
               mVideoAd.show();
            }
        });
    }

    @Override
    public boolean isLoaded(){
        return mVideoLoaded;
    }

    @Override
    public void onResume() {
        log("onResume");
        if (mVideoAd != null)
            mVideoAd.resume(ctx);

    }

    @Override
    public void onPause() {
        log("onPause");
        if (mVideoAd != null)
            mVideoAd.pause(ctx);

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        mVideoLoaded = false;
        if (mVideoAd != null) {
            mVideoAd.setRewardedVideoAdListener(null);
            mVideoAd.destroy(ctx);
            mVideoAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Admob Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    private RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener() {

        @Override
        public void onRewardedVideoStarted() {
            log("RewardedVideoStarted");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdOpened() {
            log("RewardedVideoOpened");
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            // Set before notifying, so isLoaded() already returns true when listeners react to the
            // success.
            mVideoLoaded = true;
            log("RewardedVideoLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            log("RewardedVideoAdLeftApplication");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // A failure after a successful load is reported as a close rather than as a request
            // failure.
            if (mVideoLoaded) {
                log("RewardedVideoAdFailedToLoad but Before is success " + errorCode);
                notifyCloseVideoAd();

            } else {
                log("RewardedVideoAdFailedToLoad = " + errorCode);
                notifyRequestAdFail("RewardedVideoAdFailedToLoad = " + errorCode);
            }

        }

        @Override
        public void onRewardedVideoAdClosed() {
            log("RewardedVideoAdClosed");
            // The shown video is used up, so isLoaded() is false until the next load.
            mVideoLoaded = false;
            notifyCloseVideoAd();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            log("Rewarded");
            // Completion is notified before the reward, and the reward is passed with an empty
            // name.
            notifyVideoCompleted();
            notifyVideoRewarded("");

        }
    };

}
