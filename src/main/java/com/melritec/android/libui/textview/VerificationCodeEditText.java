/*
 * Limits the field to figures characters with a length filter and reports edits through one text
 * watcher. Every change goes to the listener as it is, and a text that ends up exactly figures
 * long is also reported as complete. Paste actions from the context menu are refused while
 * canPaste is false.
 */
package com.melritec.android.libui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.melritec.android.libui.R;

/**
 * The field of a code sent by SMS or given as an invitation: at most verCodeFigures characters (6
 * unless set); the listener hears each change and, once all figures are typed, the whole code.
 * Pasting can be turned off.
 */
public class VerificationCodeEditText extends AppCompatEditText {

    private final int figures;
    private boolean canPaste = true;
    private VerificationCodeChangeListeners.VerificationCodeChangeListener listener;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeEditText);
        // Read once here; figures is final, so the limit cannot change later.
        figures = a.getInteger(R.styleable.VerificationCodeEditText_verCodeFigures, 6);
        a.recycle();
        // setFilters replaces any filters already set, such as one from an XML maxLength.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit, so replacing one figure of a full code, whose length
                // is still 6, reports completion again.
                if (listener != null && s.length() == figures) {
                    listener.onInputCompleted(s);
                }
            }
        });
    }

    /**
     * One listener at a time; null stops the reports.
     */
    public void setOnVerificationCodeChangedListener(VerificationCodeChangeListeners.VerificationCodeChangeListener listener) {
        this.listener = listener;
    }

    public void setCanPaste(boolean canPaste) {
        this.canPaste = canPaste;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (!canPaste && (id == android.R.id.paste || id == android.R.id.pasteAsPlainText)) {
            // Returning false leaves the item unhandled, so nothing is pasted.
            return false;
        }
        return super.onTextContextMenuItem(id);
    }
}
