/*
 * A vertical LinearLayout of horizontal rows that flushItems rebuilds from scratch. setData copies
 * the photos in. Column count and expansion are read only when flushItems runs, so setFixColum and
 * setIsExpand take effect on the next setData or flushItems. Each picture's click records its
 * position and hands the shared photo list to the delegate. It calls onExpand for the ninth
 * picture of a folded grid with more than nine pictures. views mirrors the ImageViews in display
 * order.
 */
package com.melritec.libcomment.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melritec.common.global.entity.CommonPhoto;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.libcomment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's pictures in a grid: rows of a fixed number of columns (-1: one picture across the width), up to nine
 * until expanded; a tap hands the picture to the delegate, a tap on the ninth of more expands the grid.
 */
public class LbNinePhotoLayout extends LinearLayout {

    /** Hears taps on the grid. */
    public interface Delegate {
        /**
         * position indexes the full photo list passed alongside it.
         */
        void onItemClick(LbNinePhotoLayout ninePhotoLayout, View view, int position, CommonPhoto model, List<CommonPhoto> commonPhotos);

        void onExpand(LbNinePhotoLayout ninePhotoLayout, View view, int position, CommonPhoto model, List<CommonPhoto> commonPhotos);
    }

    /**
     * A folded grid shows at most this many pictures.
     */
    private static final int MAX_FOLDED = 9;

    /**
     * A copy of the last setData list; the delegate receives this list itself.
     */
    private final List<CommonPhoto> photos = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private Delegate delegate;
    /**
     * The column count; zero or negative lays out one picture a row.
     */
    private int fixColumn = 3;
    private boolean expand;
    /**
     * The index of the last tapped picture, set even when no delegate is attached.
     */
    private int currentClickItemPosition;

    public LbNinePhotoLayout(Context context) {
        this(context, null);
    }

    public LbNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** The columns of a row (-1: one picture a row, across the width). */
    public void setFixColum(int column) {
        this.fixColumn = column;
    }

    public void setIsExpand(boolean expand) {
        this.expand = expand;
    }

    public void setData(List<CommonPhoto> data) {
        // A null list clears the grid.
        photos.clear();
        if (data != null) {
            photos.addAll(data);
        }
        flushItems();
    }

    /** The picture views, in order. */
    public List<View> getViews() {
        return views;
    }

    public int getCurrentClickItemPosition() {
        return currentClickItemPosition;
    }

    /** Lays the pictures out again. */
    public void flushItems() {
        removeAllViews();
        views.clear();
        // E.g. -1 becomes one column, with each picture scaled across the width.
        int columns = fixColumn <= 0 ? 1 : fixColumn;
        // E.g. 12 photos show 9 when folded and all 12 when expanded.
        int shown = expand ? photos.size() : Math.min(photos.size(), MAX_FOLDED);
        int gap = DensityUtils.dp2px(4f);
        LinearLayout row = null;
        for (int i = 0; i < shown; i++) {
            // A new row starts every `columns` pictures; e.g. with three columns, at indexes 0, 3
            // and 6.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            final CommonPhoto photo = photos.get(i);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setAdjustViewBounds(columns == 1);
            // Multi-column tiles are 100dp tall and cropped; a single column keeps the picture's
            // aspect ratio through adjustViewBounds and wrap_content.
            int height = columns == 1 ? LayoutParams.WRAP_CONTENT : DensityUtils.dp2px(100f);
            // Width 0 with weight 1 shares the row evenly among its cells.
            LayoutParams params = new LayoutParams(0, height, 1f);
            // The gap goes only to the right of and below each tile.
            params.setMargins(0, 0, gap, gap);
            row.addView(image, params);
            ImageLoader.load(image, photo.getUrl(), R.mipmap.bg_rect_placehold);
            // Only index 8 of a folded grid with more than nine photos expands the grid instead of
            // opening the picture.
            boolean folded = !expand && i == MAX_FOLDED - 1 && photos.size() > MAX_FOLDED;
            image.setOnClickListener(v -> {
                currentClickItemPosition = position;
                if (delegate == null) {
                    return;
                }
                if (folded) {
                    delegate.onExpand(this, v, position, photo, photos);
                } else {
                    delegate.onItemClick(this, v, position, photo, photos);
                }
            });
            views.add(image);
        }
        // The last row keeps its columns' widths.
        if (row != null) {
            // Empty weighted spacers fill the short row; e.g. seven pictures in three columns
            // leave one in the last row, so two spacers are added.
            for (int i = row.getChildCount(); i < columns; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, 0, 1f));
            }
        }
    }
}
