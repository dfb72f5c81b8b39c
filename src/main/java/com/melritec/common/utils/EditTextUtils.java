package com.melritec.common.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Input fields.
 */
public final class EditTextUtils {

    private EditTextUtils() {
    }

    /** Focuses the field and opens the keyboard for it. */
    public static void showSoftInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Groups the phone number as it is typed by spaces, 3-4-4 ("138 0013 8000"). */
    public static void formatPhoneNumber(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                if (!grouped.toString().equals(s.toString())) {
                    s.replace(0, s.length(), grouped);
                }
            }
        });
    }

    /** The characters of the text as the user sees them (an emoji or other surrogate pair counts once); 0 for null. */
    public static int countChars(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }

    /** Keeps the field to max characters as countChars counts them: what is typed past that is cut. */
    public static class MaxLengthFilter implements InputFilter {
        private final int max;

        public MaxLengthFilter(int max) {
            this.max = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String kept = dest.toString();
            int room = max - (countChars(kept) - countChars(kept.substring(dstart, dend)));
            String added = source.subSequence(start, end).toString();
            if (countChars(added) <= room) {
                return null;
            }
            return room <= 0 ? "" : source.subSequence(start, start + added.offsetByCodePoints(0, room));
        }
    }

    /** Shows text (empty for null) with the cursor after it. */
    public static void setText(EditText editText, String text) {
        editText.setText(text == null ? "" : text);
        editText.setSelection(editText.getText().length());
    }

    /** Keeps a number field within min..max: an edit that would leave another number, and not the start of one in range, is dropped (clearing is allowed). */
    public static class NumberRangeInputFilter implements InputFilter {
        private final long min;
        private final long max;

        public NumberRangeInputFilter(long min, long max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            if (result.isEmpty()) {
                return null;
            }
            try {
                long value = Long.parseLong(result);
                return value >= min && value <= max || canGrowInto(value) ? null : "";
            } catch (NumberFormatException e) {
                return "";
            }
        }

        private boolean canGrowInto(long value) {
            long lo = value;
            long hi = value;
            while (value > 0 && lo <= max / 10) {
                lo *= 10;
                hi = hi > (Long.MAX_VALUE - 9) / 10 ? Long.MAX_VALUE : hi * 10 + 9;
                if (hi >= min) {
                    return true;
                }
            }
            return false;
        }
    }
}
