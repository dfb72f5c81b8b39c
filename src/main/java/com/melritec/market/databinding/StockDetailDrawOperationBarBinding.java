/*
 * Keeps direct references to the views of the drawing operation bar: an exit image, a draw type
 * image, a color area with its border and indicator, a thickness area, and magnet, lock and delete
 * images. The root view is also kept, cast to CardView. inflate creates the view tree and may
 * attach it; bind wraps a tree that already exists; both reach the constructor.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for stock_detail_draw_operation_bar.xml.
 */
public class StockDetailDrawOperationBarBinding extends ViewDataBinding {
    /**
     * Not looked up by id: it is the root view passed to the constructor, cast to CardView.
     */
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ImageView ivExit;
    @NonNull
    public final ImageView ivDrawType;
    @NonNull
    public final FrameLayout layoutColor;
    @NonNull
    public final FrameLayout colorBorder;
    @NonNull
    public final View colorIndicator;
    @NonNull
    public final FrameLayout layoutThick;
    @NonNull
    public final ImageView ivMagnet;
    @NonNull
    public final ImageView ivLock;
    @NonNull
    public final ImageView ivDelete;

    protected StockDetailDrawOperationBarBinding(@NonNull View root) {
        super(root);
        // The layout's root must itself be a CardView. If bind is given any other view, such as a
        // parent group, this cast throws ClassCastException before any field is set.
        cardView = (CardView) root;
        ivExit = root.findViewById(R.id.iv_exit);
        ivDrawType = root.findViewById(R.id.iv_draw_type);
        layoutColor = root.findViewById(R.id.layout_color);
        colorBorder = root.findViewById(R.id.color_border);
        colorIndicator = root.findViewById(R.id.color_indicator);
        layoutThick = root.findViewById(R.id.layout_thick);
        ivMagnet = root.findViewById(R.id.iv_magnet);
        ivLock = root.findViewById(R.id.iv_lock);
        ivDelete = root.findViewById(R.id.iv_delete);
    }

    @NonNull
    public static StockDetailDrawOperationBarBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with parent so its layout_ attributes apply, but left detached so
        // the returned view is the CardView root that bind needs for its cast. Inflating with
        // attach set to true would return parent instead.
        View root = inflater.inflate(R.layout.stock_detail_draw_operation_bar, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StockDetailDrawOperationBarBinding bind(@NonNull View root) {
        // root must be the CardView root of stock_detail_draw_operation_bar, for the cast in the
        // constructor and for the id lookups.
        return new StockDetailDrawOperationBarBinding(root);
    }
}
