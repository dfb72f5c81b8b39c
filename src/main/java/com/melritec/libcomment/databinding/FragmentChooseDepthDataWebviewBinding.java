/*
 * Wraps an inflated layout whose one named view is the LinearLayout with id container; bind finds
 * it and hands it to the constructor.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;

/**
 * Binding for fragment_choose_depth_data_webview.xml.
 */
public class FragmentChooseDepthDataWebviewBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    protected FragmentChooseDepthDataWebviewBinding(@NonNull View root, @NonNull LinearLayout container) {
        super(root);
        this.container = container;
    }

    @NonNull
    public static FragmentChooseDepthDataWebviewBinding bind(@NonNull View root) {
        // The cast throws ClassCastException if the view with that id is not a LinearLayout.
        return new FragmentChooseDepthDataWebviewBinding(root, (LinearLayout) root.findViewById(R.id.container));
    }
}
