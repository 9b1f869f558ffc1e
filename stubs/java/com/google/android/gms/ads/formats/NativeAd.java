/* Stand-in for Google Mobile Ads (not the real SDK): assets shared by install and content ads, plus the
   AdListener of the AdLoader that delivered the ad (told when the ad is opened by a click). */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.gms.ads.AdListener;
import java.util.List;

public abstract class NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final List<Image> images;
    private final Bundle extras;
    private AdListener loaderListener;

    NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images, Bundle extras) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = images;
        this.extras = extras != null ? extras : new Bundle();
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    public Bundle getExtras() {
        return extras;
    }

    /** Stand-in plumbing: called by AdLoader when it delivers this ad. */
    public void bindLoaderListener(AdListener listener) {
        loaderListener = listener;
    }

    void open() {
        AdListener listener = loaderListener;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdLeftApplication();
        }
    }

    public static class Image {
        private final Drawable drawable;
        private final Uri uri;

        public Image(Drawable drawable, Uri uri) {
            this.drawable = drawable;
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }

        public double getScale() {
            return 1;
        }
    }
}
