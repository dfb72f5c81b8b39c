/*
 * A horizontal tab strip that inflates one item view per Tab, styles the selected item's text, and
 * shows an indicator under that item. Taps are forwarded to an attached ViewPager. setTabs builds
 * the item views. setSelectedIndex and both applySkin overloads call refresh, which restyles the
 * existing items in place. Colours are kept as resource ids and resolved through the skin library
 * on each use, so a skin switch picks up new values. Tapping a tab never changes selectedIndex
 * itself; styling follows only when setSelectedIndex is called. The strip hides itself when it has
 * one tab or none.
 */
package com.melritec.market.mvp.ui.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ll.chart.compat.DensityCompat;
import com.melritec.common.utils.foldscreen.FoldScreenHelper;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatLinearLayout;
import viewutil.TextViewExtKt;

public class StockDetailTabLayout extends SkinCompatLinearLayout implements View.OnClickListener {
    /**
     * Only child added in initTabContainer; holds one item per tab, where child i matches
     * tabs.get(i) and carries i as its tag.
     */
    private LinearLayout tabContainer;
    /**
     * Colour resource ids, not colour ints; getNormalColor and getSelectedColor resolve them.
     */
    private int normalColorRes;
    private int selectedColorRes;
    /**
     * Starts at 0 and is never bounds-checked; if it matches no child, refresh styles every tab as
     * unselected.
     */
    private int selectedIndex;
    private boolean showBottomLine;
    private boolean selectedTextBold;
    private Context context;
    protected boolean showIndicator; // 是否显示下导航线
    private List<Tab> tabs;
    private ViewPager viewPager;
    /**
     * Pixel sizes from attributes; 0 means refresh falls back to 16sp.
     */
    protected int textSize;
    protected int selectedTextSize; // 选中时的字体大小
    private IndicatorColorProvider indicatorColorProvider;

    public StockDetailTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Unfolded screens get vertical centring and 6dp of left padding; folded screens get
     * horizontal centring.
     */
    private void initTabContainer(Context context) {
        this.context = context;
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (FoldScreenHelper.INSTANCE.isUnfolded()) {
            tabContainer.setGravity(Gravity.CENTER_VERTICAL);
            tabContainer.setPadding(DensityUtils.dp2px(6), 0, 0, 0);
        } else {
            tabContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.MATCH_PARENT;
        LayoutParams params = new LayoutParams(width, height);
        addView(tabContainer, params);
    }

    /**
     * Only runs with attributes; the one-argument constructor leaves Java defaults: colour ids 0,
     * showIndicator false, sizes 0.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StockDetailTabLayout);
            if (null != typedArray) {
                selectedColorRes = typedArray.getResourceId(R.styleable.StockDetailTabLayout_selectedColor, R.color.market_color_1F2A32);
                normalColorRes = typedArray.getResourceId(R.styleable.StockDetailTabLayout_normalColor, R.color.market_color_82888D);
                showBottomLine = typedArray.getBoolean(R.styleable.StockDetailTabLayout_showBottomLine, true);
                selectedTextBold = typedArray.getBoolean(R.styleable.StockDetailTabLayout_selectedTextBold, false);
                textSize = typedArray.getDimensionPixelSize(R.styleable.StockDetailTabLayout_unSelectedTextSize, 0);
                selectedTextSize = typedArray.getDimensionPixelSize(R.styleable.StockDetailTabLayout_selectedTextSize, 0);
                showIndicator = typedArray.getBoolean(R.styleable.StockDetailTabLayout_showIndicator, true);
                typedArray.recycle();
            }
        }
    }

    /**
     * checkResourceId re-validates the id through the skin library and stores the result; an id of
     * 0 is returned as colour int 0, which is transparent.
     */
    private int getNormalColor() {
        normalColorRes = SkinCompatHelper.checkResourceId(normalColorRes);
        if (normalColorRes != 0) {
            return SkinCompatResources.getColor(getContext(), normalColorRes);
        } else {
            return normalColorRes;
        }
    }

    private int getSelectedColor() {
        selectedColorRes = SkinCompatHelper.checkResourceId(selectedColorRes);
        if (selectedColorRes != 0) {
            return SkinCompatResources.getColor(getContext(), selectedColorRes);
        } else {
            return selectedColorRes;
        }
    }

    public StockDetailTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The container is added before the attributes are read, but its gravity and padding depend
     * only on the fold state.
     */
    public StockDetailTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabContainer(context);
        readAttributes(context, attrs);
    }

    /**
     * After super re-skins this layout, refresh re-resolves both colours for every tab.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        refresh();
    }

    // skin-support's SkinCompatLinearLayout has no applySkin(String): this overload is called directly.
    public void applySkin(String dir) {
        // The dir argument is ignored; this does the same as the no-argument applySkin.
        super.applySkin();
        refresh();
    }

    /**
     * Returns null when there are no tabs or selectedIndex is past the end.
     */
    public Tab getCurrentTab() {
        if (!CollectionUtils.isEmpty(tabs) && tabs.size() > selectedIndex) {
            return tabs.get(selectedIndex);
        }
        return null;
    }

