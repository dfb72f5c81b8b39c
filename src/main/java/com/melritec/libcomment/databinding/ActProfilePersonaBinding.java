/*
 * Finds the title bar and the list by id under an already inflated root when constructed; bind
 * only wraps that root.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.libcomment.R;

/** Binding for act_profile_persona.xml: the title bar over the persona's sections. */
public class ActProfilePersonaBinding extends ViewDataBinding {
    @NonNull public final CustomTitleBar titleBar;
    /**
     * A RecyclerView subclass from Epoxy.
     */
    @NonNull public final EpoxyRecyclerView recyclerView;

    protected ActProfilePersonaBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    @NonNull
    public static ActProfilePersonaBinding bind(@NonNull View root) {
        return new ActProfilePersonaBinding(root);
    }
}
