/* Stand-in for Google Mobile Ads (not the real SDK): keeps its asset views; once an ad is set, a click on
   the call-to-action view opens the ad (loader's AdListener: onAdOpened, then onAdLeftApplication). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View storeView;
    private NativeAd ad;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
        bindClick();
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    /**
     * The price view is dropped in this stub, while the real ad view registers it as the price
     * asset.
     */
    public void setPriceView(View view) {
    }

    /**
     * The media view is dropped too; the real ad view shows the ad's media in it.
     */
    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(NativeAd ad) {
        this.ad = ad;
        bindClick();
    }

    private void bindClick() {
        NativeAd current = ad;
        if (current != null && callToActionView != null) {
            callToActionView.setOnClickListener(v -> current.open());
        }
    }
}
