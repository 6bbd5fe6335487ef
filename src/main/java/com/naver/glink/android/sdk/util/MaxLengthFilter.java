package com.naver.glink.android.sdk.util;

import android.text.InputFilter;

/**
 * Keeps a text within maxLength characters.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {

    public MaxLengthFilter(int maxLength) {
        super(maxLength);
    }
}
