/*
 * Locks a bottom sheet against dragging or swiping closed, and runs an optional callback once it
 * is dismissed. The lock is a flag that applyDraggable() pushes onto the sheet's behaviour, both
 * at once and again in onStart(), so calling disableDraggable() before show() still works.
 */
package com.melritec.common.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The app's bottom sheets. disableDraggable() (before show or while shown) keeps the sheet from being
 * dragged or swiped away; the dismiss listener runs when the sheet goes.
 */
public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private boolean draggable = true;
    private Runnable dismissListener;

    public void disableDraggable() {
        draggable = false;
        applyDraggable();
    }

    public void setDismissListener(Runnable listener) {
        dismissListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyDraggable();
    }

    /**
     * Does nothing until the dialog and its Material sheet view exist. It only ever turns dragging
     * off, since nothing here sets the flag back to true.
     */
    private void applyDraggable() {
        Dialog dialog = getDialog();
        View sheet = dialog == null ? null : dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null && !draggable) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
            behavior.setDraggable(false);
            behavior.setHideable(false);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal, so the sheet is already gone when the listener fires.
        if (dismissListener != null) {
            dismissListener.run();
        }
    }
}
