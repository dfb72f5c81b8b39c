/*
 * The LinearLayout counterpart of the frame container: it supports skins and tells one
 * DrawListener whenever a pass that draws its children ends.
 */
package global.longbridge.libpierui.performance;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import skin.support.widget.SkinCompatLinearLayout;

public class PContainerLinearLayout extends SkinCompatLinearLayout {

  private DrawListener listener;

  public PContainerLinearLayout(Context context) {
    this(context, null);
  }

  public PContainerLinearLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PContainerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Children are drawn before the callback, and the callback repeats on every redraw of this
    // layout.
    super.dispatchDraw(canvas);
    if (listener != null) {
      listener.onDrawComplete();
    }
  }

  /**
   * Replaces any earlier listener; passing null turns the callback off.
   */
  public void setListener(DrawListener listener) {
    this.listener = listener;
  }
}
