/*
 * Provides a six-box PIN entry where each box holds one character and the boxes are joined into
 * one password string. Typing a character moves focus to the next box after a short delay, and
 * delete on any box after the first clears a box and can step focus back. Every text change
 * reports the joined password, and whether it has six characters, to the single listener.
 * setPassword and clearPassword write the boxes directly, which fires the same change callbacks.
 */
package com.ralberio.pandalib.widgets;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralberio.pandalib.R;

public class PasswordInputView extends LinearLayout {

    public interface OnPasswordChangeListener {
        void onPasswordChanged(String password, boolean isComplete);
    }

    /**
     * Holds six boxes filled by initViews in index order; every other method assumes that each
     * slot is non-null.
     */
    public EditText[] passwordFields;
    public OnPasswordChangeListener passwordChangeListener;

    public PasswordInputView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PasswordInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Order matters: the array exists before the lookups, and listeners are attached only after
     * every slot is filled.
     */
    public final void initView(Context context) {
        passwordFields = new EditText[6];

        // 加载布局
        View.inflate(context, R.layout.layout_jf_password_input, this);

        initViews();
        setupFieldListeners();
    }

    public final void initViews() {
        passwordFields[0] = findViewById(R.id.jf_edit_pass_1);
        passwordFields[1] = findViewById(R.id.jf_edit_pass_2);
        passwordFields[2] = findViewById(R.id.jf_edit_pass_3);
        passwordFields[3] = findViewById(R.id.jf_edit_pass_4);
        passwordFields[4] = findViewById(R.id.jf_edit_pass_5);
        passwordFields[5] = findViewById(R.id.jf_edit_pass_6);

        // On devices whose lower-cased brand matches either checked name, every box is switched to
        // a plain number input type.
        String xiaomiBrand = Build.BRAND.toLowerCase();
        if (xiaomiBrand.equals("xiaomi") || xiaomiBrand.equals("redmi")) {
            for (EditText field : passwordFields) {
                field.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }

    public void requestFirstFocus() {
        if (passwordFields.length > 0) {
            passwordFields[0].requestFocus();
        }
    }

    public final void setupFieldListeners() {
        for (int i = 0; i < passwordFields.length; i++) {
            final int index = i;
            final EditText currentField = passwordFields[i];

            // Focus toggles the placeholder hint: empty while the box is focused, a dash pair when
            // it is not.
            currentField.setOnFocusChangeListener((v, hasFocus) -> {
                onFieldFocusChanged(index, v, hasFocus);
            });

            // Box 0 gets no key listener, so a delete press there is left to the EditText itself.
            if (i > 0) {
                currentField.setOnKeyListener((v, keyCode, event) -> {
                    return onFieldKey(index, v, keyCode, event);
                });
            }

            currentField.addTextChangedListener(new TextWatcher() {
                // Per-box flag that is set while a focus move to the next box is pending.
                private boolean autoAdvancing = false;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Changes made in this box during the 50 ms window return here, so they
                    // neither advance again nor reach the listener.
                    if (autoAdvancing) return;

                    // Advances only when this box holds exactly one character and is not the last;
                    // for example, typing in box 2 focuses box 3 after 50 ms.
                    if (editable.length() == 1 && index < passwordFields.length - 1) {
                        autoAdvancing = true;
                        passwordFields[index + 1].postDelayed(() -> {
                            passwordFields[index + 1].requestFocus();
                            autoAdvancing = false;
                        }, 50);
                    }

                    if (passwordChangeListener != null) {
                        String password = getPassword();
                        // Complete means six characters after trimming each box; for example, five
                        // filled boxes and one empty box give length 5 and false.
                        boolean isComplete = password.length() == 6;
                        passwordChangeListener.onPasswordChanged(password, isComplete);
                    }
                }
            });
        }
    }

    private void onFieldFocusChanged(int index, View v, boolean hasFocus) {
        if (hasFocus) {
            passwordFields[index].setHint("");
        } else {
            passwordFields[index].setHint("——");
        }
    }

    private boolean onFieldKey(int index, View v, int keyCode, KeyEvent event) {
        // Acts on key up only. Box 5 holding a character just clears itself; in any other case
        // focus moves back one box and that box is cleared.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
            if (index == 5 && passwordFields[5].getText().length() == 1) {
                passwordFields[5].setText("");
            } else {
                passwordFields[index - 1].requestFocus();
                passwordFields[index - 1].setText("");
            }
        }
        // Consumes only delete key events on boxes 1–5; other keys pass through.
        return keyCode == KeyEvent.KEYCODE_DEL;
    }

    public String getPassword() {
        StringBuilder pass = new StringBuilder();
        for (EditText field : passwordFields) {
            // trim drops whitespace, so a box holding only a space adds nothing to the password.
            pass.append(field.getText().toString().trim());
        }
        return pass.toString();
    }

    @Override
    public void clearFocus() {
        // 清除所有密码框的焦点
        for (EditText field : passwordFields) {
            field.clearFocus();
        }
    }

    public void setPassword(String password) {
        // Null counts as empty, and characters past the sixth are ignored; for example, "12" fills
        // boxes 0 and 1 and clears the rest. Each setText fires that box's watcher, so the
        // listener and auto-advance can run.
        if (password == null) password = "";

        for (int i = 0; i < passwordFields.length; i++) {
            if (i < password.length()) {
                passwordFields[i].setText(String.valueOf(password.charAt(i)));
            } else {
                passwordFields[i].setText("");
            }
        }
    }

    /** Empties every box and puts the cursor back in the first. */
    public void clearPassword() {
        setPassword("");
        requestFirstFocus();
    }

    public void setPasswordChangeListener(OnPasswordChangeListener listener) {
        // Keeps a single listener: a new one replaces the old one, and null stops notifications.
        this.passwordChangeListener = listener;
    }
}
