package com.melritec.account.ui;

import android.text.InputFilter;

/**
 * Keeps a field to at most the given number of characters (a device name: 30).
 */
public class LengthInputFilter extends InputFilter.LengthFilter {

    public LengthInputFilter(int max) {
        super(max);
    }
}
