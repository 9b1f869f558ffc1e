/*
 * Callbacks from a rewarded video adapter to its caller; instead of a show event it has start,
 * completion and reward events, and onVideoStarted is what counts as the show.
 */
package com.jh.listenser;

import com.jh.adapters.DAUVideoAdapter;

/**
 * What a rewarded video adapter hands on to its caller.
 */
public interface DAUVideoCoreListener {
    void onReceiveAdSuccess(DAUVideoAdapter adapter);

    void onReceiveAdFailed(DAUVideoAdapter adapter, String reason);

    void onVideoStarted(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String reward);

    void onClickAd(DAUVideoAdapter adapter);

    void onCloseAd(DAUVideoAdapter adapter);
}
