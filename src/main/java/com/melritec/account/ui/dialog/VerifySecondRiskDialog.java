/*
 * Fills the base bottom tip sheet with a fixed title and the config value under "risk-agreement",
 * then takes over its confirm button. Going on closes the sheet and then routes to the trade
 * password page with "trade_auth_2fa".
 */
package com.melritec.account.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.account.R;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.dialog.BottomTipDialog;

/**
 * Before second verification is turned off: the risks (the server's "risk-agreement" text) in the
 * bottom tip sheet; going on opens the phone check that turns it off.
 */
public class VerifySecondRiskDialog extends BottomTipDialog {

    public static VerifySecondRiskDialog newInstance() {
        return new VerifySecondRiskDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTitleText(getString(R.string.account_verify_second_risk_title));
        // Read from config each time the view is created, not once per dialog instance.
        setContentText(ConfigManager2.getInstance().getValue("risk-agreement"));
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView next = view.findViewById(R.id.tv_tip_confirm);
        next.setText(R.string.account_verify_second_risk_next);
        // Replaces any click the base sheet set on its confirm button. The sheet is dismissed
        // first, and then the page opens.
        next.setOnClickListener(v -> {
            dismiss();
            ServiceRouter.instance.tradePasswordPage("trade_auth_2fa").navigation();
        });
        return view;
    }
}
