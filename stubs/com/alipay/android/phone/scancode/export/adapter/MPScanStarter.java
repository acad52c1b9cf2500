// Stand-in for the mPaaS scan SDK: handed to MPScanCallbackAdapter.onScanFinish (the app uses none
// of its members).
package com.alipay.android.phone.scancode.export.adapter;

public class MPScanStarter {
}
