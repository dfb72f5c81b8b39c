package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CommonChgTextView;
import com.melritec.market.R;
import com.melritec.market.mvvm.entity.StarSupply;
import com.melritec.market.mvvm.entity.StarSupplyGroup;
import com.melritec.market.mvvm.entity.SupplyChainCommonBean;

/**
 * A star company's supply card (the market page's star supply chains): the company and its day's change over one row
 * per group, the group's name with its first company and that one's change. The card opens the company's supply
 * chain page (StarSupplyDetailActivity), a group's row its company's stock page; the listener hears each card tap.
 */
public class MarketSupplyView extends LinearLayout {
    private final TextView tvName;
    private final CommonChgTextView tvChange;
    private final LinearLayout llGroups;
    private OnClickListener clickListener;

    public MarketSupplyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.market_view_market_supply, this, true);
        tvName = findViewById(R.id.tv_name);
        tvChange = findViewById(R.id.tv_change);
        llGroups = findViewById(R.id.ll_groups);
    }

    public void setData(StarSupply supply) {
        tvName.setText(supply.getName());
        tvChange.initStockData(supply.getCounter_id());
        setOnClickListener(v -> {
            ServiceRouter.INSTANCE.build("/market/supply_star_detail").withString("counter_id", supply.getCounter_id()).navigation();
            if (clickListener != null) {
                clickListener.onItemViewClick();
            }
        });
        llGroups.removeAllViews();
        if (supply.getSupplies() == null) {
            return;
        }
        for (StarSupplyGroup group : supply.getSupplies()) {
            if (group == null || group.getCompanies() == null || group.getCompanies().isEmpty()) {
                continue;
            }
            SupplyChainCommonBean company = group.getCompanies().get(0);
            View row = LayoutInflater.from(getContext()).inflate(R.layout.market_item_market_supply_group, llGroups, false);
            ((TextView) row.findViewById(R.id.tv_group_name)).setText(group.getName());
            ((TextView) row.findViewById(R.id.tv_company_name)).setText(company.getCounter_name());
            ((CommonChgTextView) row.findViewById(R.id.tv_company_change)).initStockData(company.getCounter_id());
            row.setOnClickListener(v -> ServiceRouter.INSTANCE.toStockDetail(company.getCounter_id()).navigate());
            llGroups.addView(row);
        }
    }

    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /** Hears a tap on the card. */
    public interface OnClickListener {
        void onItemViewClick();
    }

    /** The card with at most maxGroups of its groups' rows (the stock page's supply chain card). */
    public void setData(StarSupply supply, int maxGroups) {
        setData(supply);
        while (llGroups.getChildCount() > maxGroups) {
            llGroups.removeViewAt(llGroups.getChildCount() - 1);
        }
    }
}
