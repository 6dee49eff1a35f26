/*
 * Text field capped at 15 characters by a LengthFilter, which drops input beyond that as it is
 * typed or pasted.
 */
package com.galdarix.cabinet.postman.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that takes at most MAX_LENGTH characters (a person's name).
 */
public class LimitEditText extends AppCompatEditText {

    private static final int MAX_LENGTH = 15;

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces the whole filter array, including any filter set from XML such as
        // android:maxLength.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }
}
