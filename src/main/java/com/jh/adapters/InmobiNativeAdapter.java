/*
 * Adapts InMobi native ads to the DAU native adapter interface. startRequestAd parses the account
 * and placement id from adIdVals, waits for the shared InmobiAdManager to be initialised, and
 * creates and loads an InMobiNative on the UI thread. When a load succeeds, nativeAdEventListener
 * checks the required icon and text fields. It then builds a view tree and a content map through
 * setNativeAdInfo and hands a one-element list to notifyRequestAdSuccess. The mFinish flag is set
 * by onFinishClearCache and cleared by each new request; while it is set, the listener ignores
 * loads that finish after the adapter was cleared.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InmobiNativeAdapter extends DAUNativeAdapter {


    public static final int ADPLAT_ID = 106;
    private static String TAG = ADPLAT_ID + "------Inmobi Native ";
    private Long mPid;
    /**
     * Set by onFinishClearCache and reset at the start of each request; a load that succeeds while
     * it is true is discarded without any notification.
     */
    private boolean mFinish=false;
    private InMobiNative mNative;

    public InmobiNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener loaderCoreListener) {
        super(ctx, adzConfig, adPlatConfig, loaderCoreListener);
    }


    @Override
    public boolean startRequestAd(int reqCount) {
        mFinish=false;
        log("广告开始");
        String[] id = adPlatConfig.adIdVals.split(",");
        if (id.length >= 2) {
            String account = id[0];
            mPid = Long.parseLong(id[1]);

            log("pid : " + mPid);
            if (TextUtils.isEmpty(account) || mPid == null) {
                return false;
            }
            // ctx must be an Activity; it is cast for isFinishing and for runOnUiThread.
            if (ctx == null || ((Activity) ctx).isFinishing()) return false;
            InmobiAdManager inmobiAdManager = InmobiAdManager.getInstance(ctx, account);
            if (inmobiAdManager.isInit()) {
                log("start request");
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each request replaces mNative with a new InMobiNative; the result is
                        // built from the ad passed to the listener, not from this field.
                        mNative = new InMobiNative(ctx, mPid, nativeAdEventListener);
                        mNative.load();
                    }
                });

                log("return true");
                // True means only that the load was posted; success or failure is reported later
                // by the listener.
                return true;
            }

        }

        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Only raises the flag: mNative is kept and a pending load still runs, but its success
        // callback returns early.
        mFinish=true;
    }

    @Override
    public void requestTimeOut() {
        // Only logs; the pending load is not cancelled, so a later result is still delivered
        // unless onFinishClearCache has run.
        log("requestTimeOut");
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }


    private InMobiNative.NativeAdListener nativeAdEventListener = new InMobiNative.NativeAdListener() {
        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative) {
            // Results that arrive after the Activity has gone away are dropped without reporting
            // success or failure.
            if (ctx==null|| ((Activity)ctx).isFinishing()){
                log("onAdLoadSucceeded mFinish true");
                return;
            }
            if (mFinish){
                // already finished, ignore the result
                log("onAdLoadSucceeded mFinish true");
                return;
            }
            // Icon, title, description and call-to-action text are all required. If any is null
            // the ad is dropped and reported as a failure.
            if (inMobiNative.getAdIconUrl() == null
                    || inMobiNative.getAdTitle() == null
                    || inMobiNative.getAdDescription() == null
                    || inMobiNative.getAdCtaText() == null) {
                //必填参数
                log("onAdLoadSucceeded is null ");
                notifyRequestAdFail("onAdLoadSucceeded is null");
                return;
            }

            DAUNativeAdsInfo dauAdsInfo = setNativeAdInfo(ctx, inMobiNative);
            if (dauAdsInfo == null) {
                notifyRequestAdFail("无填充");
                return;
            }
            // The core takes a list, and this listener supplies exactly one ad per successful
            // load.
            List<DAUNativeAdsInfo> list = new ArrayList<>();
            list.add(dauAdsInfo);
            log("onAdLoadSucceeded  request success");
            notifyRequestAdSuccess(list);
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            log("onAdLoadFailed");
            // The request status is not passed on; the core always receives the fixed reason
            // "onAdLoadFailed".
            notifyRequestAdFail("onAdLoadFailed");

        }

        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
            log("onAdFullScreenDismissed");
        }

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
            log("onAdFullScreenWillDisplay");
        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
            log("onAdFullScreenDisplayed");
        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
            log("onUserWillLeaveApplication");

        }

        @Override
        public void onAdImpressed(@NonNull InMobiNative inMobiNative) {
            log("onAdImpressed");
            // These SDK impression and click callbacks drive the show and click notifications; the
            // DAUNativeAdsInfo listener callbacks in setNativeAdInfo only log.
            notifyShowAd();
        }

        @Override
        public void onAdClicked(@NonNull InMobiNative inMobiNative) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onMediaPlaybackComplete(@NonNull InMobiNative inMobiNative) {
            log("onMediaPlaybackComplete");
        }

        @Override
        public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {
            log("onAdStatusChanged");
        }

        @Override
        public void onUserSkippedMedia(@NonNull InMobiNative inMobiNative) {
            log("onUserSkippedMedia");
        }
    };

    /**
     * 设置广告内容
     *
     */
    private DAUNativeAdsInfo setNativeAdInfo(Context ctx, InMobiNative inMobiNative) {
        // Builds a RelativeLayout holding a centred FrameLayout for the SDK's primary view and an
        // "Ad" label in the top end corner. It then packs that view tree and the ad's text fields
        // into the content map the core reads.
        ViewGroup parentView = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams mediaLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout mediaView = new FrameLayout(ctx);
        mediaLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentView.addView(mediaView, mediaLayoutParams);
        // The primary view is requested at 80 percent of the width returned by
        // getDeviceSceenWidth, truncated to int; e.g. a width of 1080 gives 864. parentView is
        // passed both as the convert view and as the parent.
        View imgView = inMobiNative.getPrimaryViewOfWidth(ctx, parentView, parentView, (int) (InmobiAdManager.getDeviceSceenWidth(ctx) * 0.8));
        // mediaLayoutParams is reused for the primary view, so that view also gets wrap-content
        // width and height.
        mediaView.addView(imgView, mediaLayoutParams);
        // The label is added after the media view, so the RelativeLayout draws it on top of the
        // ad.
        addAdText(ctx, parentView);

        HashMap<String, Object> map = new HashMap<>();
        // Keys must match the names the core reads from the content map; only title, sub_title,
        // icon_url and click_button_txt were checked for null before this point.
        map.put("parent_view", parentView);
        map.put("media_view", mediaView);
        map.put("img_view", imgView);
        map.put("title", inMobiNative.getAdTitle());
        map.put("sub_title", inMobiNative.getAdDescription());
        map.put("icon_url", inMobiNative.getAdIconUrl());
        map.put("click_button_txt", inMobiNative.getAdCtaText());
        map.put("rating", inMobiNative.getAdRating());
        map.put("click_url", inMobiNative.getAdLandingPageUrl());
        map.put("company", "Inmobi");
        map.put("type", FeedAdsType.DATA_VIEW_ADMOB);

        DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("  onShowNativeAd");
            }

            @Override
            public void onClickNativeAd(View view) {
                log("requestNativeAds setNativeInstallAdInfo  onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("requestNativeAds setNativeInstallAdInfo  onRemoveNativeAd");

            }
        });
        dauAdsInfo.setContent(map);
        return dauAdsInfo;
    }

    /**
     * 广告界面增加一个小广告字体
     */
    private void addAdText(Context ctx, ViewGroup viewGroup) {
        TextView textView = new TextView(ctx);
        textView.setText("Ad");
        // An alpha of 180 out of 255 makes the dark grey background about 70 percent opaque.
        textView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        textView.setTextColor(Color.rgb(180, 180, 180));
        // setTextSize(float) uses scaled pixels, so the label is 9sp, while the margins below are
        // raw pixels.
        textView.setTextSize(9);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 2, 2, 0);
        // ALIGN_PARENT_END with ALIGN_PARENT_TOP puts the label in the top corner on the end side,
        // which is the right in left-to-right layouts.
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        viewGroup.addView(textView, lp);
    }

    private ImageView getImageView(Context ctx) {
        return new ImageView(ctx);
    }

    private TextView getTextView(Context ctx, String text) {
        TextView textView = new TextView(ctx);
        textView.setText(text);
        return textView;
    }

    /**
     * getIdentifier looks the name up in the app's own package and returns 0 when no resource of
     * that type and name exists.
     */
    private int getResourcesID(Context ctx, String type, String name) {
        //获取ApplicationInfo对象
        ApplicationInfo applicantionInfo = ctx.getApplicationInfo();
        // 通过Resources的getIdentifier方法获取指定资源的id
        return ctx.getResources().getIdentifier(name,
                type, applicantionInfo.packageName);
    }

}
