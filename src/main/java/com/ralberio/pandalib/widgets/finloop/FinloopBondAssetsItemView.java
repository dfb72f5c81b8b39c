/*
 * A card holding a RecyclerView of bond positions. The constructor inflates its layout into this
 * FrameLayout. Attaching to the window looks up the list and binds the header labels' text by key
 * through StringBinder. setData then installs a fresh BondAssetsItemListAdapter.
 */
package com.ralberio.pandalib.widgets.finloop;

import ui.StringBinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberio.pandalib.R;

import java.util.List;

import app.data.bond.BondPosition;

public class FinloopBondAssetsItemView extends FrameLayout {
    public RecyclerView recyclerView;

    public FinloopBondAssetsItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinloopBondAssetsItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_jf_finloop_bond_assets_item, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // recyclerView is only assigned here, so calling setData before this view is attached
        // would throw a NullPointerException.
        recyclerView = findViewById(R.id.jf_recycler_bond_assets);
        TextView name = findViewById(R.id.jf_tv_bond_assets_item_name);
        StringBinder.bind("jf_string_name",name);

        TextView num = findViewById(R.id.jf_tv_bond_assets_item_num);
        StringBinder.bind("jf_string_jinrong_fene",num);

        TextView close = findViewById(R.id.jf_tv_bond_assets_item_price);
        StringBinder.bind("jf_string_closing_price",close);
    }

    /**
     * Each call builds a new adapter over the given list instead of updating the old one, and
     * makes the list visible.
     */
    public void setData(List<BondPosition> items) {
        recyclerView.setVisibility(VISIBLE);
        BondAssetsItemListAdapter adapter = new BondAssetsItemListAdapter(items);
        recyclerView.setAdapter(adapter);
    }
}
