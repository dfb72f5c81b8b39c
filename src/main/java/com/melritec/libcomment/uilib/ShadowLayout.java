/*
 * Draws a rounded or square blurred shadow, then a filled background on top of it, behind the
 * children of a frame layout. The blur radius and the x and y offsets come from XML attributes or
 * are set later through ShadowConfig. updatePadding turns them into the view's padding, and
 * drawShadow reads that padding to place the shadow rectangle and the background rectangle.
 * ShadowConfig setters only store values on this layout, so a chain of them must end with
 * commit(), which recomputes the padding, requests layout and redraws.
 */
package com.melritec.libcomment.uilib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.melritec.core.uitls.DensityUtils;
import com.melritec.libcomment.R;

import skin.support.widget.SkinCompatFrameLayout;

/**
 * 带阴影的布局
 */
public class ShadowLayout extends SkinCompatFrameLayout {

    private static final String TAG = "ShadowLayout";

    /**
     * These are pixel values, converted from dp once when the class loads. The two maxima below
     * cap offsets and blur in both the XML path and the ShadowConfig path.
     */
    public static final float SHADOW_DEFAULT_RADIUS = DensityUtils.dp2px(5.0F);

    public static final float SHADOW_MAX_OFFSET = DensityUtils.dp2px(20.0F);
    public static final float SHADOW_MAX_BLUR = DensityUtils.dp2px(20.0F);

    public static final float SHADOW_DEFAULT_BLUR_RADIUS = DensityUtils.dp2px(5.0F);

    private int shadowColor = Color.parseColor("#333333");
    private float cornerRadius = 0;
    private float blurRadius = SHADOW_DEFAULT_BLUR_RADIUS;
    private float xOffset = DensityUtils.dp2px(10.0F);
    private float yOffset = DensityUtils.dp2px(10.0F);
    private int bgColor = Color.WHITE;

    /**
     * These hold the padding last applied by updatePadding, in whole pixels. drawShadow uses them
     * as the background's insets, and uses the largest of them as the shadow's blur and inset.
     */
    int left = 0;
    int right = 0;
    int top = 0;
    int bottom = 0;

    private int shadowMode;

    private final ShadowConfig shadowConfig;
    private final Paint shadowPaint;
    private final Paint bgPaint;

