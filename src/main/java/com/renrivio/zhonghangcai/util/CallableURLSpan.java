/*
 * Swaps each URLSpan in a text for one that first offers the click to an OnURLClickListener. If
 * the listener does not take the click, the span falls back to the normal link action. These links
 * are drawn in red.
 */
package com.renrivio.zhonghangcai.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * 点击时先交给监听器处理的URLSpan
 */
public class CallableURLSpan extends URLSpan {

    private OnURLClickListener mOnURLClickListener;

    public CallableURLSpan(String url, OnURLClickListener onURLClickListener) {
        super(url);
        mOnURLClickListener = onURLClickListener;
    }

    @Override
    public void onClick(View widget) {
        // A listener returning true consumes the click. A null listener, or one returning false,
        // gets performClick and then the default link handling.
        if (mOnURLClickListener == null || !mOnURLClickListener.onUrlClick(getURL())) {
            widget.performClick();
            super.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Set after super so red overrides the link color.
        ds.setColor(Color.RED);
    }

    public static SpannableStringBuilder handleUrl(Spanned spanned, OnURLClickListener listener) {

        // The builder is a copy, so spans are replaced in the returned text only. Each new span
        // keeps the old span's start and end.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        int length = urlSpans != null ? urlSpans.length:0;
        for (int i = 0; i < length; i++) {
            URLSpan urlSpan = urlSpans[i];
            int spanStart = builder.getSpanStart(urlSpan);
            int spanEnd = builder.getSpanEnd(urlSpan);
            builder.removeSpan(urlSpan);
            builder.setSpan(new CallableURLSpan(urlSpan.getURL(), listener), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

}
