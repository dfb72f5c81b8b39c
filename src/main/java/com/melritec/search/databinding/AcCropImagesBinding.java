package com.melritec.search.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.mvp.ui.widget.ViewPagerForScrollView;
import com.melritec.search.R;

/**
 * Binding for ac_crop_images.xml (fields as the page names them: a done, b pages, c save, d back, e crop toggle,
 * f thumbnails, g count, h reset, i page indicator).
 */
public class AcCropImagesBinding extends ViewDataBinding {
    @NonNull public final TextView a;
    @NonNull public final ViewPagerForScrollView b;
    @NonNull public final TextView c;
    @NonNull public final ImageView d;
    @NonNull public final ImageView e;
    @NonNull public final RecyclerView f;
    @NonNull public final TextView g;
    @NonNull public final TextView h;
    @NonNull public final TextView i;

    protected AcCropImagesBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.tv_done);
        b = root.findViewById(R.id.vp_images);
        c = root.findViewById(R.id.tv_save);
        d = root.findViewById(R.id.iv_back);
        e = root.findViewById(R.id.iv_crop);
        f = root.findViewById(R.id.rv_thumbs);
        g = root.findViewById(R.id.tv_count);
        h = root.findViewById(R.id.tv_reset);
        i = root.findViewById(R.id.tv_indicator);
    }

    @NonNull
    public static AcCropImagesBinding bind(@NonNull View root) {
        return new AcCropImagesBinding(root);
    }
}
