/*
 * Exposes the title, input area, edit field and refresh icon of one calculator input after the
 * layout is inflated straight into a given parent, which then serves as root.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melritec.market.R;

/** Binding for market_view_option_detail_calculator_input.xml (merged into its parent): tvTitle, layoutInput, etValue, ivRefresh. */
public class MarketViewOptionDetailCalculatorInputBinding {
    @NonNull
    private final ViewGroup root;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final View layoutInput;
    @NonNull
    public final EditText etValue;
    @NonNull
    public final ImageView ivRefresh;

    /**
     * Lookups start at parent; if parent holds another input with tv_title or et_value, whichever
     * comes first in the tree is the one bound.
     */
    private MarketViewOptionDetailCalculatorInputBinding(@NonNull ViewGroup root) {
        this.root = root;
        this.tvTitle = root.findViewById(R.id.tv_title);
        this.layoutInput = root.findViewById(R.id.layout_input);
        this.etValue = root.findViewById(R.id.et_value);
        this.ivRefresh = root.findViewById(R.id.iv_refresh);
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static MarketViewOptionDetailCalculatorInputBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Parent must be non-null because the views are attached to it directly.
        inflater.inflate(R.layout.market_view_option_detail_calculator_input, parent, true);
        return new MarketViewOptionDetailCalculatorInputBinding(parent);
    }
}
