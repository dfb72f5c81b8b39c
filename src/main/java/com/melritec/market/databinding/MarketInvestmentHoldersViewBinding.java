/*
 * Inflates a card holding a title text, tip and share icons and two plain-View areas, resolving
 * each view once. inflate builds the tree detached, adds it to the parent only when asked, then
 * looks up the views on the new root.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for market_investment_holders_view.xml.
 */
public class MarketInvestmentHoldersViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView ivTip;
    @NonNull
    public final ImageView ivShare;
    @NonNull
    public final View moreEntry;
    @NonNull
    public final View moreButton;

    protected MarketInvestmentHoldersViewBinding(@NonNull View root) {
        super(root);
        tvTitle = root.findViewById(R.id.tv_title);
        ivTip = root.findViewById(R.id.iv_tip);
        ivShare = root.findViewById(R.id.iv_share);
        moreEntry = root.findViewById(R.id.more_entry);
        moreButton = root.findViewById(R.id.more_button);
    }

    @NonNull
    public static MarketInvestmentHoldersViewBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root instead of parent. A
        // non-null parent still lets the inflater build layout params, so the root's layout_
        // attributes take effect.
        View root = inflater.inflate(R.layout.market_investment_holders_view, parent, false);
        // The view is added only when the flag is set and a parent exists. With a null parent it
        // stays detached. addView reuses the params made during inflation.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MarketInvestmentHoldersViewBinding(root);
    }
}
