/*
 * A skinnable title bar with left and right buttons, a title, a main title, a subtitle, refresh
 * icons and a left menu. The constructor reads the CustomTitleBar XML attributes into resource-id
 * fields, and applySkin resolves those ids through the skin library to set colors and drawables.
 * The setters and update*Drawable helpers rebuild the compound drawables from the stored ids and
 * then call setVenderUi. setVenderUi restyles the views through DrawableUtils2 only when the
 * tlb_vender_ui attribute was true. Most child views are exposed through getters so callers can
 * adjust them directly.
 */
package com.melritec.common.uiLib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.R;
import com.melritec.common.R2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.utils.DrawableUtils2;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * Colors and drawables are kept as resource ids rather than resolved values, so applySkin can
 * resolve them again for each skin. An id of 0 means the part is not set.
 */
@SuppressLint("NonConstantResourceId")
public class CustomTitleBar extends SkinCompatRelativeLayout implements SkinCompatSupportable {

    @BindView(R2.id.title_bar_left_btn)
    TextView titleBarLeftBtn;
    @BindView(R2.id.title_bar_title)
    TextView titleBarTitle;
    @BindView(R2.id.ll_title_container)
    RelativeLayout rlTitleContainer;
    @BindView(R2.id.title_bar_right_btn)
    TextView titleBarRightBtn;
    @BindView(R2.id.title_bar_main)
    TextView titleBarMain;
    @BindView(R2.id.title_bar_subtitle)
    TextView titleBarSubTitle;
    @BindView(R2.id.title_bar_refresh)
    ImageView titleBarRefresh;

    @BindView(R2.id.title_bar_refresh_dot)
    ImageView titleBarRefreshDot;

    @BindView(R2.id.title_bar_spn)
    ImageView titleBarSharePriceNotification;
    @BindView(R2.id.tv_left_icon_menu)
    TextView tvLeftIconMenu;

    public TextView getLeftIconMenu() {
        return tvLeftIconMenu;
    }

    public ImageView getTitleBarRefreshDot() {
        return titleBarRefreshDot;
    }
    int leftButtonDrawable;
    int leftButtonTextColor;
    int rightButtonDrawable;
    int rightButtonTextColor;
    int titleTextColor;
    int titleTextDrawable;
    private boolean leftDrawableVisible;
    private boolean venderUi;

    /**
     * This is computed once when the class loads and is shared and mutable across all instances.
     * The drawable updates in applySkin use it for both width and height.
     */
    public static int iconSize = DensityUtils.dp2px(20f);

    public void setLeftDrawable(int drawable) {
        setLeftDrawable(drawable, iconSize, iconSize);
    }

    /**
     * A custom width and height last only until the next applySkin or
     * setLeftButtonDrawableVisible, because updateLeftDrawable resets the bounds to iconSize. This
     * method ignores leftDrawableVisible.
     */
    public void setLeftDrawable(int drawable, int width, int height) {
        this.leftButtonDrawable = drawable;
        Drawable left_drawable = SkinCompatResources.getDrawable(getContext(), leftButtonDrawable);
        left_drawable.setBounds(0, 0, width, height);
        titleBarLeftBtn.setCompoundDrawables(left_drawable, null, null, null);
        setVenderUi();
    }

    /**
     * This resizes only the right drawable. The next applySkin or setRightButtonDrawable resets it
     * to iconSize.
     */
    public void setIconSize(int width, int height) {
        this.updateRightDrawable(width, height);
    }


