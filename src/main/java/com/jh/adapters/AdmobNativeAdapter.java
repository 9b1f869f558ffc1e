/*
 * Requests one native ad from AdMob for an ad slot and hands it to the host as a DAUNativeAdsInfo.
 * startRequestAd builds an AdLoader from the first configured id and registers three listeners:
 * one for app-install ads, one for content ads and a general one. Whichever ad format loads is
 * checked against the activity state and mFinish, then its assets are validated. The ad is then
 * placed into a platform ad view with a button, media, icon and text children and reported as a
 * one-item list. Failures go through notifyAdFailed, which reports and then calls finish. The
 * mFinish flag is shared by all callbacks: each request clears it and onFinishClearCache sets it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.helpers.GDPRHelperTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for platform id 108 built on DAUNativeAdapter, whose ctx, adPlatConfig and notify and
 * finish methods it uses throughout.
 */
public class AdmobNativeAdapter extends DAUNativeAdapter {

    /**
     * Static and rewritten by log on every call from adPlatConfig.platId, so this literal prefix
     * only holds until the first log line of any instance.
     */
    private static String TAG = "108------Admob Native ";
    public static final int ADPLAT_ID = 108;
    /**
     * True once onFinishClearCache has run for the current request; the load and failure callbacks
     * return early while it is set.
     */
    private boolean mFinish = false;


