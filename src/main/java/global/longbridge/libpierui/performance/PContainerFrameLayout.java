/*
 * A skin-aware FrameLayout that reports to one DrawListener each time it finishes drawing its
 * children, so callers can observe when its content has been drawn.
 */
package global.longbridge.libpierui.performance;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import skin.support.widget.SkinCompatFrameLayout;

public class PContainerFrameLayout extends SkinCompatFrameLayout {

  private DrawListener listener;

  public PContainerFrameLayout(@NonNull Context context) {
    super(context);
  }

  public PContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The callback runs only after the children are drawn, so the listener sees a completed pass;
    // it fires again on every redraw, not just once.
    super.dispatchDraw(canvas);
    if (listener != null) {
      listener.onDrawComplete();
    }
  }

  public void setListener(DrawListener listener) {
    this.listener = listener;
  }
}
