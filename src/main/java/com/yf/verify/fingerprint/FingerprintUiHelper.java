/*
 * Runs one fingerprint authentication attempt and shows its state in an icon and a status text.
 * startListening starts authentication with a fresh cancellation signal and this object as the
 * callback. The framework then calls the overrides, which swap the icon and text and, after a
 * delay posted on the icon, report success or failure to the callback. An unrecognised touch only
 * shows an error that resets itself; a hard error or a success ends in a callback. stopListening
 * marks the cancellation as self-made, so the error it triggers stays silent.
 */
package com.yf.verify.fingerprint;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.yf.verify.R;
import com.yf.verify.callback.FingerprintAuthenticatedCallback;

/**
 * 指纹识别辅助类
 *
 */
public class FingerprintUiHelper extends FingerprintManagerCompat.AuthenticationCallback {

    /**
     * 错误提示显示时间
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    /**
     * 验证成功显示时间
     */
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    private final FingerprintManagerCompat mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final FingerprintAuthenticatedCallback mCallback;
    private CancellationSignal mCancellationSignal;

    /**
     * Set by stopListening just before cancel, so onAuthenticationError ignores the error that the
     * cancellation itself produces.
     */
    private boolean mSelfCancelled;

    /**
     * 构造
     *
     * @param icon
     * @param errorTextView
     * @param fingerprintManager
     * @param callback
     */
    FingerprintUiHelper(ImageView icon, TextView errorTextView, FingerprintManagerCompat fingerprintManager, FingerprintAuthenticatedCallback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    /**
     * 开始监听
     *
     * @param cryptoObject
     */
    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        // A signal stays cancelled once cancel is called, so each attempt needs a new one.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManager
                .authenticate(cryptoObject, 0 /* flags */, mCancellationSignal, this, null);
        mIcon.setImageResource(R.drawable.icon_fingerprint);
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        // Nulling the signal makes a second call do nothing.
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }

    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        if (!mSelfCancelled) {
            showError(errString);
            // Failure is reported 1600 ms later, the same delay as the text reset, so the message
            // is visible first.
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onFingerprintFailed();
                    }
                }
            }, ERROR_TIMEOUT_MILLIS);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    }

    @Override
    public void onAuthenticationFailed() {
        // An unrecognised finger; the sensor keeps listening and no callback fires.
        showError("验证失败，请重新验证");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // Removes any pending reset so the success text is not overwritten by the prompt. The
        // success callback follows 1300 ms later.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mIcon.setImageResource(R.drawable.ic_fingerprint_success);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.success_color, null));
        mErrorTextView.setText("验证成功");
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onFingerprintSucceed();
                }
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    private void showError(CharSequence error) {
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mErrorTextView.setText(error);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.warning_color, null));
        // Removing before posting makes repeated errors restart the 1600 ms timer instead of
        // queuing several resets.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    /**
     * Restores the hint colour, the prompt text and the idle icon after an error.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.hint_color, null));
            mErrorTextView.setText("请触摸指纹进行验证");
            mIcon.setImageResource(R.drawable.icon_fingerprint);
        }
    };
}
