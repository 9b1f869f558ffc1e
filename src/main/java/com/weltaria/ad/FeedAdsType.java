package com.weltaria.ad;

/**
 * How a native ad's content is to be shown: the native adapters put it under "type".
 */
public class FeedAdsType {
    /** The content map holds the ad's own views. */
    public static final int DATA_VIEW_ADMOB = 1;
}
