/* Stand-in for Google Mobile Ads (not the real SDK): a plain FrameLayout where media would go. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
