/*
 * Shows a horizontally scrolling row of tab views that stays in step with a pager. All tabs live
 * in one inner LinearLayout, where a child's position is its tab index, and each one is laid out
 * according to tabMode. The setPagerAdapter overloads clear that row and rebuild it through
 * addTabWithSub or addTabWithSubImage, clamp the stored selection, reapply it with setCurrentItem
 * and recompute spacing. A tap goes through mTabClickListener, which checks the clickable flag,
 * the feature flag, the touch listener and the interceptor before it selects the tab and notifies
 * the change listener. Most setters only store a field that is read when tabs are next built or
 * when setCurrentItem next runs, while the colour and indicator setters also push their value to
 * the tabs that already exist.
 */
package com.melritec.android.libui.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import java.util.function.Function;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.melritec.android.libui.R;
import com.melritec.common.manager.ConfigManager;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinHorizontalScrollView;
import skin.support.widget.SkinCompatSupportable;

public class TabPageIndicator extends SkinHorizontalScrollView implements SkinCompatSupportable {
    /**
     * Layout modes, set by tab_mode in XML or by setTabMode; addTabWithSub switches on them to
     * pick the child layout resource and margins, and adjustLbSpacing acts only in
     * TAB_MODE_LB_SPACE.
     */
    public static final int TAB_MODE_WEIGHT = 0;
    public static final int TAB_MODE_SPACE = 1;
    public static final int TAB_MODE_WRAP_CONTENT = 2;
    public static final int TAB_MODE_LB_SPACE = 3;
    public static final int TAB_MODE_WRAP_CONTENT_START = 4;
    public static final int TAB_MODE_WRAP_CONTENT_END = 5;
    public static final int TAB_MODE_DOUBLE_LAYER = 6;
    /**
     * Per-tab data types held in mDataTypes; REPORT tabs are built by addTabWithSubImage and,
     * while the financial feature is enabled, tapping one notifies the listener without moving the
     * selection.
     */
    public static final int TAB_DATA_TYPE_NORMAL = 0;
    public static final int TAB_DATA_TYPE_REPORT = 1;

    /**
     * Substituted for null titles so every tab receives non-null text.
     */
    protected static final CharSequence EMPTY_TITLE = "";
    /**
     * Sole child of the scroll view; children are added in index order, so getChildAt(i) is the
     * tab for page i.
     */
    protected final LinearLayout mTabLayout;
    /**
     * Can become -1 when an empty adapter is set (0 >= 0 clamps to 0 - 1); setCurrentItem treats
     * -1 as no selection.
     */
    protected int mSelectedTabIndex;
    /**
     * Pending centring scroll, kept so it can be cancelled on detach or a newer selection and
     * re-posted on attach.
     */
    protected Runnable mTabSelector;
    protected TabChangeListener mTabChangeListener;
    private TabChangeInterceptor tabChangeInterceptor;
    protected final Context context;
    protected int tabViewId;
    protected int tabMode;
    protected int tabBackground;
    /**
     * Used only in TAB_MODE_WEIGHT, as both left and right margin, truncated to whole pixels.
     */
    protected final float childMargin;//此处为2边的间距
    protected int tabPaddingStart;
    protected int tabItemPaddingStart;
    protected int tabPaddingEnd;
    protected int tabPaddingTop;
    protected int tabPaddingBottom;
    protected int tabItemPaddingEnd;
    /**
     * Defaults to 20dp. Wrap and space modes put half of it on each side of a tab; in
     * TAB_MODE_SPACE the constructor subtracts that half from the outer padding, so with
     * paddingStart 16px and tabSpace 20px the row gets 6px padding plus the first tab's 10px
     * margin, which is 16px in total.
     */
    protected int tabSpace;
    /**
     * Zero keeps the text size from the tab layout; selectedTextSize is applied only when it is
     * positive and differs from textSize.
     */
    protected int textSize;
    protected int selectedTextSize;
    protected ColorStateList textColor;

    protected boolean textBold;
    protected boolean selectedTextBold;

    /**
     * Defaults to R.color.color_tab_select and is resolved through the skin on each
     * applySelectTextColorRes call, so the colour follows the active skin.
     */
    protected int textColorResourceId;
    /**
     * A bitmap resource drawn by dispatchDraw at the visible right edge while the tabs overflow; 0
     * disables it.
     */
    protected int shadowDrawableId;
    /**
     * When set, the wrap-content and report layouts give tab 0 no left margin.
     */
    protected boolean ignoreFirstPadding = false;

    protected boolean showIndicator;
    protected int indicatorWidth;
    protected int indicatorHeight;
    protected int indicatorBackgroundColor;
    /**
     * When non-zero this wins over indicatorBackgroundColor, both in addTabWithSub and in
     * applySkin.
     */
    protected int indicatorBackgroundDrawable;
    /**
     * Separate from View's own clickable state because setClickable is overridden to store only
     * this flag; mTabClickListener checks it.
     */
    protected boolean clickable;
    protected TabTrackerInterface tabTrackerInterface;
    private TabTouchListener tabTouchListener;
    /**
     * Type per tab index, set by the four-array setPagerAdapter and reset to null by every other
     * overload; the click handler indexes it with the tapped position.
     */
    int[] mDataTypes = null;