    public IndicatorColorProvider getIndicatorColorProvider() {
        return indicatorColorProvider;
    }

    /**
     * Returns null when tabs is null or empty, or position is past the end.
     */
    public Tab getTabByPosition(int position) {
        if (!CollectionUtils.isEmpty(tabs) && tabs.size() > position) {
            return tabs.get(position);
        }
        return null;
    }

    public int getTabsSize() {
        if (tabs == null) {
            return 0;
        }
        return tabs.size();
    }

    public LinearLayout getmTabLayout() {
        return tabContainer;
    }

    /**
     * The tag is the index set in setTabs. Re-tapping the selected tab only records the click. Any
     * other tab moves the pager, but only when a pager is attached and the index is below its
     * adapter's count. The click is tracked on both paths.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        if (index == selectedIndex) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (null != viewPager && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Restyles every existing item from the current selection: text colour, fake bold, text size,
     * indicator visibility and indicator colour.
     */
    public void refresh() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View vItem = tabContainer.getChildAt(i);
            TextView textView = vItem.findViewById(R.id.tv_tab_name);
            textView.setTextColor(i == selectedIndex ? getSelectedColor() : getNormalColor());
            if (i == selectedIndex && selectedTextBold) {
                TextViewExtKt.setFakeBold(textView, true);
            } else {
                TextViewExtKt.setFakeBold(textView, false);
            }
            // Example: with selectedTextSize 0 and textSize 42px, the selected tab falls back to
            // 16sp and the others use 42px.
            int size = i == selectedIndex ? selectedTextSize : textSize;
            if (size > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            View indicator = vItem.findViewById(R.id.indicator);
            indicator.setVisibility(showIndicator && i == selectedIndex ? View.VISIBLE : View.GONE);
            // The provider colour is applied to every indicator, including hidden ones; without a
            // provider, each indicator keeps its layout background.
            if (indicatorColorProvider != null) {
                indicator.setBackgroundColor(indicatorColorProvider.getIndicatorColor());
            }
        }
    }

    /**
     * Matches initTabContainer, but also clears the padding when folded, because a previous
     * unfolded state may have set it.
     */
    public void refreshFoldLayout() {
        if (FoldScreenHelper.INSTANCE.isUnfolded()) {
            tabContainer.setGravity(Gravity.CENTER_VERTICAL);
            tabContainer.setPadding(DensityUtils.dp2px(6), 0, 0, 0);
        } else {
            tabContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            tabContainer.setPadding(0, 0, 0, 0);
        }
    }

    public void setIndicatorColorProvider(IndicatorColorProvider indicatorColorProvider) {
        this.indicatorColorProvider = indicatorColorProvider;
    }

    /**
     * Only restyles the items; it does not move the ViewPager.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        refresh();
    }

    /**
     * tabs must be non-null, since size() is called on it. All item views are rebuilt and each
     * Tab.view is pointed at its item. Bold and the sizes from attributes are not applied here;
     * they appear after the next refresh.
     */
    public void setTabs(List<Tab> tabs) {
        this.tabs = tabs;
        tabContainer.removeAllViews();
        int tabCount = tabs.size();
        // 20dp is split into 10dp margins on each side, so neighbouring labels sit 20dp apart.
        float padding = DensityCompat.dp2px(context, 20);

        for (int i = 0; i < tabCount; i++) {
            View vTabLayout = LayoutInflater.from(context).inflate(R.layout.item_stock_detail_tab, null);
            // onClick reads this tag back as the tab index.
            vTabLayout.setTag(i);
            vTabLayout.setOnClickListener(this);
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = params.rightMargin = (int) (padding / 2);
            TextView textView = vTabLayout.findViewById(R.id.tv_tab_name);
            // Draws the label above its siblings in the item layout, such as the indicator.
            textView.bringToFront();
            textView.setText(tabs.get(i).label);
            textView.setTextColor(i == selectedIndex ? getSelectedColor() : getNormalColor());
            View indicator = vTabLayout.findViewById(R.id.indicator);
            indicator.setVisibility(showIndicator && i == selectedIndex ? View.VISIBLE : View.GONE);
            // Always 16sp here; refresh later applies textSize or selectedTextSize.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tabs.get(i).view = vTabLayout;
            tabContainer.addView(vTabLayout, params);
        }
        // Example: with a single tab, the whole strip is GONE.
        if (tabCount <= 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Only stored for onClick to use. No page listener is registered, so swiping the pager updates
     * the styling only if the caller calls setSelectedIndex.
     */
    public void setUpViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * label is the text shown in the strip; title is not read by this class. setTabs fills in
     * view.
     */
    public static class Tab {
        public String label;
        public View view;
        public String title;

        public Tab(String title, String label) {
            this.title = title;
            this.label = label;
        }
    }

    /**
     * Queried on every refresh for the indicator's background colour.
     */
    public interface IndicatorColorProvider {
        @ColorInt
        int getIndicatorColor();
    }
}
