/*
 * Zone config whose adzType is set to the native type on construction.
 */
package com.jh.config;

import com.jh.sdk.DAUConstant;

public class DAUNativeConfig extends DAUAdzBaseConfig {

    public DAUNativeConfig() {
        adzType = DAUConstant.ADS_TYPE_NATIVE;
    }
}
