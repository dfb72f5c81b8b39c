/*
 * Adds a FIT_TOP scale mode to an image view: it switches to the MATRIX scale type and computes
 * the matrix itself. The matrix is rebuilt whenever the mode, the drawable or the view size
 * changes, since each of these changes the scale.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view with one more way to scale: FIT_TOP fills the width and shows the picture from its
 * top, so a long picture shows its beginning.
 */
public class ExImageView extends AppCompatImageView {

    public enum ExImageScaleType {
        FIT_TOP
    }

    private ExImageScaleType exScaleType;

    public ExImageView(Context context) {
        super(context);
    }

    public ExImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExScaleType(ExImageScaleType type) {
        exScaleType = type;
        if (type != null) {
            // The image matrix is used only with ScaleType.MATRIX.
            setScaleType(ScaleType.MATRIX);
        }
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Does nothing until the mode is FIT_TOP, a drawable is set, the view has a laid-out
        // content width and the drawable reports an intrinsic width. This also rules out dividing
        // by zero.
        if (exScaleType != ExImageScaleType.FIT_TOP || drawable == null || width <= 0
                || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // A uniform scale to the padded width with no translation keeps the top-left corner fixed
        // and cuts off whatever falls below the view. Example: a 500-wide picture in a 1000 px
        // content width gets scale 2.
        float scale = (float) width / drawable.getIntrinsicWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
