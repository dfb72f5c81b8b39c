package com.melritec.market.mvp.ui.widget.stockDetail.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.common.uiLib.dialog.BottomTipDialog;
import com.melritec.market.R;

/**
 * What the stock page's ADR card stands on (StockDetailAdrView's info link): the ADR's name and price, its share's
 * price and how many shares one ADR stands for, with how the card turns the ADR's price into the share's.
 */
public class AdrInfoDialog extends BottomTipDialog {

    public static AdrInfoDialog newInstance(String adrName, String adrPrice, String sharePrice, String adrRate) {
        AdrInfoDialog dialog = new AdrInfoDialog();
        Bundle args = new Bundle();
        args.putStringArray("info", new String[]{adrName, adrPrice, sharePrice, adrRate});
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Object[] info = requireArguments().getStringArray("info");
        setTitleText(getString(R.string.market_adr_info_title));
        setContentText(getString(R.string.market_adr_info_content, info));
        setBottomText(getString(R.string.market_adr_info_formula));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
