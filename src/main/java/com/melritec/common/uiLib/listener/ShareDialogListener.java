/*
 * Share and dismiss hooks that default to no-ops, so either may be overridden alone.
 */
package com.melritec.common.uiLib.listener;

public interface ShareDialogListener {
    default void share(String target) {
    }

    default void dismiss() {
    }
}
