/*
 * Shows a dialog with the circulating and total share figures used for the turnover ratio.
 * newInstance places both strings in the fragment arguments, onViewCreated binds the views and
 * copies them into the text fields, and preInit sets the title and a dismiss button.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.uiLib.dialog.BaseDialog;
import com.melritec.market.R;
import com.melritec.market.R2;

public class MarketTurnoverRatioDialog extends BaseDialog {
    private static final String KEY_CIRCLE_SHARE = "key_turnover_circlr_share";
    private static final String KEY_TOTAL_SHARE = "key_turnover_total_share";
    @BindView(R2.id.tv_turnover_circle_share)
    TextView tvTurnoverCircleShare;
    @BindView(R2.id.tv_turnover_total_share)
    TextView tvTurnoverTotalShare;

    /**
     * The caller must show the returned dialog itself; both values are displayed as given, with no
     * formatting.
     */
    public static MarketTurnoverRatioDialog newInstance(String circulateShares, String totalShares) {
        MarketTurnoverRatioDialog dialog = new MarketTurnoverRatioDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CIRCLE_SHARE, circulateShares);
        bundle.putString(KEY_TOTAL_SHARE, totalShares);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.market_dialog_turnover_ratio;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields stay null until bound, so binding must come before bindShareValues.
        ButterKnife.bind(this, view);
        bindShareValues();
    }

    /**
     * Relies on arguments set by newInstance; another construction path would leave getArguments
     * null.
     */
    private void bindShareValues() {
        Bundle bundle = getArguments();
        tvTurnoverCircleShare.setText(bundle.getString(KEY_CIRCLE_SHARE));
        tvTurnoverTotalShare.setText(bundle.getString(KEY_TOTAL_SHARE));
    }

    @Override
    protected void preInit() {
        setTitle(R.string.market_stock_turnover_ratio);
        setDismissRightBtn(R.string.common_i_know);
    }
}