    /**
     * Only the attribute constructor exists, so the bar is created from XML or with an explicit
     * AttributeSet.
     */
    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_custom_title_bar, this, true);
        ButterKnife.bind(this, this);
        TextViewUtils.applyStyle(titleBarMain);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        // If this branch runs, every id field stays 0 and applySkin clears or skips each part.
        if (typedArray == null) {
            applySkin();
            return;
        }

        boolean visible = typedArray.getBoolean(R.styleable.CustomTitleBar_tlb_left_button_visible, true);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (visible) {
            titleBarLeftBtn.setVisibility(View.VISIBLE);
        } else {
            titleBarLeftBtn.setVisibility(View.INVISIBLE);
        }
        String text = typedArray.getString(R.styleable.CustomTitleBar_tlb_left_button_text);
        if (!TextUtils.isEmpty(text))
            titleBarLeftBtn.setText(text);
        // The dimension comes back in px (default 16sp converted to px) and is converted back to
        // sp, because setTextSize takes sp. This step is skipped in the layout editor.
        if (!isInEditMode()) {
            float size = typedArray.getDimensionPixelSize(R.styleable.CustomTitleBar_tlb_left_button_text_size, DensityUtils.sp2px(16));
            titleBarLeftBtn.setTextSize(DensityUtils.px2sp(getContext(), size));
        }
        leftButtonTextColor = typedArray.getResourceId(R.styleable.CustomTitleBar_tlb_left_button_text_color, R.color.common_color_main);
        leftButtonDrawable = typedArray.getResourceId(R.styleable.CustomTitleBar_tlb_left_button_drawable, R.mipmap.common_title_bar_back);
        leftDrawableVisible = typedArray.getBoolean(R.styleable.CustomTitleBar_tlb_left_button_drawable_visible, true);
        boolean onBackPress = typedArray.getBoolean(R.styleable.CustomTitleBar_tlb_left_button_onbackpress, false);
        String title_main = typedArray.getString(R.styleable.CustomTitleBar_tlb_title_main_text);
        if (TextUtils.isEmpty(title_main)) {
            titleBarMain.setVisibility(View.GONE);
        } else {
            titleBarMain.setVisibility(View.VISIBLE);
            titleBarMain.setText(title_main);
        }
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException on click.
        if (onBackPress) {
            titleBarLeftBtn.setOnClickListener(view -> {
                ((Activity) getContext()).onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
        // When a title drawable is set, the title text and color attributes are not read.
        // titleTextColor then stays 0, and applySkin leaves the title color alone.
        titleTextDrawable = typedArray.getResourceId(R.styleable.CustomTitleBar_tlb_title_text_drawable, 0);
        // Selected state is what lets a marquee ellipsize on the title scroll.
        titleBarTitle.setSelected(true);
        TextViewUtils.applyStyle(titleBarTitle);
        if (titleTextDrawable == 0) {
            text = typedArray.getString(R.styleable.CustomTitleBar_tlb_title_text);
            if (!TextUtils.isEmpty(text))
                titleBarTitle.setText(text);
            titleTextColor = typedArray.getResourceId(R.styleable.CustomTitleBar_tlb_title_text_color, R.color.common_color_main);
        }

        visible = typedArray.getBoolean(R.styleable.CustomTitleBar_tlb_right_button_visible, true);
        if (visible) {
            titleBarRightBtn.setVisibility(View.VISIBLE);
        } else {
            titleBarRightBtn.setVisibility(View.INVISIBLE);
        }
        text = typedArray.getString(R.styleable.CustomTitleBar_tlb_right_button_text);
        if (!TextUtils.isEmpty(text))
            titleBarRightBtn.setText(text);
        rightButtonTextColor = typedArray.getResourceId(R.styleable.CustomTitleBar_tlb_right_button_text_color, R.color.common_color_main);
        // The default 0 means no right drawable, and updateRightDrawable clears it.
        rightButtonDrawable = typedArray.getResourceId(R.styleable.CustomTitleBar_tlb_right_button_drawable, 0);
        venderUi = typedArray.getBoolean(R.styleable.CustomTitleBar_tlb_vender_ui, false);

        // All attributes are read before recycle, and applySkin then applies the collected ids.
        typedArray.recycle();
        applySkin();
    }

    public TextView getTitleBarLeftBtn() {
        return titleBarLeftBtn;
    }

    public TextView getTitleBarTitle() {
        return titleBarTitle;
    }

    public void setTitle(CharSequence title) {
        titleBarTitle.setText(title);
    }


    public TextView getTitleBarRightBtn() {
        return titleBarRightBtn;
    }


    public RelativeLayout getRlTitleContainer() {
        return rlTitleContainer;
    }

    public TextView getTitleBarMain() {
        return titleBarMain;
    }


    public TextView getTitleBarSubTitle() {
        return titleBarSubTitle;
    }

    public ImageView getTitleBarSharePriceNotification() {
        return titleBarSharePriceNotification;
    }



    public ImageView getTitleBarRefresh() {
        return titleBarRefresh;
    }

    /**
     * Truncates dp × density to whole pixels; for example, 100dp at density 2.75 gives 275px.
     */
    public void setTitleContainerWidth(int dp) {
        int pxWidth = (int) (dp * getResources().getDisplayMetrics().density);
        // This cast requires the container to sit directly in a RelativeLayout, which holds here
        // because this bar is its parent.
        RelativeLayout.LayoutParams params = (LayoutParams) rlTitleContainer.getLayoutParams();
        params.width = pxWidth;
        rlTitleContainer.setLayoutParams(params);
    }

    public void setLeftDrawablePadding(int padding){
        titleBarLeftBtn.setCompoundDrawablePadding(padding);
    }

    /**
     * Hiding clears the drawable but keeps the id, so making it visible again restores the same
     * icon.
     */
    public void setLeftButtonDrawableVisible(boolean visible) {
        leftDrawableVisible = visible;
        updateLeftDrawable();
    }

    /**
     * Passing 0 removes the right drawable.
     */
    public void setRightButtonDrawable(int drawable) {
        rightButtonDrawable = drawable;
        updateRightDrawable(iconSize,iconSize);
    }

    /**
     * Runs once from the constructor and again on each skin change, so every stored id is resolved
     * against the current skin.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        // Each stored id is replaced by the SkinCompatHelper.checkResourceId result, and 0 means that part is skipped.
        titleTextColor = SkinCompatHelper.checkResourceId(titleTextColor);
        if (titleTextColor != 0) {
            int color = SkinCompatResources.getColor(getContext(), titleTextColor);
            titleBarTitle.setTextColor(color);
        }
        titleTextDrawable = SkinCompatHelper.checkResourceId(titleTextDrawable);
        if (titleTextDrawable != 0){
            Drawable bg = SkinCompatResources.getDrawable(getContext(),titleTextDrawable);
            titleBarTitle.setBackground(bg);
        }
        leftButtonTextColor = SkinCompatHelper.checkResourceId(leftButtonTextColor);
        if (leftButtonTextColor != 0) {
            int color = SkinCompatResources.getColor(getContext(), leftButtonTextColor);
            titleBarLeftBtn.setTextColor(color);
        }
        leftButtonDrawable = SkinCompatHelper.checkResourceId(leftButtonDrawable);
        updateLeftDrawable();
        updateRightDrawable(iconSize,iconSize);
        rightButtonTextColor = SkinCompatHelper.checkResourceId(rightButtonTextColor);
        if (rightButtonTextColor != 0) {
            int color = SkinCompatResources.getColor(getContext(), rightButtonTextColor);
            titleBarRightBtn.setTextColor(color);
        }
        setVenderUi();
    }

    /**
     * When checkResourceId returns 0 for a non-zero id, the current right drawable is left as it
     * is.
     */
    private void updateRightDrawable(int width, int height) {
        if (rightButtonDrawable == 0) {
            titleBarRightBtn.setCompoundDrawables(null, null, null, null);
            return;
        } else {
            rightButtonDrawable = SkinCompatHelper.checkResourceId(rightButtonDrawable);
            if (rightButtonDrawable != 0) {
                Drawable right_drawable = SkinCompatResources.getDrawable(getContext(), rightButtonDrawable);
                // The vender treatment is applied to the fresh drawable before its bounds are set.
                if (venderUi) {
                    DrawableUtils2.INSTANCE.applyVenderDrawable(right_drawable);
                }
                right_drawable.setBounds(0, 0, width, height);
                titleBarRightBtn.setCompoundDrawables(null, null, right_drawable, null);
            }
        }
        setVenderUi();
    }

    /**
     * Shows the left icon only when an id is set and the visibility flag is on; otherwise the icon
     * is removed.
     */
    private void updateLeftDrawable() {
        if (leftButtonDrawable != 0 && leftDrawableVisible) {
            Drawable left_drawable = SkinCompatResources.getDrawable(getContext(), leftButtonDrawable);
            // mutate gives the tinted back icon its own state, so the white night tint does not
            // spread to other users of the same drawable resource.
            if(leftButtonDrawable==R.mipmap.common_title_bar_back&& ServiceRouter.INSTANCE.accountService().isNightMode()){
                left_drawable = left_drawable.mutate();
                left_drawable.setTint(getResources().getColor(R.color.white));
            }
            left_drawable.setBounds(0, 0, iconSize, iconSize);
            titleBarLeftBtn.setCompoundDrawables(left_drawable, null, null, null);
        } else {
            titleBarLeftBtn.setCompoundDrawables(null, null, null, null);
        }
        setVenderUi();
    }

    /**
     * Sets one listener on both buttons, which replaces the back-press handler installed from XML.
     * A null listener is ignored, so existing listeners stay.
     */
    public void setTitleClickListener(OnClickListener listener) {
        if (listener != null) {
            titleBarLeftBtn.setOnClickListener(listener);
            titleBarRightBtn.setOnClickListener(listener);
        }
    }

    /**
     * Compound drawable index 0 is the left one and index 2 the right one.
     */
    public void setVenderUi() {
        if (venderUi) {
            List<View> views = new ArrayList<>();
            views.add(titleBarTitle);
            views.add(titleBarLeftBtn);
            views.add(titleBarRightBtn);
            DrawableUtils2.INSTANCE.applyVenderViews(views);
            DrawableUtils2.INSTANCE.applyVenderDrawable(titleBarLeftBtn.getCompoundDrawables()[0]);
            DrawableUtils2.INSTANCE.applyVenderDrawable(titleBarLeftBtn.getCompoundDrawables()[0]);
            DrawableUtils2.INSTANCE.applyVenderDrawable(titleBarRightBtn.getCompoundDrawables()[2]);
            DrawableUtils2.INSTANCE.applyVenderContainer(this);
        }
    }

    /**
     * Focus and selected state are what let the title run as a marquee.
     */
    public void setMainTitleUseMarquee() {
        titleBarTitle.setSelected(true);
        titleBarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleBarTitle.setFocusable(true);
        titleBarTitle.setFocusableInTouchMode(true);
    }
}
