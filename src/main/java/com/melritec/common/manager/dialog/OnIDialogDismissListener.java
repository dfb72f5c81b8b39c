/*
 * DialogManager's listener per shown popup; a dismissal lets the next waiting popup show.
 */
package com.melritec.common.manager.dialog;

public interface OnIDialogDismissListener {
    void onDismiss();
}
