package global.longbridge.libpierui.popup;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow placed relative to an anchor view: vertically CENTER, ABOVE, BELOW, ALIGN_TOP or
 * ALIGN_BOTTOM, horizontally CENTER, LEFT, RIGHT, ALIGN_LEFT or ALIGN_RIGHT, then moved by x, y.
 */
public class RelativePopupWindow extends PopupWindow {
    public static final int CENTER = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 4;

    /** A window whose content is set later (setContentView). */
    public RelativePopupWindow(android.content.Context context) {
        super(context);
        setOutsideTouchable(true);
    }

    /** As above, styled from attrs and defStyle. */
    public RelativePopupWindow(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOutsideTouchable(true);
    }

    public RelativePopupWindow(View contentView, int width, int height) {
        this(contentView, width, height, true);
    }

    public RelativePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setOutsideTouchable(true);
    }

    /** fitInScreen: the popup is kept inside the screen (else it may reach past its edges). */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        showOnAnchor(anchor, vertPos, horizPos, x, y);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y) {
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = getWidth() > 0 ? getWidth() : content.getMeasuredWidth();
        int h = getHeight() > 0 ? getHeight() : content.getMeasuredHeight();
        // Offsets from the anchor's bottom-left corner (showAsDropDown's origin).
        int dy;
        switch (vertPos) {
            case ABOVE: dy = -anchor.getHeight() - h; break;
            case ALIGN_TOP: dy = -anchor.getHeight(); break;
            case ALIGN_BOTTOM: dy = -h; break;
            case CENTER: dy = -anchor.getHeight() / 2 - h / 2; break;
            default: dy = 0;
        }
        int dx;
        switch (horizPos) {
            case LEFT: dx = -w; break;
            case RIGHT: dx = anchor.getWidth(); break;
            case ALIGN_RIGHT: dx = anchor.getWidth() - w; break;
            case CENTER: dx = anchor.getWidth() / 2 - w / 2; break;
            default: dx = 0;
        }
        showAsDropDown(anchor, dx + x, dy + y, Gravity.NO_GRAVITY);
    }
}
