/*
 * Fills a BaseDialog layout with a content text and an optional agreement line, sets its confirm
 * button, and passes dismissal on to an extra listener. The text setters only store values, which
 * initContainerView reads when the layout is built.
 */
package com.melritec.common.uiLib.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melritec.common.R;

/**
 * A confirmation with a longer text, an optional agreement line (with links) under it and one
 * confirm button.
 */
public class BottomConfirmDialog extends BaseDialog {

    private CharSequence content;
    private CharSequence agreement;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.common_dialog_bottom_confirm;
    }

    @Override
    protected void initContainerView(View containerView) {
        ((TextView) containerView.findViewById(R.id.bottom_confirm_content)).setText(content);
        TextView agreementView = containerView.findViewById(R.id.bottom_confirm_agreement);
        agreementView.setText(agreement);
        // LinkMovementMethod lets clickable spans in the agreement, such as links, respond to
        // taps; without it they would show but do nothing.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        // A null or empty agreement hides the whole line, so no blank gap is left.
        agreementView.setVisibility(TextUtils.isEmpty(agreement) ? View.GONE : View.VISIBLE);
    }

    public BottomConfirmDialog setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public void setAgreement(CharSequence agreement) {
        this.agreement = agreement;
    }

    /** The confirm button; an empty text reads "Confirm". */
    public BottomConfirmDialog setConfirmButton(String text, View.OnClickListener listener) {
        // Null and empty text both fall back to the default string resource; any other text is
        // used as given.
        if (TextUtils.isEmpty(text)) {
            setRightBtn(R.string.common_confirm_default, listener);
        } else {
            setRightBtn(text, listener);
        }
        return this;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base class's dismissal handling runs first, then the extra listener, if set, gets
        // the same dialog interface.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
