/*
 * Builds a full-width PopupWindow whose content is a vertical list of TextView rows inside a
 * ScrollView. A bold title row heads the list and stays hidden until setTitle is called. The row
 * at checkedPosition is drawn bold in the brand colour, and a position outside the list checks
 * none. Tapping a row calls onItemSelected with its index and then dismisses. Every dismissal,
 * whether by tap, outside touch or otherwise, reaches the listener's onDismiss.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melritec.common.R;
import com.melritec.core.uitls.DensityUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * A menu of titles under its anchor, the checked one in the brand colour; a tap answers the
 * row's position and closes it, closing without a tap answers nothing.
 */
public class DropDownMenuPopup extends PopupWindow {

    private final LinearLayout content;
    private final TextView titleView;

    public DropDownMenuPopup(Context context, List<String> titles, int checkedPosition, DropDownSelectListener listener) {
        // MATCH_PARENT width and WRAP_CONTENT height; subclasses may change the height afterwards.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1));
        int padding = DensityUtils.dp2px(16f);
        titleView = row(context, padding);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // The title row is added first, so it sits above the items even when shown later.
        titleView.setVisibility(android.view.View.GONE);
        content.addView(titleView);
        for (int i = 0; i < titles.size(); i++) {
            TextView item = row(context, padding);
            item.setText(titles.get(i));
            boolean checked = i == checkedPosition;
            item.setTextColor(SkinCompatResources.getColor(context, checked ? R.color.common_color_new_brand : R.color.text_color_1));
            item.setTypeface(checked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Copied into a final local so each lambda keeps its own index.
            final int position = i;
            item.setOnClickListener(v -> {
                // Selection is reported before dismiss, so onItemSelected always runs ahead of
                // onDismiss.
                listener.onItemSelected(position);
                dismiss();
            });
            content.addView(item);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        setContentView(scroll);
        // A background, together with focusable and outside-touchable, lets an outside touch or
        // the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(SkinCompatResources.getColor(context, R.color.front_bg_color_1)));
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(listener::onDismiss);
    }

    private static TextView row(Context context, int padding) {
        TextView view = new TextView(context);
        // Vertical padding is half the horizontal: with 16 dp on the sides, top and bottom get 8
        // dp.
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(android.view.View.VISIBLE);
    }
}
