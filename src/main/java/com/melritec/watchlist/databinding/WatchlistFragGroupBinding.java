/*
 * Holds the views of the watchlist group page: a refreshable stock list and an empty-state block
 * with an image, a message and a create-list text. inflate builds the layout and passes it to
 * bind. bind wraps it in a new binding whose constructor finds each view once by id and keeps it
 * in a final field.
 */
package com.melritec.watchlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.watchlist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for watchlist_frag_group.xml.
 */
public class WatchlistFragGroupBinding extends ViewDataBinding {
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView rvStock;
    @NonNull
    public final LinearLayout layoutEmpty;
    @NonNull
    public final ImageView ivDataEmpty;
    @NonNull
    public final TextView tvDataEmpty;
    @NonNull
    public final TextView tvCreateStockList;

    protected WatchlistFragGroupBinding(@NonNull View root) {
        super(root);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        rvStock = root.findViewById(R.id.rv_stock);
        layoutEmpty = root.findViewById(R.id.layout_empty);
        ivDataEmpty = root.findViewById(R.id.iv_data_empty);
        tvDataEmpty = root.findViewById(R.id.tv_data_empty);
        tvCreateStockList = root.findViewById(R.id.tv_create_stock_list);
    }

    @NonNull
    public static WatchlistFragGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets the parent supply layout params. Whether
        // the view is attached is decided by the check below.
        View root = inflater.inflate(R.layout.watchlist_frag_group, parent, false);
        // With a null parent, the view stays detached even when attachToParent is true.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WatchlistFragGroupBinding bind(@NonNull View root) {
        return new WatchlistFragGroupBinding(root);
    }
}
