/* Stand-in for Google Mobile Ads (not the real SDK): keeps its asset views; once an ad is set, a click on
   the call-to-action view opens the ad (loader's AdListener: onAdOpened, then onAdLeftApplication). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View logoView;
    private View advertiserView;
    private NativeAd ad;

    public NativeContentAdView(Context context) {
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

    public void setLogoView(View view) {
        logoView = view;
    }

    public View getLogoView() {
        return logoView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    /**
     * The media view is dropped in this stub, while the real ad view registers it and shows the
     * ad's media content in it.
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
