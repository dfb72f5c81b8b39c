/*
 * Binds the stand info card, resolving a StockDeclareRateView, a RecyclerView of avatars and a
 * count text view. bind wraps an already inflated view, and the constructor looks each view up
 * once by id. The binding keeps no further state, so callers feed the rate view, the list and the
 * count themselves.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.libcomment.ui.widget.StockDeclareRateView;
import com.melritec.market.R;

/**
 * Binding for stock_new_detailview_stand_info.xml.
 */
public class StockNewDetailviewStandInfoBinding extends ViewDataBinding {
    @NonNull
    public final StockDeclareRateView callPutView;
    @NonNull
    public final RecyclerView rvAvatars;
    @NonNull
    public final TextView tvStandCount;

    protected StockNewDetailviewStandInfoBinding(@NonNull View root) {
        super(root);
        callPutView = root.findViewById(R.id.call_put_view);
        rvAvatars = root.findViewById(R.id.rv_avatars);
        tvStandCount = root.findViewById(R.id.tv_stand_count);
    }

    @NonNull
    public static StockNewDetailviewStandInfoBinding bind(@NonNull View root) {
        return new StockNewDetailviewStandInfoBinding(root);
    }
}
