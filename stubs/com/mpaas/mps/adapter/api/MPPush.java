// Stand-in for the mPaaS push SDK: there is no push gateway, so nothing is sent anywhere;
// bind only remembers the bound user id, which boundUserId() reads back.
package com.mpaas.mps.adapter.api;

import android.app.Application;
import android.content.Context;

public final class MPPush {

    private static volatile String sBoundUserId;

    public static void setup(Application application) {
    }

    public static void init(Context context) {
    }

    public static void bind(Context context, String userId, String token) {
        sBoundUserId = userId;
    }

    public static void unbind(Context context, String userId, String token) {
        sBoundUserId = null;
    }

    /**
     * The user id of the last bind, or null before any bind and after unbind.
     */
    public static String boundUserId() {
        return sBoundUserId;
    }
}
