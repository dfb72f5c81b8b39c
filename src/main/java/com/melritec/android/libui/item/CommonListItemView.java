/*
 * A settings-style list row built from the common_list_item layout: an optional leading image, a
 * title with an optional trailing tips icon, detail and info text, a red dot, an accessory slot
 * and a bottom divider. Every constructor ends in init, which reads styled attributes, inflates
 * and binds children through findView, then applies values through the same public setters callers
 * use later. The stored accessoryType decides which widget sits in accessoryContainer, which
 * drawable applySkin reloads, and whether addAccessoryCustomView accepts views. onLayout moves the
 * red dot by hand after normal layout, and the static adjustMultiItems helpers set corners,
 * dividers and a title view across a group of rows.
 */
package com.melritec.android.libui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatTextView;

import com.melritec.android.libui.checkbox.SilentCheckBox;
import com.melritec.common.R;
import com.melritec.core.uitls.DensityUtils;

import global.longbridge.libpierui.card.CardLinearLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * <p>创建一条完整的列表项 包含 左边图标，中间文字，右边图标</p>
 */
public class CommonListItemView extends CardLinearLayout {

    /**
     * Accessory kinds read from the accessory_type attribute and handled by the switch in
     * setAccessoryType; they must match the CommonListItemAccessoryType annotation.
     */
    public static final int ACCESSORY_TYPE_NONE = 0;//无
    public static final int ACCESSORY_TYPE_CHEVRON = 1;//箭头
    public static final int ACCESSORY_TYPE_SWITCH = 2;//开关
    public static final int ACCESSORY_TYPE_CHECK_BOX = 3;//勾选
    public static final int ACCESSORY_TYPE_CUSTOM = 4;//自定义

    /**
     * Red dot placements read by onLayout: NONE hides the dot, LEFT and RIGHT put it near the top
     * of the row, and the CENTER variants center it vertically.
     */
    public static final int REDDOT_POSITION_NONE = 0;
    public static final int REDDOT_POSITION_LEFT = 1;
    public static final int REDDOT_POSITION_RIGHT = 2;

    public static final int REDDOT_POSITION_LEFT_CENTER = 3;
    public static final int REDDOT_POSITION_RIGHT_CENTER = 4;
    /**
     * The check box and switch are created on the first selection of their type and then reused,
     * so a reference from getCheckBox or getSwitch stays the displayed widget.
     */
    protected CheckBox mCheckBox;
    protected SilentCheckBox mSwitch;
    /**
     * A new chevron ImageView is built on every switch to the chevron type, so an older reference
     * no longer points at the shown arrow.
     */
    protected ImageView mChevron;
    protected TextView mTextView;//主描述
    protected TextView mDetailTextView;//侧描述
    protected AppCompatTextView mInfoTextView;//辅助描述
    protected ImageView mImageView;
    /**
     * Child of this view whose final position is set by hand in onLayout.
     */
    private ImageView redDotView;
    private int accessoryType;
    //需要对上下padding进行调整的布局
    protected LinearLayout mTextContainer;
    protected RelativeLayout mGroupContentItem;
    private ViewGroup accessoryContainer;
    private View lineView;
    private int redDotPosition;
    /**
     * Pixel size from info_text_size; 0 means the layout's own size is kept. setInfoText reapplies
     * it on every call.
     */
    private float infoTextSize = 0;

    public CommonListItemView(Context context) {
        this(context, null);
    }

    public CommonListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; init runs after super, so the card base is set up before the
     * children are inflated.
     */
    public CommonListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 调整布局
     */
    public static void adjustMultiItems(View titleView, boolean showLine, int leftRadius, CommonListItemView... views) {
        // Null entries are dropped here; the list overload then also drops rows that are not
        // VISIBLE.
        if (views == null) {
            return;
        }
        List<CommonListItemView> list = new ArrayList<>();
        for (CommonListItemView view : views) {
            if (view != null) {
                list.add(view);
            }
        }

        adjustMultiItems(titleView, showLine, leftRadius, list);
    }

