/*
 * Holds the Epoxy list of one live category's page, found by id in an inflated root.
 */
package com.melritec.libnews.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libnews.R;

/**
 * Binding for news_fragment_live_index_category.xml (a category's grid of lives).
 */
public class NewsFragmentLiveIndexCategoryBinding extends ViewDataBinding {
    @NonNull
    public final EpoxyRecyclerView erListLive;

    /**
     * The one lookup runs here for each root.
     */
    protected NewsFragmentLiveIndexCategoryBinding(@NonNull View root) {
        super(root);
        erListLive = root.findViewById(R.id.er_list_live);
    }

    @NonNull
    public static NewsFragmentLiveIndexCategoryBinding bind(@NonNull View root) {
        return new NewsFragmentLiveIndexCategoryBinding(root);
    }
}
