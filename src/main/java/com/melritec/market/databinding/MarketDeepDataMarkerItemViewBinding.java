/*
 * Inflates or wraps one row made of a title and a value, and implements ViewBinding so that
 * getRoot returns the typed LinearLayout root. inflate delegates to bind, which casts the root and
 * looks up the two texts.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melritec.market.R;

/**
 * Binding for market_deep_data_marker_item_view.xml (a row of MarkerViewCustom); its root is the container.
 */
public final class MarketDeepDataMarkerItemViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    private MarketDeepDataMarkerItemViewBinding(@NonNull View rootView) {
        // rootView and container are the same object. Because of the cast, bind throws
        // ClassCastException unless the root is a LinearLayout.
        this.rootView = (LinearLayout) rootView;
        this.container = (LinearLayout) rootView;
        this.titleText = rootView.findViewById(R.id.title_text);
        this.valueText = rootView.findViewById(R.id.value_text);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MarketDeepDataMarkerItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for LayoutParams. The view is added after inflation, and only
        // when attachToParent is true and parent is non-null.
        View root = inflater.inflate(R.layout.market_deep_data_marker_item_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarketDeepDataMarkerItemViewBinding bind(@NonNull View rootView) {
        return new MarketDeepDataMarkerItemViewBinding(rootView);
    }
}