    /**
     * Only non-null VISIBLE rows take part; each first gets radius 0 and the given divider
     * visibility. Example: rows A visible, B GONE, C visible give the list [A, C]; A gets
     * setRadius(leftRadius, 3), C gets setRadius(leftRadius, 1) and loses its divider, and B is
     * not touched at all. A single row gets position code 0 and no divider. With no rows left,
     * titleView is hidden; otherwise a GONE titleView is shown.
     */
    public static void adjustMultiItems(View titleView, boolean showLine, int leftRadius, List<CommonListItemView> views) {
        if (views == null) {
            return;
        }
        List<CommonListItemView> list = new ArrayList<>();
        for (CommonListItemView view : views) {
            if (view != null && view.getVisibility() == VISIBLE) {
                view.setRadius(0, 0);
                view.setLineVisiable(showLine);
                list.add(view);
            }
        }
        int size = list.size();
        if (size != 0) {
            if (titleView != null && titleView.getVisibility() == View.GONE) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (size == 1) {
                list.get(0).setRadius(leftRadius, 0);
                list.get(0).setLineVisiable(false);
                return;
            }
            list.get(0).setRadius(leftRadius, 3);
            list.get(size - 1).setRadius(leftRadius, 1);
            list.get(size - 1).setLineVisiable(false);
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fresh wrap_content ImageView that centers its drawable without scaling, used for
     * the chevron.
     */
    private ImageView getAccessoryImageView() {
        ImageView imageView = new ImageView(getContext());
        ViewGroup.LayoutParams layoutParams = getAccessoryLayoutParams();
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    /**
     * A new instance on each call, so callers can change width and height without affecting other
     * accessories.
     */
    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Views are accepted only while the type is custom; any later setAccessoryType call removes
     * them through removeAllViews, even when it sets custom again.
     */
    public void addAccessoryCustomView(View view) {
        if (accessoryType != ACCESSORY_TYPE_CUSTOM) {
            return;
        }
        accessoryContainer.addView(view);
    }

    /**
     * After the base skin handling, only the widget of the current accessory type gets its
     * drawable reloaded through SkinCompatResources, so it matches the active skin.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        switch (accessoryType) {
            case CommonListItemView.ACCESSORY_TYPE_CHEVRON:
                if (null != mChevron) {
                    mChevron.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.mipmap.app_arrow_right_new));
                }
                break;
            case CommonListItemView.ACCESSORY_TYPE_CHECK_BOX:
                if (null != mCheckBox) {
                    mCheckBox.setButtonDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.commonui_icon_checkbox));
                }
                break;
            case CommonListItemView.ACCESSORY_TYPE_SWITCH:
                if (null != mSwitch) {
                    mSwitch.setButtonDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.commonui_icon_switch));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the children of common_list_item and must run after inflation; init and the setters
     * expect all of them non-null. The info text is capped at half the screen width plus 60, e.g.
     * a 1080-pixel screen gives 540 + 60 = 600 pixels, until setInfoViewMaxWidth overrides it.
     */
    public void findView() {
        mImageView = findViewById(R.id.list_item_iv);
        mTextContainer = findViewById(R.id.list_item_textContainer);
        mTextView = findViewById(R.id.list_item_tv);
        mDetailTextView = findViewById(R.id.list_item_detail_tv);
        mInfoTextView = findViewById(R.id.list_item_info_tv);
        redDotView = findViewById(R.id.list_item_tips_dot);
        accessoryContainer = findViewById(R.id.list_item_accessoryView);
        lineView = findViewById(R.id.line);
        mGroupContentItem = findViewById(R.id.group_content_item);
        mInfoTextView.setMaxWidth((DensityUtils.getScreenWidth(getContext()) / 2) + 60);
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getInfoTextView() {
        return mInfoTextView;
    }

    public TextView getItemTextView() {
        return mTextView;
    }

    public SilentCheckBox getSwitch() {
        return mSwitch;
    }

    /**
     * Returns the red dot view, whose position onLayout overrides on each layout pass.
     */
    public ImageView getmRedDot() {
        return redDotView;
    }

    /**
     * Order matters: inflate, read all attributes, recycle the TypedArray, bind views with
     * findView, then apply values. Colors default to text_color_1 for the title and text_color_2
     * for detail and info, and are resolved through SkinCompatResources.
     */
    protected void init(Context context, AttributeSet attributeSet, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.common_list_item, this, true);
        setOrientation(VERTICAL);
        // defStyle is used as the default style attribute, with no default style resource.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CommonListItemView, defStyle, 0);
        accessoryType = typedArray.getInt(R.styleable.CommonListItemView_accessory_type, ACCESSORY_TYPE_NONE);
        redDotPosition = typedArray.getInt(R.styleable.CommonListItemView_red_dot_position, REDDOT_POSITION_NONE);

        int titleColorStateList = typedArray.getResourceId(R.styleable.CommonListItemView_title_color, R.color.text_color_1);
        int detailColorStateList = typedArray.getResourceId(R.styleable.CommonListItemView_detail_color, R.color.text_color_2);
        int infoColorStateList = typedArray.getResourceId(R.styleable.CommonListItemView_info_color, R.color.text_color_2);

        String titleText = typedArray.getString(R.styleable.CommonListItemView_title_text);
        String detailText = typedArray.getString(R.styleable.CommonListItemView_detail_text);
        String infoText = typedArray.getString(R.styleable.CommonListItemView_info_text);
        int imageResId = typedArray.getResourceId(R.styleable.CommonListItemView_image_res, 0);
        boolean isLineVisibility = typedArray.getBoolean(R.styleable.CommonListItemView_line_visibility, true);
        int lineMarginStart = typedArray.getDimensionPixelOffset(R.styleable.CommonListItemView_line_margin_start, 0);
        int lineMarginEnd = typedArray.getDimensionPixelOffset(R.styleable.CommonListItemView_line_margin_end, 0);
        // Despite the attribute name, this value becomes the bottom margin of mGroupContentItem
        // further down.
        int bottomMargin = typedArray.getDimensionPixelOffset(R.styleable.CommonListItemView_line_margin_top, 0);
        // Rounded to whole pixels; a missing attribute leaves 0, which setInfoText treats as
        // unset.
        infoTextSize = typedArray.getDimensionPixelSize(R.styleable.CommonListItemView_info_text_size, 0);

        // Raw float dimensions where 0 means unset; both paddings are checked together below.
        final float commonChildPaddingTop = typedArray.getDimension(R.styleable.CommonListItemView_common_child_padding_top, 0);
        final float commonChildPaddingBottom = typedArray.getDimension(R.styleable.CommonListItemView_common_child_padding_bottom, 0);
        final float titleTextSize = typedArray.getDimension(R.styleable.CommonListItemView_title_text_size, 0);
        final float detailTextSize = typedArray.getDimension(R.styleable.CommonListItemView_detail_text_size, 0);

        // 主文本图标资源
        final int tipsIconRes = typedArray.getResourceId(R.styleable.CommonListItemView_item_text_tips_res, 0);
        //主文本和图标间距
        final float tipsPadding = typedArray.getDimension(R.styleable.CommonListItemView_item_text_tips_padding, DensityUtils.dp2px(6.5f));
        // 主文本图标尺寸
        float tipsSize = typedArray.getDimension(R.styleable.CommonListItemView_item_text_tips_size, DensityUtils.dp2px(16));

        typedArray.recycle();

        findView();

        // If either padding is non-zero, the content container switches to wrap_content and this
        // view gets MATCH_PARENT by WRAP_CONTENT params, so the text container padding can grow
        // the row. Paddings are truncated to int, e.g. 10.7 becomes 10.
        if (!(commonChildPaddingTop == 0 && commonChildPaddingBottom == 0)) {
            ViewGroup.LayoutParams layoutParams = mGroupContentItem.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mGroupContentItem.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams thisLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(thisLayoutParams);
            mTextContainer.setPadding(0, (int) commonChildPaddingTop, 0, (int) commonChildPaddingBottom);
        }

        if (titleTextSize > 0) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        mTextView.setTextColor(SkinCompatResources.getColor(getContext(), titleColorStateList));

        // The tips icon goes at the end of the title; setCompoundDrawables needs explicit bounds,
        // here a square tipsSize wide, 16dp by default.
        if (tipsIconRes != 0) {
            mTextView.setCompoundDrawablePadding((int) tipsPadding);
            Drawable drawable = SkinCompatResources.getDrawable(context, tipsIconRes);
            drawable.setBounds(0, 0, (int) tipsSize, (int) tipsSize);
            mTextView.setCompoundDrawables(null, null, drawable, null);
        }

        if (detailTextSize > 0) {
            mDetailTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailTextSize);
        }
        mDetailTextView.setTextColor(SkinCompatResources.getColor(getContext(), detailColorStateList));
        mInfoTextView.setTextColor(SkinCompatResources.getColor(getContext(), infoColorStateList));

        // These setters also set visibility: an empty title or info text hides its view, and image
        // resource 0 hides the image.
        setAccessoryType(accessoryType);
        setText(titleText);
        setDetailText(detailText);
        setInfoText(infoText);
        setImage(imageResId);

        // Only the starting visibility; the dot's real position is set in onLayout.
        if (redDotPosition == REDDOT_POSITION_NONE) {
            redDotView.setVisibility(GONE);
        } else {
            redDotView.setVisibility(VISIBLE);
        }

        this.lineView.setVisibility(isLineVisibility ? View.VISIBLE : View.GONE);
        // The divider's parent is this LinearLayout; the changed margins take effect only when the
        // params are set again at the end of init.
        LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        lineLayoutParams.setMarginStart(lineMarginStart);
        lineLayoutParams.setMarginEnd(lineMarginEnd);

        // setMargins replaces all four margins, so any left, top or right margin from the layout
        // is cleared.
        if (0 != bottomMargin) {
            LinearLayout.LayoutParams children = (LayoutParams) mGroupContentItem.getLayoutParams();
            children.setMargins(0, 0, 0, bottomMargin);
            mGroupContentItem.setLayoutParams(children);
        }
        lineView.setLayoutParams(lineLayoutParams);
    }

    /**
     * Runs after the normal layout so the dot can be placed relative to children that are already
     * positioned.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (redDotView != null && redDotView.getVisibility() == VISIBLE) {
            int textLeft = mTextContainer.getLeft(), top = 0, left = 0;
            // Center modes: half the row height minus half the dot height, e.g. a 112-pixel row
            // and an 8-pixel dot give 56 - 4 = 52. Other modes use half the dot height, e.g. 4.
            if (redDotPosition == REDDOT_POSITION_LEFT_CENTER || redDotPosition == REDDOT_POSITION_RIGHT_CENTER) {
                top = getMeasuredHeight() / 2 - redDotView.getMeasuredHeight() / 2;
            } else {
                top = redDotView.getMeasuredHeight() / 2;
            }

            if (redDotPosition == REDDOT_POSITION_LEFT
                    || redDotPosition == REDDOT_POSITION_LEFT_CENTER) {
                // The dot starts 4dp past the end of the title text: the text container's left
                // plus the measured width of the whole title string. measureText counts only the
                // text, not the compound tips icon.
                left = (int) (textLeft + mTextView.getPaint().measureText(mTextView.getText().toString()) + DensityUtils.dp2px(getContext(), 4));
            } else if (redDotPosition == REDDOT_POSITION_RIGHT
                    || redDotPosition == REDDOT_POSITION_RIGHT_CENTER) {
                // A left of 0 is taken as absent: the code falls back to the accessory container's
                // left, then to this view's right, and places the dot 12dp before that edge.
                int infoLeft = mInfoTextView.getLeft();
                if (infoLeft == 0) {
                    infoLeft = accessoryContainer.getLeft();
                }
                if (infoLeft == 0) {
                    infoLeft = getRight();
                }
                left = infoLeft - DensityUtils.dp2px(getContext(), 12);
            } else {
                // Position values other than the five constants leave the dot where the normal
                // layout put it.
                return;
            }
            redDotView.layout(left, top, left + redDotView.getMeasuredWidth(), top + redDotView.getMeasuredHeight());
        }
    }

    /**
     * 设置item类型
     *
     * @param type 取值见 ACCESSORY_TYPE_*, 默认是none
     */
    public void setAccessoryType(@CommonListItemAccessoryType int type) {
        // Clearing first removes the previous accessory and any custom views, and lets a reused
        // check box or switch be added again without already having a parent.
        accessoryContainer.removeAllViews();
        this.accessoryType = type;

        switch (type) {
            case CommonListItemView.ACCESSORY_TYPE_CHEVRON:
                mChevron = getAccessoryImageView();
                mChevron.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.mipmap.app_arrow_right_new));
                accessoryContainer.addView(mChevron);
                accessoryContainer.setVisibility(VISIBLE);

                break;
            case CommonListItemView.ACCESSORY_TYPE_CHECK_BOX:
                // Created only once; clickable and enabled are false, so by default the box does
                // not react to touches until a caller changes it through getCheckBox.
                if (mCheckBox == null) {
                    mCheckBox = new CheckBox(getContext());
                    mCheckBox.setButtonDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.commonui_icon_checkbox));
                    ViewGroup.LayoutParams layoutParams = getAccessoryLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(24);
                    layoutParams.height = DensityUtils.dp2px(24);
                    mCheckBox.setLayoutParams(layoutParams);
                    //默认设置不允许点击
                    mCheckBox.setClickable(false);
                    mCheckBox.setEnabled(false);
                }
                accessoryContainer.addView(mCheckBox);
                accessoryContainer.setVisibility(VISIBLE);

