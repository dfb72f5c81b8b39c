/*
 * Builds a withdraw confirmation AlertDialog from the fragment's arguments and passes the button
 * taps to a WithdrawCallback the caller sets. Arguments must be set before the dialog is created,
 * since requireArguments throws without them.
 */
package com.melritec.market.mvp.ui.widget.fund;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melritec.market.R;

/**
 * Asks to withdraw a fund order: the fund's name and the order's amount (a buy) or shares (a sell),
 * from the arguments name, action, amount, share and currency; the callback hears the answer.
 */
public class FundWithdrawView extends DialogFragment {

    public interface WithdrawCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Both buttons check this for null, so with no callback set a tap only closes the dialog.
     */
    private WithdrawCallback withdrawCallback;

    public void setWithdrawCallback(WithdrawCallback callback) {
        withdrawCallback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // An "action" of BUY, in any letter case, shows the amount with its currency. Any other or
        // missing action shows the shares string.
        boolean buy = "BUY".equalsIgnoreCase(args.getString("action"));
        // A missing currency falls back to an empty text, so only the amount and a trailing space
        // appear.
        String what = buy ? args.getString("amount") + " " + args.getString("currency", "")
                : getString(R.string.market_fund_withdraw_shares, args.getString("share"));
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.market_fund_withdraw_title)
                .setMessage(args.getString("name") + "\n" + what)
                .setNegativeButton(R.string.comm_cancel, (d, w) -> {
                    if (withdrawCallback != null) {
                        withdrawCallback.onCancel();
                    }
                })
                .setPositiveButton(R.string.market_withdraw_order, (d, w) -> {
                    if (withdrawCallback != null) {
                        withdrawCallback.onConfirm();
                    }
                })
                .create();
    }
}
