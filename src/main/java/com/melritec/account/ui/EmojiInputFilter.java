/*
 * Rejects the whole insertion when any inserted character is a surrogate half, a non-spacing mark
 * or an other-symbol. Returning "" drops it and returning null keeps it, so deletions, which have
 * an empty range, always pass.
 */
package com.melritec.account.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        int type;
        for (int i = start; i < end; i++) {
            type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.NON_SPACING_MARK || type == Character.OTHER_SYMBOL) {
                return "";
            }
        }
        return null;
    }

}
