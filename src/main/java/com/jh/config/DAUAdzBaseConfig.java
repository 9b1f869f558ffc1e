package com.jh.config;

/**
 * An ad zone: its type (DAUConstant.ADS_TYPE_*, used as an index by DAUAdsAdapter) and its id.
 */
public class DAUAdzBaseConfig {
    public int adzType;
    public String adzId;
}
