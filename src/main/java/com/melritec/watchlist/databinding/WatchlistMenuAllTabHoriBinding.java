package com.melritec.watchlist.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Binding for watchlist_menu_all_tab_hori.xml: the group page's views (it includes watchlist_frag_group).
 */
public class WatchlistMenuAllTabHoriBinding extends WatchlistFragGroupBinding {
    protected WatchlistMenuAllTabHoriBinding(@NonNull View root) {
        super(root);
    }

    @NonNull
    public static WatchlistMenuAllTabHoriBinding bind(@NonNull View root) {
        return new WatchlistMenuAllTabHoriBinding(root);
    }
}
