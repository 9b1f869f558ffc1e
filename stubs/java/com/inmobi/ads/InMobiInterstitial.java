/* Stand-in for the InMobi 7.x SDK (not the real one): interstitial served from Inventory, shown
 * full-screen in a Dialog; a tap on it is an interaction, closing the Dialog is a dismissal. */
package com.inmobi.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves ads from the in-process Inventory map on the main looper, not from the ad servers the
 * real SDK calls. show() puts an empty full-screen FrameLayout in a Dialog; each tap on it reports
 * an interaction, and closing the Dialog reports a dismissal.
 */
public class InMobiInterstitial {
    public abstract static class InterstitialAdListener2 {
        public void onAdReceived(InMobiInterstitial ad) {}
        public void onAdLoadSucceeded(InMobiInterstitial ad) {}
        public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {}
        public void onAdWillDisplay(InMobiInterstitial ad) {}
        public void onAdDisplayed(InMobiInterstitial ad) {}
        public void onAdDisplayFailed(InMobiInterstitial ad) {}
        public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {}
        public void onAdDismissed(InMobiInterstitial ad) {}
        public void onUserLeftApplication(InMobiInterstitial ad) {}
        public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {}
    }

    private final Context context;
    private final long placementId;
    private InterstitialAdListener2 listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setInterstitialAdListener(InterstitialAdListener2 listener) { this.listener = listener; }

    public boolean isReady() { return ready; }

    public void load() {
        Inventory.post(() -> {
            if (Inventory.get("interstitial", placementId) == null) {
                ready = false;
                if (listener != null) listener.onAdLoadFailed(this, InMobiAdRequestStatus.noFill(placementId));
                return;
            }
            if (listener != null) listener.onAdReceived(this);
            ready = true;
            if (listener != null) listener.onAdLoadSucceeded(this);
        });
    }

    public void show() {
        if (!ready) {
            if (listener != null) listener.onAdDisplayFailed(this);
            return;
        }
        if (listener != null) listener.onAdWillDisplay(this);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout adView = new FrameLayout(context);
        adView.setOnClickListener(v -> { if (listener != null) listener.onAdInteraction(this, new HashMap<>()); });
        dialog.setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(d -> { if (listener != null) listener.onAdDismissed(this); });
        dialog.show();
        ready = false;
        if (listener != null) listener.onAdDisplayed(this);
    }
}
