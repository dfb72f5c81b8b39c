/*
 * A skin-aware RelativeLayout that notifies one DrawListener after each pass that draws its
 * children.
 */
package global.longbridge.libpierui.performance;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatRelativeLayout;

public class PContainerRelativeLayout extends SkinCompatRelativeLayout {

  private DrawListener listener;

  public PContainerRelativeLayout(Context context) {
    this(context, null);
  }

  public PContainerRelativeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PContainerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The callback follows the super call, so the children are already on the canvas when it runs;
    // with no listener set, drawing is unchanged.
    super.dispatchDraw(canvas);
    if (listener != null) {
      listener.onDrawComplete();
    }
  }

  public void setListener(DrawListener listener) {
    this.listener = listener;
  }
}
