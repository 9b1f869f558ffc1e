/*
 * Zone config whose adzType is set to the interstitial type on construction.
 */
package com.jh.config;

import com.jh.sdk.DAUConstant;

public class DAUInterstitialConfig extends DAUAdzBaseConfig {

    public DAUInterstitialConfig() {
        adzType = DAUConstant.ADS_TYPE_INTERS;
    }
}
