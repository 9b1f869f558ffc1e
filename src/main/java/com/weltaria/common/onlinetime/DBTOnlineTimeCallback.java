package com.weltaria.common.onlinetime;

public interface DBTOnlineTimeCallback {
    /**
     * @param liveTimeS    the user's time in the app so far, in seconds
     * @param timeInterval the seconds just added
     */
    void onLiveTimeSave(Long liveTimeS, int timeInterval);
}
