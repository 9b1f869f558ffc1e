/* Stand-in for Google Mobile Ads (not the real SDK): a content ad built by the caller from its assets.
   advertiser may be null; null extras become an empty Bundle. */
package com.google.android.gms.ads.formats;

import android.os.Bundle;
import java.util.List;

public class NativeContentAd extends NativeAd {
    private final Image logo;
    private final CharSequence advertiser;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image logo,
            List<Image> images, CharSequence advertiser, Bundle extras) {
        super(headline, body, callToAction, images, extras);
        this.logo = logo;
        this.advertiser = advertiser;
    }

    public Image getLogo() {
        return logo;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
