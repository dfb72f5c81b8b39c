/*
 * A collapsible bond-holdings section in which a click on the title row adds or removes a
 * FinloopBondAssetsItemView listing the positions. onAttachedToWindow must run before setData,
 * since it looks up the title row, container and icon that addItemView and toggleItem use. The two
 * methods share the expanded flag: while it is false the item view sits in the container. Each
 * toggle flips the flag, adds or removes the view, and turns the icon by 180 degrees.
 */
package com.ralberio.pandalib.widgets.finloop;

import ui.StringBinder;

import android.content.Context;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralberio.pandalib.R;

import java.util.List;

import app.data.bond.BondPosition;

public class FinloopBondAssetsView extends FrameLayout {
    public boolean expanded = false;
    public View titleLayout;
    public ViewGroup itemContainer;
    public ImageView dropDownIcon;

    public FinloopBondAssetsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinloopBondAssetsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_jf_finloop_bond_assets, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        TextView holdings = findViewById(R.id.jf_tv_answer_asset_title);
        StringBinder.bind("jf_string_holdings",holdings);

        TextView bond = findViewById(R.id.jf_tv_market_name);
        StringBinder.bind("jf_string_bond",bond);

        dropDownIcon = findViewById(R.id.jf_iv_icon_drop_down);
        TextView total = findViewById(R.id.jf_tv_market_total);
        titleLayout = findViewById(R.id.jf_ly_answer_bond_market_title);
        itemContainer = findViewById(R.id.jf_layout_bond_asset_item_contener);
    }

    public void setData(List<BondPosition> items) {
        addItemView(items);
    }

    /**
     * Every call replaces the item view; while collapsed the new one is added on the next toggle.
     * The click listener is replaced, so toggling acts on the newest item view.
     */
    public final void addItemView(List<BondPosition> items) {
        // Walks backwards so a removal doesn't shift the indices still to be visited; children
        // that aren't item views stay.
        for (int i = itemContainer.getChildCount() - 1; i >= 0; i--) {
            if (itemContainer.getChildAt(i) instanceof FinloopBondAssetsItemView) {
                itemContainer.removeViewAt(i);
            }
        }
        FinloopBondAssetsItemView itemView = new FinloopBondAssetsItemView(getContext(), null);
        titleLayout.setOnClickListener(v -> toggleItem(itemView, items, v));
        if (!expanded) {
            // Added before setData so the view is attached and its recyclerView is found first;
            // the reverse order would hit a null recyclerView.
            itemContainer.addView(itemView);
            itemView.setData(items);
        }
    }

    private void toggleItem(FinloopBondAssetsItemView itemView, List items, View v) {
        boolean shouldExpand = false;
        // Starts an automatic transition so the add or remove below animates the container's
        // layout change.
        TransitionManager.beginDelayedTransition(itemContainer);
        if (expanded) {
            dropDownIcon.animate().rotationBy(180).start();
            // Re-adding a view removed earlier attaches it again, rerunning its onAttachedToWindow
            // before setData installs a new adapter.
            itemContainer.addView(itemView);
            itemView.setData(items);
        } else {
            shouldExpand = true;
            dropDownIcon.animate().rotationBy(180).start();
            itemContainer.removeView(itemView);
        }
        expanded = shouldExpand;
    }
}
