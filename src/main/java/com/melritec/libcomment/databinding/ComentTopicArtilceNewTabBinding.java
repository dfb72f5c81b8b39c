/*
 * Wraps the root of a tab page that holds one list; bind finds the list by id and passes it to the
 * constructor.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;

/**
 * Binding for coment_topic_artilce_new_tab.xml.
 */
public class ComentTopicArtilceNewTabBinding extends ViewDataBinding {
    @NonNull
    public final EpoxyRecyclerView ervList;

    protected ComentTopicArtilceNewTabBinding(@NonNull View root, @NonNull EpoxyRecyclerView ervList) {
        super(root);
        this.ervList = ervList;
    }

    @NonNull
    public static ComentTopicArtilceNewTabBinding bind(@NonNull View root) {
        // The cast accepts null, so a missing id gives a null field. A view of another type throws
        // ClassCastException here.
        return new ComentTopicArtilceNewTabBinding(root, (EpoxyRecyclerView) root.findViewById(R.id.erv_list));
    }
}
