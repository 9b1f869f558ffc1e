/* Stand-in for the InMobi 7.x SDK (not the real one): native ad served from Inventory. Its primary view
 * shows the title; attaching it to a window is the impression (once), a tap on it is a click. */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Takes its title and other fields from the in-process Inventory map, not from the ad servers the
 * real SDK calls. The primary view is a plain TextView showing the title; it reports one
 * impression when first attached to a window and a click on each tap.
 */
public class InMobiNative {
    public abstract static class NativeAdListener {
        public void onAdLoadSucceeded(InMobiNative ad) {}
        public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {}
        public void onAdFullScreenDismissed(InMobiNative ad) {}
        public void onAdFullScreenWillDisplay(InMobiNative ad) {}
        public void onAdFullScreenDisplayed(InMobiNative ad) {}
        public void onUserWillLeaveApplication(InMobiNative ad) {}
        public void onAdImpressed(InMobiNative ad) {}
        public void onAdClicked(InMobiNative ad) {}
        public void onMediaPlaybackComplete(InMobiNative ad) {}
        public void onAdStatusChanged(InMobiNative ad) {}
        public void onUserSkippedMedia(InMobiNative ad) {}
    }

    private final long placementId;
    private final NativeAdListener listener;
    private Inventory.Entry ad;
    private boolean impressed;

    /**
     * Unlike the real SDK, this stub ignores the context argument.
     */
    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        Inventory.post(() -> {
            ad = Inventory.get("native", placementId);
            impressed = false;
            if (listener == null) return;
            if (ad == null) listener.onAdLoadFailed(this, InMobiAdRequestStatus.noFill(placementId));
            else listener.onAdLoadSucceeded(this);
        });
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (ad == null) return null;
        TextView view = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (impressed) return;
                impressed = true;
                if (listener != null) listener.onAdImpressed(InMobiNative.this);
            }
        };
        view.setText(ad.title());
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(this); });
        return view;
    }

    public String getAdTitle() { return ad == null ? null : ad.title(); }

    public String getAdDescription() { return ad == null ? null : ad.description(); }

    public String getAdIconUrl() { return ad == null ? null : ad.iconUrl(); }

    public String getAdCtaText() { return ad == null ? null : ad.ctaText(); }

    public float getAdRating() { return ad == null ? 0f : ad.rating(); }

    public String getAdLandingPageUrl() { return ad == null ? null : ad.landingPageUrl(); }
}
