/*
 * Base for banner adapters: a subclass loads an ad in startRequestAd, puts its view into the
 * caller's container with addAdView, and calls the notify methods as the ad loads, fails, shows,
 * is clicked or closes. Each notify method records a report where one exists and passes the event
 * with this adapter on to coreListener. finish stops the timer, lets the subclass clear its cache
 * and takes the added view back out.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;

/**
 * Base of the banner adapters: the ad view goes into the caller's container.
 */
public abstract class DAUBannerAdapter extends DAUAdsAdapter {
    protected ViewGroup rootContainer;
    protected DAUBannerCoreListener coreListener;
    private View adView;

    public DAUBannerAdapter(ViewGroup rootContainer, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        this.rootContainer = rootContainer;
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    public abstract boolean startRequestAd();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int what) {
        isTimeOut = false;
        reportRequestAd();
        startTimer();
        // False means no request began; stopTimer then undoes the startTimer just before, and
        // handle returns false.
        boolean started = startRequestAd();
        if (!started) {
            stopTimer();
        }
        return started;
    }

    public void addAdView(View view) {
        adView = view;
        rootContainer.addView(view);
    }

    @Override
    public void notifyRequestAdSuccess() {
        stopTimer();
        reportRequestAdScucess();
        coreListener.onReceiveAdSuccess(this);
    }

    @Override
    public void notifyRequestAdFail(String reason) {
        stopTimer();
        reportRequestAdFail();
        coreListener.onReceiveAdFailed(this, reason);
    }

    @Override
    public void notifyShowAd() {
        reportShowAd();
        coreListener.onShowAd(this);
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        coreListener.onClickAd(this);
    }

    public void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }

    @Override
    public void finish() {
        stopTimer();
        onFinishClearCache();
        // Only the view last passed to addAdView is removed; clearing the field makes a second
        // finish skip the removal.
        if (adView != null) {
            rootContainer.removeView(adView);
            adView = null;
        }
    }
}
