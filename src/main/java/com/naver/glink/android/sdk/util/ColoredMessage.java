/*
 * Builds styled text by appending pieces to one SpannableStringBuilder, and each coloured piece
 * gets a span over only its own characters. build hands out that builder itself, so later appends
 * still change what it returned.
 */
package com.naver.glink.android.sdk.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text whose parts may have their own colour.
 */
public class ColoredMessage {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * A null piece is skipped, so a chain of appends never fails on it.
     */
    public ColoredMessage append(String text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public ColoredMessage append(String text, int color) {
        return appendColored(text, color);
    }

    public ColoredMessage appendColored(String text, int color) {
        if (text != null) {
            int start = builder.length();
            builder.append(text);
            // EXCLUSIVE_EXCLUSIVE keeps later text out of this colour. For example, "ab" followed
            // by red "cd" colours 2 to 4 only.
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public CharSequence build() {
        return builder;
    }
}
