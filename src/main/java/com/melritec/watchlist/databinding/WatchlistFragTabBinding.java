/*
 * Holds the views of the watchlist tab page: a search text, a layout of group tabs and a group
 * container frame. Here bind finds the views by id and passes them to the constructor, which only
 * stores them. inflate builds the layout first and then calls bind.
 */
package com.melritec.watchlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.watchlist.R;

/**
 * Binding for watchlist_frag_tab.xml.
 */
public class WatchlistFragTabBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvSearch;

    @NonNull
    public final LinearLayout groupTabs;

    @NonNull
    public final FrameLayout groupContainer;

    /**
     * Takes views that were already found, so it does no lookups of its own. Whatever views bind
     * passes in become the fields.
     */
    protected WatchlistFragTabBinding(@NonNull View root, @NonNull TextView tvSearch,
                                      @NonNull LinearLayout groupTabs, @NonNull FrameLayout groupContainer) {
        super(root);
        this.tvSearch = tvSearch;
        this.groupTabs = groupTabs;
        this.groupContainer = groupContainer;
    }

    @NonNull
    public static WatchlistFragTabBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params here. The view is attached below,
        // and only when attachToParent is true and the parent is not null.
        View root = inflater.inflate(R.layout.watchlist_frag_tab, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WatchlistFragTabBinding bind(@NonNull View root) {
        return new WatchlistFragTabBinding(root, root.findViewById(R.id.tv_search),
                root.findViewById(R.id.group_tabs), root.findViewById(R.id.group_container));
    }
}
