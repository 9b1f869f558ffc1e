/*
 * Zone config whose adzType is set to the banner type on construction.
 */
package com.jh.config;

import com.jh.sdk.DAUConstant;

public class DAUBannerConfig extends DAUAdzBaseConfig {

    public DAUBannerConfig() {
        adzType = DAUConstant.ADS_TYPE_BANNER;
    }
}
