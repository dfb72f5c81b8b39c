/*
 * Takes the available amount of the first returned position and shows it in the buy view's
 * buyPowerText in the bond's currency. It also makes sellAllText copy that amount into the face
 * value input.
 */
package com.ralberio.pandalib.widgets.finloop;

import android.view.View;

import app.data.bond.AccountPosition;

import com.ralberio.pandalib.utils.AppUtils;

import network.api.ResultCallback;

import java.util.List;

/* package */ class PriceCallback extends ResultCallback<List<AccountPosition>> {

    private final FinloopBondBuyView buyView;

    public PriceCallback(FinloopBondBuyView bondBuyView) {
        this.buyView = bondBuyView;
    }

    @Override
    public void onSuccess(List<AccountPosition> positions) {
        super.onSuccess(positions);
        // With no positions, the text and the sellAllText handler are left unchanged.
        if (positions.isEmpty()) {
            return;
        }

        buyView.minAssetValue = positions.get(0).getAvailableAmount();
        buyView.sellAllText.setOnClickListener(this::restoreLastPrice);
        buyView.buyPowerText.setText(AppUtils.formatPriceWithUnit(buyView.minAssetValue, buyView.bondData.getCurrency()));
    }

    private void restoreLastPrice(View view) {
        // String.valueOf prints the double as it is, so 1500 becomes "1500.0". The cursor then
        // moves to the end of the input.
        buyView.faceInput.setText(String.valueOf(buyView.minAssetValue));
        buyView.faceInput.setSelection(buyView.faceInput.getText().length());
    }
}
