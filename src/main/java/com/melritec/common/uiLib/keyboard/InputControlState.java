package com.melritec.common.uiLib.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app number keyboard of a page: attached inputs take their keys from the keyboard view
 * (instead of the system keyboard) while the custom keyboard is in use.
 */
public class InputControlState {

    private final Activity activity;
    private final KeyboardContainerNew keyboard;
    private final List<EditText> inputs = new ArrayList<>();
    private boolean useCustomKeyboard = true;
    private EditText current;
    private boolean hiding;
    private KeyboardActionListener keyboardActionListener;

    /** A keyboard of its own, at the bottom of the window. */
    public InputControlState(Activity activity) {
        this(activity, new KeyboardContainerNew(activity), true);
    }

    /** The keyboard view of the page's layout. */
    public InputControlState(Activity activity, KeyboardContainerNew keyboard) {
        this(activity, keyboard, false);
    }

    /** addToWindow: the keyboard is in no layout, so it is put at the bottom of the window's content. */
    public InputControlState(Activity activity, KeyboardContainerNew keyboard, boolean addToWindow) {
        this.activity = activity;
        this.keyboard = keyboard;
        keyboard.setVisibility(View.GONE);
        keyboard.setOnKeyPressListener(this::onKeyPress);
        if (addToWindow) {
            bindRootView(null);
        }
    }

    /** Puts the keyboard at the bottom of [root] (the window's content when null). */
    public void bindRootView(View root) {
        ViewGroup parent = root instanceof ViewGroup ? (ViewGroup) root : activity.findViewById(android.R.id.content);
        if (parent == null || keyboard.getParent() == parent) {
            return;
        }
        if (keyboard.getParent() != null) {
            ((ViewGroup) keyboard.getParent()).removeView(keyboard);
        }
        parent.addView(keyboard, parent instanceof FrameLayout
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The input takes its keys from this keyboard, which shows when the input gets the focus. */
    public void attach(EditText input) {
        if (input == null || inputs.contains(input)) {
            return;
        }
        inputs.add(input);
        input.setShowSoftInputOnFocus(!useCustomKeyboard);
        View.OnFocusChangeListener own = input.getOnFocusChangeListener();
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (own != null) {
                own.onFocusChange(v, hasFocus);
            }
            if (hasFocus && !hiding) {
                current = input;
                showKeyboard();
            }
        });
    }

    public void setUseCustomKeyboard(boolean use) {
        useCustomKeyboard = use;
        for (EditText input : inputs) {
            input.setShowSoftInputOnFocus(!use);
        }
        if (!use) {
            hideKeyboard();
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        keyboardActionListener = listener;
    }

    public boolean isShowing() {
        return keyboard.getVisibility() == View.VISIBLE;
    }

    /** Shows the keyboard for the focused input (the last attached one when none has the focus). */
    public void showKeyboard() {
        if (current == null && !inputs.isEmpty()) {
            current = inputs.get(inputs.size() - 1);
        }
        if (current == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!useCustomKeyboard) {
            imm.showSoftInput(current, 0);
            return;
        }
        imm.hideSoftInputFromWindow(current.getWindowToken(), 0);
        if (!isShowing()) {
            keyboard.setVisibility(View.VISIBLE);
            if (keyboardActionListener != null) {
                keyboardActionListener.onShow();
            }
        }
    }

    /** Hides the keyboard; the input it served gives up the focus, so a tap on it shows the keyboard again. */
    public void hideKeyboard() {
        if (!isShowing()) {
            return;
        }
        keyboard.setVisibility(View.GONE);
        EditText input = current;
        current = null;
        String text = input == null ? "" : input.getText().toString();
        if (input != null) {
            hiding = true;
            input.clearFocus();
            hiding = false;
        }
        if (keyboardActionListener != null) {
            keyboardActionListener.onHide(text);
        }
    }

    /** secure: the window is kept out of screenshots and screen recordings while [input] takes keys. */
    public void setSecureInput(EditText input, boolean secure) {
        if (secure) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void onKeyPress(String key) {
        if (KeyboardContainerNew.KEY_HIDE.equals(key) || current == null) {
            hideKeyboard();
            return;
        }
        Editable text = current.getText();
        int start = Math.max(0, Math.min(current.getSelectionStart(), current.getSelectionEnd()));
        int end = Math.max(0, Math.max(current.getSelectionStart(), current.getSelectionEnd()));
        if (!KeyboardContainerNew.KEY_DELETE.equals(key)) {
            text.replace(start, end, key);
        } else if (start != end) {
            text.delete(start, end);
        } else if (start > 0) {
            text.delete(start - 1, start);
        }
    }
}
