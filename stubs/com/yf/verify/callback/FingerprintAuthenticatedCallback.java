// Stand-in for the Android-FingerprintVerify library: the outcomes of a fingerprint check.
package com.yf.verify.callback;

public interface FingerprintAuthenticatedCallback {

    void onFingerprintSucceed();

    void onFingerprintFailed();

    void onFingerprintCancel();

    void onNoEnrolledFingerprints();

    void onNonsupportFingerprint();
}
