/*
 * A frame layout that paints a speech-bubble shape, a rounded rectangle with an arrow on one side,
 * behind its children. The constructor reads the styled attributes and then pads the content so
 * children stay clear of the arrow and the stroke. Each layout pass rebuilds the BubbleDrawable to
 * the view's current size, and dispatchDraw paints it before the children. Setters that change
 * arrow geometry, direction or stroke width first strip the padding computed from the old values,
 * then change the field and add padding for the new values. Setters for color and corner radius
 * only request a new layout.
 */
package com.melritec.market.mvp.ui.widget.bubblelayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.melritec.market.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatFrameLayout;

public class BubbleLayout extends SkinCompatFrameLayout {
  /**
   * A negative width means no stroke padding, because addPadding and removePadding only act when
   * strokeWidth is above zero.
   */
  public static float DEFAULT_STROKE_WIDTH = -1;

  private float arrowHeight;
  private float arrowWidth;
  private float arrowPosition;
  private float cornersRadius;
  private int bubbleColor;
  private float strokeWidth;
  private int strokeColor;
  private ArrowDirection arrowDirection;

  private BubbleDrawable bubble;

  /**
   * Scales by densityDpi / 160; for example, 8 dp at 480 dpi gives 8 * 3 = 24 px.
   */
  static float convertDpToPixel(float dp, Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
  }

  public BubbleLayout(Context context) {
    this(context, null);
  }

  public BubbleLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @SuppressLint({ "ResourceAsColor", "ResourceType" })
  public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray ta = getContext().obtainStyledAttributes(
        attrs,
        R.styleable.BubbleLayout
    );

    arrowWidth = ta.getDimension(
        R.styleable.BubbleLayout_bl_arrowWidth,
        convertDpToPixel(8, context)
    );

    arrowHeight = ta.getDimension(
        R.styleable.BubbleLayout_bl_arrowHeight,
        convertDpToPixel(8, context)
    );

    cornersRadius = ta.getDimension(R.styleable.BubbleLayout_bl_cornersRadius, 0);
    arrowPosition = ta.getDimension(
        R.styleable.BubbleLayout_bl_arrowPosition,
        convertDpToPixel(12, context)
    );

    bubbleColor = ta.getColor(
        R.styleable.BubbleLayout_bl_bubbleColor,
        R.color.common_color_new_brand
    );

    strokeWidth = ta.getDimension(R.styleable.BubbleLayout_bl_strokeWidth, DEFAULT_STROKE_WIDTH);
    strokeColor = ta.getColor(
        R.styleable.BubbleLayout_bl_strokeColor,
        R.color.transparent
    );

    arrowDirection = ArrowDirection.fromInt(
        ta.getInt(R.styleable.BubbleLayout_bl_arrowDirection, ArrowDirection.LEFT.getValue())
    );

    // skin 换肤
    if (bubbleColor != 0) {
      bubbleColor = SkinCompatResources.getTargetResId(context, bubbleColor);
    }

    if (strokeColor != 0) {
      strokeColor = SkinCompatResources.getTargetResId(context, strokeColor);
    }

