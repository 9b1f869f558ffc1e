/* Stand-in for Google Mobile Ads (not the real SDK): an app-install ad built by the caller from its assets.
   price and store may be null; null extras become an empty Bundle. */
package com.google.android.gms.ads.formats;

import android.os.Bundle;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final Image icon;
    private final CharSequence price;
    private final CharSequence store;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image icon,
            List<Image> images, CharSequence price, CharSequence store, Bundle extras) {
        super(headline, body, callToAction, images, extras);
        this.icon = icon;
        this.price = price;
        this.store = store;
    }

    public Image getIcon() {
        return icon;
    }

    public CharSequence getPrice() {
        return price;
    }

    public CharSequence getStore() {
        return store;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
