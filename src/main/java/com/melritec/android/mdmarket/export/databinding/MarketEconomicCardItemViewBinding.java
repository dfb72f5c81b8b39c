/*
 * Binds the economic calendar card row. The constructor looks up each view by id. inflate creates
 * the row from market_economic_card_item_view and hands it to bind, so both paths build the
 * binding the same way. The figures have three fixed key/value field pairs, so one row shows at
 * most three of them.
 */
package com.melritec.android.mdmarket.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.mdmarket.export.R;
import com.melritec.android.mdmarket.export.view.EconomicStarBar;

/** Binding for market_economic_card_item_view.xml: an economic event's icon, time, stars, text and three figures. */
public class MarketEconomicCardItemViewBinding extends ViewDataBinding {
    @NonNull public final ImageView ivIcon;
    @NonNull public final TextView tvTime;
    /**
     * The project's own star view for the event's importance.
     */
    @NonNull public final EconomicStarBar ratingBar;
    @NonNull public final TextView tvActDesc;
    /**
     * Container of the figures, as a plain View so it can be shown or hidden as a whole.
     */
    @NonNull public final View actualLayout;
    @NonNull public final TextView tvKey1;
    @NonNull public final TextView tvValue1;
    @NonNull public final TextView tvKey2;
    @NonNull public final TextView tvValue2;
    @NonNull public final TextView tvKey3;
    @NonNull public final TextView tvValue3;
    @NonNull public final View divider;

    protected MarketEconomicCardItemViewBinding(@NonNull View root) {
        super(root);
        ivIcon = root.findViewById(R.id.iv_icon);
        tvTime = root.findViewById(R.id.tv_time);
        ratingBar = root.findViewById(R.id.rating_bar);
        tvActDesc = root.findViewById(R.id.tv_act_desc);
        actualLayout = root.findViewById(R.id.actual_layout);
        tvKey1 = root.findViewById(R.id.tv_key1);
        tvValue1 = root.findViewById(R.id.tv_value1);
        tvKey2 = root.findViewById(R.id.tv_key2);
        tvValue2 = root.findViewById(R.id.tv_value2);
        tvKey3 = root.findViewById(R.id.tv_key3);
        tvValue3 = root.findViewById(R.id.tv_value3);
        divider = root.findViewById(R.id.divider);
    }

    @NonNull
    public static MarketEconomicCardItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the row itself rather than the
        // parent; parent still provides layout params.
        View root = inflater.inflate(R.layout.market_economic_card_item_view, parent, false);
        // Attaching is done by hand and only when asked; with a null parent the row stays detached
        // even if attachToParent is true.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // Shares bind with callers that already hold an inflated row.
        return bind(root);
    }

    @NonNull
    public static MarketEconomicCardItemViewBinding bind(@NonNull View root) {
        return new MarketEconomicCardItemViewBinding(root);
    }
}
