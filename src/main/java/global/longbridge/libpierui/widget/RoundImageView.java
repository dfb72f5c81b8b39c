/*
 * An ImageView that paints its image through a BitmapShader clipped to a circle, a uniformly
 * rounded rectangle or a rectangle with separate corner radii. Every image setter calls
 * updateBitmap, which extracts a Bitmap from the current drawable, and setupIfReady builds the
 * shader once the view has a size. onMeasure rebuilds it so the drawing rect follows the measured
 * size minus padding. updateShaderMatrix scales and centers the bitmap like CENTER_CROP, which is
 * why the scale type is pinned to that value. setDisableCircularTransformation switches back to
 * plain ImageView drawing.
 */
package global.longbridge.libpierui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import global.longbridge.libpierui.R;
import com.melritec.core.uitls.DensityUtils;

import skin.support.widget.SkinCompatImageView;

public class RoundImageView extends SkinCompatImageView {

    private final static int DEFAULT_CORNER_COUNT = 2;

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
    private boolean disableCircularTransformation;
    /**
     * Uniform corner radius in pixels, 6dp by default; when it equals half the smaller side,
     * drawRoundSelf draws a circle.
     */
    private float radius;
    /**
     * Per-corner radii; when any of them is non-zero, drawRoundSelf uses them in place of radius.
     */
    private final float leftTopRadius;
    private final float leftBottomRadius;
    private final float rightTopRadius;
    private final float rightBottomRadius;
    private final boolean hasStroke;
    private final int strokeColor;
    private final int strokeWidth;
    private final int cornerCount = DEFAULT_CORNER_COUNT;
    private final Path roundPath = new Path();
    final Path path = new Path();
    final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The view-space area the image fills: the measured bounds minus padding.
     */
    protected final RectF mDrawableRect = new RectF();
    protected BitmapShader mBitmapShader;
    protected final Paint mBitmapPaint = new Paint();
    protected Bitmap mBitmap;
    private boolean isReady;
    /**
     * isReady is set by init and updateBitmap; a setup requested before that is recorded here and
     * replayed by init.
     */
    private boolean pendingSetup;
    private final Matrix matrix = new Matrix();
    private int bitmapHeight;
    private int bitmapWidth;
    float width, height;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        radius = a.getDimension(R.styleable.RoundImageView_riv_radius, DensityUtils.dp2px(6));
        leftTopRadius = a.getDimension(R.styleable.RoundImageView_riv_left_top_radius, 0);
        leftBottomRadius = a.getDimension(R.styleable.RoundImageView_riv_left_bottom_radius, 0);
        rightTopRadius = a.getDimension(R.styleable.RoundImageView_riv_right_top_radius, 0);
        rightBottomRadius = a.getDimension(R.styleable.RoundImageView_riv_right_bottom_radius, 0);
        hasStroke = a.getBoolean(R.styleable.RoundImageView_has_stroke, false);
        strokeColor = a.getResourceId(R.styleable.RoundImageView_stroke_color, 0);
        strokeWidth = (int) a.getDimension(R.styleable.RoundImageView_stroke_width, 0);
        a.recycle();

