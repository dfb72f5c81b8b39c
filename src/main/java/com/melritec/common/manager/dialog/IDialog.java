package com.melritec.common.manager.dialog;

/**
 * A popup DialogManager shows in turn: it shows itself and tells its listener when it is gone.
 */
public interface IDialog {
    void showIDialog();

    void setDialogDismissListener(OnIDialogDismissListener listener);
}
