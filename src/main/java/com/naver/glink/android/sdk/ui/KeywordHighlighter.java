/*
 * Colours keyword matches in a string by searching lower-cased copies of both strings and placing
 * one colour span per match on the original text.
 */
package com.naver.glink.android.sdk.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

public class KeywordHighlighter {

    /** Colours every occurrence of the keyword in the text, ignoring case. */
    public static CharSequence highlight(String text, String keyword, int color) {
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        // Each search resumes at the end of the last match, so matches never overlap: "aaa" with
        // keyword "aa" gets one span, from 0 to 2.
        for (int i = lowerText.indexOf(lowerKeyword); i >= 0; i = lowerText.indexOf(lowerKeyword, i + lowerKeyword.length())) {
            spannable.setSpan(new ForegroundColorSpan(color), i, i + lowerKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
