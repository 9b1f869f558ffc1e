/*
 * Shows an AdMob native ad as a full-screen splash with a countdown and a skip button.
 * startRequestAd builds an AdLoader for app-install and content ads and starts an asynchronous
 * load. A native listener checks the ad, lays a white splash layout over the activity with
 * addContentView, binds the ad's assets into views it finds by fixed ids, and registers the ad.
 * Load success, failure and close go to the base class through notifyRequestAdSuccess,
 * notifyRequestAdFail and notifyCloseAd. A Timer counts the splash down and closes it, unless the
 * skip text or onFinishClearCache cancels it first.
 */
package com.jh.adapters;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class AdmobSplashAdapter extends DAUSplashAdapter {

    /**
     * Platform id used in the initial log tag.
     */
    public final static int ADPLAT_ID = 110;
    /**
     * Set in startRequestAd from ctx; the native listeners add the ad view to this activity's
     * content.
     */
    private Activity mActivity;
    private String mPid;
    /**
     * Non-null only between startRequestAd and onFinishClearCache; the native listeners treat null
     * as a finished request and draw nothing.
     */
    private AdLoader adLoader;
    /**
     * Created by addSkipButton, so it exists only once a splash layout has been built; the
     * countdown end, the skip click and onFinishClearCache cancel it.
     */
    private Timer timer;
    /**
     * Static, so every instance shares it, and log overwrites it on each call.
     */
    private static String TAG = ADPLAT_ID + "------Admob Splash ";
    /**
     * Seconds shown on the countdown; ticks lower it and it is never reset, so each adapter
     * instance counts down once.
     */
    private int downNumber = 5;
    /**
     * Fixed ids given to the generated views so cerateShowView can find them with findViewById
     * after initSplashView builds the layout.
     */
    private int titleLogoView = 10000;
    private int titleInfoView = 10001;
    private int titleContentView = 10002;
    private int imageInfo = 10003;
    private int imageContent = 10005;
    private int buttonView = 10006;
    private int media = 10007;
    private int skipbutton = 10008;

    public AdmobSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals is a comma-separated list; only the first entry is used as the ad unit id.
        String[] ids = adPlatConfig.adIdVals.split(",");
        // Fewer than two entries, for example "abc" with no comma, rejects the request even though
        // only the first is read.
        if(ids.length < 2) {
            return false;
        }
        mPid = ids[0];
        log("pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx must be an Activity: the cast would throw ClassCastException otherwise.
        if (ctx == null || ((Activity) ctx).isFinishing()) { //activity为空不能广告
            return false;
        }

        log("开始初始化");

        mActivity = (Activity) ctx;
        // Both native formats come back through their own listener, while load results and clicks
        // come through adListener; images are returned as drawables, in portrait, one per ad, with
        // video starting muted.
        adLoader = new AdLoader.Builder(ctx, mPid)
                .forAppInstallAd(installAdLoadedListener)
                .forContentAd(contentAdLoadedListener)
                .withAdListener(adListener)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setReturnUrlsForImageAssets(false)
                        .setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
                        .setRequestMultipleImages(false)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .setVideoOptions(new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build())
                        .build())
                .build();
        // The load is asynchronous, so returning true means only that a request was sent; success
        // or failure arrives later through the listeners.
        adLoader.loadAd(new AdRequest.Builder().build());
        log("return true");
        return true;
    }

    /**
     * Maps SDK lifecycle events onto the base class notifications.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdOpened() {
            log("onAdOpened");
            // Code to be executed when an ad opens an overlay that covers the
            // screen.
        }

        @Override
        public void onAdClosed() {
            log("onAdClosed");
            notifyCloseAd();
        }

        // Leaving the app, for example after a click opens the store, is handled the same as a
        // close.
        @Override
        public void onAdLeftApplication() {
            log("onAdLeftApplication");
            // Code to be executed when the user has left the app.
            onAdClosed();
        }

        // The error code is appended to the failure text passed on, for example
        // "onAdFailedToLoad3".
        @Override
        public void onAdFailedToLoad(int errorCode) {
            log("onAdFailedToLoad" + errorCode);
            notifyRequestAdFail("onAdFailedToLoad" + errorCode );
        }
    };

    /**
     * Runs when an app-install ad arrives; it builds the splash only if the request is still live
     * and the loader reports no other load in progress.
     */
    private NativeAppInstallAd.OnAppInstallAdLoadedListener installAdLoadedListener = new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
            if (adLoader != null) {
                // A load still in progress is reported as a failure rather than drawn.
                if (adLoader.isLoading()) {
                    log("install is loading");
                    notifyRequestAdFail("Install ads还未填充");
                } else {
                    log("Install ads准备完成" + appInstallAd);
                    // 显示原生广告，
                    NativeAppInstallAdView adAppInsView = new NativeAppInstallAdView(ctx);
                    RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                    // The ad view is added over the activity's own content at full size, so it
                    // covers the screen until removed.
                    mActivity.addContentView(adAppInsView, adViewParams);

                    cerateShowView(adAppInsView, appInstallAd);

                    // setNativeAd comes after the asset views are bound and filled, so the SDK
                    // registers the ad against views that already exist.
                    adAppInsView.setNativeAd(appInstallAd);
                }
            }
        }
    };

    private NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener = new NativeContentAd.OnContentAdLoadedListener() {

        @Override
        public void onContentAdLoaded(NativeContentAd contentAd) {
            // A null loader means onFinishClearCache already ran, so a late ad is ignored.
            if (null == adLoader) {
                //加载已经结束过了
            } else if (adLoader.isLoading()) {
                notifyRequestAdFail("Content ads还未填充");
            } else if (contentAd == null || contentAd.getImages() == null || contentAd.getImages().size() < 1 || contentAd.getLogo() == null) {
                notifyRequestAdFail("content未准备完成");
            } else {
                log("Content 准备完成:" + contentAd);
                // Only logs the first image and the logo; the branch above has already ensured
                // both exist.
                if (contentAd.getImages() != null) {
                    NativeAd.Image cimage = contentAd.getImages().get(0);
                    log("内容广告准备完成getImages----" + cimage.getUri() + "/" + cimage.getDrawable() + "/" + cimage.getScale());
                }
                if (contentAd.getLogo() != null) {
                    NativeAd.Image clogo = contentAd.getLogo();
                    log("内容广告准备完成getLogo" + clogo.getUri() + "/" + clogo.getDrawable() + "/" + clogo.getScale());
                }
                NativeContentAdView adView = new NativeContentAdView(ctx);
                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                mActivity.addContentView(adView, adViewParams);

                cerateShowView(adView, contentAd);

                adView.setNativeAd(contentAd);
            }
        }
    };

    /**
     * Dropping adLoader makes any callback still in flight take the "adLoader == null" branches
     * above and do nothing. The listeners stay for a later request, and the countdown stops.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (adLoader != null) {
            adLoader = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }


    /**
     * Must run on a freshly created ad view: initSplashView builds the child views that the
     * findViewById calls here depend on, and a missing view would make the casts below fail.
     */
    @SuppressWarnings("deprecation")
    private void cerateShowView(NativeAppInstallAdView adAppInsView, NativeAppInstallAd appInstallAd) {
        initSplashView(adAppInsView);
        adAppInsView.setIconView(adAppInsView.findViewById(titleLogoView));
        adAppInsView.setHeadlineView(adAppInsView.findViewById(titleInfoView));
        // Store and price are bound to the same text view, so the combined text below fills one
        // line.
        adAppInsView.setStoreView(adAppInsView.findViewById(titleContentView));
        adAppInsView.setPriceView(adAppInsView.findViewById(titleContentView));
        adAppInsView.setBodyView(adAppInsView.findViewById(imageInfo));
        adAppInsView.setCallToActionView(adAppInsView.findViewById(buttonView));

        if(!TextUtils.isEmpty(appInstallAd.getHeadline())) {
            ((TextView) adAppInsView.getHeadlineView()).setText(appInstallAd.getHeadline());
        }
        if(!TextUtils.isEmpty(appInstallAd.getBody())) {
            ((TextView) adAppInsView.getBodyView()).setText(appInstallAd.getBody());
        }
        // The call-to-action view is created as a Button, so the cast holds.
        if(!TextUtils.isEmpty(appInstallAd.getCallToAction())) {
            ((Button) adAppInsView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        }

        NativeAd.Image logoImage = appInstallAd.getIcon();
        if(logoImage != null) {
            ((ImageView) adAppInsView.getIconView()).setImageDrawable(logoImage.getDrawable());
        }
        // The media view is created inside initInfoView with the media id, so it sits between the
        // body text and the button.
        MediaView mediaView = adAppInsView.findViewById(media);
        adAppInsView.setMediaView(mediaView);

        // The combined text is written only when the price or the store is present, and holds
        // only the ones present.
        if (appInstallAd.getPrice() == null && appInstallAd.getStore() == null) {
        } else if (appInstallAd.getPrice() == null || appInstallAd.getStore() == null) {
            ((TextView) adAppInsView.getStoreView()).setText(appInstallAd.getPrice() == null ? appInstallAd.getStore() : appInstallAd.getPrice());
        } else {
            ((TextView) adAppInsView.getStoreView()).setText(appInstallAd.getPrice() + " " + appInstallAd.getStore());
        }

        // A "DegreeOfAwesomeness" extra, when the ad carries one, is shown in the centered text
        // slot above the media.
        Bundle extras = appInstallAd.getExtras();
        if (extras.containsKey("DegreeOfAwesomeness")) {
            TextView t = adAppInsView.findViewById(imageContent);
            t.setText(extras.getString("DegreeOfAwesomeness"));
        }
    }

    /**
     * Content-ad version of the binding: same layout, with the logo in the icon slot and the
     * advertiser in the second title line.
     */
    private void cerateShowView(NativeContentAdView adView, NativeContentAd contentAd) {
        initSplashView(adView);
        adView.setHeadlineView(adView.findViewById(titleInfoView));
        adView.setLogoView(adView.findViewById(titleLogoView));
        adView.setAdvertiserView(adView.findViewById(titleContentView));
        adView.setBodyView(adView.findViewById(imageInfo));
        adView.setCallToActionView(adView.findViewById(buttonView));

        if(!TextUtils.isEmpty(contentAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        }

        if(!TextUtils.isEmpty(contentAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        }
        // Reading it as TextView also fits the Button that initSplashView created.
        if(!TextUtils.isEmpty(contentAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        }
        if(!TextUtils.isEmpty(contentAd.getAdvertiser())) {
            ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());
        }

        MediaView mediaView = adView.findViewById(media);
        adView.setMediaView(mediaView);

        NativeAd.Image logoImage = contentAd.getLogo();
        if(logoImage != null) {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
        }

        Bundle extras = contentAd.getExtras();
        if (extras.containsKey("DegreeOfAwesomeness")) {
            TextView t = adView.findViewById(imageContent);
            t.setText(extras.getString("DegreeOfAwesomeness"));
        }
    }

    /**
     * Builds the whole splash tree inside the ad view: a white full-size RelativeLayout with a
     * vertically centered content column and the skip badge pinned top right.
     */
    private void initSplashView(ViewGroup gp) {
        if (ctx == null) {
            return;
        }
        RelativeLayout parentLayout = new RelativeLayout(ctx);
        gp.setBackgroundColor(Color.WHITE);
        gp.addView(parentLayout, new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        LinearLayout infoBackLayout = new LinearLayout(ctx);
        infoBackLayout.setOrientation(LinearLayout.VERTICAL);
        // Side padding is 5% of the real screen width, for example 1080 px gives 54 px on each
        // side.
        int pwidth = getDeviceSceenWidth(ctx);
        infoBackLayout.setPadding((int) (pwidth * 0.05), dpTopx(ctx, 10), (int) (pwidth * 0.05), dpTopx(ctx, 5));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        parentLayout.addView(infoBackLayout, layoutParams);

        initInfoView(infoBackLayout);

        // The skip badge image is looked up by resource name in the host app; its intrinsic size
        // also sets the badge's size.
        int drawableID = getIdByName(ctx);
        Drawable drawable = ctx.getResources().getDrawable(drawableID);
        RelativeLayout skip_layout = addSkipButton(drawable);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // These margins are raw pixels, not dp, so they look smaller on denser screens.
        params.setMargins(0, 20, 40, 0);
        parentLayout.addView(skip_layout, params);
    }

    /**
     * Stacks the column top to bottom: title row, two-line body text, extras text, media view,
     * then the call-to-action row.
     */
    private void initInfoView(LinearLayout infoBackLayout) {
        ViewGroup loadDownLoadView = titleView();
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, 0, 0, dpTopx(ctx, 5));
        infoBackLayout.addView(loadDownLoadView, titleParams);

        TextView loadTitleView = loadTitleView();
        LinearLayout.LayoutParams loadTitleParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        loadTitleParams.setMargins(0, 0, 0, dpTopx(ctx, 5));
        infoBackLayout.addView(loadTitleView, loadTitleParams);

        // Slot for the optional extras text, filled only when the ad has the matching extra.
        TextView addImageText = addText(6, 1);
        addImageText.setId(imageContent);
        LinearLayout.LayoutParams tp2 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        addImageText.setGravity(Gravity.CENTER);
        infoBackLayout.addView(addImageText, tp2);

        MediaView mediaView = new MediaView(ctx);
        mediaView.setId(media);
        mediaView.setPadding(1, 1, 1, 1);

        int height = getDeviceSceenHeight(ctx);
        // The media view takes 60% of the real screen height, for example 1920 px gives 1152 px.
        LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, (int) (height * 0.6));
        mediaParams.gravity = Gravity.CENTER;
        mediaParams.setMargins(0, dpTopx(ctx, 5), 0, dpTopx(ctx, 10));
        infoBackLayout.addView(mediaView, mediaParams);

        RelativeLayout loadInfoView = loadInfoView();
        loadInfoView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        infoBackLayout.addView(loadInfoView, infoParams);
    }

    /**
     * Builds the badge holding the countdown on the left and the skip text on the right, and
     * starts the countdown timer as a side effect.
     */
    private RelativeLayout addSkipButton(Drawable drawable) {
        // Replaces the timer field, so later cancel calls affect only this latest timer.
        timer = new Timer();
        RelativeLayout skip_layout = new RelativeLayout(ctx);
        skip_layout.setBackgroundDrawable(drawable);
        skip_layout.setPadding(0, 0, 0, 0);
        skip_layout.setId(skipbutton);

        int width = drawable.getIntrinsicWidth();
        RelativeLayout.LayoutParams params_countDown = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params_countDown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params_countDown.setMargins((int) (width * 0.15f), 0, 0, 0);
        final TextView tv_countDown = new TextView(ctx);
        tv_countDown.getPaint().setFakeBoldText(true);
        tv_countDown.setTextColor(Color.WHITE);
        tv_countDown.setText(String.valueOf(downNumber));
        skip_layout.addView(tv_countDown, params_countDown);

        // The first tick is after 1 s and then every 1 s; from 5 the label shows 4, 3, 2, 1, 0
        // over five ticks, and the sixth tick, at about 6 s, cancels the timer and closes the ad.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the timer thread, so the label change and the close are posted to
                // the UI thread, and skipped once the activity is finishing.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (downNumber <= 0) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                notifyCloseAd();
                            } else {
                                downNumber--;
                                tv_countDown.setText(String.valueOf(downNumber));
                            }
                        }
                    });
                }
            }
        }, 1000, 1000);

        RelativeLayout.LayoutParams params_skip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params_skip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params_skip.setMargins(0, 0, (int) (width * 0.22f), 0);
        TextView tv_skip = new TextView(ctx);
        tv_skip.setText("跳过");
        tv_skip.setTextColor(Color.WHITE);
        tv_skip.getPaint().setFakeBoldText(true);
        skip_layout.addView(tv_skip, params_skip);
        // Skipping cancels the countdown first so no later tick can close the ad a second time.
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (timer != null) {
                    timer.cancel();
                }
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyCloseAd();
                        }
                    });
                }
            }
        });
        return skip_layout;
    }

    /**
     * Title row: a 60 dp square icon with a grey backing, beside a column holding the headline and
     * the store or advertiser line.
     */
    private ViewGroup titleView() {
        LinearLayout linearLayout = new LinearLayout(ctx);
        ImageView imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dpTopx(ctx, 60), dpTopx(ctx, 60));
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setPadding(1, 1, 1, 1);
        imageView.setBackgroundColor(Color.parseColor("#CACDD6"));
        imageView.setId(titleLogoView);
        linearLayout.addView(imageView, imageParams);

        LinearLayout textLinear = new LinearLayout(ctx);
        textLinear.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
        linearLayout.addView(textLinear, textParams);

        TextView addText = addText(11, 1);
        addText.setId(titleInfoView);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        tp.leftMargin = 20;
        addText.setGravity(Gravity.CENTER_VERTICAL);
        textLinear.addView(addText, tp);

        TextView addText2 = addText(8, 1);
        addText2.setId(titleContentView);
        LinearLayout.LayoutParams tp2 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        tp2.leftMargin = 20;
        addText2.setGravity(Gravity.CENTER_VERTICAL);
        textLinear.addView(addText2, tp2);

        return linearLayout;
    }

    /**
     * Bold black text of the given size, held to a fixed number of lines and cut with an ellipsis
     * at the end.
     */
    private TextView addText(int textSize, int lines) {
        TextView titleView = new TextView(ctx);
        titleView.setTextColor(Color.BLACK);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setLines(lines);
        titleView.setTextSize(textSize);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        return titleView;
    }

    /**
     * Row that centers the call-to-action button.
     */
    private RelativeLayout loadInfoView() {
        RelativeLayout infoLayout = new RelativeLayout(ctx);
        infoLayout.setBackgroundColor(Color.parseColor("#55eeeeee"));
        infoLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
        Button button = addButton();
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        button.setPadding(dpTopx(ctx, 30), dpTopx(ctx, 8), dpTopx(ctx, 30), dpTopx(ctx, 8));
        button.setId(buttonView);
        infoLayout.addView(button, buttonParams);
        return infoLayout;
    }

    /**
     * Grey outlined pill-shaped button; the corner radius of 25 dp rounds the ends.
     */
    private Button addButton() {
        Button button = new Button(ctx);
        button.setTextSize(11);
        button.setId(buttonView);
        button.setGravity(Gravity.CENTER);
        button.getPaint().setFakeBoldText(true);
        button.setTextColor(Color.parseColor("#7A7B7B"));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dpTopx(ctx, 25));
        drawable.setStroke(dpTopx(ctx, 2), Color.parseColor("#7A7B7B"));
        button.setBackgroundDrawable(drawable);

        return button;
    }

    /**
     * Two-line text that receives the ad body under the imageInfo id.
     */
    private TextView loadTitleView() {
        TextView titleView = addText(7, 2);
        titleView.setId(imageInfo);
        return titleView;
    }

    /**
     * Fills the metrics through Display.getRealMetrics, called by reflection, so the result is the
     * display's real width in pixels.
     */
    private int getDeviceSceenWidth(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // If the reflective call fails, the width read from the fresh, unfilled metrics object is
        // returned.
        int width = displayMetrics.widthPixels;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            width = displayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * Same as getDeviceSceenWidth, but returns the real display height.
     */
    private int getDeviceSceenHeight(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int height = displayMetrics.heightPixels;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            height = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel, for example 10 dp at density 2.75 gives
     * (int) (27.5 + 0.5) = 28; with no context it returns 0.
     */
    private int dpTopx(Context ctx, int data) {
        if (ctx == null) {
            return 0;
        }
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (data * density + 0.5f);
    }

    /**
     * Finds the host app's R.drawable.ic_ad_skip by reflection, returning -1 when the R class, its
     * drawable class or the field is missing.
     */
    private int getIdByName(Context context) {

        int id = -1;

        try {
            String packageName = context.getPackageName();
            Class<?> rClass = Class.forName((packageName + ".R"));

            Class<?>[] rClassArr = rClass.getClasses();

            Class desireClass = null;
            for (Class rClassItem : rClassArr) {
                // Nested R classes are named like "<package>.R$drawable", so the part after "$"
                // names the resource type.
                if (rClassItem.getName().split("\\$")[1].equals("drawable")) {
                    desireClass = rClassItem;
                    break;
                }
            }
            if (desireClass != null) {
                // The field is static, so the object passed to getInt is not used.
                id = desireClass.getField("ic_ad_skip").getInt(desireClass);
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Rebuilds the tag from the configured platform id before each debug log line.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Admob Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
