/*
 * Wraps the root of the plan-created page, which is already inflated, and exposes its title bar as
 * a nested binding built once in the constructor.
 */
package com.melritec.trade.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.trade.R;

/** Binding of trade_create_dca_success_activity: the plan-created page's title bar over the page's container. */
public class TradeCreateDcaSuccessActivityBinding extends ViewDataBinding {
    @NonNull public final TradeIncludeTitleBarBinding titleBar;

    protected TradeCreateDcaSuccessActivityBinding(@NonNull View root) {
        super(root);
        // The nested bind casts title_bar to RelativeLayout, so the included title bar's root must
        // be of that class.
        titleBar = TradeIncludeTitleBarBinding.bind(root.findViewById(R.id.title_bar));
    }

    @NonNull
    public static TradeCreateDcaSuccessActivityBinding bind(@NonNull View root) {
        return new TradeCreateDcaSuccessActivityBinding(root);
    }
}
