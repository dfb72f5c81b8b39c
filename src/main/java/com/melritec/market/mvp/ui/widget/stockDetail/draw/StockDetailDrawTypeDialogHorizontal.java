/*
 * Only adds a factory that stores the landscape flag and a counter id in the arguments. The
 * inherited view reads the flag, so passing false makes this dialog post the portrait event.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.draw;

import android.os.Bundle;

/** The shape picker of the landscape chart's drawing button. */
public class StockDetailDrawTypeDialogHorizontal extends StockDetailDrawTypeDialog {

    public static StockDetailDrawTypeDialogHorizontal newInstance(boolean landscape, String counterId) {
        StockDetailDrawTypeDialogHorizontal dialog = new StockDetailDrawTypeDialogHorizontal();
        Bundle args = new Bundle();
        args.putBoolean("landscape", landscape);
        args.putString("counterId", counterId);
        dialog.setArguments(args);
        return dialog;
    }
}
