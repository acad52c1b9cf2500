/*
 * A compound status view that inflates its layout into itself and switches one image and one
 * message between three states: a playing loading animation, a static empty image and a static
 * error image. It starts invisible. Each show call makes it visible, and hide makes it invisible
 * again while it still takes layout space.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.renrivio.zhonghangcai.R;

public final class LoadingView extends RelativeLayout {
    private LottieAnimationView mImage;
    private TextView mMessage;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_loading, this);
        mImage = findViewById(R.id.loading_image);
        mMessage = findViewById(R.id.loading_text);
        setVisibility(View.INVISIBLE);
    }

    public void showNull() {
        showNull("空空如也");
    }

    public void showNull(String message) {
        // The animation is stopped before the static image replaces it, in both the empty and the
        // failure states.
        stopAnimate();
        setVisibility(VISIBLE);
        mImage.setImageResource(R.drawable.status_empty_ic);
        mMessage.setText(message);
    }

    public void showFailure() {
        showFailure("出了点小问题");
    }

    public void showFailure(String message) {
        stopAnimate();
        setVisibility(VISIBLE);
        mImage.setImageResource(R.drawable.status_error_ic);
        mMessage.setText(message);
    }

    public void showLoading() {
        showLoading("正在加载");
    }

    public void showLoading(String message) {
        setVisibility(VISIBLE);
        // Loads the animation from a raw resource each time this is called and starts it.
        mImage.setAnimation(R.raw.loading);
        mImage.playAnimation();
        mMessage.setText(message);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
        stopAnimate();
    }

    private void stopAnimate() {
        // Called from hide and from both static states, so an animation never keeps running behind
        // a static image or a hidden view.
        if (mImage.isAnimating()) {
            mImage.cancelAnimation();
        }
    }
}
