package com.jh.sdk;

/**
 * Holds what the monitoring reports read; the caller sets it.
 */
public class DAUAdzManager {

    private static DAUAdzManager instance;

    public String appId;
    /** "1" adds the device details to every report. */
    public String adsUpMoreDtl;

    public static synchronized DAUAdzManager getInstance() {
        if (instance == null) {
            instance = new DAUAdzManager();
        }
        return instance;
    }
}
