package com.weltaria.common.onlineconfig;

import android.content.Context;

import com.weltaria.common.UserApp;

/**
 * The online parameters, as the app keeps them in its preferences.
 */
public class DBTOnlineConfigAgent {

    /** The preferences file the online parameters are cached in. */
    public static final String SP_NAME = "DBTOnlineConfig";

    /** The parameter's value, "" where it is absent. */
    public static String getConfigParams(String key) {
        return UserApp.curApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
