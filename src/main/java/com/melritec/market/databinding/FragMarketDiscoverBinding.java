/*
 * Inflates or binds the market discover fragment, whose root view is itself the
 * SmartRefreshLayout, and finds the Epoxy list inside it. inflate never attaches during inflation;
 * it adds the view itself when asked, and both paths end in bind.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for frag_market_discover.xml.
 */
public class FragMarketDiscoverBinding extends ViewDataBinding {
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final EpoxyRecyclerView rvEpoxy;

    /**
     * Takes the views ready-made instead of looking them up, so bind does the lookups before
     * calling it.
     */
    protected FragMarketDiscoverBinding(@NonNull View root, @NonNull SmartRefreshLayout refreshLayout,
                                        @NonNull EpoxyRecyclerView rvEpoxy) {
        super(root);
        this.refreshLayout = refreshLayout;
        this.rvEpoxy = rvEpoxy;
    }

    @NonNull
    public static FragMarketDiscoverBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the parent build layout params from the root's layout_
        // attributes without adding the view to it.
        View root = inflater.inflate(R.layout.frag_market_discover, parent, false);
        // With a null parent, true adds nothing and the method returns a detached view.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragMarketDiscoverBinding bind(@NonNull View root) {
        // The cast needs the layout's top view to be a SmartRefreshLayout; any other root throws
        // ClassCastException.
        return new FragMarketDiscoverBinding(root, (SmartRefreshLayout) root,
                root.findViewById(R.id.rv_epoxy));
    }
}
