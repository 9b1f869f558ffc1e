/*
 * Base for interstitial adapters: handle starts a load through the subclass's startRequestAd, the
 * caller later checks isLoaded and calls startShowAd, and the subclass reports each step through
 * the notify methods. Each notify method records a report where one exists and hands the event
 * with this adapter to coreListener; success and failure also stop the timer that handle started.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

/**
 * Base of the interstitial adapters: a request loads the ad, startShowAd shows it.
 */
public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {
    protected DAUInterstitialCoreListener coreListener;

    public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int what) {
        isTimeOut = false;
        reportRequestAd();
        startTimer();
        // When the request does not start, the timer started just before is stopped and false goes
        // back to the caller.
        boolean started = startRequestAd();
        if (!started) {
            stopTimer();
        }
        return started;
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
        // Unlike the banner base, there is no view to take down; only the timer and the subclass's
        // cache are dealt with.
        stopTimer();
        onFinishClearCache();
    }
}