    ta.recycle();
    addPadding();
  }

  private void updateBubble(int left, int right, int top, int bottom) {
    // An inverted rectangle leaves the previous bubble, or none, in place.
    if (right < left || bottom < top) {
      return;
    }
    RectF bubbleRect = new RectF(left, top, right, bottom);

    switch (arrowDirection) {
      case LEFT_CENTER:
      case RIGHT_CENTER:
        // The centered directions overwrite any arrowPosition set earlier, so getArrowPosition
        // afterwards returns this value. With a height of 101 and arrowHeight 8, the integer half
        // 50 minus 4 gives 46.
        arrowPosition = (bottom - top) / 2 - (arrowHeight / 2);
        break;

      case TOP_CENTER:
      case BOTTOM_CENTER:
        arrowPosition = (right - left) / 2 - (arrowWidth / 2);
        break;

      default:
        break;
    }

    // A new drawable is built on every layout so that it picks up the current size and the current
    // field values.
    bubble = new BubbleDrawable(
        bubbleRect,
        arrowWidth,
        cornersRadius,
        arrowHeight,
        arrowPosition,
        strokeWidth,
        strokeColor,
        bubbleColor,
        arrowDirection
    );
  }

  /**
   * Adds the arrow depth to the side the arrow points from and the stroke to all four sides. The
   * int += float assignments truncate, so padding 10 plus arrowWidth 8.6 gives 18.
   */
  private void addPadding() {
    int left = getPaddingLeft();
    int right = getPaddingRight();
    int top = getPaddingTop();
    int bottom = getPaddingBottom();

    switch (arrowDirection) {
      case LEFT:
      case LEFT_CENTER:
        left += arrowWidth;
        break;

      case RIGHT:
      case RIGHT_CENTER:
        right += arrowWidth;
        break;

      case TOP:
      case TOP_CENTER:
        top += arrowHeight;
        break;

      case BOTTOM:
      case BOTTOM_CENTER:
        bottom += arrowHeight;
        break;

      default:
        break;
    }

    if (strokeWidth > 0) {
      left += strokeWidth;
      right += strokeWidth;
      top += strokeWidth;
      bottom += strokeWidth;
    }

    setPadding(left, top, right, bottom);
  }

  /**
   * Subtracts exactly what addPadding added for the current field values, so it must run while the
   * old values are still in place. This is why every setter that changes padding calls it before
   * assigning.
   */
  private void removePadding() {
    int left = getPaddingLeft();
    int right = getPaddingRight();
    int top = getPaddingTop();
    int bottom = getPaddingBottom();

    switch (arrowDirection) {
      case LEFT:
      case LEFT_CENTER:
        left -= arrowWidth;
        break;

      case RIGHT:
      case RIGHT_CENTER:
        right -= arrowWidth;
        break;

      case TOP:
      case TOP_CENTER:
        top -= arrowHeight;
        break;

      case BOTTOM:
      case BOTTOM_CENTER:
        bottom -= arrowHeight;
        break;

      default:
        break;
    }

    if (strokeWidth > 0) {
      left -= strokeWidth;
      right -= strokeWidth;
      top -= strokeWidth;
      bottom -= strokeWidth;
    }

    setPadding(left, top, right, bottom);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The bubble stays null until the first layout, so nothing is painted before then.
    if (bubble != null) {
      bubble.draw(canvas);
    }

    // The bubble is drawn before super.dispatchDraw so that the children appear on top of it.
    super.dispatchDraw(canvas);
  }

  public ArrowDirection getArrowDirection() {
    return arrowDirection;
  }

  public float getArrowHeight() {
    return arrowHeight;
  }

  public float getArrowPosition() {
    return arrowPosition;
  }

  public float getArrowWidth() {
    return arrowWidth;
  }

  public int getBubbleColor() {
    return bubbleColor;
  }

  public float getCornersRadius() {
    return cornersRadius;
  }

  public int getStrokeColor() {
    return strokeColor;
  }

  public float getStrokeWidth() {
    return strokeWidth;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Uses view-local bounds from 0 to the width and height, because the canvas in dispatchDraw is
    // already translated to this view.
    updateBubble(0, getWidth(), 0, getHeight());
  }

  /**
   * Strip padding, change the field, re-add padding: in this order the padding tracks only the
   * current direction.
   */
  public BubbleLayout setArrowDirection(ArrowDirection arrowDirection) {
    removePadding();
    this.arrowDirection = arrowDirection;
    addPadding();

    return this;
  }

  public BubbleLayout setArrowHeight(float arrowHeight) {
    removePadding();
    this.arrowHeight = arrowHeight;
    addPadding();

    return this;
  }

  /**
   * The position does not enter the padding, and for the centered directions the next layout
   * replaces it.
   */
  public BubbleLayout setArrowPosition(float arrowPosition) {
    removePadding();
    this.arrowPosition = arrowPosition;
    addPadding();

    return this;
  }

  public BubbleLayout setArrowWidth(float arrowWidth) {
    removePadding();
    this.arrowWidth = arrowWidth;
    addPadding();

    return this;
  }

  /**
   * requestLayout causes onLayout to rebuild the drawable with the new value.
   */
  public BubbleLayout setBubbleColor(int bubbleColor) {
    this.bubbleColor = bubbleColor;
    requestLayout();

    return this;
  }

  public BubbleLayout setCornersRadius(float cornersRadius) {
    this.cornersRadius = cornersRadius;
    requestLayout();

    return this;
  }

  public BubbleLayout setStrokeColor(int strokeColor) {
    this.strokeColor = strokeColor;
    requestLayout();

    return this;
  }

  public BubbleLayout setStrokeWidth(float strokeWidth) {
    removePadding();
    this.strokeWidth = strokeWidth;
    addPadding();

    return this;
  }
}
