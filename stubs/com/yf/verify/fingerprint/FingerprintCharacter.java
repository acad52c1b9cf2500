// Stand-in for the Android-FingerprintVerify library: the fingerprint check. There is no sensor:
// show answers at once as a device without one, unless setNextOutcome chose another outcome for
// that one check.
package com.yf.verify.fingerprint;

import android.app.Activity;

import com.yf.verify.callback.FingerprintAuthenticatedCallback;

public final class FingerprintCharacter {

    public enum Outcome {
        SUCCEED, FAILED, CANCEL, NO_ENROLLED, NONSUPPORT
    }

    private static Outcome sNextOutcome;

    private final FingerprintAuthenticatedCallback mCallback;

    FingerprintCharacter(FingerprintAuthenticatedCallback callback) {
        mCallback = callback;
    }

    /**
     * Sets the outcome of the next show only.
     */
    public static void setNextOutcome(Outcome outcome) {
        sNextOutcome = outcome;
    }

    public void show(Activity activity) {
        Outcome outcome = sNextOutcome == null ? Outcome.NONSUPPORT : sNextOutcome;
        sNextOutcome = null;
        switch (outcome) {
            case SUCCEED:
                mCallback.onFingerprintSucceed();
                break;
            case FAILED:
                mCallback.onFingerprintFailed();
                break;
            case CANCEL:
                mCallback.onFingerprintCancel();
                break;
            case NO_ENROLLED:
                mCallback.onNoEnrolledFingerprints();
                break;
            default:
                mCallback.onNonsupportFingerprint();
                break;
        }
    }
}