    /**
     * Shared by every tab view; each exit path ends with the click-tracking helper call, so the
     * tap is recorded whether or not the selection changes.
     */
    protected OnClickListener mTabClickListener = new OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {

            int selectedTabPosition;
            int currentTabPosition;
            // With clicks disabled the tap is only recorded.
            if (!clickable) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            TabView tabView = (TabView) view;
            currentTabPosition = tabView.getIndex();
            // 版本控制
            if (ConfigManager.getInstance().isFeatureEnabled("option.financial")) {
                // 财报
                if (mDataTypes != null && mDataTypes.length > 0 && mDataTypes[currentTabPosition] == TAB_DATA_TYPE_REPORT) {
                    if (mTabChangeListener != null) {
                        mTabChangeListener.onTabChanged(tabView.getIndex());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
            }
            // Captured before anything changes, so the touch listener receives (tapped tab,
            // selection before the tap).
            selectedTabPosition = mSelectedTabIndex;
            if (tabTouchListener != null) {
                tabTouchListener.onTabTouch(currentTabPosition, selectedTabPosition);
            }
            // A tap on the tab that is already selected is ignored unless a subclass overrides
            // supportSelectClickAgain to return true.
            if (mSelectedTabIndex != currentTabPosition || supportSelectClickAgain()) {
                //自定义的点击拦截器
                if (tabChangeInterceptor != null && !tabChangeInterceptor.shouldChangeTab(currentTabPosition)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                setCurrentItem(currentTabPosition);
                // The base setCurrentItem first assigns mSelectedTabIndex, so this holds after a
                // switch and the listener fires only once the new selection has been applied.
                if (mSelectedTabIndex == currentTabPosition && mTabChangeListener != null) {
                    mTabChangeListener.onTabChanged(currentTabPosition);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Receives each tab created by addTabWithSub, and every existing tab again when it is
     * registered through setTabTrackerInterface.
     */
    public interface TabTrackerInterface {
        void onTabAdded(View tab, int position);
    }

    /**
     * Called before the interceptor and the re-click check, so it also fires for vetoed taps and
     * repeated taps on the selected tab.
     */
    public interface TabTouchListener {
        void onTabTouch(int newPosition, int currentPosition);
    }

    public interface TabChangeListener {
        void onTabChanged(int position);
    }

    /**
     * Consulted only when the tapped tab differs from the selection or re-clicks are allowed.
     */
    public interface TabChangeInterceptor {
        /**
         * @param target 将要切换的tab下标
         * @return true允许切换，false不允许
         */
        boolean shouldChangeTab(int target);
    }

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads all style attributes first, because the TAB_MODE_SPACE padding adjustment and the row
     * setup below depend on them, then builds the inner row and resolves the initial text colour
     * before any tab exists.
     */
    public TabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setHorizontalScrollBarEnabled(false);
        setClipToPadding(false);
        // The TypedArray is recycled once the values have been copied into fields.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator, defStyle, 0);
        tabMode = array.getInt(R.styleable.TabPageIndicator_tab_mode, TAB_MODE_WEIGHT);
        tabBackground = array.getResourceId(R.styleable.TabPageIndicator_tab_background, 0);
        childMargin = array.getDimension(R.styleable.TabPageIndicator_tab_child_margin, 0);
        tabPaddingStart = array.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_paddingStart, DensityUtils.dp2px(context, 0));
        tabItemPaddingStart = array.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_item_paddingStart, DensityUtils.dp2px(context, 0));
        tabPaddingEnd = array.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_paddingEnd, DensityUtils.dp2px(context, 0));
        tabPaddingTop = array.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_paddingTop, DensityUtils.dp2px(context, 0));
        tabPaddingBottom = array.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_paddingEnd, DensityUtils.dp2px(context, 0));
        tabItemPaddingEnd = array.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_item_paddingEnd, DensityUtils.dp2px(context, 0));
        tabSpace = array.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_space, DensityUtils.dp2px(context, 20));
        textSize = array.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_textSize, 0);
        selectedTextSize = array.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_selectedTextSize, 0);
        ignoreFirstPadding = array.getBoolean(R.styleable.TabPageIndicator_tab_indicator_ignore_first_padding, false);
        textBold = array.getBoolean(R.styleable.TabPageIndicator_tab_textBold, false);
        selectedTextBold = array.getBoolean(R.styleable.TabPageIndicator_tab_selectedTextBold, false);
        textColorResourceId = array.getResourceId(R.styleable.TabPageIndicator_tab_textColor, R.color.color_tab_select);
        // Without an XML value the default comes from the R.bool.tab_showIndicator resource.
        showIndicator = array.getBoolean(R.styleable.TabPageIndicator_tab_showIndicator, getResources().getBoolean(R.bool.tab_showIndicator));
        indicatorWidth = array.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_indicatorWidth, 0);
        indicatorHeight = array.getDimensionPixelSize(R.styleable.TabPageIndicator_tab_indicatorHeight, 0);
        indicatorBackgroundColor = array.getResourceId(R.styleable.TabPageIndicator_tab_indicatorBackgroundColor, 0);
        indicatorBackgroundDrawable = array.getResourceId(R.styleable.TabPageIndicator_tab_indicatorBackgroundDrawable, 0);
        clickable = array.getBoolean(R.styleable.TabPageIndicator_tab_indicator_clickable, true);
        array.recycle();
        mTabLayout = new LinearLayout(context);
        mTabLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The row wraps its width so it can grow wider than the scroll view and scroll; onMeasure
        // switches on fillViewport to stretch it when the width is exact.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (tabMode == TAB_MODE_SPACE) {
            tabPaddingStart = tabPaddingStart - tabSpace / 2;
            tabPaddingEnd = tabPaddingEnd - tabSpace / 2;
            mTabLayout.setPadding(tabPaddingStart, 0, tabPaddingEnd, 0);
        }
        addView(mTabLayout, layoutParams);
        // Each layout of the row re-runs LB spacing; adjustLbSpacing returns early unless the
        // width has changed, which stops its own margin changes from looping.
        mTabLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                adjustLbSpacing(false);
            }
        });
        // Sets textColor now so the tabs added later pick it up in addTabWithSub.
        applySelectTextColorRes();
    }

    /**
     * Hook for subclasses; returning true lets a tap on the selected tab run the interceptor,
     * setCurrentItem and the change listener again.
     */
    public boolean supportSelectClickAgain() {
        return false;
    }

    /**
     * Passes itemCount 0, so in TAB_MODE_SPACE every tab added this way gets weight 1.
     */
    public void addTab(int index, CharSequence text) {
        addTabWithSub(index, text, 0, 0, true, "", "");
    }

    public void addTab(int index, CharSequence text, int itemCount, int iconId) {
        addTabWithSub(index, text, itemCount, iconId, true, "", "");
    }

    public void addTab(int index, CharSequence text, int itemCount, int iconId, boolean isIconStart) {
    }

    /**
     * Builds a report-style tab from a fixed layout whatever tabViewId is, with the title in the
     * top line and an image below it; it always uses wrap-content margins and applies no text
     * size, bold, indicator or tracker callback.
     */
    public void addTabWithSubImage(int index, CharSequence text, int iconId) {

        TabView tabView = (TabView) View.inflate(getContext(), R.layout.tab_mode_financial_report, null);
        tabView.setFocusable(true);
        tabView.setIndex(index);
        TextView tabTopTitle = tabView.getTopTitle();
        if (tabTopTitle != null) {
            tabTopTitle.setText(text != null ? text.toString() : EMPTY_TITLE);
            tabTopTitle.setTextColor(textColor);
        }
        tabView.setOnClickListener(mTabClickListener);
        // A zero background id keeps the layout's own background; the drawable is fetched through
        // the skin loader.
        if (tabBackground > 0) {
            tabView.setBackground(SkinCompatResources.getDrawable(context, tabBackground));
        }
        tabView.setBottomImage(iconId);
        // LAYOUT
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (ignoreFirstPadding && index == 0) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = tabSpace / 2;
        }
        params.rightMargin = tabSpace / 2;

        tabView.setPadding(tabItemPaddingStart, 0, tabItemPaddingEnd, 0);
        mTabLayout.addView(tabView, params);
    }

    /**
     * Inflates one tab, applies text, icon, style and click handling, then adds it at the end of
     * the row with params that depend on tabMode. The caller passes index in order, because the
     * margins and the TAB_MODE_SPACE weight read it while the view is simply appended.
     */
    public void addTabWithSub(int index, CharSequence title, int itemCount, int iconResId, boolean isIconStart, CharSequence subTxt, CharSequence cornerTxt) {
        // The layout is picked from tabMode only while tabViewId is 0 and is then kept, so a later
        // setTabMode still uses the earlier layout unless setTabViewId changes it.
        if (tabViewId == 0) {
            if (tabMode == TAB_MODE_WEIGHT) {
                tabViewId = R.layout.menu_tab_view;
            } else if (tabMode == TAB_MODE_DOUBLE_LAYER) {
                tabViewId = R.layout.tab_mode_double_layer;
            } else {
                tabViewId = R.layout.tab_mode_space_cm;
            }
        }
        TabView tabView = (TabView) View.inflate(getContext(), tabViewId, null);
        tabView.setFocusable(true);
        tabView.setIndex(index);
        tabView.setText(title);
        tabView.setSubText(subTxt);
        tabView.setTabCornerTv(cornerTxt, 1);
        if (isIconStart) {
            tabView.setIconStart(iconResId);
        } else {
            tabView.setIconEnd(iconResId);
        }
        tabView.setOnClickListener(mTabClickListener);
        if (tabBackground > 0) {
            tabView.setBackground(SkinCompatResources.getDrawable(context, tabBackground));
        }
        if (textSize > 0) {
            tabView.setTextSize(textSize);
        }
        tabView.setTextBold(textBold);
        // Size and background are prepared only when indicators are on; the indicator is hidden
        // here and setCurrentItem shows it for the selected tab alone.
        if (showIndicator) {
            tabView.setIndicatorSize(indicatorWidth, indicatorHeight);
            if (indicatorBackgroundDrawable != 0) {
                tabView.setIndicatorBackground(indicatorBackgroundDrawable);
            } else {
                tabView.setIndicatorBackground(indicatorBackgroundColor);
            }
        }
        tabView.setTextColor(textColor);
        tabView.setShowIndicator(false);
        // LAYOUT
        switch (tabMode) {
            // Zero width with weight 1 makes tabs share the row equally, which takes effect when
            // fillViewport stretches the row.
            case TAB_MODE_WEIGHT:
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                if (childMargin != 0) {
                    params.setMargins((int) childMargin, 0, (int) childMargin, 0);
                }
                tabView.setPadding(tabItemPaddingStart, 0, tabItemPaddingEnd, 0);
                mTabLayout.addView(tabView, params);
                break;
            case TAB_MODE_WRAP_CONTENT:
            case TAB_MODE_DOUBLE_LAYER:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Half-gaps on both sides give adjacent tabs one full tabSpace between them.
                if (ignoreFirstPadding && index == 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    layoutParams.leftMargin = tabSpace / 2;
                }
                layoutParams.rightMargin = tabSpace / 2;
                tabView.setPadding(tabItemPaddingStart, 0, tabItemPaddingEnd, 0);
                mTabLayout.addView(tabView, layoutParams);
                break;
            // With more than two tabs the last one gets weight 0 and keeps its natural width while
            // the others share the leftover space; for example, with four tabs indices 0 to 2 get
            // weight 1 and index 3 gets 0, and with two tabs both get weight 1.
            case TAB_MODE_SPACE:
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.rightMargin = tabSpace / 2;
                layoutParams2.leftMargin = tabSpace / 2;
                tabView.setPadding(tabItemPaddingStart, 0, tabItemPaddingEnd, 0);
                if (itemCount > 2 && index == itemCount - 1) {
                    layoutParams2.weight = 0;
                    mTabLayout.addView(tabView, layoutParams2);
                } else {
                    layoutParams2.weight = 1;
                    mTabLayout.addView(tabView, layoutParams2);
                }
                break;
            case TAB_MODE_WRAP_CONTENT_START:
            case TAB_MODE_WRAP_CONTENT_END:
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // START leaves the gap after each tab and END leaves it before each tab.
                if (tabMode == TAB_MODE_WRAP_CONTENT_START) {
                    layoutParams3.rightMargin = tabSpace;
                } else {
                    layoutParams3.leftMargin = tabSpace;
                }
                tabView.setPadding(tabItemPaddingStart, 0, tabItemPaddingEnd, 0);
                mTabLayout.addView(tabView, layoutParams3);
                break;
            // No margins are set here because adjustLbSpacing assigns them once the row width is
            // known.
            case TAB_MODE_LB_SPACE:
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tabView.setPadding(tabItemPaddingStart, 0, tabItemPaddingEnd, 0);
                mTabLayout.addView(tabView, layoutParams4);
                break;
        }
        //View 添加监听器
        if (tabTrackerInterface != null) {
            tabTrackerInterface.onTabAdded(tabView, index);
        }
    }

    /**
     * Cancels any pending scroll and posts a new one that centres the tab when it runs. For a tab
     * at left 300 with width 100 in a 400-wide view, the target is 300 - (400 - 100) / 2 = 150.
     */
    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Clearing the field stops onAttachedToWindow from re-posting a scroll that has
                // already run.
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The pending scroll is removed but stays in the field, so the next attach can post it
        // again.
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width switches on fillViewport so weight modes stretch tabs across the view;
        // otherwise the row keeps its natural width and scrolls.
        final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();
        // On a width change under an exact width the selection is reapplied; the centring scroll
        // is posted only for a tab not yet marked selected.
        if (lockedExpanded && oldWidth != newWidth) {
            setCurrentItem(mSelectedTabIndex);
        }
    }

    public int getSelectedTabIndex() {
        return mSelectedTabIndex;
    }

    public int getTabCount() {
        // Returns 0 for an empty row as well.
        return null != mTabLayout ? mTabLayout.getChildCount() : 0;
    }

    public View getTabView(int index) { //使用的时候注意做null判断
        // Indices past the end, and non-TabView children, give null.
        if (index < mTabLayout.getChildCount()) {
            View view = mTabLayout.getChildAt(index);
            if (view != null && view instanceof TabView) {
                return view;
            }
        }
        return null;
    }

    /**
     * Drives all selection visuals by walking every child, and each child must be a TabView for
     * the cast to hold. An index of -1 or one past the end leaves every tab unselected but is
     * still stored as mSelectedTabIndex.
     */
    public void setCurrentItem(int index) {
        mSelectedTabIndex = index;
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final TabView child = (TabView) mTabLayout.getChildAt(i);
            final boolean isSelected = index != -1 && i == index;
            // With selectedTextBold on, only the selected tab is bold; with it off every tab is
            // set non-bold, overriding the textBold value applied when the tab was added.
            if (selectedTextBold) {
                child.setTextBold(isSelected);
                child.setSubTextBold(isSelected);
                child.setCornerTextBold(isSelected);
            } else {
                child.setTextBold(false);
                child.setSubTextBold(false);
                child.setCornerTextBold(false);
            }
            // The same list is reapplied to every tab because a ColorStateList changes colour
            // through each view's selected state.
            if (textColor != null) {
                child.setTextColor(textColor);
                child.setSubTextColor(textColor);
                child.setCornerTextColor(textColor);
            }
            if (isSelected) {
                child.setShowIndicator(showIndicator);
            } else {
                child.setShowIndicator(false);
            }
            // With textSize 14 and selectedTextSize 16, the selected tab gets 16 and the others
            // 14; a selectedTextSize of 0 leaves sizes untouched.
            if (selectedTextSize != textSize && selectedTextSize > 0) {
                child.setTextSize(isSelected ? selectedTextSize : textSize);
            }
            // Checked before setSelected, so the scroll is posted only when a tab turns selected,
            // not on every call.
            if (isSelected && !child.isSelected()) {
                animateToTab(index);
            }
            child.setSelected(isSelected);
        }
    }

    public void setOnTabChangeListener(TabChangeListener listener) {
        mTabChangeListener = listener;
    }

    /**
     * A null listener removes the interceptor, so every tap that passes the other checks switches
     * tabs.
     */
    public void setOnTagChangeInterceptor(TabChangeInterceptor listener) {
        tabChangeInterceptor = listener;
    }

    public void setOnTabTouchListener(TabTouchListener listener) {
        this.tabTouchListener = listener;
    }

    /**
     * Changes the existing params in place; the new margin is used at the next layout pass.
     */
    public void setFirstTabMargin(int margin) {
        if (mTabLayout.getChildCount() == 0) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) mTabLayout.getChildAt(0).getLayoutParams()).leftMargin = margin;
    }

    public void setLastTabMargin(int margin) {
        int count = mTabLayout.getChildCount();
        if (count == 0) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) mTabLayout.getChildAt(count - 1).getLayoutParams()).rightMargin = margin;
    }

    /**
     * Row width used for the last LB spacing pass; a layout at the same width skips the work
     * unless a refresh is forced.
     */
    private int lastLayoutWidth = 0;

    // Spreads the remaining width evenly as left margins between the tabs (TAB_MODE_LB_SPACE only)
    private void adjustLbSpacing(boolean forceRefresh) {
        if (TAB_MODE_LB_SPACE == tabMode) {
            if (mTabLayout == null || mTabLayout.getChildCount() == 0) {
                return;
            }
            // Setting new params below triggers another layout, and the width is then unchanged,
            // so the layout listener's next call exits here.
            int currentTabSpacingWidth = mTabLayout.getWidth();
            if (lastLayoutWidth != currentTabSpacingWidth || forceRefresh) {
                lastLayoutWidth = currentTabSpacingWidth;
                int expectedWidth = 0;
                for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                    TabView tabView = (TabView) mTabLayout.getChildAt(i);
                    // UNSPECIFIED specs give each tab its natural width, ignoring the margins
                    // assigned on earlier passes.
                    tabView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    expectedWidth += tabView.getMeasuredWidth();
                }
                int childCount = mTabLayout.getChildCount();
                // For a 360px row with tabs measuring 60, 80 and 100, the gap is (360 - 240) / 2 =
                // 60px before the second and third tabs; when the tabs are wider than the row the
                // gap clamps to 0, and a single tab gets no gap.
                int spacing = childCount > 1 ? (mTabLayout.getWidth() - expectedWidth) / (childCount - 1) : 0;
                if (spacing < 0) {
                    spacing = 0;
                }
                // The first tab keeps its params, so it stays flush with the start; the others get
                // fresh params that match the row's height.
                for (int i = 1; i < mTabLayout.getChildCount(); i++) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.rightMargin = 0;
                    layoutParams.leftMargin = spacing;
                    TabView tabView = (TabView) mTabLayout.getChildAt(i);
                    tabView.setLayoutParams(layoutParams);
                }
            }

        }
    }

    /**
     * Read only when a tab is built, so it affects tabs added afterwards.
     */
    public void setTabBackground(int res) {
        tabBackground = res;
    }

    /**
     * Overrides the layout chosen from tabMode; it has to be set before tabs are added to affect
     * them.
     */
    public void setTabViewId(int tabViewId) {
        this.tabViewId = tabViewId;
    }

    /**
     * A null adapter is ignored and the current tabs are kept. Otherwise the row is rebuilt with
     * one tab per page, and a stored selection past the end is clamped: with a stored selection of
     * 5 and 3 pages the selection becomes 2.
     */
    public void setPagerAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        mTabLayout.removeAllViews();
        mDataTypes = null;
        final int adapterCount = adapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTabWithSub(i, title, adapterCount, 0, true, "", "");

        }
        if (mSelectedTabIndex >= adapterCount) {
            mSelectedTabIndex = adapterCount - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        // Forced because the row width may be the same while the tabs have changed, which the
        // width check alone would skip.
        adjustLbSpacing(true);
        // Requests a layout so that the rebuilt row is measured with its new tabs.
        requestLayout();
    }

    /**
     * Icons are copied into an array sized to the page count; positions past the end of iconIds
     * stay 0, which is the icon value that plain tabs pass.
     */
    public void setPagerAdapterWithIcon(PagerAdapter adapter, int[] iconIds, boolean isIconStart) {
        if (adapter == null) {
            return;
        }
        mTabLayout.removeAllViews();
        mDataTypes = null;
        final int adapterCount = adapter.getCount();
        final int[] icons = new int[adapterCount];
        System.arraycopy(iconIds, 0, icons, 0, iconIds.length);
        for (int i = 0; i < adapterCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTabWithSub(i, title, adapterCount, icons[i], isIconStart, "", "");

        }
        if (mSelectedTabIndex >= adapterCount) {
            mSelectedTabIndex = adapterCount - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        adjustLbSpacing(true);
        requestLayout();
    }

    /**
     * Rebuilds from a plain title array with no icons; the array itself must be non-null.
     */
    public void setPagerAdapter(CharSequence[] titles) {
        mTabLayout.removeAllViews();
        mDataTypes = null;
        final int adapterCount = titles.length;
        for (int i = 0; i < adapterCount; i++) {
            CharSequence title = titles[i];
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, adapterCount, 0);
        }
        if (mSelectedTabIndex >= adapterCount) {
            mSelectedTabIndex = adapterCount - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        adjustLbSpacing(true);
        requestLayout();
    }

    /**
     * Builds tabs from three parallel text arrays plus a data type per index; when the three text
     * arrays differ in length the row is left as it was.
     */
    public void setPagerAdapter(CharSequence[] titles, CharSequence[] subTxts, CharSequence[] cornerTxts,int[] dataTypes) {
        mDataTypes = dataTypes;
        if (titles.length != subTxts.length || titles.length != cornerTxts.length) {
            //长度不相等时不处理
            return;
        }
        mTabLayout.removeAllViews();
        final int adapterCount = titles.length;
        for (int i = 0; i < adapterCount; i++) {
            CharSequence title = titles[i];
            CharSequence subTxt = subTxts[i];
            CharSequence cornerTxt = cornerTxts[i];
            if (title == null) {
                title = EMPTY_TITLE;
            }
            if (subTxt == null) {
                subTxt = EMPTY_TITLE;
            }
            // Report entries become image tabs and every other type becomes a normal tab;
            // cornerTxt is passed as given, null included, unlike the title and sub text.
            if (dataTypes[i] == TAB_DATA_TYPE_REPORT) {
                addTabWithSubImage(i, title, getCurrentReportImg());
            } else {
                addTabWithSub(i, title, adapterCount, 0, true, subTxt, cornerTxt);
            }
        }
        if (mSelectedTabIndex >= adapterCount) {
            mSelectedTabIndex = adapterCount - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        adjustLbSpacing(true);
        requestLayout();
    }

    /**
     * Chooses the report image for the current language code, falling back to the last icon for
     * any other code.
     */
    private int getCurrentReportImg() {
        if (LanguageUtils.getLanguage() == "zh-CN") {
            return R.mipmap.icon_option_list_cn_e;
        } else if (LanguageUtils.getLanguage() == "zh-HK") {
            return R.mipmap.icon_option_list_hk_e;
        }
        return R.mipmap.icon_option_list_eng_e;
    }

    /**
     * FragmentStateAdapter has no page titles, so the caller supplies one for each position
     * through getTitle.
     */
    public void setPagerAdapter(FragmentStateAdapter adapter, Function<Integer, CharSequence> getTitle) {
        if (adapter == null) {
            return;
        }
        mTabLayout.removeAllViews();
        mDataTypes = null;
        final int adapterCount = adapter.getItemCount();
        for (int i = 0; i < adapterCount; i++) {
            CharSequence title = getTitle.apply(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTabWithSub(i, title, adapterCount, 0, true, "", "");
        }

        if (mSelectedTabIndex >= adapterCount) {
            mSelectedTabIndex = adapterCount - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        adjustLbSpacing(true);
        requestLayout();
    }

    /**
     * resId is indexed with each title position, so it needs at least titles.length entries.
     */
    public void setPagerAdapter(String[] titles, int[] resId) {
        mTabLayout.removeAllViews();
        mDataTypes = null;
        final int adapterCount = titles.length;
        for (int i = 0; i < adapterCount; i++) {
            CharSequence title = titles[i];
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, adapterCount, resId[i]);
        }
        if (mSelectedTabIndex >= adapterCount) {
            mSelectedTabIndex = adapterCount - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        adjustLbSpacing(true);
        requestLayout();
    }

    /**
     * Existing tabs see the new size only when setCurrentItem next runs and selectedTextSize
     * triggers a resize.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    /**
     * Resolves the colour at once and pushes it to the tabs that already exist.
     */
    @SuppressLint("ResourceType")
    public void setSelectTextColorRes(@ColorRes int color) {
        this.textColorResourceId = color;
        applySelectTextColorRes();
    }

    public void setShadowDrawableId(int shadowDrawableId) {
        this.shadowDrawableId = shadowDrawableId;
    }

    public void setTabPaddingStart(int tabPaddingStart) {
        this.tabPaddingStart = tabPaddingStart;
    }

    /**
     * Read by addTabWithSub and by setCurrentItem, so existing tabs follow it at the next
     * selection.
     */
    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public void setTextBold(boolean textBold) {
        this.textBold = textBold;
    }

    public void setSelectedTextBold(boolean selectedTextBold) {
        this.selectedTextBold = selectedTextBold;
    }

    public void setTabSpace(int tabSpace) {
        this.tabSpace = tabSpace;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setTabPaddingEnd(int tabPaddingEnd) {
        this.tabPaddingEnd = tabPaddingEnd;
    }

    /**
     * Read by addTabWithSub for tabs added afterwards and by adjustLbSpacing; the cached tabViewId
     * is kept.
     */
    public void setTabMode(int tabMode) {
        this.tabMode = tabMode;
    }

    /**
     * Only the local flag changes, so taps still arrive at mTabClickListener, which then just
     * records them.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Pushed to existing tabs only while indicators are shown; applySkin later resolves this value
     * through the skin.
     */
    public void setIndicatorBackgroundColor(int indicatorBackgroundColor) {
        this.indicatorBackgroundColor = indicatorBackgroundColor;
        if (mTabLayout != null && mTabLayout.getChildCount() > 0 && showIndicator) {
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                if (mTabLayout.getChildAt(i) != null && mTabLayout.getChildAt(i) instanceof TabView) {
                    ((TabView) mTabLayout.getChildAt(i)).setIndicatorBackground(this.indicatorBackgroundColor);
                }
            }
        }
    }

    /**
     * Both colours are resolved through the skin at call time; the selected colour applies while a
     * tab is in the selected state.
     */
    public void setTabTextColors(int textColor, int selectedTextColor) {
        ColorStateList colorList = createTabTextColorList(SkinCompatResources.getColor(getContext(), textColor), SkinCompatResources.getColor(getContext(), selectedTextColor));
        setTextColor(colorList);
    }

    /**
     * Stored for tabs added later and applied to each existing TabView at once.
     */
    public void setTextColor(ColorStateList color) {
        this.textColor = color;
        if (mTabLayout != null && mTabLayout.getChildCount() > 0) {
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                if (mTabLayout.getChildAt(i) != null && mTabLayout.getChildAt(i) instanceof TabView) {
                    ((TabView) mTabLayout.getChildAt(i)).setTextColor(color);
                }
            }
        }
    }

    /**
     * Resolved through the active skin and applied to existing tabs only; the id is not kept, so
     * tabs added later and later skin changes do not reapply it.
     */
    public void setTextViewBackground(int bgResId) {
        if (mTabLayout != null && mTabLayout.getChildCount() > 0) {
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                if (mTabLayout.getChildAt(i) != null && mTabLayout.getChildAt(i) instanceof TabView) {
                    mTabLayout.getChildAt(i).setBackgroundResource(SkinCompatResources.getTargetResId(getContext(), bgResId));
                }
            }
        }
    }

    /**
     * Existing tabs are replayed through onTabAdded so a tracker registered after the row was
     * built still sees every tab.
     */
    public void setTabTrackerInterface(TabTrackerInterface tabTrackerInterface) {
        this.tabTrackerInterface = tabTrackerInterface;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TabView tabView = (TabView) mTabLayout.getChildAt(i);
            if (tabTrackerInterface != null) {
                tabTrackerInterface.onTabAdded(tabView, i);
            }
        }
    }

    /**
     * An id of 0 keeps the current colour; otherwise the id is mapped to the active skin's
     * resource before it is loaded.
     */
    private void applySelectTextColorRes() {
        if (textColorResourceId != 0) {
            setSelectTextColor(ContextCompat.getColorStateList(getContext(), SkinCompatResources.getTargetResId(getContext(), textColorResourceId)));
        }
    }

    private void setSelectTextColor(ColorStateList selectTextColor) {
        setTextColor(selectTextColor);
    }

    public void setTabRedVisible(int position, boolean isRed) {
        // A position outside the row gives a null child and is ignored.
        if (mTabLayout != null && mTabLayout.getChildCount() > 0 && mTabLayout.getChildAt(position) != null && mTabLayout.getChildAt(position) instanceof TabView) {
            ((TabView) mTabLayout.getChildAt(position)).setRedPointVisible(isRed);
        }
    }

    public void setTabRedNumVisible(int position, boolean isRed, int redNum) {
        if (mTabLayout != null && mTabLayout.getChildCount() > 0 && mTabLayout.getChildAt(position) != null && mTabLayout.getChildAt(position) instanceof TabView) {
            ((TabView) mTabLayout.getChildAt(position)).setRedPointVisible(redNum, isRed);
        }
    }

    public void setTabCustomDotVisible(int position, boolean isVisible) {
        if (mTabLayout != null && mTabLayout.getChildCount() > 0 && mTabLayout.getChildAt(position) != null && mTabLayout.getChildAt(position) instanceof TabView) {
            ((TabView) mTabLayout.getChildAt(position)).setTabCustomDotVisible(isVisible);
        }
    }

    public void setTabCustomDotDrawable(int position, Drawable drawable) {
        if (mTabLayout != null && mTabLayout.getChildCount() > 0 && mTabLayout.getChildAt(position) != null && mTabLayout.getChildAt(position) instanceof TabView) {
            ((TabView) mTabLayout.getChildAt(position)).setTabCustomDotDrawable(drawable);
        }
    }

    public void setTabText(CharSequence s, int position) {
        if (position < mTabLayout.getChildCount()) {
            View view = mTabLayout.getChildAt(position);
            if (view != null && view instanceof TabView) {
                ((TabView) view).setText(s);
            }
        }
    }

    /**
     * Re-resolves indicator and text colour resources for the new skin, then reapplies the
     * selection in a posted task that runs after the current skin pass, restoring bold, size,
     * colour and indicator state.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        int indicatorBackgroundInnerRes = 0;
        if (indicatorBackgroundDrawable != 0) {
            indicatorBackgroundInnerRes = SkinCompatResources.getTargetResId(getContext(), indicatorBackgroundDrawable);
        } else if (indicatorBackgroundColor != 0) {
            indicatorBackgroundInnerRes = SkinCompatResources.getTargetResId(getContext(), indicatorBackgroundColor);
        }
        if (indicatorBackgroundInnerRes != 0) {
            setIndicatorBackground(indicatorBackgroundInnerRes);
        }
        applySelectTextColorRes();
        post(() -> reapplyCurrentItem());
    }

    private void reapplyCurrentItem() {
        setCurrentItem(mSelectedTabIndex);
    }

    /**
     * ColorStateList uses the first matching state set, and EMPTY_STATE_SET matches every state,
     * so the selected entry must come first.
     */
    private static ColorStateList createTabTextColorList(int textColor, int selectedTextColor) {
        int[][] states = new int[2][];
        states[0] = SELECTED_STATE_SET;
        states[1] = EMPTY_STATE_SET;

        return new ColorStateList(states, new int[]{
                selectedTextColor, textColor
        });
    }

    /**
     * Applies an already resolved resource id to every TabView without storing it.
     */
    private void setIndicatorBackground(int bgResId) {
        if (mTabLayout.getChildCount() > 0) {
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                if (mTabLayout.getChildAt(i) != null && mTabLayout.getChildAt(i) instanceof TabView) {
                    ((TabView) mTabLayout.getChildAt(i)).setIndicatorBackground(bgResId);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow is drawn over the children only while the row is wider than the view by more
        // than half a tabSpace.
        if ((mTabLayout.getWidth() - getWidth()) > tabSpace / 2 && shadowDrawableId > 0) {
            // The bitmap is decoded again on every draw while the shadow shows.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), shadowDrawableId);
            // The canvas uses scrolled content coordinates, so scrollX is added to stay at the
            // visible edge: with width 360 and scrollX 100 the shadow ends at 460.
            int right = getWidth() + getScrollX();
            int top = (getHeight() - bm.getHeight()) / 2;
            canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect((int) (right - bm.getWidth()), top, (int) right, bm.getHeight() + top), null);
        }
    }

    /** The selected tab (getSelectedTabIndex under the property name Kotlin callers use). */
    public int getCurrentItem() {
        return getSelectedTabIndex();
    }
}
