package com.weltaria.common.ct;

import com.weltaria.common.UserApp;

public class CtUrlHelper {

    /** The id of the resource of that type and name in the app package, 0 where none. */
    public static int getIdByName(String type, String name) {
        UserApp app = UserApp.curApp();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
