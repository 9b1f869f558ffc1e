/*
 * Zone config whose adzType is set to the video type on construction.
 */
package com.jh.config;

import com.jh.sdk.DAUConstant;

public class DAUVideoConfig extends DAUAdzBaseConfig {

    public DAUVideoConfig() {
        adzType = DAUConstant.ADS_TYPE_VIDEO;
    }
}
