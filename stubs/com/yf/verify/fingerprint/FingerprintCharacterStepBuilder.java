// Stand-in for the Android-FingerprintVerify library: builds the fingerprint check
// (newBuilder().setKeystoreAlias(..).setFingerprintCallback(..).build()).
package com.yf.verify.fingerprint;

import com.yf.verify.callback.FingerprintAuthenticatedCallback;

/**
 * Keeps only the callback, which build passes to a new FingerprintCharacter, null if never set.
 */
public final class FingerprintCharacterStepBuilder {

    private FingerprintAuthenticatedCallback mCallback;

    private FingerprintCharacterStepBuilder() {
    }

    public static FingerprintCharacterStepBuilder newBuilder() {
        return new FingerprintCharacterStepBuilder();
    }

    public FingerprintCharacterStepBuilder setKeystoreAlias(String alias) {
        // 无密钥库，别名不用
        return this;
    }

    public FingerprintCharacterStepBuilder setFingerprintCallback(FingerprintAuthenticatedCallback callback) {
        mCallback = callback;
        return this;
    }

    public FingerprintCharacter build() {
        return new FingerprintCharacter(mCallback);
    }
}
