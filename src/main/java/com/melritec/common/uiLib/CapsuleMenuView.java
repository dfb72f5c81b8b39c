/*
 * Shows a list of titles as pill-shaped menu items in one of three layouts, chosen once from XML
 * attributes: a horizontally scrolling row (NOWRAP), a grid RecyclerView (WRAP) or a FlexboxLayout
 * (FLEX). initData stores the titles, listener and checked index, then dispatches to the bind
 * method for the active layout. setCheckedPosition and skin changes go through refresh, which
 * restyles the row in place or rebinds the other two layouts. One shared ItemStyler colours,
 * bolds, backgrounds and pads every item, using resource ids that applyBackground picks. In row
 * mode an optional arrow opens a drop-down or full-screen popup, and the choice made there is fed
 * back into the checked position.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import androidx.constraintlayout.widget.Group;
import androidx.core.util.Pools;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.melritec.common.R;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.GridSpaceItemDecoration;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

/**
 * 胶囊式菜单
 */
public class CapsuleMenuView extends SkinCompatLinearLayout {
    /**
     * 数据源
     */
    private List<String> titles;
    /**
     * 普通背景
     */
    @DrawableRes
    private int bgRes;
    /**
     * 选中背景
     */
    @DrawableRes
    private int bgSelectRes;
    /**
     * 文字颜色
     */
    @ColorRes
    private int textColorRes;
    /**
     * 选择颜色
     */
    @ColorRes
    private int selectedTextColorRes;
    /**
     * 文字大小,pixel
     */
    private int textSize;
    /**
     * 垂直内边距
     */
    private int paddingVertical = -1;
    /**
     * 水平内边距
     */
    private int paddingHorizontal = -1;
    /**
     * 列表内间距
     */
    private int innerMarginStart = -1;
    /**
     * 列表内间距
     */
    private int innerMarginEnd = -1;
    /**
     * 当前选择位置
     */
    private int checkedPosition = 0;
    /**
     * item之间的间距
     */
    private int itemMargin;
    /**
     * 点击回调
     */
    private ItemSelectListener itemClickListener;
    /**
     * 布局样式
     */
    @FlexWrap
    private int flexWrapMode;
    /**
     * 是否单行文字
     */
    private boolean singleLine;
    /**
     * 是否是第二排菜单，第二排菜单背景为白底
     */
    private boolean secondStyle = false;
    /**
     * 展开的列数
     */
    private int spanCount;
    /**
     * 无换行时是否显示展开的箭头
     */
    private boolean showArrow;
    /**
     * 弹窗标题，若为空则不显示
     */
    private String popupTitle;

    /**
     * Holds only "white" or "grey" once the constructor has run; applyBackground uses it to pick
     * the drawable and colour set.
     */
    private String bgType;

    /**
     * Read by showPopup to choose between the full-screen popup and the drop-down popup.
     */
    private boolean fullscreenPopup;

    /**
     * Keeps up to 12 detached single-line item views for reuse; when the pool is full, a released
     * view is simply dropped. singleLine is fixed at construction, so each view returns to the
     * pool of its own layout.
     */
    private final Pools.Pool<TextView> singleLinePool = new Pools.SimplePool<>(12);

    /**
     * Same reuse pool as singleLinePool, for views inflated from the multi-line item layout.
     */
    private final Pools.Pool<TextView> itemPool = new Pools.SimplePool<>(12);

    /**
     * Visibility group for the scrolling row; it is shown only in NOWRAP mode.
     */
    private View noWrapGroup;
    /**
     * 单行线性布局时的容器
     */
    private HorizontalScrollView noWrapScroll;

    /**
     * Its children are the row's TextViews in title order, so child index equals title index;
     * refresh, warpScroll and the layout listener all rely on this.
     */
    private LinearLayout tabContainer;

    /**
     * Used only in WRAP mode; setSpanCount rebuilds its layout manager and spacing decoration.
     */
    private RecyclerView wrapRecycler;

    /**
     * Made visible by the layout listener only when the row is wider than its scroll viewport.
     */
    private Group arrowGroup;

    /**
     * Fade strip drawn from transparent to the front background colour, left to right.
     */
    private View gradientView;

