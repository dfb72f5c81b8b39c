/*
 * Wraps a ShapeDrawable with the settings used to draw a shape: offsets, alpha, color and a
 * separate Paint. Width and height are not stored here; they are read from and written to the
 * drawable's Shape, so the drawable must have a shape before any size call. Color and alpha are
 * kept in fields and also pushed to the drawable.
 */
package shape;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * 形状的样式
 */
public class ShapeStyle {
    //形状
    private ShapeDrawable drawable;
    /**
     * Stored only for callers; setColor writes to the drawable's own paint, not to this one.
     */
    private Paint paint;
    //x方向的偏移量
    private float offsetX = 0;
    //y方向的偏移量
    private float offsetY = 0;
    //alpha
    private float alpha = 1;
    //颜色
    private int color;

    public ShapeStyle(ShapeDrawable drawable) {
        this.drawable = drawable;
    }

    public int getColor() {
        return color;
    }

    public float getHeight() {
        return drawable.getShape().getHeight();
    }

    public Paint getPaint() {
        return paint;
    }

    public ShapeDrawable getDrawable() {
        return drawable;
    }

    public float getWidth() {
        return drawable.getShape().getWidth();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setSize(float width, float height) {
        drawable.getShape().resize(width, height);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        // Maps 0..1 onto 0..255 with rounding; for example, 0.5 gives 127.5 + 0.5 = 128.
        drawable.setAlpha((int) (alpha * 255 + 0.5f));
    }

    public void setColor(int color) {
        drawable.getPaint().setColor(color);
        this.color = color;
    }

    public void setHeight(float height) {
        Shape shape = drawable.getShape();
        shape.resize(shape.getWidth(), height);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Swapping the drawable does not reapply the stored color or alpha, so those fields can stop
     * matching the new drawable.
     */
    public void setDrawable(ShapeDrawable drawable) {
        this.drawable = drawable;
    }

    public void setWidth(float width) {
        Shape shape = drawable.getShape();
        shape.resize(width, shape.getHeight());
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
