/*
 * Shows a guest a message with a login button and, when open-account text is given, an
 * open-account button. The factories fill plain fields, and onViewCreated turns them into the
 * message and buttons. Each button first routes to its page, then done() lets the action listener
 * or a plain close finish the flow.
 */
package com.melritec.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.dialog.BaseDialog;

/**
 * Tells a guest what the page needs: to log in (login button), or to open an account (login and
 * open-account buttons). A button opens its page, then the action listener runs (or the dialog
 * closes).
 */
public class TouristGuideDialog extends BaseDialog {

    public interface OnActionListener {
        void onAction();
    }

    private static final String LOGIN_PATH = "/account/welcome";

    private String message;
    private String loginText;
    private String openText;
    private OnActionListener actionListener;

    public static TouristGuideDialog newLoginGuide(String message, String loginText) {
        // Passing null as openText is what leaves the open-account button out.
        return newOpenAccountGuide(message, loginText, null);
    }

    public static TouristGuideDialog newOpenAccountGuide(String message, String loginText, String openText) {
        TouristGuideDialog dialog = new TouristGuideDialog();
        dialog.message = message;
        dialog.loginText = loginText;
        dialog.openText = openText;
        return dialog;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Any other context is ignored and nothing is shown.
     */
    public void show(Context context) {
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    public void close() {
        dismissAllowingStateLoss();
    }

    @Override
    protected int getContentLayoutResId() {
        return 0;
    }

    /**
     * With a listener set, the dialog stays open unless the listener closes it, for example by
     * calling close().
     */
    private void done() {
        if (actionListener != null) {
            actionListener.onAction();
        } else {
            close();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setMessage(message, 0);
        setLeftBtn(loginText, v -> {
            // Navigation comes before done(), so the page opens whether or not the dialog then
            // closes.
            ServiceRouter.INSTANCE.build(LOGIN_PATH).navigation(v.getContext());
            done();
        });
        if (openText != null) {
            setRightBtn(openText, v -> {
                // The open-account address is read from the account service on each click, not
                // when the dialog is built.
                ServiceRouter.INSTANCE.webPage(ServiceRouter.INSTANCE.accountService().getOpenAccountUrl(), null).navigation(v.getContext());
                done();
            });
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
