package com.melritec.common.uiLib.dialog;

import androidx.annotation.Nullable;

/**
 * The app's plain dialog: a title, a message and up to two buttons (left, right).
 */
public class CommonDialog extends BaseDialog {

    public static CommonDialog newInstance(@Nullable String title, @Nullable CharSequence content) {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle(title);
        dialog.setMessage(content, 0);
        return dialog;
    }

    public static CommonDialog newInstance(@Nullable String title, @Nullable String content, boolean cancelable) {
        CommonDialog dialog = newInstance(title, content);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static CommonDialog newInstance(int titleRes, int contentRes) {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle(titleRes);
        dialog.setMessage(null, contentRes);
        return dialog;
    }

    public static CommonDialog newInstance(int titleRes, @Nullable String content) {
        return newTextInstance(titleRes, content);
    }

    public static CommonDialog newTextInstance(int titleRes, @Nullable String content) {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle(titleRes);
        dialog.setMessage(content, 0);
        return dialog;
    }

    /** A confirmation: the same dialog, closed by a tap outside only when cancelable. */
    public static CommonDialog newConfirmInstance(int titleRes, int contentRes, boolean cancelable) {
        CommonDialog dialog = newInstance(titleRes, contentRes);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** No title line: the message alone. */
    public void hideTitle() {
        setTitle(null);
    }

    @Override
    protected int getContentLayoutResId() {
        return 0;
    }
}
