/*
 * Gives typed access to five views of the inflated hashtag search layout: the back icon, the
 * search field, the clear icon, and the list inside its refresh layout. Each is found by id under
 * root when the constructor runs, and bind only wraps a view that is already inflated.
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
 * Binding for act_container_hashtag_search.xml.
 */
public class ActContainerHashtagSearchBinding extends ViewDataBinding {
    @NonNull public final ImageView containerTitleBackIv;
    @NonNull public final EditText editText;
    @NonNull public final ImageView filterClearIv;
    /**
     * SmartRefreshLayout supplies the pull-to-refresh and load-more gestures around its content.
     */
    @NonNull public final SmartRefreshLayout smartRefreshLayout;
    /**
     * A RecyclerView subclass from Epoxy.
     */
    @NonNull public final EpoxyRecyclerView ervContainerList;

    protected ActContainerHashtagSearchBinding(@NonNull View root) {
        super(root);
        containerTitleBackIv = root.findViewById(R.id.container_title_back_iv);
        editText = root.findViewById(R.id.edit_text);
        filterClearIv = root.findViewById(R.id.filter_clear_iv);
        smartRefreshLayout = root.findViewById(R.id.smart_refresh_layout);
        // Each assignment casts to the field's class, so a view of another class under that id
        // throws ClassCastException while binding.
        ervContainerList = root.findViewById(R.id.erv_container_list);
    }

    @NonNull
    public static ActContainerHashtagSearchBinding bind(@NonNull View root) {
        return new ActContainerHashtagSearchBinding(root);
    }
}
