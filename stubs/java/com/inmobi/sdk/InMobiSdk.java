/* Stand-in for the InMobi 7.x SDK (not the real one): SDK entry point; init only records the account id. */
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    private static volatile String accountId;

    private InMobiSdk() {}

    public static void init(Context context, String account) { accountId = account; }
}
