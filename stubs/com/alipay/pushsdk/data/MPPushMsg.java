// Stand-in for the mPaaS push SDK: a push message (the app reads none of its members).
package com.alipay.pushsdk.data;

public class MPPushMsg {
}
