/*
 * A horizontally scrolling tab strip that fills an inner LinearLayout with one inflated TabView
 * per title, either from a plain string array or from an adapter paired with a list of market
 * models whose counts decide which tabs can be selected. Styling fields come from XML attributes
 * or setters and are read when tabs are added or reselected, so setters must run before
 * setPagerAdapter to affect existing tabs. setCurrentItem restyles every tab and posts a scroll
 * that centers the chosen one. A layout listener re-spreads tab gaps in one mode. applySkin
 * re-resolves colours and indicator backgrounds, and dispatchDraw overlays a shadow at the right
 * edge when the tabs overflow.
 */
package com.melritec.market.mvp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.melritec.android.libui.tab.TabView;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.model.IndustryBusinessStockModel;
import com.melritec.market.mvp.ui.activity.IndustryPlateActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

import skin.support.widget.SkinHorizontalScrollView;
import skin.support.widget.SkinCompatSupportable;

/**
 * 自定义TabIndicator
 */
public class IndustryPlateTabPageIndicator extends SkinHorizontalScrollView implements SkinCompatSupportable {
    /**
     * Layout modes read by addTab and distributeTabSpacing: equal weighted widths, half-space
     * margins, wrap content with margins, and gaps spread across the full width.
     */
    public static final int TAB_MODE_WEIGHT = 0;
    public static final int TAB_MODE_SPACE = 1;
    public static final int TAB_MODE_WRAP_CONTENT = 2;
    public static final int TAB_MODE_LB_SPACE = 3;
    /**
     * Stands in for null titles so every tab gets non-null text.
     */
    private static final CharSequence EMPTY_TEXT = "";
    /**
     * Index of the selected tab; both setPagerAdapter overloads clamp it to the last tab when the
     * new tab count is smaller.
     */
    protected int mSelectedTabIndex;
    private final Context context;
    private final LinearLayout tabContainer;
    /**
     * Resolved once in the constructor through the skin resources and applied to tabs that have no
     * data or a market count of zero.
     */
    private final ColorStateList unselectedTextColor;
    protected OnTabChangeListener mTabChangeListener;
    private int tabMode;
    private int tabBackground;
    /**
     * 显示下拉阴影的图片资源id
     */
    private int shadowDrawableId;
    protected int tabPaddingStart;
    protected int tabPaddingEnd;
    protected int tabPaddingTop;
    protected int tabPaddingBottom;
    private OnTabTouchListener tabTouchListener;
    private int tabSpace;
    private int textSize;
    private int selectedTextSize;
    private boolean textBold;
    private boolean selectedTextBold;
    /**
     * 选中颜色
     */
    private int textColorRes;
    private boolean showIndicator;
    private int indicatorWidth;
    private int indicatorHeight;
    private final int indicatorBackgroundColor;
    private final int indicatorBackgroundDrawable;
    private ColorStateList textColorState;
    /**
     * Tabs whose Boolean tag is false (set from hasData in addTab) never become selected when
     * clicked, but the touch listener below still fires for them.
     */
    private final OnClickListener tabClickListener = v -> {
        int oldIndex = mSelectedTabIndex;
        int newIndex = ((TabView) v).getIndex();
        if (mSelectedTabIndex != newIndex) {
            if ((Boolean) ((TabView) v).getTag()) {
                setCurrentItem(newIndex);
                // Re-checks the index after setCurrentItem, so the change listener fires only when
                // the selection actually moved to the clicked tab.
                if (mSelectedTabIndex == newIndex && mTabChangeListener != null) {
                    mTabChangeListener.onTabChanged(newIndex);
                }
            }
        }
        // Fires for every click, including repeat clicks on the selected tab; the clicked index is
        // passed first and the previous selection second.
        if (tabTouchListener != null) {
            tabTouchListener.onTabTouched(newIndex, oldIndex);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };
    private int tabViewId;
    /**
     * Container width at the last spacing pass, so layout changes that keep the same width skip
     * re-spreading the gaps.
     */
    private int lastMeasuredWidth = 0;
    private TabTrackerListener tabTrackerListener;
    /**
     * At most one scroll is pending; animateToTab cancels the previous one before posting a new
     * one.
     */
    private Runnable pendingScrollRunnable;
    /**
     * Parallel to the tabs by index; a positive market count marks a tab as having data.
     */
    private List<IndustryBusinessStockModel.MarketModel> marketModels;

    public IndustryPlateTabPageIndicator(final Context context) {
        this(context, null);
    }

    public IndustryPlateTabPageIndicator(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndustryPlateTabPageIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        unselectedTextColor = ContextCompat.getColorStateList(getContext(), skin.support.content.res.SkinCompatResources.getTargetResId(getContext(), R.color.color_neutral_colour_70));
        this.context = context;

        setHorizontalScrollBarEnabled(false);
        setClipToPadding(false);
        // Any attribute missing from the XML falls back to the default given here, for example a
        // 20dp tab space and a visible indicator.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator, defStyle, 0);
        tabMode = a.getInt(R.styleable.TabPageIndicator_tab_mode, TAB_MODE_WEIGHT);
        tabBackground = a.getResourceId(R.styleable.TabPageIndicator_tab_background, 0);
        tabPaddingStart = a.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_paddingStart, DensityUtils.dp2px(context, 0f));
        tabPaddingEnd = a.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_paddingEnd, DensityUtils.dp2px(context, 0f));
        tabPaddingTop =
                a.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_paddingStart, DensityUtils.dp2px(context, 0f));
        tabPaddingBottom =
                a.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_paddingEnd, DensityUtils.dp2px(context, 0f));
        tabSpace = a.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_space, DensityUtils.dp2px(context, 20f));
        textSize = a.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_textSize, 0);
        selectedTextSize = a.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_selectedTextSize, 0);
        textBold = a.getBoolean(R.styleable.TabPageIndicator_tab_textBold, false);
        selectedTextBold = a.getBoolean(R.styleable.TabPageIndicator_tab_selectedTextBold, false);
        textColorRes = a.getResourceId(R.styleable.TabPageIndicator_tab_textColor, R.color.color_tab_select);
        showIndicator = a.getBoolean(R.styleable.TabPageIndicator_tab_showIndicator, true);
        indicatorWidth = a.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_indicatorWidth, 0);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_indicatorHeight, 0);
        indicatorBackgroundColor = a.getResourceId(R.styleable.TabPageIndicator_tab_indicatorBackgroundColor, 0);
        indicatorBackgroundDrawable = a.getResourceId(R.styleable.TabPageIndicator_tab_indicatorBackgroundDrawable, 0);

        a.recycle();
        tabContainer = new LinearLayout(context);
        LinearLayout.LayoutParams lp_wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (tabMode == TAB_MODE_SPACE) {
            // Each tab in space mode gets tabSpace / 2 as left and right margin, so the padding is
            // reduced by that half to keep the first and last text at the configured padding; with
            // a start padding of 16 and a space of 20, the padding becomes 6 and the first tab's
            // 10 margin brings its text to 16. The fields themselves keep the reduced values.
            tabContainer.setPadding(tabPaddingStart -= tabSpace / 2, 0, tabPaddingEnd -= tabSpace / 2, 0);
        }
        addView(tabContainer, lp_wrap);
        // Recomputes gaps whenever the container lays out; distributeTabSpacing does nothing
        // unless the mode is spread-gap and the width changed.
        tabContainer.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> distributeTabSpacing(false));
        // Applies the selected colour to any existing tabs and stores it in textColorState for
        // tabs added later.
        updateSelectTextColor();
    }

    /**
     * A resource id of 0 leaves the current colour untouched.
     */
    private void updateSelectTextColor() {
        if (textColorRes != 0) {
            setSelectTextColor(ContextCompat.getColorStateList(getContext(), skin.support.content.res.SkinCompatResources.getTargetResId(getContext(), textColorRes)));
        }
    }

    private void setSelectTextColor(ColorStateList list) {
        setTextColor(list);
    }

    /**
     * The scroll position is computed inside the runnable, at run time, so it uses the tab's
     * laid-out left and width rather than values from before layout.
     */
    private void animateToTab(final int position) {
        final View tabView = tabContainer.getChildAt(position);
        if (pendingScrollRunnable != null) {
            removeCallbacks(pendingScrollRunnable);
        }

        pendingScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Centers the tab in the visible width: a tab at left 400 and 100 wide in a
                // 300-wide strip gives 400 - (300 - 100) / 2 = 300; smoothScrollTo clamps values
                // outside the scroll range.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                pendingScrollRunnable = null;
            }
        };

        post(pendingScrollRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll requested while detached is posted again once the view is attached, so it still
        // runs.
        if (pendingScrollRunnable != null) {
            post(pendingScrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the posted scroll while detached; the field stays set so onAttachedToWindow can
        // post it again.
        if (pendingScrollRunnable != null) {
            removeCallbacks(pendingScrollRunnable);
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width the content is stretched to fill the viewport, which lets weighted
        // tabs share the full width.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        final int curWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();
        // When the exact width changes, reselecting the current tab makes it re-center in the new
        // width.
        if (lockedExpanded && curWidth != newWidth) {
            setCurrentItem(mSelectedTabIndex);
        }
    }

    /**
     * 设置选中的position
     *
     * @param item
     */
    public void setCurrentItem(int item) {
        // No bounds check: an index outside the tab range leaves every tab unselected and triggers
        // no scroll.
        mSelectedTabIndex = item;
        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final TabView child = (TabView) tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            if (selectedTextBold) {
                child.setTextBold(isSelected);
            } else {
                child.setTextBold(false);
            }
            // Tabs with a positive market count get the selected colour state when one is set;
            // otherwise they keep their current colour. Every other tab, and every tab when no
            // market list was given, gets the unselected colour.
            if (marketModels != null && marketModels.size() > i && marketModels.get(i).getMarket_count() > 0) {
                if (textColorState != null) {
                    child.setTextColor(textColorState);
                }
            } else {
                child.setTextColor(unselectedTextColor);
            }


            // Sizes are swapped only when a positive selected size differs from the normal size;
            // otherwise sizes stay as addTab set them.
            if (selectedTextSize != textSize && selectedTextSize > 0) {
                child.setTextSize(isSelected ? selectedTextSize : textSize);
            }

            // Scrolls only when a tab becomes newly selected, so reselecting the same tab does not
            // re-post a scroll.
            if (isSelected && !child.isSelected()) {
                animateToTab(item);
            }
            child.setSelected(isSelected);
        }
    }

    /**
     * 设置指示器高度
     *
     * @param indicatorHeight 高度
     */
    public void setIndicatorHeight(final int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    /**
     * 设置指示器宽度
     *
     * @param indicatorWidth 宽度
     */
    public void setIndicatorWidth(final int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    /**
     * 设置tab改变事件
     *
     * @param listener OnTabChangeListener
     */
    public void setOnTabChangeListener(final OnTabChangeListener listener) {
        mTabChangeListener = listener;
    }

    /**
     * 设置tab touch事件
     *
     * @param tabTouchListener OnTabTouchListener
     */
    public void setOnTabTouchListener(final OnTabTouchListener tabTouchListener) {
        this.tabTouchListener = tabTouchListener;
    }

    /**
     * 设置tab标题
     *
     * @param adapter tab标题
     */
    public void setPagerAdapter(final String[] adapter) {
        // Every tab built here is treated as having data, so all of them respond to clicks.
        tabContainer.removeAllViews();
        final int count = adapter.length;
        for (int i = 0; i < count; i++) {
            final CharSequence title = null == adapter[i] ? EMPTY_TEXT : adapter[i];
            addTab(i, title, count, true);
        }
        // A selection past the new end moves to the last tab, e.g. index 5 with 3 titles becomes
        // 2; with no titles the index is left as is.
        if (mSelectedTabIndex >= count && count > 0) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        // Forced because the container width may be unchanged while the tab widths changed.
        distributeTabSpacing(true);
        requestLayout();
    }

    /**
     * 计算每个子控件的间隔
     */
    private void distributeTabSpacing(final boolean forceReset) {
        // Only the spread-gap mode is handled; the other modes get their spacing from the margins
        // set in addTab.
        if (TAB_MODE_LB_SPACE == tabMode) {
            if (tabContainer == null || tabContainer.getChildCount() == 0) {
                return;
            }
            int currentWidth = tabContainer.getWidth();
            if (lastMeasuredWidth != currentWidth || forceReset) {
                lastMeasuredWidth = currentWidth;
                int totalChildWidth = 0;
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    TabView tabView = (TabView) tabContainer.getChildAt(i);
                    // Each tab is measured without constraints to get its natural width.
                    tabView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View
                            .MeasureSpec
                            .UNSPECIFIED));
                    totalChildWidth += tabView.getMeasuredWidth();
                }

                // Leftover width is split evenly between the gaps: a 360-wide container with tabs
                // of 60, 80 and 100 leaves 120, giving a gap of 60. Before layout the width is 0,
                // the result is negative and clamps to 0, and the layout listener reruns the pass
                // once the width is known.
                int pointSpace = tabContainer.getWidth() - totalChildWidth;
                // 平均间距
                int space = tabContainer.getChildCount() > 1 ? pointSpace / (tabContainer.getChildCount() - 1) : 0;
                space = space < 0 ? 0 : space;
                // The first tab keeps no margin; each later tab gets fresh params carrying the gap
                // as its left margin, which replaces any earlier margins.
                for (int tabViewIndex = 1; tabViewIndex < tabContainer.getChildCount(); tabViewIndex++) {
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.rightMargin = 0;
                    params.leftMargin = space;
                    ((TabView) tabContainer.getChildAt(tabViewIndex)).setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 设置选中颜色
     *
     * @param textColorRes 颜色
     */
    @SuppressLint("ResourceType")
    public void setSelectTextColorRes(@IdRes final int textColorRes) {
        // Stores the resource and recolours all existing tabs at once.
        this.textColorRes = textColorRes;

        updateSelectTextColor();


    }

    /**
     * 选中字体是否加粗
     */

    public void setSelectedTextBold(boolean selectedTextBold) {
        // Read by setCurrentItem, so it takes effect on the next selection.
        this.selectedTextBold = selectedTextBold;
    }

    /**
     * 设置选中字体大小
     *
     * @param selectedTextSize 像素
     */
    public void setSelectedTextSize(int selectedTextSize) {
        // Applied by setCurrentItem only when positive and different from the normal text size.
        this.selectedTextSize = selectedTextSize;
    }

    //设置下拉阴影图片
    public void setShadowDrawableId(int shadowDrawableId) {
        // Read in dispatchDraw; a value of 0 or less disables the shadow.
        this.shadowDrawableId = shadowDrawableId;
    }

    //设置底部指示器是否显示
    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    /**
     * 设置tab显示背景
     *
     * @param tabBackground 背景
     */
    public void setTabBackground(int tabBackground) {
        this.tabBackground = tabBackground;
    }

    /**
     * 设置tab 模式
     *
     * @param tabMode tab 模式
     */
    public void setTabMode(int tabMode) {
        // Read by addTab and distributeTabSpacing; the container padding is set only in the
        // constructor and does not follow later changes.
        this.tabMode = tabMode;
    }

    /**
     * 设置 tab距离padding end
     *
     * @param tabPaddingEnd 像素
     */
    public void setTabPaddingEnd(int tabPaddingEnd) {
        // Only stores the value; the container padding is set in the constructor and not updated
        // here.
        this.tabPaddingEnd = tabPaddingEnd;
    }

    /**
     * 设置 tab距离padding start
     *
     * @param tabPaddingStart 像素
     */
    public void setTabPaddingStart(int tabPaddingStart) {
        this.tabPaddingStart = tabPaddingStart;
    }

    /**
     * Passes the same resource to every TabView child.
     */
    private void setIndicatorBackground(int first) {
        if (tabContainer.getChildCount() > 0) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                if (null != tabContainer.getChildAt(i) && tabContainer.getChildAt(i) instanceof TabView) {
                    ((TabView) tabContainer.getChildAt(i)).setIndicatorBackground(first);
                }
            }
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        final int first;
        // A drawable attribute takes priority over a colour attribute; both are mapped to the
        // active skin's resource, and when neither is set the indicators are left alone.
        if (indicatorBackgroundDrawable != 0) {
            first = skin.support.content.res.SkinCompatResources.getTargetResId(getContext(), indicatorBackgroundDrawable);
        } else {
            if (indicatorBackgroundColor != 0) {
                first = skin.support.content.res.SkinCompatResources.getTargetResId(getContext(), indicatorBackgroundColor);
            } else {
                first = 0;
            }
        }
        if (first != 0) {
            setIndicatorBackground(first);
        }
        // Re-resolves the selected text colour against the current skin as well.
        updateSelectTextColor();
    }

    /**
     * 设置tab间距
     *
     * @param tabSpace 像素
     */
    public void setTabSpace(int tabSpace) {
        this.tabSpace = tabSpace;
    }

    /**
     * 设置tab文字
     *
     * @param text  文字
     * @param index 位置
     */
    public void setTabText(String text, int index) {
        // Indexes at or beyond the tab count are ignored.
        if (index < tabContainer.getChildCount()) {
            View childView = tabContainer.getChildAt(index);
            if (null != childView && childView instanceof TabView) {
                ((TabView) childView).setText(text);
            }
        }
    }

    /**
     * 设置tab的埋点回调，并对已有的tab回调一次
     *
     * @param tabTrackerListener TabTrackerListener
     */
    public void setTabTrackerInterface(TabTrackerListener tabTrackerListener) {
        // Replays the callback for tabs that already exist; tabs added later are reported from
        // addTab.
        this.tabTrackerListener = tabTrackerListener;

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TabView child = (TabView) tabContainer.getChildAt(i);
            if (tabTrackerListener != null) {
                tabTrackerListener.onTabViewAdded(child, i);
            }
        }
    }

    public void setTabViewId(int tabViewId) {
        // A value of 0 makes the first addTab pick a default layout from the tab mode and store
        // it, so later mode changes do not switch the layout.
        this.tabViewId = tabViewId;
    }

    public void setTextBold(boolean textBold) {
        this.textBold = textBold;
    }

    public void setTextColor(ColorStateList selected) {
        // Stored for tabs added later and applied to all current tabs, including those without
        // data, until the next setCurrentItem re-applies the unselected colour.
        textColorState = selected;
        if (tabContainer != null) {
            if (tabContainer.getChildCount() > 0) {
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    if (null != tabContainer.getChildAt(i) && tabContainer.getChildAt(i) instanceof TabView) {
                        ((TabView) tabContainer.getChildAt(i)).setTextColor(selected);
                    }
                }
            }
        }
    }

    /**
     * 设置tab字体大小
     *
     * @param textSize 像素
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void addTab(final int index, final CharSequence text) {
        // Passing size 0 means the last-tab rule in space mode never applies to tabs added this
        // way.
        addTab(index, text, 0, true);
    }

    /**
     * 添加tab
     *
     * @param index   index
     * @param text    text
     * @param hasData 是否有数据展示
     */
    public void addTab(final int index, final CharSequence text, int size, boolean hasData) {
        if (tabViewId == 0) {
            if (tabMode == 0) {
                tabViewId = R.layout.menu_tab_view_cm;
            } else {
                tabViewId = R.layout.tab_mode_space_cm;
            }
        }
        View tabView = View.inflate(getContext(), tabViewId, null);
        tabView.setFocusable(true);
        // The Boolean tag is what the click listener reads to decide whether the tab can be
        // selected.
        tabView.setTag(hasData);
        ((TabView) tabView).setIndex(index);
        ((TabView) tabView).setText(text);
        tabView.setOnClickListener(tabClickListener);
        // Tabs without data get no background.
        if (tabBackground > 0 && hasData) {
            tabView.setBackgroundResource(tabBackground);
        }
        if (textSize > 0) {
            ((TabView) tabView).setTextSize(textSize);
        }
        ((TabView) tabView).setTextBold(textBold);
        // Uses the raw attribute ids here; they are mapped to the active skin only when applySkin
        // runs.
        if (showIndicator) {
            ((TabView) tabView).setIndicatorSize(indicatorWidth, indicatorHeight);
            if (indicatorBackgroundDrawable != 0) {
                ((TabView) tabView).setIndicatorBackground(indicatorBackgroundDrawable);
            } else {
                ((TabView) tabView).setIndicatorBackground(indicatorBackgroundColor);
            }
        }

        // Tabs with data start with the selected colour state, which may still be null if none was
        // set; tabs without data start with the unselected colour.
        if (hasData) {
            ((TabView) tabView).setTextColor(textColorState);
        } else {
            ((TabView) tabView).setTextColor(unselectedTextColor);
        }
        ((TabView) tabView).setShowIndicator(showIndicator);

        switch (tabMode) {
            // Zero width with weight 1 gives every tab an equal share of the container.
            case TAB_MODE_WEIGHT:
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                tabContainer.addView(tabView, layoutParams1);
                break;
            case TAB_MODE_SPACE:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.rightMargin = tabSpace / 2;
                layoutParams.leftMargin = tabSpace / 2;
                // With more than two tabs, the last one gets weight 0 and every other tab weight
                // 1; for example, with size 4, index 3 is the one with weight 0.
                if (size > 2 && index == size - 1) {
                    layoutParams.weight = 0;
                    tabContainer.addView(tabView, layoutParams);
                } else {
                    layoutParams.weight = 1;
                    tabContainer.addView(tabView, layoutParams);
                }
                break;
            case TAB_MODE_WRAP_CONTENT:
                LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams0.rightMargin = tabSpace / 2;
                layoutParams0.leftMargin = tabSpace / 2;
                tabContainer.addView(tabView, layoutParams0);
                break;
            // Added without margins; distributeTabSpacing sets the gaps afterwards.
            case TAB_MODE_LB_SPACE:
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                tabContainer.addView(tabView, layoutParams2);
                break;
        }

        // Reported after the tab is added for the four known modes; a mode outside them adds no
        // view, but this callback still runs.
        if (tabTrackerListener != null) {
            tabTrackerListener.onTabViewAdded(tabView, index);
        }
    }

    public void setPagerAdapter(IndustryPlateActivity.MarketIndustryTabAdapter adapter, List<IndustryBusinessStockModel.MarketModel> marketModels) {
        // The list is stored even when the adapter is null. It is indexed once per tab, so it must
        // be non-null and hold an entry for each of the adapter's tabs.
        this.marketModels = marketModels;
        if (null == adapter) {
            return;
        }
        tabContainer.removeAllViews();
        final int count = adapter.getTabCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            title = null == title ? EMPTY_TEXT : title;
            // A tab counts as having data only when its market count is positive; the rest are
            // greyed and do not respond to selection clicks.
            addTab(i, title, count, marketModels.get(i).getMarket_count() > 0);
        }
        if (mSelectedTabIndex >= count && count > 0) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        distributeTabSpacing(true);
        requestLayout();
    }

    public View getTabView(int position) {
        // Returns null for indexes at or past the tab count.
        if (position < tabContainer.getChildCount()) {
            View childView = tabContainer.getChildAt(position);
            if (null != childView && childView instanceof TabView) {
                return childView;
            }
        }
        return null;
    }

    public int getTabCount() {
        // Guards the call made through setTextColor from the superclass constructor, which runs
        // before tabContainer is assigned.
        if (tabContainer != null) {
            return tabContainer.getChildCount();
        }
        return 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow appears only when the tabs are wider than the visible area by more than half
        // a tab space.
        if (tabContainer.getWidth() - getWidth() > (tabSpace / 2) && shadowDrawableId > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), shadowDrawableId);
            int scrollX = getScrollX();
            // The canvas is in scrolled content coordinates, so scrollX is added to pin the bitmap
            // to the visible right edge: with width 300, scrollX 120 and a 24-wide bitmap, it is
            // drawn from 396 to 420, vertically centered.
            int left = scrollX + getWidth();
            int top = (getHeight() - bitmap.getHeight()) / 2;
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect(left - bitmap.getWidth(), top, left, top + bitmap.getHeight()), null);
        }
    }

    /**
     * The interface OnTabChangeListener.
     * 用于通知外面tab主动点击后 tab改变了
     */
    public interface OnTabChangeListener {

        /**
         * On tab changed.
         *
         * @param position the position
         */
        void onTabChanged(int position);
    }

    /**
     * The interface OnTabTouchListener.
     * 用于通知外面tab主动点击 不管tab有没有改变都会走
     */
    public interface OnTabTouchListener {

        /**
         * On tab touched.
         *
         * @param position    the position
         * @param selectedPos the selectedPos
         */
        void onTabTouched(int position, int selectedPos);
    }

    /**
     * 通知外面 tab 添加事件，将TabView回传给外部，用于埋点
     */
    public interface TabTrackerListener {

        /**
         * On tab view added
         *
         * @param tabView the tabView
         * @param index   the index
         */
        void onTabViewAdded(View tabView, int index);
    }


}
