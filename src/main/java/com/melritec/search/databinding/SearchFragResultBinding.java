/*
 * Holds the result list and the empty-state text of the search results layout. inflate always
 * inflates detached and adds the root itself only when asked and a parent exists, then hands the
 * root to bind, which looks up both children by id and passes them to the constructor.
 */
package com.melritec.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.search.R;

/**
 * Binding for search_frag_result.xml.
 */
public class SearchFragResultBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvResult;

    @NonNull
    public final TextView tvEmpty;

    protected SearchFragResultBinding(@NonNull View root, @NonNull RecyclerView rvResult,
                                      @NonNull TextView tvEmpty) {
        super(root);
        this.rvResult = rvResult;
        this.tvEmpty = tvEmpty;
    }

    @NonNull
    public static SearchFragResultBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root instead of the parent,
        // and bind needs that root to find the children.
        View root = inflater.inflate(R.layout.search_frag_result, parent, false);
        // A null parent with attachToParent true skips attaching rather than failing.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchFragResultBinding bind(@NonNull View root) {
        return new SearchFragResultBinding(root, root.findViewById(R.id.rv_result),
                root.findViewById(R.id.tv_empty));
    }
}
