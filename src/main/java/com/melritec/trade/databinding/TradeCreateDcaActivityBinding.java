/*
 * Exposes the create-plan page's back icon, title text and help icon, each looked up once by id
 * when bind wraps a root that is already inflated.
 */
package com.melritec.trade.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.trade.R;

/** Binding of trade_create_dca_activity: the create-plan page's title bar (back, title, help) over the form's container. */
public class TradeCreateDcaActivityBinding extends ViewDataBinding {
    @NonNull public final ImageView ivBack;
    @NonNull public final TextView tvTitle;
    @NonNull public final ImageView ivHelp;

    /**
     * Protected, so subclasses reuse these lookups; each lookup searches root and its descendants
     * and keeps the first match.
     */
    protected TradeCreateDcaActivityBinding(@NonNull View root) {
        super(root);
        ivBack = root.findViewById(R.id.iv_back);
        tvTitle = root.findViewById(R.id.tv_title);
        ivHelp = root.findViewById(R.id.iv_help);
    }

    @NonNull
    public static TradeCreateDcaActivityBinding bind(@NonNull View root) {
        return new TradeCreateDcaActivityBinding(root);
    }
}
