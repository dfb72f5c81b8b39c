/*
 * Wraps a view handed in by initDialog in a dialog fragment that is driven through IDialog.
 * initDialog stores the fragment manager and the view, showIDialog shows the fragment,
 * onCreateView moves the view into a fresh frame, and each dismissal is reported through the
 * listener set with setDialogDismissListener. initDialog must be called before showIDialog, or
 * nothing is shown.
 */
package com.melritec.common.uiLib.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melritec.common.manager.dialog.IDialog;
import com.melritec.common.manager.dialog.OnIDialogDismissListener;

/**
 * A server-driven popup: a dialog that shows the popup's web view; DialogManager can queue it.
 */
public abstract class PopupDialog extends DialogFragment implements IDialog {

    private FragmentManager fragmentManager;
    private View content;
    private OnIDialogDismissListener dismissListener;

    /** What to show and where: the page's view, the popup's type, type name and name. */
    public void initDialog(FragmentManager fragmentManager, View content, int popupType, String typeName, String name) {
        this.fragmentManager = fragmentManager;
        this.content = content;
    }

    @Override
    public void showIDialog() {
        // Showing after the manager has saved its state would throw, so the call is skipped then.
        // With no initDialog call the manager is null and nothing shows either.
        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            show(fragmentManager, getClass().getSimpleName());
        }
    }

    public void dismissIDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void setDialogDismissListener(OnIDialogDismissListener listener) {
        this.dismissListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        if (content != null) {
            // A view can have only one parent, so it is taken out of any earlier parent, such as
            // the frame of a previous showing, before it is added here.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return frame;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismissal handling, so dismissIDialog and a user dismissal
        // both reach the listener.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
