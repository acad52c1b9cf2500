// Stand-in for the mPaaS scan SDK: there is no camera. A scan answers at once with the code handed
// over by setNextResult, which only that one scan uses; without one the scan counts as cancelled.
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alipay.android.phone.scancode.export.ScanRequest;

public final class MPScan {

    public interface ScanCallback {
        void onScanResult(boolean isProcessed, Intent result);
    }

    private static String sNextResult;

    /**
     * Sets the code the next scan reads (e.g. a QR payload such as {"TAG_ID":"1"}).
     */
    public static void setNextResult(String code) {
        sNextResult = code;
    }

    /**
     * Calls back at once: (true, an Intent whose data is the code) or, when cancelled, (false, null).
     */
    public static void startMPaasScanActivity(Activity activity, ScanRequest request, ScanCallback callback) {
        String code = sNextResult;
        sNextResult = null;
        if (code == null) {
            callback.onScanResult(false, null);
        } else {
            callback.onScanResult(true, new Intent().setData(Uri.parse(code)));
        }
    }

    /**
     * Calls back at once with the code, or with a null result when cancelled. The context handed
     * over is the scan screen, which the callback closes; here it is a screen never shown.
     */
    public static void startMPaasScanFullScreenActivity(Activity activity, ScanRequest request, MPScanCallbackAdapter callback) {
        String code = sNextResult;
        sNextResult = null;
        callback.onScanFinish(new ScanScreen(), code == null ? null : new MPScanResult(code), new MPScanStarter());
    }

    private static final class ScanScreen extends Activity {
        @Override
        public void finish() {
            // 未显示，无需关闭
        }
    }
}
