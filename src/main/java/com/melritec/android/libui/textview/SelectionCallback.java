package com.melritec.android.libui.textview;

/** Hears the text a reader selected with SelectableTextHelper. */
public interface SelectionCallback {
    void onSelectedText(CharSequence text);
}
