// Stand-in for the mPaaS scan SDK: options of the scan screen. The stand-in shows no screen, so
// the setters keep nothing.
package com.alipay.android.phone.scancode.export;

public class ScanRequest {

    public enum ScanType {
        QRCODE
    }

    public enum RecognizeType {
        QR_CODE
    }

    public void setScanType(ScanType scanType) {
    }

    public void setRecognizeType(RecognizeType... recognizeTypes) {
    }

    public void setTitleText(String text) {
    }

    public void setViewText(String text) {
    }

    public void setOpenTorchText(String text) {
    }

    public void setCloseTorchText(String text) {
    }

    public void setTranslucentStatusBar(boolean translucent) {
    }

    public void setNotSupportAlbum(boolean notSupport) {
    }
}
