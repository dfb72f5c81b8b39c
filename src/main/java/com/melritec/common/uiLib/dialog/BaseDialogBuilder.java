package com.melritec.common.uiLib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Builds a plain dialog around the content view a subclass makes; the hide listener hears when it goes away.
 */
public abstract class BaseDialogBuilder {

    /** Told when the built dialog is dismissed. */
    public interface OnDialogHideListener {
        void hide();
    }

    protected final Context context;
    private OnDialogHideListener hideListener;

    protected BaseDialogBuilder(Context context) {
        this.context = context;
    }

    public BaseDialogBuilder setDialogHideListener(OnDialogHideListener listener) {
        this.hideListener = listener;
        return this;
    }

    /** The dialog's content; [dialog] is the one it goes in (to dismiss it from a row). */
    protected abstract View createContentView(Dialog dialog);

    public Dialog Build() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(createContentView(dialog));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(d -> {
            if (hideListener != null) {
                hideListener.hide();
            }
        });
        return dialog;
    }
}
