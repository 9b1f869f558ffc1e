/* Stand-in for Google Mobile Ads (not the real SDK): loads a native ad from {@link Inventory}; delivery is posted to the main thread.
   The builder's listeners are read at delivery time, so ones reset to null on the builder are skipped. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final Builder builder;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request and its extras are not read here, whereas the real loader sends them with its ad
     * request.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(this::deliver);
    }

    public boolean isLoading() {
        return loading;
    }

    private void deliver() {
        loading = false;
        Object ad = Inventory.get(builder.unitId);
        AdListener listener = builder.adListener;
        if (ad instanceof NativeAppInstallAd install) {
            install.bindLoaderListener(listener);
            if (builder.installListener != null) {
                builder.installListener.onAppInstallAdLoaded(install);
            }
        } else if (ad instanceof NativeContentAd content) {
            content.bindLoaderListener(listener);
            if (builder.contentListener != null) {
                builder.contentListener.onContentAdLoaded(content);
            }
        } else {
            if (listener != null) {
                listener.onAdFailedToLoad(Inventory.ERROR_NO_FILL);
            }
            return;
        }
        if (builder.adListener != null) {
            builder.adListener.onAdLoaded();
        }
    }

    public static class Builder {
        private final String unitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        /**
         * The context is not kept.
         */
        public Builder(Context context, String unitId) {
            this.unitId = unitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped, while the real builder applies them to the ads it returns.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