    public AdmobNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener dauNativeListener) {
        super(ctx, adzConfig, adPlatConfig, dauNativeListener);
    }

    @Override
    public void onFinishClearCache() {
        // Sets mFinish first so that loaded and failed callbacks already queued for this request
        // return without notifying. The listeners stay, so a later request can use them again.
        log(" onFinishClearCache");
        mFinish = true;
        // builder is null until the first startRequestAd call that reaches the AdLoader step.
        if (builder != null) {
            // Only the saved builder's listener references are nulled; the builder field itself
            // stays set.
            builder.forAppInstallAd(null).forContentAd(null).withAdListener(null);
        }
    }

    /**
     * Returns true only when a load was actually started; an empty first id, a null context or a
     * finishing activity all give false with nothing reported.
     */
    @Override
    public boolean startRequestAd(int index) {
        log("广告开始");
        // adIdVals is comma separated and only the first entry is used, e.g. "a,b" requests with
        // pid "a"; ",b" gives an empty pid and the method returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);

        // Cleared before loading so that a flag left from an earlier finished request does not
        // swallow this request's callbacks.
        mFinish = false;
        if (ids.length > 0) {
            String pid = ids[0];
            log("pid : " + pid);

            if (!TextUtils.isEmpty(pid)) {
                // ctx is cast to Activity here and in both load listeners, so the adapter expects
                // an Activity context.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    builder = new AdLoader.Builder(ctx, pid);
                    // The same listener fields are reused for every request, and either ad format
                    // may arrive for this pid. The options ask for image objects rather than URLs,
                    // landscape and multiple images, and AdChoices in the top-left corner.
                    builder.forAppInstallAd(installAdLoadedListener)
                            .forContentAd(contentAdLoadedListener)
                            .withAdListener(adListener)
                            .withNativeAdOptions(new NativeAdOptions.Builder()
                                    .setReturnUrlsForImageAssets(false)
                                    .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                                    .setRequestMultipleImages(true)
                                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                                    .build());
                    // The builder is kept in a field so onFinishClearCache can detach its
                    // listeners later.
                    AdLoader adLoader = builder.build();
                    adLoader.loadAd(getRequest());

                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private AdLoader.Builder builder;
    /**
     * Of these callbacks only onAdOpened and onAdFailedToLoad act. Success is handled by the
     * format-specific listeners, so onAdLoaded only logs.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            log("requestNativeAds onAdLoaded");
        }
        @Override
        public void onAdOpened() {
            log("requestNativeAds onAdOpened");
            // An opened ad is counted as a click; onClickNativeAd in the info listeners only logs.
            notifyClickAd();
        }
        @Override
        public void onAdClosed() {
            log("requestNativeAds onAdClosed");
        }
        @Override
        public void onAdLeftApplication() {
            log("requestNativeAds onAdLeftApplication");
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
            log("requestNativeAds onAdFailedToLoad" + errorCode);
            // A failure arriving after onFinishClearCache is only logged, so the host gets no
            // second result for a request it has already closed.
            if (mFinish) {
                log("requestNativeAds onAdFailedToLoad mFinish true");
                return;
            }
            notifyAdFailed("requestNativeAds onAdFailedToLoad" + errorCode);
        }
    };


    private NativeAppInstallAd.OnAppInstallAdLoadedListener installAdLoadedListener = new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
            log("requestNativeAds onAppInstallAdLoaded ");
            // The context check runs before the mFinish check, so a finishing activity drops the
            // ad silently even when the request is still active.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (mFinish) {
                log("requestNativeAds onAppInstallAdLoaded mFinish true");
                return;
            }

            // Install ads missing any of these assets are dropped and reported as a failure.
            if (appInstallAd == null || appInstallAd.getImages() == null || appInstallAd.getHeadline() == null || appInstallAd.getIcon() == null
                    || appInstallAd.getCallToAction() == null || appInstallAd.getBody() == null) {
                log("requestNativeAds appInstallAd is null ");
                notifyAdFailed("requestNativeAds appInstallAd is null");
                return;
            }
            // The view is created with the request's context and becomes the parent_view handed to
            // the host.
            NativeAppInstallAdView nativeInstallAdview = new NativeAppInstallAdView(ctx);
            log("onAppInstallAdLoaded nativeInstallAdview getVisibility : " + nativeInstallAdview.getVisibility());
            // A GONE view makes the listener return without a success or failure notice.
            if (nativeInstallAdview.getVisibility() == View.GONE) {
                return;
            }
            DAUNativeAdsInfo dauAdsInfo = setNativeInstallAdInfo(ctx, appInstallAd, nativeInstallAdview);

            List<DAUNativeAdsInfo> infos = new ArrayList<>();
            infos.add(dauAdsInfo);
            log("requestNativeAds onAppInstallAdLoaded  request success");
            // Always a single-element list, since one load delivers one ad.
            notifyRequestAdSuccess(infos);
        }
    };


    /**
     * Package-private, unlike the other listener fields; mirrors installAdLoadedListener for the
     * content-ad format.
     */
    NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener = new NativeContentAd.OnContentAdLoadedListener() {
        @Override
        public void onContentAdLoaded(NativeContentAd contentAd) {
            log("requestNativeAds onContentAdLoaded ");
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (mFinish) {
                log("requestNativeAds onContentAdLoaded mFinish true");
                return;
            }

            // Content ads need only images, headline and body here. A missing call-to-action text
            // becomes "" in setNativeContentAdInfo.
            if (contentAd == null || contentAd.getImages() == null || contentAd.getHeadline() == null || contentAd.getBody() == null) {
                log("requestNativeAds contentAd is null ");
                notifyAdFailed("requestNativeAds contentAd is null");
                return;
            }
            // Same GONE early return as the install path, again with no notice.
            NativeContentAdView nativeAdview = new NativeContentAdView(ctx);
            if (nativeAdview.getVisibility() == View.GONE) {
                return;
            }
            DAUNativeAdsInfo dauAdsInfo = setNativeContentAdInfo(ctx, contentAd, nativeAdview);

            List<DAUNativeAdsInfo> infos = new ArrayList<>();
            infos.add(dauAdsInfo);
            log("requestNativeAds onContentAdLoaded  request success");
            notifyRequestAdSuccess(infos);
        }
    };

    /**
     * Builds each child view, adds it to the ad view, registers it as the matching asset view, and
     * only then attaches the ad with setNativeAd. The views and the call-to-action text are then
     * packed into a map for the host. For example, the host gets the FrameLayout wrapper under
     * media_view while the MediaView inside it is the registered asset.
     */
    private DAUNativeAdsInfo setNativeInstallAdInfo(Context ctx, NativeAppInstallAd appInstallAd, NativeAppInstallAdView adAppInsView) {
        // The button gets no text, only a background drawable looked up by the name
        // "admob_native_install" in the app package; the label text travels separately as
        // click_button_txt.
        Button actView = getButton(ctx, "admob_native_install");
        adAppInsView.addView(actView);

        MediaView mediaView = new MediaView(ctx);
        FrameLayout mediaLayout = getMediaLayoutView(ctx, mediaView);
        adAppInsView.addView(mediaLayout);

        // The icon uses the Drawable already loaded by the SDK, not a named resource.
        ImageView icon = getImageView(ctx, appInstallAd.getIcon().getDrawable());
        adAppInsView.addView(icon);

        TextView title = getTextView(ctx, appInstallAd.getHeadline().toString());
        adAppInsView.addView(title);

        TextView text = getTextView(ctx, appInstallAd.getBody().toString());
        adAppInsView.addView(text);

        adAppInsView.setCallToActionView(actView);
        adAppInsView.setMediaView(mediaView);
        adAppInsView.setIconView(icon);
        adAppInsView.setHeadlineView(title);
        adAppInsView.setBodyView(text);
        adAppInsView.setNativeAd(appInstallAd);

        // The keys are strings read by the host layer, so renaming one changes what the host
        // finds.
        HashMap<String, Object> content = new HashMap<>();
        content.put("parent_view", adAppInsView);
        content.put("active_view", actView);
        content.put("media_view", mediaLayout);
        content.put("icon_view", icon);
        content.put("title_view", title);
        content.put("subtitle_view", text);
        content.put("company", "Admob");
        content.put("click_button_txt", appInstallAd.getCallToAction().toString());
        content.put("type", FeedAdsType.DATA_VIEW_ADMOB);
        // A show counts an impression via notifyShowAd, and removing the ad ends the request
        // through finish.
        DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("requestNativeAds setNativeInstallAdInfo  onShowNativeAd");
                notifyShowAd();
            }

            @Override
            public void onClickNativeAd(View view) {
                log("requestNativeAds setNativeInstallAdInfo  onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("requestNativeAds setNativeInstallAdInfo  onRemoveNativeAd");
                finish();
            }
        });
        dauAdsInfo.setContent(content);
        return dauAdsInfo;
    }

    /**
     * Same construction as the install variant, but without an icon view and with the
     * "admob_native_go" button drawable.
     */
    private DAUNativeAdsInfo setNativeContentAdInfo(Context ctx, NativeContentAd contentAd, NativeContentAdView adView) {
        Button actView = getButton(ctx, "admob_native_go");
        adView.addView(actView);

        MediaView mediaView = new MediaView(ctx);
        FrameLayout mediaLayout = getMediaLayoutView(ctx, mediaView);
        adView.addView(mediaLayout);

        TextView title = getTextView(ctx, contentAd.getHeadline().toString());
        adView.addView(title);

        TextView text = getTextView(ctx, contentAd.getBody().toString());
        adView.addView(text);

        adView.setCallToActionView(actView);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(title);
        adView.setBodyView(text);
        adView.setNativeAd(contentAd);

        HashMap<String, Object> content = new HashMap<>();
        content.put("parent_view", adView);
        content.put("active_view", actView);
        content.put("media_view", mediaLayout);
        content.put("title_view", title);
        content.put("subtitle_view", text);
        content.put("company", "Admob");
        // The host always receives a string here, "" when the ad has no call-to-action.
        content.put("click_button_txt", contentAd.getCallToAction() == null ? "" : contentAd.getCallToAction().toString());
        content.put("type", FeedAdsType.DATA_VIEW_ADMOB);
        // Unlike the install variant, removing a content ad only logs and does not call finish.
        DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("requestNativeAds setNativeContentAdInfo  onShowNativeAd");
                notifyShowAd();
            }

            @Override
            public void onClickNativeAd(View view) {
                log("requestNativeAds setNativeContentAdInfo  onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("requestNativeAds setNativeContentAdInfo  onRemoveNativeAd");
            }
        });
        dauAdsInfo.setContent(content);
        return dauAdsInfo;
    }

    /**
     * Adds a 9sp grey "Ad" label on a translucent dark background, pinned right with 2 pixel top
     * and right margins, to the given group.
     */
    private void addAdText(Context ctx, ViewGroup viewGroup) {
        TextView adText = new TextView(ctx);
        adText.setText("Ad");
        adText.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adText.setTextColor(Color.rgb(180, 180, 180));
        adText.setTextSize(9);
        FrameLayout.LayoutParams adTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adTextParams.gravity = Gravity.RIGHT;
        adTextParams.setMargins(0, 2, 2, 0);
        viewGroup.addView(adText, adTextParams);
    }

    /**
     * Resolves a drawable by resource name in the app package, whereas the overload below takes a
     * Drawable directly.
     */
    private ImageView getImageView(Context ctx, String drawablename) {
        ImageView imageView = new ImageView(ctx);
        int drawableID = getResourcesID(ctx, "drawable", drawablename);
        Drawable drawable = ctx.getResources().getDrawable(drawableID);
        imageView.setImageDrawable(drawable);
        return imageView;
    }

    private Button getButton(Context ctx, String drawablename) {
        Button buttonView = new Button(ctx);
        int drawableID = getResourcesID(ctx, "drawable", drawablename);
        Drawable drawable = ctx.getResources().getDrawable(drawableID);
        // The drawable is set as the button's background, so it fills the button's whole area.
        buttonView.setBackgroundDrawable(drawable);
        return buttonView;
    }

    /**
     * The MediaView fills the wrapper so the wrapper's size, set by the host's layout, decides the
     * media area.
     */
    private FrameLayout getMediaLayoutView(Context ctx, MediaView mediaView) {
        FrameLayout mediaLayout = new FrameLayout(ctx);
        FrameLayout.LayoutParams mediaLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaLayout.addView(mediaView, mediaLayoutParams);
        return mediaLayout;
    }

    private ImageView getImageView(Context ctx, Drawable drawable) {
        ImageView imageView = new ImageView(ctx);
        imageView.setImageDrawable(drawable);
        return imageView;
    }

    private TextView getTextView(Context ctx, String text) {
        TextView textView = new TextView(ctx);
        textView.setText(text);
        return textView;
    }


    /**
     * getIdentifier looks the name up at runtime and returns 0 when the package has no resource of
     * that type and name.
     */
    private int getResourcesID(Context ctx, String type, String name) {
        ApplicationInfo applicantionInfo = ctx.getApplicationInfo();
        return ctx.getResources().getIdentifier(name, type, applicantionInfo.packageName);
    }

    /**
     * A timeout ends the request through finish without reporting a failure here.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    private AdRequest getRequest() {
        Bundle extras = new Bundle();
        // When the GDPR helper says the SDK need not be initialised, AdMob's "npa" extra is set to
        // "1" to ask for non-personalized ads. Otherwise the extras bundle is sent empty.
        if (!GDPRHelperTemplate.getInstance().needInitSDK(ctx)) {
            extras.putString("npa", "1");
        }
        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    /**
     * Reports the failure before finish, so the host hears the reason before the request is torn
     * down.
     */
    private void notifyAdFailed(String string) {
        notifyRequestAdFail(string);
        finish();
    }

    /**
     * Rebuilds the static TAG from platId on every call, so log output carries the configured
     * platform id, e.g. a platId of 108 gives "108------Admob Native ".
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Admob Native ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
