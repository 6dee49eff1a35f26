/*
 * Colors and scales one substring of a TextView's text with spans, then sets the whole text on the
 * view.
 */
package com.galdarix.cabinet.postman.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

public class TextUtil {

    public static void setTextViewFormatString(TextView textView, String text, String formatText, int color, float proportion) {
        SpannableString spannable = new SpannableString(text);
        // Only the first occurrence is styled, and text without formatText is shown unstyled. For
        // example, "Total 12" with "12" styles indices 6 to 8, and proportion 1.5 draws them at
        // 150% size.
        int start = text.indexOf(formatText);
        if (start >= 0) {
            int end = start + formatText.length();
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }
}
