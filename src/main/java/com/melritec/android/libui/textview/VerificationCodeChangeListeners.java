package com.melritec.android.libui.textview;

/**
 * What a VerificationCodeEditText tells about its code as it is typed.
 */
public interface VerificationCodeChangeListeners {

    interface VerificationCodeChangeListener {
        /** The code changed (as TextWatcher.onTextChanged). */
        void onTextChanged(CharSequence s, int start, int before, int count);

        /** Every figure of the code is typed. */
        void onInputCompleted(CharSequence text);
    }
}
