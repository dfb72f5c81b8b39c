package com.melritec.account.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.account.R;
import com.melritec.common.base.BaseBottomSheetDialogFragment;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;

/**
 * Before second verification is turned off: the risks (the server's "risk-agreement" text); going on
 * opens the phone check that turns it off.
 */
public class VerifySecondRiskDialog extends BaseBottomSheetDialogFragment {

    public static VerifySecondRiskDialog newInstance() {
        return new VerifySecondRiskDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_dialog_bottom_tip, container, false);
        ((TextView) view.findViewById(R.id.tv_tip_title)).setText(R.string.account_verify_second_risk_title);
        ((TextView) view.findViewById(R.id.tv_tip_content)).setText(ConfigManager2.getInstance().getValue("risk-agreement"));
        view.findViewById(R.id.tv_tip_sub_title).setVisibility(View.GONE);
        view.findViewById(R.id.tv_tip_bottom).setVisibility(View.GONE);
        TextView next = view.findViewById(R.id.tv_tip_confirm);
        next.setText(R.string.account_verify_second_risk_next);
        next.setOnClickListener(v -> {
            dismiss();
            ServiceRouter.instance.tradePasswordPage("trade_auth_2fa").navigation();
        });
        return view;
    }
}