        init();
    }

    private RectF getDrawableRect() {
        // Right and bottom are coordinates, not sizes: measured 100x80 with padding 10 on every
        // side gives (10, 10, 90, 70).
        int dwidth = getMeasuredWidth() - getPaddingRight();
        int dheight = getMeasuredHeight() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        return new RectF(left, top, dwidth, dheight);
    }

    /**
     * Update the {@link BitmapShader} argument followed by values
     */
    private void setupShader() {
        // CLAMP repeats the edge pixels wherever the shader is sampled outside the bitmap.
        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setShader(mBitmapShader);

        bitmapHeight = mBitmap.getHeight();
        bitmapWidth = mBitmap.getWidth();

        mDrawableRect.set(getDrawableRect());

        updateShaderMatrix();
    }

    /**
     * Extract the {@link Bitmap} from the given {@link Drawable}
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable hands over its own bitmap; a TransitionDrawable uses its second layer
        // when that is a bitmap and its first layer otherwise.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
            if (transitionDrawable.getNumberOfLayers() > 1) {
                if (transitionDrawable.getDrawable(1) instanceof BitmapDrawable) {
                    drawable = transitionDrawable.getDrawable(1);
                } else {
                    drawable = transitionDrawable.getDrawable(0);
                }
            } else {
                drawable = transitionDrawable.getDrawable(0);
            }

            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        try {
            Bitmap bitmap;

            // A ColorDrawable has no intrinsic size, so it is drawn into a 2x2 bitmap that the
            // matrix scales up; other drawables without an intrinsic size make createBitmap throw,
            // the catch returns null, and onDraw then paints nothing. RGB_565 has no alpha
            // channel, so transparency in these drawables is lost.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean hasNoCornerRadius() {
        return leftTopRadius == 0 && leftBottomRadius == 0 && rightTopRadius == 0 && rightBottomRadius == 0;
    }

    private void updateBitmap() {
        if (disableCircularTransformation) {
            // With the transformation disabled the bitmap is dropped, and onDraw falls back to the
            // superclass.
            mBitmap = null;
        } else {
            mBitmap = getBitmapFromDrawable(getDrawable());
            isReady = true;
        }
        setupIfReady();
    }

    private void setupIfReady() {
        if (!isReady) {
            pendingSetup = true;
            return;
        }

        // With no size yet, setup is skipped here; onMeasure builds the shader later because it
        // rebuilds whenever mBitmap is set.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        if (mBitmap == null) {
            // A drawable that yields no bitmap only triggers a redraw, which draws nothing because
            // notPreDraw is true.
            invalidate();
            return;
        }

        setupShader();
        invalidate();
    }

    /**
     * Update and transform the {@link BitmapShader} with the given {@link Matrix},
     * which will be used with to the {@link Paint} when the {@link ImageView#onDraw(Canvas)} draws.
     */
    private void updateShaderMatrix() {
        matrix.set(null);
        float scale;
        float dx = 0;
        float dy = 0;

        // Comparing cross products picks the axis to fit without dividing: a 200x100 bitmap in a
        // 100x100 rect gives 20000 > 10000, so scale = 100/100 = 1 and dx = (100-200)/2 = -50,
        // cropping 50px from each side.
        if (bitmapWidth * mDrawableRect.height() > mDrawableRect.width() * bitmapHeight) {
            scale = mDrawableRect.height() / bitmapHeight;
            dx = (mDrawableRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = mDrawableRect.width() / bitmapWidth;
            dy = (mDrawableRect.height() - bitmapHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels and shifted by the rect's top-left corner so padding
        // is respected.
        matrix.postTranslate((int) (dx + 0.5f) + mDrawableRect.left,
                (int) (dy + 0.5f) + mDrawableRect.top);

        mBitmapShader.setLocalMatrix(matrix);
    }

    protected void drawRoundSelf(Canvas canvas) {
        // Integer halves of the view size are compared: a 100x80 view with radius 40 draws a
        // circle of radius 40 around the rect's center.
        if (radius == Math.min(getWidth() / 2, getHeight() / 2)) {
            canvas.drawCircle(mDrawableRect.centerX(),
                    mDrawableRect.centerY(), radius, mBitmapPaint);
        } else {
            if (hasNoCornerRadius()) {
                canvas.drawRoundRect(mDrawableRect, radius, radius, mBitmapPaint);
            } else {
                roundPath.reset();
                // The radii array is x/y pairs clockwise from the top-left: top-left, top-right,
                // bottom-right, bottom-left.
                roundPath.addRoundRect(mDrawableRect,
                        new float[]{
                                leftTopRadius, leftTopRadius,
                                rightTopRadius, rightTopRadius,
                                rightBottomRadius, rightBottomRadius,
                                leftBottomRadius, leftBottomRadius}, Path.Direction.CW);
                canvas.drawPath(roundPath, mBitmapPaint);
            }
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Always CENTER_CROP, matching the scaling updateShaderMatrix applies, whatever scale type
        // is set from outside.
        return DEFAULT_SCALE_TYPE;
    }

    protected void init() {
        // Runs at the end of construction and replays a setup that was requested before the view
        // was ready.
        super.setScaleType(DEFAULT_SCALE_TYPE);

        isReady = true;
        if (pendingSetup) {
            setupIfReady();
            pendingSetup = false;
        }
    }

    public boolean isDisableCircularTransformation() {
        return disableCircularTransformation;
    }

    protected boolean notPreDraw() {
        return mBitmap == null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (disableCircularTransformation) {
            // Disabled: plain ImageView drawing with no rounding.
            super.onDraw(canvas);
            return;
        }
        // With no bitmap nothing is drawn, not even the drawable the superclass holds.
        if (notPreDraw()) return;
        drawRoundSelf(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mBitmap != null) {
            // Rebuilding after every measure keeps mDrawableRect and the matrix matched to the new
            // size and padding.
            setupShader();
        }
    }

    /**
     * Controls whether the image will be drawn without the rounded clipping.
     *
     * @param disableCircularTransformation whether to skip the rounded clipping
     */
    public void setDisableCircularTransformation(boolean disableCircularTransformation) {
        // The same value returns early, so the bitmap is not extracted again.
        if (this.disableCircularTransformation == disableCircularTransformation) return;

        this.disableCircularTransformation = disableCircularTransformation;

        updateBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // ImageView stores the new bitmap first, then updateBitmap extracts it again from the
        // resulting drawable; the other setters follow the same order.
        super.setImageBitmap(bm);
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    public void setRadius(int radius) {
        // Only stores the value; it takes effect at the next draw, where the circle check in
        // drawRoundSelf also compares against it.
        this.radius = radius;
    }
}
