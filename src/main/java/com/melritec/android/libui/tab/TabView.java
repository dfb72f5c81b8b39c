/*
 * Finds its child views by id in onFinishInflate, so they exist only for a TabView inflated from a
 * layout; one created with new has none, and every setter then does nothing. Each setter checks
 * its view and skips it when the layout lacks it. Shared helpers do the work: showText and
 * showImage set content and show or hide, while setBold and setColor style a text view. index is
 * only stored for the tab's holder.
 */
package com.melritec.android.libui.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.android.libui.R;

/**
 * One tab of a TabPageIndicator: its title, a sub text and a corner label, icons before or after
 * the title, an indicator bar under it and red points. The views come from the tab's layout
 * (menu_tab_view, tab_mode_space_cm, tab_mode_double_layer, tab_mode_financial_report); what a
 * layout leaves out is skipped.
 */
public class TabView extends LinearLayout {

    private int index;
    private TextView titleView;
    private TextView subTextView;
    private TextView cornerView;
    private TextView redNumView;
    private TextView topTitle;
    private ImageView iconStart;
    private ImageView iconEnd;
    private ImageView bottomImage;
    private ImageView customDot;
    private View indicator;
    private View redPoint;

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.tab_title);
        subTextView = findViewById(R.id.tab_sub_text);
        cornerView = findViewById(R.id.tab_corner);
        redNumView = findViewById(R.id.tab_red_num);
        topTitle = findViewById(R.id.tab_top_title);
        iconStart = findViewById(R.id.tab_icon_start);
        iconEnd = findViewById(R.id.tab_icon_end);
        bottomImage = findViewById(R.id.tab_bottom_image);
        customDot = findViewById(R.id.tab_custom_dot);
        indicator = findViewById(R.id.tab_item_indicator);
        redPoint = findViewById(R.id.tab_red_point);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The title of a report tab (tab_mode_financial_report). */
    public TextView getTopTitle() {
        return topTitle;
    }

    public CharSequence getText() {
        // Null when the layout has no title.
        return titleView == null ? null : titleView.getText();
    }

    public void setText(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /** Shown beside (or, in the double layer, under) the title when not empty. */
    public void setSubText(CharSequence text) {
        showText(subTextView, text);
    }

    /** The small label at the title's top corner, on at most maxLines lines; hidden when empty. */
    public void setTabCornerTv(CharSequence text, int maxLines) {
        showText(cornerView, text);
        // maxLines is applied even when empty text has hidden the label.
        if (cornerView != null) {
            cornerView.setMaxLines(maxLines);
        }
    }

    private static void showText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
            // Null or empty text hides the view, and a later non-empty text shows it again.
            view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    public void setIconStart(int resId) {
        showImage(iconStart, resId);
    }

    public void setIconEnd(int resId) {
        showImage(iconEnd, resId);
    }

    public void setBottomImage(int resId) {
        showImage(bottomImage, resId);
    }

    private static void showImage(ImageView view, int resId) {
        if (view != null) {
            // Resource 0 hides the image and leaves its old drawable in place.
            view.setVisibility(resId == 0 ? GONE : VISIBLE);
            if (resId != 0) {
                view.setImageResource(resId);
            }
        }
    }

    /** The title's size in px. */
    public void setTextSize(int px) {
        // Both the int and the float form set the size in pixels.
        setTextSize((float) px);
    }

    public void setTextSize(float px) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    public TextView getTitle() {
        return titleView;
    }

    public void setTextBold(boolean bold) {
        setBold(titleView, bold);
    }

    public void setSubTextBold(boolean bold) {
        setBold(subTextView, bold);
    }

    public void setCornerTextBold(boolean bold) {
        setBold(cornerView, bold);
    }

    private static void setBold(TextView view, boolean bold) {
        if (view != null) {
            // The plain case sets the default typeface, which replaces any font the layout gave.
            view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    public void setTextColor(ColorStateList color) {
        setColor(titleView, color);
    }

    public void setSubTextColor(ColorStateList color) {
        setColor(subTextView, color);
    }

    public void setCornerTextColor(ColorStateList color) {
        setColor(cornerView, color);
    }

    private static void setColor(TextView view, ColorStateList color) {
        // A null colour keeps the current colours.
        if (view != null && color != null) {
            view.setTextColor(color);
        }
    }

    /** The indicator bar's size in px; 0 keeps the layout's. */
    public void setIndicatorSize(int width, int height) {
        if (indicator != null) {
            // Takes the indicator's layout params from the layout and writes them back. For
            // example, width 0 and height 6 change only the height.
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }
            indicator.setLayoutParams(params);
        }
    }

    /** A colour or drawable resource for the indicator bar; 0 keeps the current one. */
    public void setIndicatorBackground(int resId) {
        if (indicator != null && resId != 0) {
            indicator.setBackgroundResource(resId);
        }
    }

    public boolean getShowIndicator() {
        // Also false when the layout has no indicator.
        return indicator != null && indicator.getVisibility() == VISIBLE;
    }

    public void setShowIndicator(boolean show) {
        if (indicator != null) {
            // INVISIBLE rather than GONE keeps the bar's space, so hiding it does not move the
            // title.
            indicator.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    public void setRedPointVisible(boolean visible) {
        // Count 0 always gives the plain point.
        setRedPointVisible(0, visible);
    }

    /** A count above 0 shows the count in the red badge, otherwise a plain red point. */
    public void setRedPointVisible(int count, boolean visible) {
        // For example, count 3 and visible shows "3" and hides the point; count 0 and visible
        // shows only the point; not visible hides both.
        if (redNumView != null) {
            redNumView.setText(String.valueOf(count));
            redNumView.setVisibility(visible && count > 0 ? VISIBLE : GONE);
        }
        if (redPoint != null) {
            redPoint.setVisibility(visible && count <= 0 ? VISIBLE : GONE);
        }
    }

    public void setTabCustomDotVisible(boolean visible) {
        if (customDot != null) {
            customDot.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setTabCustomDotDrawable(Drawable drawable) {
        // Changes only the image; visibility stays as setTabCustomDotVisible left it.
        if (customDot != null) {
            customDot.setImageDrawable(drawable);
        }
    }
}
