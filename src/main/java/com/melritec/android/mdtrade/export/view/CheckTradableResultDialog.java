/*
 * Builds the dialog's rows from a title and a list of operation buttons, one inflated row per
 * button, and sends the outcome to one listener: the tapped button, or onClose when no button
 * ended the dialog. The listener may be set after newInstance, since it is read only when a row is
 * tapped or the dialog is dismissed.
 */
package com.melritec.android.mdtrade.export.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.common.global.entity.TradableOperationButton;
import com.melritec.common.uiLib.dialog.BaseDialog;
import com.melritec.trade.R;

import java.util.ArrayList;

/**
 * Tells that the counter can't be (fully) traded and offers one button per way on (TradableCheckHelper):
 * a tap closes the dialog and hands the button on; closing it otherwise (back, outside) reports onClose.
 */
public class CheckTradableResultDialog extends BaseDialog {

    public interface OnResultListener {
        void onClose();

        void onButtonClick(TradableOperationButton button);
    }

    private ArrayList<TradableOperationButton> buttons = new ArrayList<>();
    private OnResultListener listener;
    /**
     * Set before dismiss() in a row's tap, so the dismiss listener knows a button ended the dialog
     * and skips onClose.
     */
    private boolean buttonTapped;

    public static CheckTradableResultDialog newInstance(String title, ArrayList<TradableOperationButton> buttons) {
        CheckTradableResultDialog dialog = new CheckTradableResultDialog();
        dialog.setTitle(title);
        // A null list keeps the empty default, so the dialog then shows no rows.
        if (buttons != null) {
            dialog.buttons = buttons;
        }
        dialog.setDismissListener(() -> {
            if (!dialog.buttonTapped && dialog.listener != null) {
                dialog.listener.onClose();
            }
        });
        return dialog;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.trade_dialog_tradable_result;
    }

    @Override
    protected void initContainerView(View containerView) {
        LinearLayout list = containerView.findViewById(R.id.ll_tradable_buttons);
        for (TradableOperationButton button : buttons) {
            // Inflated with attachToRoot false and then added, so the row takes its layout params
            // from the list.
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.trade_item_tradable_button, list, false);
            row.setText(button.getName());
            row.setOnClickListener(v -> {
                buttonTapped = true;
                dismiss();
                if (listener != null) {
                    listener.onButtonClick(button);
                }
            });
            list.addView(row);
        }
    }
}
