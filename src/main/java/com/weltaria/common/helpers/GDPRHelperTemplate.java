package com.weltaria.common.helpers;

import android.content.Context;

import com.weltaria.common.UserApp;

public class GDPRHelperTemplate {

    /** "1" in the preferences once the user has declined consent. */
    public static final String SP_CONSENT_DECLINED = "gdpr_consent_declined";

    private static GDPRHelperTemplate instance;

    public static synchronized GDPRHelperTemplate getInstance() {
        if (instance == null) {
            instance = new GDPRHelperTemplate();
        }
        return instance;
    }

    /** True unless the user has declined consent. */
    public boolean needInitSDK(Context ctx) {
        return !"1".equals(UserApp.getSharePrefParamValue(ctx, SP_CONSENT_DECLINED, "0"));
    }
}