    /**
     * Click target for the arrow; the layout listener sets or clears its click listener.
     */
    private View arrowHotArea;

    private FlexboxLayout flexContainer;
    /**
     * Only created in WRAP mode; it stays null otherwise, and bindRecyclerItems returns early in
     * that case.
     */
    private CapsuleItemAdapter adapter;

    /**
     * Reads the colour, size and padding fields each time it is called, so setter changes show at
     * the next restyle or bind.
     */
    private ItemStyler styler;

    public CapsuleMenuView(Context context) {
        this(context, null);
    }

    public CapsuleMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CapsuleMenuView);
        // Without the attribute the menu defaults to the scrolling row.
        flexWrapMode = a.getInteger(R.styleable.CapsuleMenuView_capsule_menu_flexWrap, FlexWrap.NOWRAP);
        singleLine = a.getBoolean(R.styleable.CapsuleMenuView_capsule_menu_single_line, false);
        secondStyle = a.getBoolean(R.styleable.CapsuleMenuView_capsule_menu_is_second_menu, false);
        spanCount = a.getInteger(R.styleable.CapsuleMenuView_capsule_menu_spanCount, 4);
        showArrow = a.getBoolean(R.styleable.CapsuleMenuView_capsule_menu_arrow, false);
        // Converted to pixels; -1 means unset, and bindLinearItems applies these only when they
        // are 0 or more.
        innerMarginStart = (int) a.getDimension(R.styleable.CapsuleMenuView_capsule_padding_start, -1);
        innerMarginEnd = (int) a.getDimension(R.styleable.CapsuleMenuView_capsule_padding_end, -1);
        // GridLayoutManager rejects span counts below 1, so 0 or a negative value from XML falls
        // back to 4.
        if (spanCount < 1) {
            spanCount = 4;
        }
        // getNonResourceString gives null when the attribute is missing or refers to a resource;
        // the check below turns null into white.
        bgType = a.getNonResourceString(R.styleable.CapsuleMenuView_capsule_menu_bg_type);
        fullscreenPopup = a.getBoolean(R.styleable.CapsuleMenuView_capsule_menu_fullscreen_popup, false);
        // Any value other than the two known strings, for example "dark" or null, becomes white.
        if (!MenuBgType.WHITE.equals(bgType) && !MenuBgType.GREY.equals(bgType)) {
            bgType = MenuBgType.WHITE;
        }
        a.recycle();
        // Pixel spacing shared by the row's end margins, the grid decoration and the flex
        // dividers.
        itemMargin = getResources().getDimensionPixelSize(R.dimen.capsule_item_margin);
        initView();
    }

    private void initView() {
        // With attachToRoot true the inflate call returns this view itself, so the lookups below
        // search the inflated children.
        final View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.common_menu_capsule, this, true);
        setOrientation(HORIZONTAL);
        noWrapGroup = rootView.findViewById(R.id.group_no_wrap);
        noWrapScroll = rootView.findViewById(R.id.capsule_no_wrap);
        tabContainer = rootView.findViewById(R.id.ll_tab);
        wrapRecycler = rootView.findViewById(R.id.capsule_wrap);
        arrowGroup = rootView.findViewById(R.id.group_arrow);
        gradientView = rootView.findViewById(R.id.v_gradient);
        arrowHotArea = rootView.findViewById(R.id.arrow_hot_area);
        flexContainer = rootView.findViewById(R.id.capsule_flex);
        // Each layout styles its items through this one object, so checked and unchecked items
        // look the same in all three modes.
        styler = new ItemStyler() {
            @Override
            public Object createItemTag(Context context, boolean isChecked) {
                return null;
            }

            @Override
            public void applyItemStyle(Context context, TextView itemView, boolean isChecked) {
                // Colours and drawables are resolved through the skin resources, so they follow
                // the active skin at the time of each call.
                itemView.setTextColor(SkinCompatResources.getColor(getContext(), isChecked ? selectedTextColorRes : textColorRes));
                itemView.setTypeface(Typeface.defaultFromStyle(isChecked ? Typeface.BOLD : Typeface.NORMAL));
                // mutate gives this item a drawable whose state is not shared with other items
                // that use the same resource.
                itemView.setBackground(SkinCompatResources.getDrawable(CapsuleMenuView.this.getContext(), isChecked ? bgSelectRes : bgRes)
                        .mutate());
                // A textSize of 0 means unset, and the item keeps the size from its layout file.
                if (textSize > 0) {
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                // When only one side is set, the other becomes 0; for example setPadding(24, -1)
                // gives 24, 0, 24, 0 and replaces the layout's vertical padding.
                if (paddingHorizontal > -1 || paddingVertical > -1) {
                    int hPadding = paddingHorizontal > -1 ? paddingHorizontal : 0;
                    int vPadding = paddingVertical > -1 ? paddingVertical : 0;
                    itemView.setPadding(hPadding, vPadding, hPadding, vPadding);
                }
            }
        };

        // The layout mode is decided only here; later data calls bind into whichever container was
        // made visible.
        if (flexWrapMode == FlexWrap.WRAP) {
            noWrapGroup.setVisibility(GONE);
            flexContainer.setVisibility(GONE);
            wrapRecycler.setVisibility(VISIBLE);
            if (singleLine) {
                adapter = new CapsuleItemAdapter(R.layout.common_menu_capsule_single_line_item);
            } else {
                adapter = new CapsuleItemAdapter(R.layout.common_menu_capsule_item);
            }
            wrapRecycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            // The decoration uses itemMargin for both horizontal and vertical gaps between grid
            // cells.
            wrapRecycler.addItemDecoration(new GridSpaceItemDecoration(spanCount, itemMargin, itemMargin));
            wrapRecycler.setAdapter(adapter);
        } else if (flexWrapMode == FlexWrap.FLEX) {
            noWrapGroup.setVisibility(GONE);
            flexContainer.setVisibility(VISIBLE);
            wrapRecycler.setVisibility(GONE);
            // A transparent divider of itemMargin by itemMargin acts as spacing;
            // SHOW_DIVIDER_MIDDLE puts it only between items, not at the edges.
            flexContainer.setDividerDrawable(DrawableUtils.INSTANCE.createDividerDrawable(R.color.transparent, itemMargin, itemMargin));
            flexContainer.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        } else {
            wrapRecycler.setVisibility(GONE);
            flexContainer.setVisibility(GONE);
            noWrapGroup.setVisibility(VISIBLE);
        }
        // Runs before any data is bound, so the styler has resource ids the first time it is used.
        applyBackground();
    }

    @Override
    public void applySkin() {
        // Called on a skin change: resource ids are reset and every item is restyled with the new
        // skin.
        super.applySkin();
        applyBackground();
        refresh();
    }

    /**
     * Does the same as applySkin(); the string argument is not read.
     */
    public void applySkin(String loaded) {
        super.applySkin();
        applyBackground();
        refresh();
    }

    /**
     * 按当前选中的下标刷新item样式
     */
    private void refresh() {
        // Nothing is drawn before initData supplies titles, so there is nothing to restyle.
        if (CollectionUtils.isEmpty(titles)) {
            return;
        }
        // Grid and flex layouts are rebuilt by calling initData again with the stored titles,
        // position and listener.
        if (flexWrapMode != FlexWrap.NOWRAP) {
            initData(titles, checkedPosition, itemClickListener);
            return;
        }
        // Row mode restyles the existing children in place instead of rebuilding them.
        int estimateSize = tabContainer.getChildCount();
        for (int i = 0; i < estimateSize; i++) {
            TextView child = (TextView) tabContainer.getChildAt(i);
            styler.applyItemStyle(getContext(), child, checkedPosition == i);
            // Centres the checked item only when the row overflows. For example, with left 300,
            // right 400 and a 360 px viewport, scrollX is 350 - 180 = 170; HorizontalScrollView
            // clamps scrollTo, so a negative result for the first item stays at 0.
            if (checkedPosition == i && noWrapScroll.getWidth() < tabContainer.getWidth()) {
                int scrollX = (child.getLeft() + child.getRight()) / 2 - noWrapScroll.getWidth() / 2;
                noWrapScroll.scrollTo(scrollX, 0);
            }
        }
    }

    /**
     * 滚动当前选中的下标至屏幕中间
     */
    public void warpScroll() {
        // Centres the checked item without restyling it; child positions are only meaningful after
        // layout, so callers use this once the row has been measured.
        if (CollectionUtils.isEmpty(titles)) {
            return;
        }
        if (flexWrapMode != FlexWrap.NOWRAP) {
            return;
        }
        int estimateSize = tabContainer.getChildCount();
        for (int i = 0; i < estimateSize; i++) {
            if (checkedPosition == i && noWrapScroll.getWidth() < tabContainer.getWidth()) {
                TextView child = (TextView) tabContainer.getChildAt(i);
                int scrollX = (child.getLeft() + child.getRight()) / 2 - noWrapScroll.getWidth() / 2;
                noWrapScroll.scrollTo(scrollX, 0);
            }
        }
    }

    private void applyBackground() {
        // The grey set defines its own text colours; the white set varies only its backgrounds and
        // selected colour between first-row and second-row style.
        if (MenuBgType.GREY.equals(this.bgType)) {
            this.bgRes = R.drawable.capsule_grey_bg;
            this.bgSelectRes = R.drawable.capsule_grey_bg_select;
            this.textColorRes = R.color.capsule_grey_bg_text_color;
            this.selectedTextColorRes = R.color.capsule_grey_bg_selected_text_color;
        } else {
            if (this.secondStyle) {
                this.bgRes = R.drawable.capsule_white_bg_second;
                this.bgSelectRes = R.drawable.capsule_white_bg_second_select;
                this.selectedTextColorRes = R.color.capsule_white_bg_second_selected_text_color;
            } else {
                this.bgRes = R.drawable.capsule_white_bg;
                this.bgSelectRes = R.drawable.capsule_white_bg_select;
                this.selectedTextColorRes = R.color.capsule_white_bg_selected_text_color;
            }
            this.textColorRes = R.color.capsule_white_bg_text_color;
        }
        // The fade is rebuilt here so it picks up the current skin's front background colour.
        if (gradientView != null) {
            gradientView.setBackground(DrawableUtils.INSTANCE.createGradient(R.color.transparent, R.color.front_bg_color_1, null, GradientDrawable.Orientation.LEFT_RIGHT));
        }
    }

    private void addLayoutListener() {
        // The arrow exists only in row mode and only when enabled by XML or setShowArrow.
        if (flexWrapMode != FlexWrap.NOWRAP) {
            return;
        }
        if (!showArrow) {
            return;
        }
        tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so each initData call checks for overflow
                // once, after the next layout pass.
                tabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The arrow is shown only when the tabs overflow, and hidden again otherwise.
                if (noWrapScroll.getWidth() < tabContainer.getWidth()) {
                    gradientView.setBackground(DrawableUtils.INSTANCE.createGradient(R.color.transparent, R.color.front_bg_color_1, null, GradientDrawable.Orientation.LEFT_RIGHT));
                    arrowGroup.setVisibility(VISIBLE);
                    arrowHotArea.setOnClickListener(CapsuleMenuView.this::onArrowTapped);
                    // If the checked item ends beyond the scroll view's right edge,
                    // setCheckedPosition runs refresh, which scrolls it to the centre; the index
                    // check keeps getChildAt in range.
                    if (checkedPosition < tabContainer.getChildCount() && tabContainer.getChildAt(checkedPosition).getRight() > noWrapScroll.getRight()) {
                        setCheckedPosition(checkedPosition);
                    }
                } else {
                    arrowGroup.setVisibility(GONE);
                    arrowHotArea.setOnClickListener(null);
                }
            }
        });
    }

    @SensorsDataInstrumented
    private void onArrowTapped(View v) {
        // Opens the popup before the click is reported to the analytics helper.
        showPopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showFullscreenPopup() {
        // With no titles, no popup is created.
        if (CollectionUtils.isEmpty(titles)) {
            return;
        }
        FullscreenMenuPopup popup = new FullscreenMenuPopup(getContext(), titles, checkedPosition, new PopupSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // -1 is treated as "no choice"; otherwise the view is restyled and scrolled before
                // the listener hears of the new position.
                if (position != -1) {
                    checkedPosition = position;
                    CapsuleMenuView.this.setCheckedPosition(checkedPosition);
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(checkedPosition);
                    }
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        if (!TextUtils.isEmpty(popupTitle)) {
            popup.setTitle(popupTitle);
        }
        // The negative row height is passed as the vertical offset, which lifts the popup by one
        // row from its drop-down position.
        popup.showAsDropDown(tabContainer, 0, -tabContainer.getHeight());
    }

    private void showPopup() {
        if (fullscreenPopup) {
            showFullscreenPopup();
        } else {
            showDropDownPopup();
        }
    }

    private void showDropDownPopup() {
        if (CollectionUtils.isEmpty(titles)) {
            return;
        }
        // Behaves like the full-screen popup; only the popup class differs.
        DropDownMenuPopup popup = new DropDownMenuPopup(getContext(), titles, checkedPosition, new DropDownSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (position != -1) {
                    checkedPosition = position;
                    CapsuleMenuView.this.setCheckedPosition(checkedPosition);
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(checkedPosition);
                    }
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        if (!TextUtils.isEmpty(popupTitle)) {
            popup.setTitle(popupTitle);
        }
        popup.showAsDropDown(tabContainer, 0, -tabContainer.getHeight());
    }

    private TextView obtainItemView(List<String> contents, int position, int checkedIndex) {
        int layoutId = singleLine ? R.layout.common_menu_capsule_single_line_item : R.layout.common_menu_capsule_item;
        // A pooled view is reused when available; otherwise a new one is inflated without a
        // parent, so the caller's addView decides its layout params.
        TextView menuView = singleLine ? singleLinePool.acquire() : itemPool.acquire();
        if (menuView == null) {
            menuView = (TextView) LayoutInflater.from(getContext())
                    .inflate(layoutId, null, false);
        }
        return menuView;
    }

    private void bindItemText(TextView menuView, List<String> contents, int position, int checkedIndex) {
        // An index past the end of the list leaves the view unchanged.
        if (position >= contents.size()) {
            return;
        }
        final String title = contents.get(position);
        menuView.setText(title);
        styler.applyItemStyle(getContext(), menuView, checkedIndex == position);
    }

    /**
     * 根据新的布局，重新初始化tab item
     */
    private void bindLinearItems(List<String> contents, int checkedIndex) {
        if (CollectionUtils.isEmpty(contents)) {
            return;
        }
        int tabSize = contents.size();
        for (int i = 0; i < tabSize; i++) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int lastItem = tabSize - 1;
            // Margins, traced for three items with itemMargin 8, innerMarginStart 16 and
            // innerMarginEnd 20: item 0 gets start 16 and end 8, item 1 gets end 8, item 2 gets
            // end 20. A single item gets both inner margins.
            if (i != lastItem) {
                params.setMarginEnd(itemMargin);
            }
            if (innerMarginStart >= 0 && i == 0) {
                params.setMarginStart(innerMarginStart);
            }
            if (innerMarginEnd >= 0 && i == lastItem) {
                params.setMarginEnd(innerMarginEnd);
            }
            final int position = i;
            TextView menuView;
            if (i < tabContainer.getChildCount()) {
                menuView = (TextView) tabContainer.getChildAt(i);
                menuView.setLayoutParams(params);
                bindItemText(menuView, contents, i, checkedIndex);
            } else {
                menuView = obtainItemView(contents, i, checkedIndex);
                bindItemText(menuView, contents, i, checkedIndex);
                tabContainer.addView(menuView, params);
            }
            // The listener is set on every pass, so a reused view always reports its current
            // index.
            menuView.setOnClickListener(view -> onTabClick(position, view));
        }
        int overCount = tabContainer.getChildCount();
        if (overCount > tabSize) {
            // Children are removed from the end backwards, so the indices still to be removed stay
            // valid.
            for (int i = overCount - 1; i >= tabSize; i--) {
                final View removedView = tabContainer.getChildAt(i);
                tabContainer.removeViewAt(i);
                if (singleLine) {
                    singleLinePool.release((TextView) removedView);
                } else {
                    itemPool.release((TextView) removedView);
                }
            }
        }
    }

    /**
     * 根据新的布局，重新初始化flex item
     */
    private void bindFlexItems(List<String> contents, int checkedIndex) {
        if (CollectionUtils.isEmpty(contents)) {
            return;
        }
        int tabSize = contents.size();
        for (int i = 0; i < tabSize; i++) {
            final int position = i;
            TextView menuView;
            if (i < flexContainer.getChildCount()) {
                menuView = (TextView) flexContainer.getChildAt(i);
                bindItemText(menuView, contents, i, checkedIndex);
            } else {
                menuView = obtainItemView(contents, i, checkedIndex);
                bindItemText(menuView, contents, i, checkedIndex);
                flexContainer.addView(menuView);
            }
            // The click captures this bind's list, so a click rebinds with the same titles that
            // were drawn.
            menuView.setOnClickListener(view -> onFlexItemClick(contents, position, view));
        }
        int overCount = flexContainer.getChildCount();
        if (overCount > tabSize) {
            for (int i = overCount - 1; i >= tabSize; i--) {
                final View removedView = flexContainer.getChildAt(i);
                flexContainer.removeViewAt(i);
                if (singleLine) {
                    singleLinePool.release((TextView) removedView);
                } else {
                    itemPool.release((TextView) removedView);
                }
            }
        }
    }

    @SensorsDataInstrumented
    private void onTabClick(int position, View v) {
        // Restyles and scrolls the row before the listener is called, so the listener sees the new
        // state.
        setCheckedPosition(position);
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(position);
            checkedPosition = position;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onFlexItemClick(List contents, int position, View v) {
        checkedPosition = position;
        // Rebinding the whole flex set with the new index restyles every item, not just the tapped
        // one.
        bindFlexItems(contents, position);
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindRecyclerItems(List<String> contents, int checkedIndex) {
        if (adapter == null) {
            return;
        }
        checkedPosition = checkedIndex;
        // setCheckedIndex notifies the adapter, and setNewData then replaces the list; both are
        // needed for the new index to be drawn.
        adapter.setCheckedIndex(checkedIndex);
        adapter.setNewData(contents);
        // The click listener is attached again on every bind.
        adapter.setOnItemClickListener(this::onAdapterItemClick);
    }

    private void onAdapterItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In WRAP mode this runs refresh, which calls initData and rebinds the grid with the new
        // index before the listener is told.
        setCheckedPosition(position);
        checkedPosition = position;
        if (itemClickListener == null) {
            return;
        }
        itemClickListener.onItemSelected(position);
    }

    /**
     * @param contents 数据源
     */
    public void initData(List<String> contents) {
        // Defaults to the first item and keeps any listener already set.
        initData(contents, 0);
    }

    /**
     * @param contents     数据源
     * @param checkedIndex 默认选中的下标
     */
    public void initData(List<String> contents, int checkedIndex) {
        initData(contents, checkedIndex, itemClickListener);
    }

    /**
     * @param contents     数据源
     * @param checkedIndex 默认选中的下标
     * @param listener     菜单点击回调
     */
    public void initData(List<String> contents, int checkedIndex, ItemSelectListener listener) {
        // The list is kept by reference and read again by refresh and the popups.
        this.titles = contents;
        this.itemClickListener = listener;
        // The stored position always follows the index that is drawn below.
        checkedPosition = checkedIndex;
        if (flexWrapMode == FlexWrap.WRAP) {
            bindRecyclerItems(contents, checkedIndex);
        } else if (flexWrapMode == FlexWrap.FLEX) {
            bindFlexItems(contents, checkedIndex);
        } else {
            bindLinearItems(contents, checkedIndex);
        }
        // Adds a new one-shot overflow check each time data is bound.
        addLayoutListener();
    }

    /**
     * @param checkedPosition 选中的tab下标
     */
    public void setCheckedPosition(int checkedPosition) {
        // There is no range check; in row mode an index outside the list leaves every item
        // unchecked.
        this.checkedPosition = checkedPosition;
        refresh();
    }

    /**
     * Returns the last index stored by initData, a click, a popup choice or setCheckedPosition.
     */
    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * @param startPixel tab item左边的内边距
     * @param endPixel   tab item右边的内边距
     */
    public CapsuleMenuView setInnerMargin(int startPixel, int endPixel) {
        // Negative values keep the current margin; the new values apply only at the next
        // bindLinearItems.
        if (startPixel > -1) {
            this.innerMarginStart = startPixel;
        }
        if (endPixel > -1) {
            this.innerMarginEnd = endPixel;
        }
        return this;
    }

    /**
     * @param colorRes 文字颜色
     */
    public CapsuleMenuView setItemTextColor(@ColorRes int colorRes, @ColorRes int selectedColorRes) {
        // Applied at the next styling pass; applyBackground, which runs on every skin change,
        // replaces these ids with the skin's own.
        this.textColorRes = colorRes;
        this.selectedTextColorRes = selectedColorRes;
        return this;
    }

    /**
     * @param textSizeDp 文字大小
     */
    public CapsuleMenuView setItemTextSize(float textSizeDp) {
        // Sizes of 10 or less are ignored and the current size is kept; for example 14 becomes
        // sp2px(14) pixels.
        if (textSizeDp > 10) {
            this.textSize = DensityUtils.sp2px(textSizeDp);
        }
        return this;
    }

    /**
     * @param listener 菜单点击回调
     */
    public CapsuleMenuView setOnItemClickListener(ItemSelectListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * @param horizontalPixel 水平内边距px
     * @param verticalPixel   垂直内边距px
     */
    public CapsuleMenuView setPadding(int horizontalPixel, int verticalPixel) {
        // Negative values keep the current padding; the styler applies it at the next restyle or
        // bind.
        if (horizontalPixel > -1) {
            this.paddingHorizontal = horizontalPixel;
        }
        if (verticalPixel > -1) {
            this.paddingVertical = verticalPixel;
        }
        return this;
    }

    /**
     * 设置弹窗标题，若为空则不显示
     */
    public CapsuleMenuView setPopWindowTitle(String title) {
        // The popups receive a title only when it is non-empty.
        this.popupTitle = title;
        return this;
    }

    /**
     * 是否显示弹窗菜单
     */
    public CapsuleMenuView setShowArrow(boolean isShow) {
        // Read only by addLayoutListener, so the change takes effect at the next initData.
        this.showArrow = isShow;
        return this;
    }

    /**
     * 设置换行布局的列数
     */
    public CapsuleMenuView setSpanCount(int spanCount) {
        // Passing the same count returns early and skips rebuilding the grid.
        if (this.spanCount == spanCount) {
            return this;
        }
        this.spanCount = spanCount;
        // Every decoration is removed because the existing one was built for the old span count.
        while (wrapRecycler.getItemDecorationCount() > 0) {
            wrapRecycler.removeItemDecorationAt(0);
        }
        // GridLayoutManager throws for counts below 1; unlike the constructor, this method does
        // not replace such values.
        wrapRecycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        wrapRecycler.addItemDecoration(new GridSpaceItemDecoration(spanCount, itemMargin, itemMargin));
        return this;
    }

    private class CapsuleItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Compared against each holder's layout position in convert to decide which cell is drawn
         * as checked.
         */
        private int checkedIndex = 0;

        public CapsuleItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        void setCheckedIndex(int checkedIndex) {
            this.checkedIndex = checkedIndex;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            TextView itemView = helper.getView(R.id.tv_title);
            itemView.setText(item);
            // Grid cells use the same styler as the row and flex items.
            styler.applyItemStyle(CapsuleMenuView.this.getContext(), itemView, checkedIndex == helper.getLayoutPosition());
        }
    }

    public interface ItemSelectListener {
        /**
         * @param position 被选择Item下标
         */
        void onItemSelected(int position);
    }

    interface ItemStyler<T> {
        /**
         * Type parameter T is the type of object that createItemTag returns.
         */
        T createItemTag(Context context, boolean isChecked);

        void applyItemStyle(Context context, TextView itemView, boolean isChecked);
    }

    /**
     * These integers are matched against the capsule_menu_flexWrap XML attribute in the
     * constructor.
     */
    @IntDef({FlexWrap.NOWRAP, FlexWrap.WRAP, FlexWrap.FLEX})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlexWrap {
        int NOWRAP = 0;
        int WRAP = 1;
        int FLEX = 2;
    }

    /**
     * These strings are compared with the capsule_menu_bg_type XML attribute in the constructor.
     */
    @StringDef({MenuBgType.WHITE, MenuBgType.GREY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuBgType {
        String WHITE = "white";
        String GREY = "grey";
    }
}
