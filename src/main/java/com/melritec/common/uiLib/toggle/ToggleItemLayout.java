/*
 * Builds a horizontal row of TextView tabs from strings or from generic data, styled by the
 * ToggleItemLayout XML attributes read once in the constructor. Each item stores its position
 * under the R.id.item_index tag. The shared click listener reads that tag, checks it against the
 * allow/block rules that rangeEnable sets, and reports the result to the ItemClickCallback. Clicks
 * never repaint anything themselves: the caller shows a selection by calling initSeleteIndex, and
 * background setters only affect items built or repainted afterwards, so they should be called
 * before initItem. When scrolling is enabled, the layout moves itself into a HorizontalScrollView
 * after it is attached to its parent.
 */
package com.melritec.common.uiLib.toggle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.melritec.common.R;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashSet;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

/**
 * ToggleItemLayout  头部导航条
 */

@SuppressLint("SetTextI18n")
public class ToggleItemLayout<T> extends SkinCompatLinearLayout {
    /**
     * Kept from the constructor so initAttributes and the item builders can read styled attributes
     * and create child views later.
     */
    protected Context mContext;
    protected AttributeSet mAttrs;
    private boolean scrollEnable; //若ToggleItemLayout的父布局为横向LinearLayout or FrameLayout，则是否需要横向滑动
    /**
     * Stored by setIndex or by a valid initSeleteIndex call; setIndex does not repaint, but the
     * color setters repaint using this value.
     */
    private int selectedIndex;
    /**
     * Read as plain numbers, then converted with DensityUtils.sp2px in initAttributes, so later
     * code applies them in pixels; a minTextSize of 0 turns auto-size off.
     */
    private float textSize, minTextSize;
    private float minWidth, minHeight;
    private int defaultTextColor, selectedTextColor;
    /**
     * Holds a color resource id until initAttributes resolves it into a color int.
     */
    private int disableTextColor;
    private float paddingVert, paddingHori, textMargin;
    /**
     * A value of 1 gives items WRAP_CONTENT height; any other value gives MATCH_PARENT.
     */
    private int menuHeight;
    private Drawable selectedBg;
    private Drawable defaultBg;
    /**
     * Set only by the int overload of setItemBgDrawable; a nonzero defaultBgRes makes the builders
     * and initSeleteIndex use these ids in place of the Drawable fields.
     */
    private int selectedBgRes;
    private int defaultBgRes;
    private boolean averageWidth;
    private boolean autoSkinTextColor;  //是否自动换肤
    private String textSuffix;      //文本后缀
    private boolean selectedBold;
    /**
     * Field initializers run after super() returns and before the constructor body, so this
     * service is ready when initAttributes checks night mode.
     */
    AccountService service = ServiceRouter.INSTANCE.accountService();

    public ToggleItemLayout(Context context) {
        this(context, null);
    }

    public ToggleItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ItemClickCallback itemClickCallback;

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public interface ItemClickCallback {
        /**
         * Runs in place of onItemSelected when isIndexAllowed rejects the clicked index; the
         * default does nothing.
         */
        default void onItemBlocked(int position) {
            //need rewrite this method
        }

        void onItemSelected(int position);
    }

