/*
 * Binds a popup view that is already inflated, taking the root itself as the LinearLayout content
 * and finding the list beneath it by id.
 */
package com.melritec.trade.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melritec.trade.R;

/**
 * Binding for market_view_popup_long_term.xml (a pick list under a select button: sessions).
 */
public class MarketViewPopupLongTermBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout popupContent;

    @NonNull
    public final RecyclerView recyclerView;

    protected MarketViewPopupLongTermBinding(@NonNull View root) {
        super(root);
        // The root is cast rather than looked up, so the layout's root element must be a
        // LinearLayout.
        this.popupContent = (LinearLayout) root;
        // The list is searched under root, so recycler_view must sit inside this popup's tree.
        this.recyclerView = root.findViewById(R.id.recycler_view);
    }

    @NonNull
    public static MarketViewPopupLongTermBinding bind(@NonNull View root) {
        return new MarketViewPopupLongTermBinding(root);
    }
}
