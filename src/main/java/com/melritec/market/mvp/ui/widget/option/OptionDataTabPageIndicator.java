/*
 * Builds tabs for an option-date tab strip: addTab inflates one TabView per call, applies the
 * text, icon, color and indicator settings held by the base TabPageIndicator, and adds it to
 * mTabLayout with layout params chosen by tabMode. Every tab shares mTabClickListener, and
 * tabTrackerInterface, if set, is told about each added tab.
 */
package com.melritec.market.mvp.ui.widget.option;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.android.libui.tab.TabView;
import com.melritec.market.R;

public class OptionDataTabPageIndicator extends TabPageIndicator {
    public OptionDataTabPageIndicator(Context context) {
        super(context);
    }

    @Override
    public void addTab(int index, CharSequence text, int count, int iconStart) {
        // With no layout id set, falls back to R.layout.tab_option_date and keeps it for later
        // tabs.
        if (tabViewId == 0) {
            tabViewId = R.layout.tab_option_date;
        }

        // Inflated with no parent, so the layout params given to addView below decide the size.
        TabView tabView = (TabView) View.inflate(getContext(), tabViewId, null);
        tabView.setFocusable(true);
        tabView.setIndex(index);
        tabView.setText(text);
        tabView.setIconStart(iconStart);
        tabView.setOnClickListener(mTabClickListener);

        // Zero or negative values mean unset, leaving the layout's own background and text size.
        if (tabBackground > 0) {
            tabView.setBackgroundResource(tabBackground);
        }

        if (textSize > 0) {
            tabView.setTextSize(textSize);
        }
        tabView.setTextBold(textBold);
        if (showIndicator) {
            tabView.setIndicatorSize(indicatorWidth, indicatorHeight);
            // A nonzero drawable takes priority over the plain color.
            if (indicatorBackgroundDrawable != 0) {
                tabView.setIndicatorBackground(indicatorBackgroundDrawable);
            } else {
                tabView.setIndicatorBackground(indicatorBackgroundColor);
            }
        }

        tabView.setTextColor(textColor);
        // The tab starts with its indicator hidden; the size and background set above stay on it.
        tabView.setShowIndicator(false);

        switch (tabMode) {
            case 0:
                // Equal widths: width 0 with weight 1 shares the strip evenly, and childMargin is
                // truncated to whole pixels on both sides.
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                if (childMargin != 0) {
                    layoutParams.setMargins((int) childMargin, 0, (int) childMargin, 0);
                }
                tabView.setPadding(tabItemPaddingStart, 0, tabItemPaddingEnd, 0);
                mTabLayout.addView(tabView, layoutParams);
                break;
            case 2:
                // Each side gets half of tabSpace, so neighbours sit about tabSpace apart; with
                // tabSpace 9 each side gets 4 and the gap is 8.
                LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                spaceLayoutParams.rightMargin = tabSpace / 2;
                spaceLayoutParams.leftMargin = tabSpace / 2;
                tabView.setPadding(tabItemPaddingStart, 0, tabItemPaddingEnd, 0);
                mTabLayout.addView(tabView, spaceLayoutParams);
                break;
            case 3:
                // Content-sized tabs with no margins.
                LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tabView.setPadding(tabItemPaddingStart, 0, tabItemPaddingEnd, 0);
                mTabLayout.addView(tabView, scrollLayoutParams);
                break;
            case 1:
                LinearLayout.LayoutParams sameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                sameLayoutParams.rightMargin = tabSpace / 2;
                sameLayoutParams.leftMargin = tabSpace / 2;
                tabView.setPadding(tabItemPaddingStart, 0, tabItemPaddingEnd, 0);
                //超过2个tab让最后一个tab宽度自适应
                if (count > 2 && index == count - 1) {
                    sameLayoutParams.weight = 0;
                    mTabLayout.addView(tabView, sameLayoutParams);
                } else {
                    sameLayoutParams.weight = 1;
                    mTabLayout.addView(tabView, sameLayoutParams);
                }

                break;
        }
        // Runs after the tab is attached; a tabMode outside 0 to 3 matches no case, so nothing is
        // attached before this call.
        if (tabTrackerInterface != null) {
            tabTrackerInterface.onTabAdded(tabView, index);
        }
    }
}
