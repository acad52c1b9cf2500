// Stand-in for the mPaaS scan SDK: the text a full-screen scan read.
package com.alipay.android.phone.scancode.export.adapter;

public class MPScanResult {

    private final String mText;

    MPScanResult(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
