/*
 * Zone config whose adzType is set to the splash type on construction.
 */
package com.jh.config;

import com.jh.sdk.DAUConstant;

public class DAUSplashConfig extends DAUAdzBaseConfig {

    public DAUSplashConfig() {
        adzType = DAUConstant.ADS_TYPE_SPLASH;
    }
}
