/*
 * Gives typed access to the user search page's input field, clear button, and the Epoxy list
 * inside its refresh layout, each found by id under root in the constructor. bind only wraps a
 * root that is already inflated.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for act_user_search.xml.
 */
public class ActUserSearchBinding extends ViewDataBinding {
    @NonNull public final EditText editText;
    @NonNull public final ImageView clearButton;
    /**
     * SmartRefreshLayout supplies the pull-to-refresh and load-more gestures around the list.
     */
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final EpoxyRecyclerView recyclerView;

    protected ActUserSearchBinding(@NonNull View root) {
        super(root);
        editText = root.findViewById(R.id.edit_text);
        clearButton = root.findViewById(R.id.clear_button);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        // The four lookups run once, so the fields point at these views for the binding's whole
        // life.
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    @NonNull
    public static ActUserSearchBinding bind(@NonNull View root) {
        return new ActUserSearchBinding(root);
    }
}
