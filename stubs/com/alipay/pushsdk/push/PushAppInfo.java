// Stand-in for the mPaaS push SDK: the app's push registration. With no push gateway no token is
// ever issued, so the token is always null.
package com.alipay.pushsdk.push;

import android.content.Context;

public class PushAppInfo {

    public PushAppInfo(Context context) {
    }

    public String getAppToken() {
        return null;
    }
}
