/*
 * Passes the result of a CreateStockFilterDialog on to the activity. A confirmed name goes to
 * saveFilterRequest, and a cancel does nothing.
 */
package com.melritec.market.mvp.ui.activity;

import com.melritec.market.mvp.ui.dialog.CreateStockFilterDialog;

class CreateFilterCallback implements CreateStockFilterDialog.Callback {
    final StockFilterResultActivity activity;

    CreateFilterCallback(StockFilterResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final String name) {
        activity.saveFilterRequest(name);
    }

    @Override
    public void onCancel() {

    }
}
