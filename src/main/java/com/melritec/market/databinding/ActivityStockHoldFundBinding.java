/*
 * Exposes the hold fund screen's title bar and a frame layout as final fields, each found once by
 * id under the given root; bind wraps the constructor.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;

/**
 * Binding for activity_stock_hold_fund.xml.
 */
public class ActivityStockHoldFundBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final FrameLayout flContainer;

    protected ActivityStockHoldFundBinding(@NonNull View root) {
        super(root);
        this.titleBar = root.findViewById(R.id.title_bar);
        // The frame layout is only looked up here; whatever fills it is added by callers through
        // flContainer.
        this.flContainer = root.findViewById(R.id.fl_container);
    }

    @NonNull
    public static ActivityStockHoldFundBinding bind(@NonNull View root) {
        return new ActivityStockHoldFundBinding(root);
    }
}
