/*
 * Shows a content view as a transient banner pinned to the top or bottom edge of an activity's
 * window. Construction sizes the window, installs a swipe-to-dismiss interceptor and registers a
 * PopupConfigListener on the application. showPopupAt displays the banner and starts a timer that
 * dismisses it after the set duration. Dismissal unregisters that listener, notifies the
 * DismissListener and cancels the timer.
 */
package global.longbridge.libpierui.popup;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import global.longbridge.libpierui.R;
import com.melritec.core.uitls.DensityUtils;

public class GravityPopupWindow extends PopupWindow {

  private final Activity activity;
  private final View contentView;
  private Context appContext;
  private PopupConfigListener configListener;
  private int gravity;
  CountDownTimer timer;

  public GravityPopupWindow(Activity context, View content, final int gravity) {
    this.activity = context;
    // The callbacks are registered on the application rather than the activity, so dismiss has to
    // unregister them.
    appContext = context.getApplication().getApplicationContext();
    this.contentView = content;
    this.gravity = gravity;
    this.setAnimationStyle(gravity == Gravity.TOP ? R.style.pop_animation : R.style.pop_bottom_animation);

    setupPopup(content);
    // Swiping toward the popup's own edge dismisses it
    setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          // Raw Y is in screen coordinates, so the swipe distance does not depend on where the
          // popup sits.
          touchStartY = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          int touchY = (int) event.getRawY();
          // A top popup closes on an upward swipe and a bottom one on a downward swipe, but only
          // past the touch slop: with a 16 px slop, a press at y=300 released at y=280 dismisses a
          // top popup, while a release at 290 does not.
          if (gravity == Gravity.TOP) {
            if (touchY - touchStartY < 0 && Math.abs(touchY - touchStartY) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
              dismiss();
            }
          } else {
            if (touchY - touchStartY > 0 && Math.abs(touchY - touchStartY) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
              dismiss();
            }
          }
        }
        // Returning false passes the event on, so taps inside the content still reach it.
        return false;
      }
    });
    configListener = new PopupConfigListener(context, this);
    appContext.registerComponentCallbacks(configListener);
  }

  public static GravityPopupWindow createTopPopup(Activity context, View content) {
    return new GravityPopupWindow(context, content, Gravity.TOP);
  }

  public static GravityPopupWindow createBottomPopup(Activity context, View content) {
    return new GravityPopupWindow(context, content, Gravity.BOTTOM);
  }

  /**
   * Uses the longer side in landscape and the shorter in portrait, whatever order DensityUtils
   * reports the two sides in.
   */
  private int getScreenWidth() {
    int configOrientation = activity.getResources().getConfiguration().orientation;
    int screenWidth = DensityUtils.getScreenWidth(activity);
    int screenHeight = DensityUtils.getScreenHeight(activity);
    if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      return Math.max(screenWidth, screenHeight);
    } else {
      return Math.min(screenWidth, screenHeight);
    }
  }

  private int getVerticalOffset() {
    int configOrientation = activity.getResources().getConfiguration().orientation;
    if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      return DensityUtils.dp2px(8f);
    } else {
      return DensityUtils.dp2px(30f);
    }
  }

  private void setupPopup(View content) {
    setContentView(content);
    // The popup is centred horizontally when shown, so the 24 dp reduction leaves 12 dp on each
    // side.
    setWidth(getScreenWidth() - DensityUtils.dp2px(24f));
    setHeight(WRAP_CONTENT);
    // Not focusable, so the activity underneath keeps input focus. With clipping off, the window
    // may extend past the screen bounds.
    setFocusable(false);
    setClippingEnabled(false);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  @Override
  public void dismiss() {
    // These steps run before the activity check, so the callbacks are released and the listener is
    // told even if the activity is gone.
    if (appContext != null && configListener != null) {
      appContext.unregisterComponentCallbacks(configListener);
    }
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (activity != null && !activity.isDestroyed()) {
      try {
        super.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void onConfigChanged(@NonNull Configuration newConfig) {
    try {
      int configOrientation = newConfig.orientation;
      if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        // The width is recomputed (24 dp margin in landscape, 40 dp in portrait), but the popup is
        // then dismissed, so any orientation change ends it.
        update(getScreenWidth() - DensityUtils.dp2px(24f), WRAP_CONTENT);
      } else if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
        update(getScreenWidth() - DensityUtils.dp2px(40f), WRAP_CONTENT);
      }
      if (timer != null) {
        timer.cancel();
      }
      dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public interface DismissListener {
    void onDismiss();
  }

  private int touchStartY;
  private DismissListener dismissListener;
  private long duration;

  public void setDismissListener(DismissListener listener) {
    this.dismissListener = listener;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public GravityPopupWindow showPopup() {
    return showPopupAt(gravity | Gravity.CENTER_HORIZONTAL, getVerticalOffset());
  }

  public GravityPopupWindow showPopupAt(int gravity, int yOffset) {
    // A duration of zero, the default, means 4000 ms.
    long finalDuration = duration;
    if (finalDuration == 0) {
      finalDuration = 4000;
    }
    try {
      // If the activity is destroyed nothing is shown, yet the timer below still starts and later
      // calls dismiss.
      if (activity != null && !activity.isDestroyed()) {
        showAtLocation(activity.getWindow().getDecorView(), gravity, 0, yOffset);
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
      dismiss();
      return this;
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
      dismiss();
      return this;
    }
    // Auto-dismiss once the duration has elapsed
    timer = new CountDownTimer(finalDuration, finalDuration) {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        // Dismiss whether or not the popup is still showing, so the callbacks are unregistered.
        dismiss();
      }
    }.start();
    return this;
  }
}
