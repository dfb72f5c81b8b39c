/*
 * Gives typed handles to the views of the kline_overlay_high_light layout: two text buttons with
 * their dividers, a front background view, a tag background view and a stock code label. inflate
 * creates the layout and forwards to bind; no listeners or texts are set here.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for kline_overlay_high_light.xml.
 */
public class KlineOverlayHighLightBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnFirst;
    @NonNull
    public final TextView btnSecond;
    @NonNull
    public final View dividerFirst;
    @NonNull
    public final View dividerSecond;
    @NonNull
    public final View viewFrontBg;
    @NonNull
    public final View viewTagBg;
    @NonNull
    public final TextView tvStockCode;

    protected KlineOverlayHighLightBinding(@NonNull View root) {
        super(root);
        this.btnFirst = root.findViewById(R.id.btn_first);
        this.btnSecond = root.findViewById(R.id.btn_second);
        this.dividerFirst = root.findViewById(R.id.divider_first);
        this.dividerSecond = root.findViewById(R.id.divider_second);
        this.viewFrontBg = root.findViewById(R.id.view_front_bg);
        this.viewTagBg = root.findViewById(R.id.view_tag_bg);
        this.tvStockCode = root.findViewById(R.id.tv_stock_code);
    }

    @NonNull
    public static KlineOverlayHighLightBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching while still using parent for layout
        // params. The addView that follows honours attachToParent; with a null parent the view
        // stays detached, whatever the flag says.
        View root = inflater.inflate(R.layout.kline_overlay_high_light, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A new binding is created on every call, with no cache per view, so two calls on one root
     * give two objects sharing the same child views.
     */
    @NonNull
    public static KlineOverlayHighLightBinding bind(@NonNull View root) {
        return new KlineOverlayHighLightBinding(root);
    }
}
