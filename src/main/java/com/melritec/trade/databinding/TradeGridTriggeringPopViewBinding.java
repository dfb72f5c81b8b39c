/*
 * Binds the popup that chooses the order-book level an order's price follows. The inflated root
 * itself serves as the popup content, and the constructor looks up the views above and below the
 * list, the market choice and the list of levels, once each by id, when bind wraps the root.
 */
package com.melritec.trade.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melritec.trade.R;

/**
 * Binding for trade_grid_triggering_pop_view.xml (the order-book level an order's price follows: market, or ask/bid 1-5).
 */
public class TradeGridTriggeringPopViewBinding extends ViewDataBinding {
    /**
     * The root itself, cast rather than looked up, so it is always the outermost view of the
     * layout.
     */
    @NonNull
    public final LinearLayout popupContent;

    @NonNull
    public final View topView;

    @NonNull
    public final CheckedTextView ctvMo;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    public final View bottomView;

    protected TradeGridTriggeringPopViewBinding(@NonNull View root) {
        super(root);
        // Requires the layout's root to be a LinearLayout, or this cast throws ClassCastException.
        this.popupContent = (LinearLayout) root;
        this.topView = root.findViewById(R.id.top_view);
        // ctvMo is a CheckedTextView and keeps its own checked state, apart from the rows of
        // rvList.
        this.ctvMo = root.findViewById(R.id.ctv_mo);
        // No adapter or layout manager is set here; the caller must attach both before any rows
        // appear.
        this.rvList = root.findViewById(R.id.rv_list);
        this.bottomView = root.findViewById(R.id.bottom_view);
    }

    @NonNull
    public static TradeGridTriggeringPopViewBinding bind(@NonNull View root) {
        return new TradeGridTriggeringPopViewBinding(root);
    }
}
