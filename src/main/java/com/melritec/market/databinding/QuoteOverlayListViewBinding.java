/*
 * Keeps direct references to the views of the quote overlay list layout: a container, a title, a
 * search field with its clear button, and two recycler views. Callers get an instance from
 * inflate, which inflates the layout and may attach it, or from bind, which wraps a view that is
 * already inflated. Both paths end in the constructor, which looks up every view once by id, so
 * later code reads fields instead of searching the tree again.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for quote_overlay_list_view.xml (the stocks one may overlay).
 */
public class QuoteOverlayListViewBinding extends ViewDataBinding {
    @NonNull
    public final View container;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final EditText searchInput;
    @NonNull
    public final View clearButton;
    @NonNull
    public final RecyclerView searchRecyclerView;
    @NonNull
    public final RecyclerView watchRecyclerView;

    /**
     * Each view is found by its id anywhere under root, and root must be the layout's own root
     * view. The layout must contain every id, because findViewById returns null when it cannot
     * find one.
     */
    protected QuoteOverlayListViewBinding(@NonNull View root) {
        super(root);
        this.container = root.findViewById(R.id.container);
        this.titleView = root.findViewById(R.id.title_view);
        this.searchInput = root.findViewById(R.id.search_input);
        this.clearButton = root.findViewById(R.id.clear_button);
        this.searchRecyclerView = root.findViewById(R.id.search_recycler_view);
        this.watchRecyclerView = root.findViewById(R.id.watch_recycler_view);
    }

    @NonNull
    public static QuoteOverlayListViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent but not attached to it. That way its layout_
        // attributes are turned into parent's LayoutParams, and the call returns the layout's own
        // root rather than parent; the addView below then attaches it. With a null parent those
        // attributes are dropped and nothing is attached.
        View root = inflater.inflate(R.layout.quote_overlay_list_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuoteOverlayListViewBinding bind(@NonNull View root) {
        return new QuoteOverlayListViewBinding(root);
    }
}
