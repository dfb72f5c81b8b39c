/*
 * A two-option switch: two labels share a row, and a highlight image half the control's width
 * slides under the chosen one. selectLeft and selectRight animate the highlight, set bold and
 * colors on both labels, and record the choice in isLeftSelected. initView and applySkin replay
 * that choice, so first setup and a skin change both show the current side. A tap selects its
 * side, then calls the overridable onLeftClick or onRightClick hook, then the SwitchSelectListener
 * if one is set. The highlight's width and the right-side offset come from the width recorded in
 * onLayout or given through setWidgetWidth.
 */
package com.melritec.android.mdmarket.export.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdmarket.export.R;
import com.melritec.android.mdmarket.export.R2;
import com.melritec.core.uitls.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;
import skin.support.widget.SkinCompatSupportable;

public class CommonSwitchButton extends SkinCompatRelativeLayout implements SkinCompatSupportable {
    /**
     * Animation length in milliseconds for the highlight slide.
     */
    public static final int duration = 200;
    protected Context mContext;

    @BindView(R2.id.tv_left)
    protected AppCompatTextView tvLeft;
    @BindView(R2.id.tv_right)
    protected AppCompatTextView tvRight;
    @BindView(R2.id.iv_select_bg)
    protected ImageView ivSelectBg;

    /**
     * These hold color resource ids, not colors; each selection resolves them through
     * SkinCompatResources so the current skin's color is used.
     */
    protected int mLeftTextColorSelect;
    protected int mLeftTextColorUnselect;

    protected int mRightTextColorSelect;
    protected int mRightTextColorUnselect;

    private String leftText = "";
    private String rightText = "";

    /**
     * Zero until the first changed layout or a setWidgetWidth call; a selectRight before then
     * moves the highlight to offset 0.
     */
    private int widgetWidth = 0;
    private boolean isLeftSelected = true;
    private SwitchSelectListener switchListener;

    public CommonSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.market_common_view_switch_button, this, true);
        ButterKnife.bind(this, this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonSwitchButton);
        if (null != array) {
            leftText = array.getString(R.styleable.CommonSwitchButton_left_text);
            rightText = array.getString(R.styleable.CommonSwitchButton_right_text);

            mLeftTextColorUnselect = array.getResourceId(R.styleable.CommonSwitchButton_left_text_color_unselect, R.color.market_deal_level2);
            mLeftTextColorSelect = array.getResourceId(R.styleable.CommonSwitchButton_left_text_color_select, R.color.market_deal_level2);
            int defaultTextSize = DensityUtils.sp2px(14);
            // The size attribute is read in pixels with 14sp in pixels as the default, then
            // converted back to sp because setTextSize with a plain float takes sp units.
            float defaultTextSize1 = array.getDimensionPixelSize(R.styleable.CommonSwitchButton_left_text_size, defaultTextSize);
            tvLeft.setTextSize(DensityUtils.px2sp(getContext(), defaultTextSize1));


            mRightTextColorUnselect = array.getResourceId(R.styleable.CommonSwitchButton_right_text_color_unselect, R.color.market_deal_level2);
            mRightTextColorSelect = array.getResourceId(R.styleable.CommonSwitchButton_right_text_color_select, R.color.market_deal_level2);
            defaultTextSize1 = array.getDimensionPixelSize(R.styleable.CommonSwitchButton_right_text_size, defaultTextSize);
            tvRight.setTextSize(DensityUtils.px2sp(getContext(), defaultTextSize1));
            array.recycle();
        }
        initView();
        tvLeft.setOnClickListener(this::handleLeftClick);
        tvRight.setOnClickListener(this::handleRightClick);
    }

    @SensorsDataInstrumented
    private void handleLeftClick(View v) {
        // The visual state changes first, then the subclass hook, then the external listener, so
        // both see isLeftSelected already updated.
        selectLeft();
        onLeftClick();
        if (switchListener != null) {
            switchListener.onLeftSelected();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void handleRightClick(View v) {
        selectRight();
        onRightClick();
        if (switchListener != null) {
            switchListener.onRightSelected();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void playAnimator(ObjectAnimator animator) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        // Each slide runs 200 ms with ease-in and ease-out.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    private void moveSelectBg(View moveView, int distance) {
        //水平移动
        ObjectAnimator translationX = ObjectAnimator.ofFloat(moveView, "translationX", distance);
        playAnimator(translationX);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Replays the current side after a skin change so the label colors are looked up again
        // from the new skin.
        if (isLeftSelected) {
            selectLeft();
        } else {
            selectRight();
        }
    }

    protected void initView() {
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        // isLeftSelected starts true, so a new switch shows the left side selected.
        if (isLeftSelected) {
            selectLeft();
        } else {
            selectRight();
        }
    }


    protected void onLeftClick() {}

    protected void onRightClick() {}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputed only when the bounds change: for a 300px-wide switch the highlight becomes
        // 150px wide, and selectRight moves it by 150px.
        if (changed) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivSelectBg.getLayoutParams();
            widgetWidth = getWidth();
            layoutParams.width = widgetWidth / 2;
            ivSelectBg.setLayoutParams(layoutParams);
        }
    }

    public void selectLeft() {
        moveSelectBg(ivSelectBg, 0);
        isLeftSelected = true;
        tvLeft.setTypeface(Typeface.DEFAULT_BOLD);
        tvLeft.setTextColor(SkinCompatResources.getColor(mContext, mLeftTextColorSelect));
        tvRight.setTypeface(Typeface.DEFAULT);
        tvRight.setTextColor(SkinCompatResources.getColor(mContext, mRightTextColorUnselect));
    }

    public void selectRight() {
        moveSelectBg(ivSelectBg, widgetWidth / 2);
        isLeftSelected = false;
        tvRight.setTypeface(Typeface.DEFAULT_BOLD);
        tvRight.setTextColor(SkinCompatResources.getColor(mContext, mRightTextColorSelect));
        tvLeft.setTypeface(Typeface.DEFAULT);
        tvLeft.setTextColor(SkinCompatResources.getColor(mContext, mLeftTextColorUnselect));
    }

    public void setSwitchSelectListener(SwitchSelectListener listener) {
        this.switchListener = listener;
    }

    public interface SwitchSelectListener {
        /**
         * 选中右边触发
         */
        void onRightSelected();

        /**
         * 选中左边触发
         */
        void onLeftSelected();
    }

    /**
     * Lets a caller supply the width before layout so an early selectRight uses the correct
     * offset; the next changed layout overwrites it.
     */
    public void setWidgetWidth(int widgetWidth) {
        this.widgetWidth = widgetWidth;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the two labels, which own the click listeners, are enabled or disabled.
        tvLeft.setEnabled(enabled);
        tvRight.setEnabled(enabled);
    }

}
