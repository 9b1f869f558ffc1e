/*
 * Callbacks from a native adapter to its caller; a successful load also carries the ads as
 * DAUNativeAdsInfo items, which may be an empty list.
 */
package com.jh.listenser;

import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

/**
 * What a native adapter hands on to its caller.
 */
public interface DAUNativeCoreListener {
    void onReceiveAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> infos);

    void onReceiveAdFailed(DAUNativeAdapter adapter, String reason);

    void onShowAd(DAUNativeAdapter adapter);

    void onClickAd(DAUNativeAdapter adapter);

    void onCloseAd(DAUNativeAdapter adapter);
}
