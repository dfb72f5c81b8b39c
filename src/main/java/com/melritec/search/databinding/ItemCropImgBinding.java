/*
 * Binds one crop list item: the constructor looks up both child views once by id, and bind only
 * wraps a root that is already inflated, so the layout must contain v_selected and iv_thumb.
 */
package com.melritec.search.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.search.R;

/** Binding for item_crop_img.xml: a the selected page's edge, b the picture. */
public class ItemCropImgBinding extends ViewDataBinding {
    @NonNull public final View a;
    @NonNull public final ImageView b;

    protected ItemCropImgBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.v_selected);
        b = root.findViewById(R.id.iv_thumb);
    }

    /**
     * Does no inflating; the caller supplies the item's root view.
     */
    @NonNull
    public static ItemCropImgBinding bind(@NonNull View root) {
        return new ItemCropImgBinding(root);
    }
}
