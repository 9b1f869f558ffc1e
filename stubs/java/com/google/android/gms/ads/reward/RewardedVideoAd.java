/* Stand-in for Google Mobile Ads (not the real SDK): loads a rewarded video from Inventory (answer posted
   to the main thread); show() plays it synchronously: opened, started, rewarded, closed. */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.Inventory;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private RewardItem loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The request argument is not read.
     */
    public void loadAd(String unitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object item = Inventory.get(unitId);
            loaded = item instanceof RewardItem reward ? reward : null;
            RewardedVideoAdListener l = listener;
            if (l == null) {
                return;
            }
            if (loaded != null) {
                l.onRewardedVideoAdLoaded();
            } else {
                l.onRewardedVideoAdFailedToLoad(Inventory.ERROR_NO_FILL);
            }
        });
    }

    public void show() {
        RewardItem reward = loaded;
        if (reward == null) {
            return;
        }
        loaded = null;
        RewardedVideoAdListener l = listener;
        if (l != null) {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            l.onRewarded(reward);
            l.onRewardedVideoAdClosed();
        }
    }

    /**
     * Resume and pause do nothing in this stub, while the real ad forwards them to its video
     * playback.
     */
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
        loaded = null;
    }
}