    /**
     * Both shorter constructors delegate here, so initAttributes runs once per instance.
     */
    public ToggleItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mAttrs = attrs;
        initAttributes();
    }


    private Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
    private int textStyle;
    /**
     * One listener shared by every item. Clicks on views without the index tag, or with no
     * callback set, reach no callback, but every click is still passed to the analytics tracker.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (itemClickCallback != null) {
                if (v.getTag(R.id.item_index) != null) {
                    int index = (int) v.getTag(R.id.item_index);
                    if (isIndexAllowed(index)) {
                        itemClickCallback.onItemSelected(index);
                    } else {
                        itemClickCallback.onItemBlocked(index);
                    }
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    private int itemCount;

    private void initAttributes() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        if (mAttrs != null) {
            // Only reached when inflated with attributes; without them the numeric fields keep
            // their Java defaults.
            TypedArray ta = mContext.obtainStyledAttributes(mAttrs, R.styleable.ToggleItemLayout);
            textSize = ta.getInt(R.styleable.ToggleItemLayout_toggle_item_text_size, 12);
            minTextSize = ta.getInt(R.styleable.ToggleItemLayout_toggle_item_min_text_size, 0);
            textStyle = ta.getInt(R.styleable.ToggleItemLayout_toggle_item_text_style, 0);
            textMargin = ta.getDimension(R.styleable.ToggleItemLayout_toggle_item_text_margin, DensityUtils.dp2px(16.0F));
            paddingVert = ta.getDimension(R.styleable.ToggleItemLayout_toggle_item_text_paddingVert, DensityUtils.dp2px(2.0F));
            paddingHori = ta.getDimension(R.styleable.ToggleItemLayout_toggle_item_text_paddingHori, DensityUtils.dp2px(6.0F));
            minWidth = ta.getDimension(R.styleable.ToggleItemLayout_toggle_item_minWidth, 0);
            minHeight = ta.getDimension(R.styleable.ToggleItemLayout_toggle_item_minHeight, 0);
            autoSkinTextColor = ta.getBoolean(R.styleable.ToggleItemLayout_toggle_item_text_color_auto_skin, true);
            defaultTextColor = ta.getColor(R.styleable.ToggleItemLayout_toggle_item_text_default_color, resolveColor(R.color.common_color_level_1));
            disableTextColor = ta.getResourceId(R.styleable.ToggleItemLayout_toggle_item_text_disable_color, R.color.text_color_3);
            selectedTextColor = ta.getColor(R.styleable.ToggleItemLayout_toggle_item_text_selected_color, resolveColor(R.color.common_text_white));
            selectedBg = ta.getDrawable(R.styleable.ToggleItemLayout_toggle_item_text_selected_bg);
            defaultBg = ta.getDrawable(R.styleable.ToggleItemLayout_toggle_item_text_default_bg);
            averageWidth = ta.getBoolean(R.styleable.ToggleItemLayout_toggle_item_avearge_width, false);
            // Read as an int flag, not a dimension; see menuHeight.
            menuHeight = ta.getInt(R.styleable.ToggleItemLayout_toggle_item_menu_height, 1);
            textSuffix = ta.getString(R.styleable.ToggleItemLayout_toggle_item_text_suffix);
            scrollEnable = ta.getBoolean(R.styleable.ToggleItemLayout_toggle_scroll_enable, false);
            selectedBold = ta.getBoolean(R.styleable.ToggleItemLayout_toggle_item_text_selected_bold, false);
            ta.recycle();
        }
        // Runs after autoSkinTextColor is read, so the disable color is resolved with the chosen
        // skin mode.
        disableTextColor = resolveColor(disableTextColor);
        textSize = DensityUtils.sp2px(textSize);
        minTextSize = DensityUtils.sp2px(minTextSize);
        // With no selected background from XML, a rounded drawable is picked by the account
        // service's night-mode flag.
        if (null == selectedBg) {
            if (service.isNightMode()) {
                selectedBg = getResources().getDrawable(R.drawable.radius_4_solid_3a3c40);
            } else {
                selectedBg = getResources().getDrawable(R.drawable.radius_4_solid_ff5000);
            }
        }
        // Any textStyle other than 0, 1 or 2 keeps the NORMAL typeface from the field initializer.
        if (textStyle == 0) {
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        } else if (textStyle == 1) {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        } else if (textStyle == 2) {
            typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
        }
        if (scrollEnable) {

            scrollTarget = this;
            // Posted rather than run directly because the view has no parent during construction,
            // and the wrap needs getParent().
            post(this::wrapInHorizontalScroll);
        }
    }

    private ToggleItemLayout scrollTarget;

    /**
     * Swaps this view out of its parent for a new HorizontalScrollView that holds it, so items
     * wider than the slot can scroll. Returns quietly when still detached, and throws when the
     * layout params are ConstraintLayout params.
     */
    private void wrapInHorizontalScroll() {
        if (getParent() == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            throw new RuntimeException("Not support ConstraintLayout,Please contact Morgan for help");
        }
        // The slot is captured before removal so the scroll view is inserted at the same position
        // among its siblings.
        int curIndex = parent.indexOfChild(scrollTarget);
        parent.removeView(scrollTarget);
        HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
        // The scroll view inherits the original params and takes the toggle's place; the toggle
        // gets wrap-content params so it can grow wider than the scroll view.
        scrollView.setLayoutParams(layoutParams);
        scrollTarget.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(scrollTarget);
        parent.addView(scrollView, curIndex);

    }

    /**
     * Takes a color resource id and returns a color int, through the skin library when
     * autoSkinTextColor is set, otherwise from the plain context.
     */
    private int resolveColor(int defaultTextColor) {
        if (autoSkinTextColor) {
            return SkinCompatResources.getColor(getContext(), defaultTextColor);
        } else {
            return ContextCompat.getColor(getContext(), defaultTextColor);
        }
    }

    public int getIndex() {
        return selectedIndex;
    }

    /**
     * 设置选择下标，从0计数
     *
     * @param selectedIndex
     */
    public void setIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * 初始化数据
     */
    public void initItem(List<String> itemTextStr) {
        // Clears earlier items, so repeated calls replace the row. This variant does not update
        // itemCount.
        removeAllViews();
        // j advances with i, so each tag equals the item's position.
        for (int i = 0, j = 0; i < itemTextStr.size(); i++) {
            String textStr = itemTextStr.get(i);
            //仅有文字的 item 选择器
            TextView itemTextView = new TextView(mContext);
            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (minTextSize != 0) {
                // Uniform auto-size between minTextSize and textSize in 1px steps needs a single
                // line to shrink text rather than wrap it.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(itemTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                itemTextView.setMaxLines(1);
                itemTextView.setAutoSizeTextTypeUniformWithConfiguration(((int) minTextSize), ((int) textSize), 1, TypedValue.COMPLEX_UNIT_PX);
            }
            itemTextView.setTextColor(defaultTextColor);
            itemTextView.setTypeface(typeface);
            LayoutParams layoutParams;
            if (averageWidth) {
                // Splits the measured width evenly: 900px with 3 items gives 300px each. Before
                // the first layout the measured width is 0, so the width is 0 and weight 1 shares
                // the row equally.
                layoutParams = new LayoutParams(this.getMeasuredWidth() / itemTextStr.size(), menuHeight == 1 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
                if (this.getMeasuredWidth() / itemTextStr.size() <= 0) {
                    layoutParams.weight = 1;
                }

            } else {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, menuHeight == 1 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
            }

            if (minWidth > 0) {
                itemTextView.setMinWidth(((int) minWidth));
                // A minimum width also forces a single line.
                itemTextView.setMaxLines(1);
            }
            if (minHeight > 0) {
                itemTextView.setMinHeight(((int) minHeight));
            }
            itemTextView.setPadding(((int) paddingHori), ((int) paddingVert), ((int) paddingHori), ((int) paddingVert));
            // The first item gets no left margin, so the row starts flush; every other item gets
            // textMargin on both sides.
            layoutParams.setMargins(i == 0 ? 0 : ((int) textMargin), 0, ((int) textMargin), 0);
            itemTextView.setTag(R.id.item_index, j++);
            itemTextView.setGravity(Gravity.CENTER);
            // A nonzero background resource takes precedence over the Drawable; a fresh Drawable
            // is loaded per item.
            if (defaultBgRes != 0) {
                itemTextView.setBackground(ContextCompat.getDrawable(getContext(), defaultBgRes));
            } else {
                itemTextView.setBackground(defaultBg);
            }
            if (TextUtils.isEmpty(textSuffix)) {
                itemTextView.setText(textStr);
            } else {
                itemTextView.setText(textStr + textSuffix);
            }
            itemTextView.setOnClickListener(itemClickListener);
            itemTextView.setLayoutParams(layoutParams);
            addView(itemTextView);
        }

    }

    /**
     * 初始化数据
     */
    public void initItem(String... itemTexts) {
        // Counts the items for getItemCount before building them.
        itemCount = itemTexts.length;
        removeAllViews();
        int index = 0;
        for (String textStr : itemTexts) {
            TextView itemTextView = new TextView(mContext);
            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (minTextSize != 0) {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(itemTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                itemTextView.setMaxLines(1);
                itemTextView.setAutoSizeTextTypeUniformWithConfiguration(((int) minTextSize), ((int) textSize), 1, TypedValue.COMPLEX_UNIT_PX);
            }
            itemTextView.setTextColor(defaultTextColor);
            itemTextView.setTypeface(typeface);
            LayoutParams layoutParams;
            if (averageWidth) {
                // Zero width plus weight 1 divides the row equally regardless of measurement,
                // unlike the List<String> variant.
                layoutParams = new LayoutParams(0, menuHeight == 1 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
            } else {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, menuHeight == 1 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
            }

            if (minWidth > 0) {
                itemTextView.setMinWidth(((int) minWidth));
                itemTextView.setMaxLines(1);
            }
            if (minHeight > 0) {
                itemTextView.setMinHeight(((int) minHeight));
            }
            itemTextView.setPadding(((int) paddingHori), ((int) paddingVert), ((int) paddingHori), ((int) paddingVert));
            // Unlike the List<String> variant, the first item also gets a left margin.
            layoutParams.setMargins(((int) textMargin), 0, ((int) textMargin), 0);
            itemTextView.setTag(R.id.item_index, index);
            itemTextView.setGravity(Gravity.CENTER);
            if (defaultBgRes != 0) {
                itemTextView.setBackground(ContextCompat.getDrawable(getContext(), defaultBgRes));
            } else {
                itemTextView.setBackground(defaultBg);
            }
            if (TextUtils.isEmpty(textSuffix)) {
                itemTextView.setText(textStr);
            } else {
                itemTextView.setText(textStr + textSuffix);
            }
            itemTextView.setOnClickListener(itemClickListener);
            index++;
            addView(itemTextView, layoutParams);
        }
    }

    /**
     * 初始化选择第几个默认值
     *
     * @param selectedIndex
     */
    public void initSeleteIndex(int selectedIndex) {
        // Out-of-range indices are ignored, and selectedIndex keeps its earlier value.
        if (selectedIndex < 0 || selectedIndex >= getChildCount()) {
            return;
        }
        this.selectedIndex = selectedIndex;
        for (int i = 0; i < getChildCount(); i++) {
            // Only clickable, allowed items are reset to the default color, so items greyed by
            // rangeEnable or colored by setClickable keep their color. Every background is reset.
            if (getChildAt(i).isClickable() && isIndexAllowed(i)) {
                ((TextView) getChildAt(i)).setTextColor(defaultTextColor);
            }
            if (selectedBold) {
                ((TextView) getChildAt(i)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if (defaultBgRes != 0) {
                getChildAt(i).setBackground(ContextCompat.getDrawable(getContext(), defaultBgRes));
            } else {
                getChildAt(i).setBackground(defaultBg);
            }

        }
        ((TextView) getChildAt(selectedIndex)).setTextColor(selectedTextColor);
        // The selected item uses selectedBgRes only when defaultBgRes is nonzero; otherwise it
        // uses the selectedBg Drawable.
        if (defaultBgRes != 0) {
            getChildAt(selectedIndex).setBackground(ContextCompat.getDrawable(getContext(), selectedBgRes));
        } else {
            getChildAt(selectedIndex).setBackground(selectedBg);
        }
        if (selectedBold) {
            ((TextView) getChildAt(selectedIndex)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

    }

    /**
     * 执行到某一个item
     *
     * @param selectedIndex
     */
    public void performIndex(int selectedIndex) {
        // Out-of-range indices do nothing.
        if (selectedIndex < 0 || selectedIndex >= getChildCount()) {
            return;
        }
        // Goes through the shared listener, so the allow check, the callback and tracking all run
        // as for a real tap.
        getChildAt(selectedIndex).performClick();
    }

    /**
     * Used only when defaultBgRes is 0; items already built keep their backgrounds until initItem
     * or initSeleteIndex runs.
     */
    public void setItemBgDrawable(Drawable selectedBg, Drawable defaultBg) {
        this.selectedBg = selectedBg;
        this.defaultBg = defaultBg;

    }

    /**
     * Passing a defaultBgRes of 0 makes the Drawable fields apply again.
     */
    public void setItemBgDrawable(@DrawableRes int selectedBgRes, @DrawableRes int defaultBgRes) {
        this.selectedBgRes = selectedBgRes;
        this.defaultBgRes = defaultBgRes;
    }

    /**
     * 设置字号
     *
     * @param textSize
     */
    public void setItemTextSize(int textSize) {
        // The one-argument setTextSize reads its value in sp, while the builders apply pixel
        // sizes; only existing items change, and later initItem calls use the textSize field.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(textSize);
        }

    }
    /**
     * -1 marks an unset bound; isIndexAllowed applies the range only when both bounds are set.
     */
    private int rangeStart = -1, rangeEnd = -1;
    private boolean rangeInclusive = true;
    private HashSet<Integer> rangeSet = new HashSet<>();

    /**
     * The -1 sentinel marks an unset range end, and an empty set plus an unset range allows every
     * index. In inclusive mode an index is allowed when it lies inside [rangeStart, rangeEnd] or
     * is in rangeSet. Otherwise an index inside the range is blocked, and any other index is
     * blocked only when it is in rangeSet. Example: inclusive with range 1..3 and an empty set blocks 0 and
     * allows 2.
     */
    private boolean isIndexAllowed(int index) {
        if (rangeSet.size() == 0 && rangeStart == -1 && rangeEnd == -1) {
            return true;
        }
        if (rangeInclusive) {
            if (rangeStart != -1 && rangeEnd != -1) {
                if (rangeStart <= index && rangeEnd >= index) {
                    return true;
                }
            }
            return rangeSet.contains(index);
        }
        if (rangeStart != -1 && rangeEnd != -1) {
            if (rangeStart <= index && rangeEnd >= index) {
                return false;
            }
        }
        return !rangeSet.contains(index);
    }

    /**
     * 选中颜色
     *
     * @param selectedTextColor
     */
    public void setSelectedTextColor(int selectedTextColor) {
        // Takes a color resource id and repaints at once through initSeleteIndex, which does
        // nothing when there are no items.
        this.selectedTextColor = resolveColor(selectedTextColor);
        initSeleteIndex(this.selectedIndex);
    }

    /**
     * 未选中颜色
     *
     * @param defaultTextColor
     */
    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = resolveColor(defaultTextColor);
        initSeleteIndex(this.selectedIndex);
    }

    /**
     * 未选中颜色
     */
    public void setDefaultTextColorInt(int defaultTextColor) {
        // Takes a ready color int, skipping resolveColor, then repaints.
        this.defaultTextColor = defaultTextColor;
        initSeleteIndex(this.selectedIndex);
    }

    /**
     * 设置不可点击
     */
    public void setClickable(int index, boolean clickable, int selectedTextColor, int unSelectedTextColor) {
        // A disabled item gets the third argument as its color and an enabled item the fourth.
        // Since initSeleteIndex skips non-clickable items when resetting colors, the disabled
        // color survives later repaints.
        getChildAt(index).setClickable(clickable);
        if (!clickable) {
            ((TextView) getChildAt(index)).setTextColor(selectedTextColor);
        } else {
            ((TextView) getChildAt(index)).setTextColor(unSelectedTextColor);
        }
    }

    /**
     * Greys out the items that isIndexAllowed will reject for this range, but does not restore the
     * color of allowed ones. Example: inclusive 1..3 over 5 items greys 0 and 4; exclusive greys
     * 1, 2 and 3. rangeSet is left as it is, so both rules combine.
     */
    public void rangeEnable(int rangeStart, int rangeEnd, boolean rangeInclusive) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.rangeInclusive = rangeInclusive;
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            if (rangeInclusive) {
                if (i < rangeStart || i > rangeEnd) {
                    textView.setTextColor(disableTextColor);
                }
            } else if (i >= rangeStart && i <= rangeEnd) {
                textView.setTextColor(disableTextColor);
            }
        }
    }

    /**
     * Replaces the member set but keeps any earlier range. The greying here looks only at the set:
     * inclusive {0, 2} over 4 items greys 1 and 3; exclusive greys 0 and 2.
     */
    public void rangeEnable(boolean inclusive, int[] members) {
        this.rangeInclusive = inclusive;
        rangeSet.clear();
        for (Integer member : members) {
            rangeSet.add(member);
        }
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            if (rangeInclusive) {
                if (!rangeSet.contains(i)) {
                    textView.setTextColor(disableTextColor);
                }
            } else if (rangeSet.contains(i)) {
                textView.setTextColor(disableTextColor);
            }
        }
    }

    /**
     * 泛型表供
     *
     * @param <T>
     */
    public interface ItemViewBinder<T> {

        /**
         * Called once per item after the default styling, so it can set the text, colors or
         * anything else on that TextView.
         */
        void onBind(TextView itemView, T data);
    }

    /**
     * 泛型表供
     *
     * @param datas
     * @param viewBinder
     */
    public void initItem(List<T> datas, ItemViewBinder<T> viewBinder) {
        // This variant replaces the existing children and ignores averageWidth, minWidth,
        // auto-size and the suffix. The binder runs last among the styling steps, so it can
        // override text and colors.
        removeAllViews();
        // Records the count before building, so getItemCount matches this data.
        itemCount = datas.size();
        int index = 0;
        for (T data : datas) {
            TextView itemTextView = new TextView(mContext);
            itemTextView.setTypeface(typeface);
            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            itemTextView.setTextColor(defaultTextColor);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, menuHeight == 1 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(((int) textMargin), 0, ((int) textMargin), 0);
            itemTextView.setPadding(((int) paddingHori), ((int) paddingVert), ((int) paddingHori), ((int) paddingVert));
            itemTextView.setTag(R.id.item_index, index);
            itemTextView.setGravity(Gravity.CENTER);
            if (defaultBgRes != 0) {
                itemTextView.setBackground(ContextCompat.getDrawable(getContext(), defaultBgRes));
            } else {
                itemTextView.setBackground(defaultBg);
            }
            itemTextView.setLayoutParams(layoutParams);
            // A null binder leaves items styled but with no text.
            if (viewBinder != null) {
                viewBinder.onBind(itemTextView, data);
            }
            itemTextView.setOnClickListener(itemClickListener);
            addView(itemTextView);
            index++;
        }

    }
}