                break;
            case CommonListItemView.ACCESSORY_TYPE_SWITCH:
                // Created only once at a fixed 32 by 16dp; unlike the check box, it is left
                // clickable and enabled.
                if (mSwitch == null) {
                    mSwitch = new SilentCheckBox(getContext());
                    mSwitch.setButtonDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.commonui_icon_switch));
                    ViewGroup.LayoutParams layoutParams = getAccessoryLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(32);
                    layoutParams.height = DensityUtils.dp2px(16);
                    mSwitch.setLayoutParams(layoutParams);
                }
                accessoryContainer.addView(mSwitch);
                accessoryContainer.setVisibility(VISIBLE);
                break;
            case CommonListItemView.ACCESSORY_TYPE_CUSTOM:
                accessoryContainer.setVisibility(VISIBLE);
                break;
            case CommonListItemView.ACCESSORY_TYPE_NONE:
                // INVISIBLE rather than GONE, so the empty container still takes up its space.
                // Values not listed clear the container but keep its visibility.
                accessoryContainer.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Resource 0 is ignored. The image is set directly, not through the skin; applySkin and a
     * later setAccessoryType for the chevron both bring back the default arrow.
     */
    public void setChevronDrawable(@DrawableRes int drawableId) {
        if (drawableId != 0) {
            mChevron.setImageResource(drawableId);
        }
    }

    public void setDetailText(CharSequence detailText) {
        mDetailTextView.setText(detailText);
        // Text is set even when empty, and empty text per TextUtils.isEmpty hides the view.
        if (TextUtils.isEmpty(detailText)) {
            mDetailTextView.setVisibility(GONE);
        } else {
            mDetailTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * 0 means no image and hides the view; other ids are resolved through the skin so they follow
     * the active skin.
     */
    public void setImage(@DrawableRes int imageResId) {
        if (imageResId != 0) {
            mImageView.setVisibility(VISIBLE);
            mImageView.setImageDrawable(SkinCompatResources.getDrawable(getContext(), imageResId));
        } else {
            mImageView.setVisibility(GONE);
        }
    }

    /**
     * The stored info size is applied again on each call; null or empty text hides the view.
     */
    public void setInfoText(CharSequence infoText) {
        mInfoTextView.setText(infoText);
        if (infoTextSize > 0) {
            mInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
        }
        if (TextUtils.isEmpty(infoText)) {
            mInfoTextView.setVisibility(GONE);
        } else {
            mInfoTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * 辅助文字颜色
     */
    public void setInfoTextColor(int textColor) {
        if (null != mInfoTextView) {
            mInfoTextView.setTextColor(textColor);
        }
    }

    /**
     * 辅助文字最大显示宽度
     */
    public void setInfoViewMaxWidth(int maxWidth) {
        mInfoTextView.setMaxWidth(maxWidth);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider takes no space; adjustMultiItems calls this
     * for every visible row in a group.
     */
    public void setLineVisiable(boolean visiable) {
        lineView.setVisibility(visiable ? VISIBLE : GONE);
    }

    /**
     * Passes straight to the card helper; adjustMultiItems uses position codes 0, 1 and 3.
     */
    public void setRadius(int radius, int pos) {
        getCardLayoutHelper().setRadius(radius, pos);
    }

    /**
     * Visibility is set before the value is stored, and requestLayout makes onLayout place the dot
     * again for the new position.
     */
    public void setRedDotPosition(int redDotPosition) {
        if (redDotPosition == REDDOT_POSITION_NONE) {
            redDotView.setVisibility(GONE);
        } else {
            redDotView.setVisibility(VISIBLE);
        }
        this.redDotPosition = redDotPosition;
        this.requestLayout();
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public CharSequence getInfoText() {
        return mInfoTextView.getText();
    }

    /**
     * Null or empty text hides the title view; onLayout's left placement then measures an empty
     * string.
     */
    public void setText(CharSequence text) {
        mTextView.setText(text);
        if (TextUtils.isEmpty(text)) {
            mTextView.setVisibility(GONE);
        } else {
            mTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Source-only IntDef checked by lint where a parameter carries the annotation, such as
     * setAccessoryType; there is no check at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ACCESSORY_TYPE_NONE, ACCESSORY_TYPE_CHEVRON, ACCESSORY_TYPE_SWITCH, ACCESSORY_TYPE_CHECK_BOX, ACCESSORY_TYPE_CUSTOM})
    public @interface CommonListItemAccessoryType {
    }

    /**
     * Lint constraint for red dot positions; like the one above, it applies only where a parameter
     * is annotated with it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({REDDOT_POSITION_LEFT, REDDOT_POSITION_RIGHT, REDDOT_POSITION_NONE, REDDOT_POSITION_LEFT_CENTER, REDDOT_POSITION_RIGHT_CENTER})
    public @interface CommonListItemRedDotPosition {
    }

}
