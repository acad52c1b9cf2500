package com.renrivio.zhonghangcai.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;

/**
 * Countdown for a verification-code button: the TextView is disabled while the timer runs and
 * restored when it finishes.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    /**
     * @param textView           The TextView
     * @param millisInFuture     The number of millis in the future from the call
     *                           to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                           is called.
     * @param countDownInterval The interval along the way to receive
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick. onFinish restores clickability, background and text, but not the text
        // colour.
        mTextView.setClickable(false); //设置不可点击
        mTextView.setTextColor(Color.parseColor("#d9d9d9"));
        // Integer division truncates, so 59 999 ms shows "59".
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取"); //设置倒计时时间
    }

    @Override
    public void onFinish() {
        mTextView.setClickable(true);//重新获得点击
        mTextView.setBackgroundResource(R.drawable.border_button_solid);  //还原背景色
        mTextView.setText("获取验证码");
    }
}
