/*
 * Base for rewarded video adapters: handle starts loading through startRequestAd, the caller
 * checks isLoaded and calls startShowAd, and the subclass reports the video's start, completion,
 * reward, click and close through the notify methods. The start is counted as the show, so it is
 * the one playback event that records a report; completion, reward and close go to coreListener
 * unreported.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;

/**
 * Base of the rewarded video adapters: a request loads the video, startShowAd plays it, and the
 * start of the video counts as its show.
 */
public abstract class DAUVideoAdapter extends DAUAdsAdapter {
    protected DAUVideoCoreListener coreListener;

    public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int what) {
        isTimeOut = false;
        reportRequestAd();
        startTimer();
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
        // The show is passed on as onVideoStarted; the video listener has no onShowAd.
        coreListener.onVideoStarted(this);
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        coreListener.onClickAd(this);
    }

    public void notifyVideoStarted() {
        // Delegates so that a start both records the show report and reaches onVideoStarted, once
        // per call.
        notifyShowAd();
    }

    public void notifyVideoCompleted() {
        coreListener.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String reward) {
        // The reward string is passed through unchanged to the listener.
        coreListener.onVideoRewarded(this, reward);
    }

    public void notifyCloseVideoAd() {
        coreListener.onCloseAd(this);
    }

    @Override
    public void finish() {
        stopTimer();
        onFinishClearCache();
    }
}
