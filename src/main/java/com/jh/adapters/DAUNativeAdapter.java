/*
 * Base for native adapters: handle asks the subclass for as many ads as its argument names, and
 * the subclass answers with a list of DAUNativeAdsInfo through notifyRequestAdSuccess(List), which
 * stops the timer, records the report and passes the list to coreListener. Show, click and close
 * follow the same pattern as the other ad types: record a report where one exists, then pass the
 * event on.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the native adapters: a request hands the caller a list of DAUNativeAdsInfo, and the
 * caller reports through each info what it did with the ad.
 */
public abstract class DAUNativeAdapter extends DAUAdsAdapter {
    protected DAUNativeCoreListener coreListener;

    public DAUNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    /**
     * @param reqCount how many ads the caller asks for
     */
    public abstract boolean startRequestAd(int reqCount);

    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int what) {
        isTimeOut = false;
        reportRequestAd();
        startTimer();
        // Here the argument is the ad count, e.g. handle(3) asks the subclass for three ads; a
        // false result stops the timer again.
        boolean started = startRequestAd(what);
        if (!started) {
            stopTimer();
        }
        return started;
    }

    @Override
    public void notifyRequestAdSuccess() {
        // Success without a list still reaches the caller, with an empty list rather than null.
        notifyRequestAdSuccess(new ArrayList<DAUNativeAdsInfo>());
    }

    public void notifyRequestAdSuccess(List<DAUNativeAdsInfo> infos) {
        stopTimer();
        reportRequestAdScucess();
        coreListener.onReceiveAdSuccess(this, infos);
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
    }
}