    // No attributes are read here; the field defaults stay and set the padding.
    public ShadowLayout(Context context) {
        super(context, null);
        shadowConfig = new ShadowConfigImpl(this);
        shadowPaint = new Paint();
        bgPaint = new Paint();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Setting a background, even a fully transparent one, stops a ViewGroup from skipping its
        // own draw pass, so onDraw and the shadow run.
        setBackgroundColor(Color.parseColor("#00ffffff"));
        updatePadding();
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the attributes and then normalizes them before padding is computed. Absent attributes
     * fall back to the default in each get call, such as blue for the shadow color, and the corner
     * radius is read from the shadowSize attribute.
     */
    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowConfig = new ShadowConfigImpl(this);
        shadowPaint = new Paint();
        bgPaint = new Paint();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        shadowColor = typedArray.getColor(R.styleable.ShadowLayout_shadowColor, Color.BLUE);
        blurRadius = typedArray.getDimension(R.styleable.ShadowLayout_blurRadius, SHADOW_DEFAULT_BLUR_RADIUS);
        cornerRadius = typedArray.getDimension(R.styleable.ShadowLayout_shadowSize, 0);
        xOffset = typedArray.getDimension(R.styleable.ShadowLayout_xOffset, DensityUtils.dp2px(10.0F));
        yOffset = typedArray.getDimension(R.styleable.ShadowLayout_yOffset, DensityUtils.dp2px(10.0F));
        bgColor = typedArray.getColor(R.styleable.ShadowLayout_bgColor, Color.WHITE);
        typedArray.recycle();
        // Negative corner and blur dimensions are flipped positive, and blur is then capped at
        // SHADOW_MAX_BLUR.
        if (cornerRadius < 0) {
            cornerRadius = -cornerRadius;
        }
        if (blurRadius < 0) {
            blurRadius = -blurRadius;
        }
        blurRadius = Math.min(SHADOW_MAX_BLUR, blurRadius);

        if (Math.abs(xOffset) > SHADOW_MAX_OFFSET) {
            // This keeps the sign and caps the size. With a 40 px limit, -50 becomes -50 / 50 * 40
            // = -40.
            xOffset = xOffset / Math.abs(xOffset) * SHADOW_MAX_OFFSET;
        }
        if (Math.abs(yOffset) > SHADOW_MAX_OFFSET) {
            yOffset = yOffset / Math.abs(yOffset) * SHADOW_MAX_OFFSET;
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.parseColor("#00ffffff"));

        // This must follow the normalization above, because the padding is derived from the final
        // blur and offsets.
        updatePadding();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public ShadowConfig getShadowConfig() {
        return shadowConfig;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // BlurMaskFilter is drawn only in software on hardware-accelerated canvases, so the
        // constructors give this view a software layer.
        drawShadow(canvas);
        super.onDraw(canvas);
    }

    /**
     * The shadow is drawn first and the background over it, so the background covers every part of
     * the shadow that lies inside its own rectangle. Measured sizes are used because drawing
     * happens after measurement.
     */
    private void drawShadow(Canvas canvas) {
        final float currentWidth = getMeasuredWidth();
        final float currentHeight = getMeasuredHeight();

        // The largest padding side serves as both the blur radius and the inset for every edge of
        // the shadow rectangle. For example, paddings of 10, 30, 10 and 10 give a 30 px blur on
        // the rectangle (30, 30, w-30, h-30).
        final float startX = Math.max(Math.max(top, bottom), Math.max(left, right));
        // BlurMaskFilter needs a radius above zero. At zero the paint's filter is cleared.
        if (startX > 0) {
            MaskFilter blurMaskFilter = new BlurMaskFilter(startX, BlurMaskFilter.Blur.NORMAL);
            shadowPaint.setMaskFilter(blurMaskFilter);
        } else {
            shadowPaint.setMaskFilter(null);
        }
        shadowPaint.setColor(shadowColor);
        shadowPaint.setAntiAlias(true);
        final RectF rectF = new RectF(startX, startX, currentWidth - startX, currentHeight - startX);
        if (cornerRadius == 0) {
            canvas.drawRect(rectF, shadowPaint);
        } else {
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, shadowPaint);
        }
        // The background sits exactly inside the padding, so an offset shifts it relative to the
        // shadow. Both shapes use the same corner radius.
        RectF bgRect = new RectF(left, top, currentWidth - right, currentHeight - bottom);
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        if (cornerRadius == 0) {
            canvas.drawRect(bgRect, bgPaint);
        } else {
            canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);
        }
    }

    /**
     * Turns blur and offsets into padding. Each side starts at the blur value; the offset is
     * subtracted on the left and top and added on the right and bottom. For example, blur 10,
     * xOffset 20 and yOffset 0 give left -10, right 30, and top and bottom 10. The int cast
     * truncates toward zero, so 10.7 becomes 10.
     */
    private void updatePadding() {
        if (xOffset == 0) {
            left = (int) blurRadius;
            right = (int) blurRadius;
        } else {
            left = (int) (blurRadius - xOffset);
            right = (int) (blurRadius + xOffset);
        }
        if (yOffset == 0) {
            top = (int) blurRadius;
            bottom = (int) blurRadius;
        } else {
            top = (int) (blurRadius - yOffset);
            bottom = (int) (blurRadius + yOffset);
        }
        setPadding(left, top, right, bottom);
    }

    /**
     * As an inner class, this reaches the layout's private fields and its getContext(). The unit
     * overloads convert through TypedValue, and the float-only overloads treat the value as dp.
     */
    class ShadowConfigImpl implements ShadowConfig {

        private final ShadowLayout shadowLayout;

        private ShadowConfigImpl(ShadowLayout shadowLayout) {
            this.shadowLayout = shadowLayout;
        }

        /**
         * A color change on its own still needs commit() before the new color is drawn.
         */
        @Override
        public ShadowConfig setShadowColor(int shadowColor) {
            shadowLayout.shadowColor = shadowColor;
            return this;
        }

        @Override
        public ShadowConfig setYOffset(float yOffset) {
            return setYOffset(TypedValue.COMPLEX_UNIT_DIP, yOffset);
        }

        @Override
        public ShadowConfig setYOffset(int unit, float yOffset) {
            // Falls back to the system display metrics when getContext() returns null.
            Context context = getContext();
            Resources resources;
            if (context == null) {
                resources = Resources.getSystem();
            } else {
                resources = context.getResources();
            }
            float yOffsets = TypedValue.applyDimension(unit, yOffset, resources.getDisplayMetrics());
            // Applies the same sign-keeping clamp as the constructor, after conversion to pixels.
            if (Math.abs(yOffsets) > SHADOW_MAX_OFFSET) {
                yOffsets = yOffsets / Math.abs(yOffsets) * SHADOW_MAX_OFFSET;
            }
            shadowLayout.yOffset = yOffsets;
            return this;
        }

        /**
         * commit() must follow any setter, because none of the setters changes the padding or
         * redraws. postInvalidate queues the redraw for the UI thread.
         */
        @Override
        public void commit() {
            shadowLayout.updatePadding();
            shadowLayout.requestLayout();
            shadowLayout.postInvalidate();
        }

        @Override
        public ShadowConfig setBlurRadius(int unit, float blurRadius) {
            Context context = getContext();
            Resources resources;
            if (context == null) {
                resources = Resources.getSystem();
            } else {
                resources = context.getResources();
            }
            // Stores the absolute pixel value, capped at SHADOW_MAX_BLUR just as in the XML path.
            shadowLayout.blurRadius = Math.min(SHADOW_MAX_BLUR, Math.abs(TypedValue.applyDimension(unit, blurRadius, resources.getDisplayMetrics())));
            return this;
        }

        @Override
        public ShadowConfig setBlurRadius(float blurRadius) {
            return setBlurRadius(TypedValue.COMPLEX_UNIT_DIP, blurRadius);
        }

        @Override
        public ShadowConfig setCornerRadius(float cornerRadius) {
            return setCornerRadius(TypedValue.COMPLEX_UNIT_DIP, cornerRadius);
        }

        @Override
        public ShadowConfig setCornerRadius(int unit, float cornerRadius) {
            Context context = getContext();
            Resources resources;
            if (context == null) {
                resources = Resources.getSystem();
            } else {
                resources = context.getResources();
            }
            // The corner radius is only made non-negative; unlike blur and the offsets, it has no
            // upper cap.
            shadowLayout.cornerRadius = Math.abs(TypedValue.applyDimension(unit, cornerRadius, resources.getDisplayMetrics()));
            return this;
        }

        @Override
        public ShadowConfig setXOffset(float xOffset) {
            return setXOffset(TypedValue.COMPLEX_UNIT_DIP, xOffset);
        }

        @Override
        public ShadowConfig setShadowColorRes(int resId) {
            // Resolves the color through the layout's own resources at the moment of the call.
            shadowLayout.shadowColor = shadowLayout.getResources().getColor(resId);
            return this;
        }

        @Override
        public ShadowConfig setXOffset(int unit, float xOffset) {
            Context context = getContext();
            Resources resources;
            if (context == null) {
                resources = Resources.getSystem();
            } else {
                resources = context.getResources();
            }
            float xOffsets = TypedValue.applyDimension(unit, xOffset, resources.getDisplayMetrics());
            if (Math.abs(xOffsets) > SHADOW_MAX_OFFSET) {
                xOffsets = xOffsets / Math.abs(xOffsets) * SHADOW_MAX_OFFSET;
            }
            shadowLayout.xOffset = xOffsets;
            return this;
        }
    }
}
