/*
 * Base for splash adapters: handle starts the subclass's request, and the subclass, which also
 * holds the caller's rootView, reports load, failure, show, click and close through the notify
 * methods. Each notify method records a report where one exists and passes the event with this
 * adapter to coreListener; success and failure also stop the timer started by handle.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;

/**
 * Base of the splash adapters: the loaded ad shows itself over the caller's screen.
 */
public abstract class DAUSplashAdapter extends DAUAdsAdapter {
    protected ViewGroup rootView;
    protected DAUSplashCoreListener coreListener;

    public DAUSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        this.rootView = rootView;
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int what) {
        isTimeOut = false;
        reportRequestAd();
        startTimer();
        // A false return means no request began, so the timer is stopped again at once.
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
        // Only the timer and the subclass cache are handled here; nothing is removed from
        // rootView.
        stopTimer();
        onFinishClearCache();
    }
}
