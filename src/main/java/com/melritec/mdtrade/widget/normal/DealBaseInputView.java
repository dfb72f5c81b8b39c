/*
 * Holds one numeric field of the deal form: a title, an input box, an optional minus/plus pair and
 * an operation icon, all configured from XML attributes when the view is built. The constructor
 * inflates and binds the views first, and only then reads the attributes, because the visibility
 * and text steps write straight into the bound views. Enable methods swap each control between
 * normal and disabled drawables, and isNeedDisableInput can force all of them off.
 * checkInputViewAction checks the typed value and reports a bad one through IncomeTagUtils, while
 * mValue and mDealInfoBean hold state that subclasses and callers read.
 */
package com.melritec.mdtrade.widget.normal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.android.mdtrade.export.util.IncomeTagUtils;
import com.melritec.common.utils.AnimUtils;
import com.melritec.common.utils.KeyboardUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.trade.R;
import com.melritec.trade.R2;

import java.util.Objects;

import skin.support.content.res.SkinCompatResources;

public class DealBaseInputView extends DealStockBaseView {

    @BindView(R2.id.et_input)
    DealEditText2 etInput;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_suffix)
    protected TextView tvSuffix;
    @BindView(R2.id.iv_deal_operation)
    public ImageView ivDealOperation;
    @BindView(R2.id.ll_minus_plus)
    @Nullable
    protected LinearLayout llMinusPlus;
    @BindView(R2.id.ib_minus)
    @Nullable
    protected ImageView ibMinus;
    @BindView(R2.id.ib_plus)
    @Nullable
    ImageView ibPlus;
    /**
     * The title and hint fields start as empty strings, but the constructor replaces them with
     * TypedArray.getString, which gives null when the attribute is not set.
     */
    protected String mTitleStr = "";
    protected String mTitleChangeStr = "";
    public String mHintStr = "";
    protected String mHintChangeStr = "";
    protected Context mContext;
    /**
     * Both visibility fields keep the raw XML string; the code acts only on "0", "1" and "2" and
     * ignores any other value.
     */
    protected String visibleState;
    protected String visibleTitleState;
    /**
     * Both sizes are in pixels, since they come from getDimension or from the sp2px fallback.
     */
    protected float mInputTextSize;
    protected int mHintTextSize;
    protected double mMaxValue;
    protected Drawable operationDrawable;
    protected Drawable operationDisableDrawable;
    protected Drawable plusDrawable;
    protected Drawable plusDisableDrawable;
    protected Drawable minusDrawable;
    protected Drawable minusDisableDrawable;
    protected double mValue;
    protected DealInfoBean mDealInfoBean;
    private boolean editAllowDecimal = false;
    protected boolean showLine = true;
    /**
     * Holds the enabled colours that the first disable call captured, so that enabling can restore
     * them; it stays null until the input has been disabled once.
     */
    private ColorStateList mEnabledTextColors;

    /**
     * The default background pair for the minus/plus strip; setMinusPlusBackgroundResId can
     * replace it.
     */
    protected int minusPlusBackgroundResId = R.drawable.market_shape_deal_outline;

    protected int minusPlusBackgroundDisableResId = R.drawable.market_shape_deal_outline_disable;

    public DealBaseInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // Binding has to come first, because updateDealOperationVisible and the title step below
        // both touch bound views.
        ButterKnife.bind(this, inflate(context));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DealBaseInputView);
        if (typedArray != null) {
            mTitleStr = typedArray.getString(R.styleable.DealBaseInputView_title_t_text);
            mTitleChangeStr = typedArray.getString(R.styleable.DealBaseInputView_title_t_text_change);
            mHintStr = typedArray.getString(R.styleable.DealBaseInputView_hint_text);
            mHintChangeStr = typedArray.getString(R.styleable.DealBaseInputView_hint_text_change);
            visibleState = typedArray.getString(R.styleable.DealBaseInputView_operation_visibility);
            // Applies the XML operation visibility at once, with isShow false, so only the codes
            // "0", "1" and "2" change the icon here.
            updateDealOperationVisible(false);
            visibleTitleState = typedArray.getString(R.styleable.DealBaseInputView_title_visibility);
            showLine = typedArray.getBoolean(R.styleable.DealBaseInputView_show_line, true);
            // The title codes map "0" to VISIBLE, "1" to INVISIBLE and "2" to GONE; any other
            // value keeps the visibility from the layout.
            if ("0".equalsIgnoreCase(visibleTitleState)) {
                tvTitle.setVisibility(VISIBLE);
            } else if ("1".equalsIgnoreCase(visibleTitleState)) {
                tvTitle.setVisibility(INVISIBLE);
            } else if ("2".equalsIgnoreCase(visibleTitleState)) {
                tvTitle.setVisibility(GONE);
            }
            // Both sizes default to 16sp converted to pixels; the hint size is cast to int, so a
            // fractional 42.5 px becomes 42.
            mHintTextSize = (int) typedArray.getDimension(R.styleable.DealBaseInputView_input_text_size_hint, DensityUtils.sp2px(16.0F));
            mInputTextSize = typedArray.getDimension(R.styleable.DealBaseInputView_input_text_size_normal, DensityUtils.sp2px(16.0F));
            // Each drawable is resolved through the skin resources, and each one falls back to the
            // packaged icon when its attribute is missing.
            operationDrawable = SkinCompatResources.getDrawable(mContext, typedArray.getResourceId(R.styleable.DealBaseInputView_operation_res, R.mipmap.market_icon_deal_warehouse));
            operationDisableDrawable = SkinCompatResources.getDrawable(mContext, typedArray.getResourceId(R.styleable.DealBaseInputView_operation_disable_res, R.mipmap.market_icon_deal_warehouse_disable));
            plusDrawable = SkinCompatResources.getDrawable(mContext, typedArray.getResourceId(R.styleable.DealBaseInputView_operation_plus_res, R.mipmap.market_icon_deal_plus));
            plusDisableDrawable = SkinCompatResources.getDrawable(mContext, typedArray.getResourceId(R.styleable.DealBaseInputView_operation_plus_disable_res, R.mipmap.market_icon_deal_plus_disable));
            minusDrawable = SkinCompatResources.getDrawable(mContext, typedArray.getResourceId(R.styleable.DealBaseInputView_operation_sub_res, R.mipmap.market_icon_deal_minus));
            minusDisableDrawable = SkinCompatResources.getDrawable(mContext, typedArray.getResourceId(R.styleable.DealBaseInputView_operation_sub_disable_res, R.mipmap.market_icon_deal_minus_disable));
            typedArray.recycle();
        }

        // COMPLEX_UNIT_PX is used because mInputTextSize already holds pixels, and treating it as
        // sp would scale it a second time.
        etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mInputTextSize);
        TextViewUtils.setText(tvTitle, mTitleStr);
        setHintString(mHintStr);
        ivDealOperation.setImageDrawable(operationDrawable);
        // The bottom line may be absent from the inflated layout, so the lookup is null-checked
        // before showLine is applied.
        View line = findViewById(R.id.bottom_line_view);

        if (line != null) {
            line.setVisibility(showLine ? VISIBLE : GONE);
        }
    }

    /**
     * Inflates with attachToRoot true, so the layout's children are added to this view and the
     * returned root is this view, which the constructor then binds.
     */
    protected View inflate(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.market_view_deal_input2, this, true);
    }

    @Override
    protected void initViews() {

    }

    public interface ValueChangeListener {
        void onValueChange(String change);
    }

    @Override
    public void clearData() {

        resetInit();
    }

    public void resetInit() {

    }

    /**
     * 设置输入内容及 hint 字号
     */
    public void setEditTextHintSize(String nowVal, int hintSize) {
        // The guard makes a call before binding, or with a layout that lacks the input, do
        // nothing.
        if (etInput == null) {
            return;
        }
        etInput.setEditTextHintSize(nowVal,hintSize);
    }

    public TextView getTitleTv() {
        return tvTitle;
    }

    /**
     * 数字输入是否不允许为0，默认不允许
     */
    protected boolean inputNotAllowZero() {
        return true;
    }

    @Override
    public void checkInputViewAction() {
        if (!TextUtils.isEmpty(etInput.getText())) {
            if (!inputNotAllowZero()) {
                return;
            }
            if (!(NumberUtils2.parseDouble(Objects.requireNonNull(etInput.getText()).toString()) <= 0.0)
                || mContext.getText(R.string.common_mo).equals(etInput.getText().toString())) {
                return;
            }
        }

        IncomeTagUtils.INSTANCE.notifyInputInvalid(this);
    }

    /**
     * The forced-off check runs first, so isNeedDisableInput overrides the caller's request for
     * both the enabled flag and the icon.
     */
    public void enableOperation(boolean enable) {
        if (isNeedDisableInput()) {
            enable = false;
        }

        ivDealOperation.setEnabled(enable);

        if (enable) {
            ivDealOperation.setImageDrawable(operationDrawable);
        } else {
            ivDealOperation.setImageDrawable(operationDisableDrawable);
        }
    }

    /**
     * Code "1" hides the icon as INVISIBLE and "2" as GONE, whatever isShow is; otherwise isShow
     * true shows it, and with isShow false only code "0" shows it, while a null or other code
     * leaves it unchanged.
     */
    protected void updateDealOperationVisible(boolean isShow) {
        if (ivDealOperation != null) {
            if ("1".equalsIgnoreCase(visibleState)) {
                ivDealOperation.setVisibility(View.INVISIBLE);
            } else if ("2".equalsIgnoreCase(visibleState)) {
                ivDealOperation.setVisibility(View.GONE);
            } else {
                if (isShow) {
                    ivDealOperation.setVisibility(VISIBLE);
                    return;
                }
                if ("0".equalsIgnoreCase(visibleState)) {
                    ivDealOperation.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A hook that returns false here; when a subclass returns true, every enable method disables
     * its control.
     */
    public boolean isNeedDisableInput() {

        return false;
    }

    public void enableEditTextView(boolean enable) {
        if (isNeedDisableInput()) {
            enable = false;
        }
        etInput.setEnabled(enable);
        // The disabled path keeps the colours it replaces, and enabling puts them back.
        if (!enable) {
            // Colours are captured only on the first disable, so a second disable in a row does
            // not store the grey text colour as the colour to restore.
            if (mEnabledTextColors == null) {
                mEnabledTextColors = etInput.getTextColors();
            }
            etInput.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_3));
        } else if (mEnabledTextColors != null) {
            etInput.setTextColor(mEnabledTextColors);
        }
    }

    /**
     * The button's enabled flag follows the request, but the normal icon appears only when mValue
     * is also positive; with enable true and mValue 0 the button stays clickable yet shows the
     * disabled icon.
     */
    public void enableMinus(boolean enable) {
        if (ibMinus == null) {
            return;
        }
        if (isNeedDisableInput()) {
            enable = false;
        }

        ibMinus.setEnabled(enable);
        if (enable && mValue > 0) {
            ibMinus.setImageDrawable(minusDrawable);
        } else {
            ibMinus.setImageDrawable(minusDisableDrawable);
        }
    }

    public void setOnValueChangeListener(ValueChangeListener listener) {
        this.mValueChangeListener = listener;
    }

    public void playInputViewActionAnim() {
        if (etInput == null) {
            return;
        }

        // Scales the input up from 1.0 to 1.2 over 200 ms and hands playInputBounceAnim to
        // AnimUtils.scale, which scales it back from 1.2 to 1.0 over another 200 ms.
        AnimUtils.scale(this.etInput, 1.0f, 1.2f, 200L, this::playInputBounceAnim);
    }

    private void playInputBounceAnim() {
        AnimUtils.scale(this.etInput, 1.2f, 1.0f, 200L, null);
    }

    public void enablePlus(boolean enable) {
        if (ibPlus == null) {
            return;
        }

        if (isNeedDisableInput()) {
            enable = false;
        }
        ibPlus.setEnabled(enable);

        if (enable) {
            ibPlus.setImageDrawable(plusDrawable);
        } else {
            ibPlus.setImageDrawable(plusDisableDrawable);
        }
    }

    public void enableAllBtn(boolean enabled) {
        enableMinus(enabled);
        enableOperation(enabled);
        enablePlus(enabled);
    }

    public void showTip(String tip) {
        // The tip is shown only for non-empty text while this view is visible and the deal
        // interface exists and is not a mirror; the vertical offset is 60dp converted to pixels
        // and made negative.
        if (!TextUtils.isEmpty(tip) && getVisibility() == VISIBLE && iDealStockInterface != null && !iDealStockInterface.isMirror()) {
            KeyboardUtils.INSTANCE.showTip(etInput, tip, 1, true, -DensityUtils.dp2px(60.0F), false);
        }
    }

    public boolean isDisableAdditionMain() {
        if (iDealStockInterface == null) {
            return false;
        }
        // Returns true when a trigger order has already been triggered, or when addition is
        // disabled outright; with no deal interface it returns false.
        return (iDealStockInterface.isTriggerOrder() && iDealStockInterface.getTriggerInfo().isTriggered) || iDealStockInterface.isAdditionDisabled();
    }


    protected void refreshInfoData(DealInfoBean dealInfoBean) {
        // A null bean is ignored, so the bean from an earlier call stays in place.
        if (dealInfoBean == null) {
            return;
        }

        mDealInfoBean = dealInfoBean;
    }

    /**
     * Only the enabled flags are changed here, and the drawables are left as they are; only the
     * input goes through enableEditTextView, so isNeedDisableInput affects the input alone on this
     * path.
     */
    public void setEnable(boolean enable) {
        enableEditTextView(enable);

        if (ibMinus != null) {
            ibMinus.setEnabled(enable);
        }

        if (ibPlus != null) {
            ibPlus.setEnabled(enable);
        }

        ivDealOperation.setEnabled(enable);
    }

    public boolean isEmptyInput() {
        // A view that is not VISIBLE never counts as empty, even when its box has no text.
        return getVisibility() == View.VISIBLE && TextUtils.isEmpty(getInputEt().getText().toString());
    }

    public void setHintString(String hintString) {
        // Uses the hint size that the constructor read, so every hint set later keeps the XML hint
        // size.
        setEditTextHintSize(hintString, mHintTextSize);
    }

    protected void setEditAllowDecimal(boolean allowDecimal) {
        editAllowDecimal = allowDecimal;
        // Without the decimal flag the keyboard accepts digits only, so a decimal point cannot be
        // typed.
        if (editAllowDecimal) {
            this.etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            this.etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public boolean isEditAllowDecimal() {
        return editAllowDecimal;
    }

    public DealEditText2 getInputEt() {
        return etInput;
    }

    public void getFocus() {
        // Moves the cursor to the end of the current text.
        etInput.setSelection(etInput.length());
    }

    public void setMargin(int startDp, int endDp) {
        // Edits the container's existing layout params in place, and does nothing if the layout
        // has no such container.
        LinearLayout ll = findViewById(R.id.ll_input_container);
        if (ll != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ll.getLayoutParams();
            marginLayoutParams.setMarginStart(startDp);
            marginLayoutParams.setMarginEnd(endDp);
        }
    }

    protected void setMinusPlusBackground(boolean enable) {
        if (llMinusPlus != null) {
            if (enable) {
                // The resource id is mapped through the skin resources, so the active skin's
                // version of the background is the one applied.
                llMinusPlus.setBackgroundResource(SkinCompatResources.getTargetResId(mContext, minusPlusBackgroundResId));
            } else {
                llMinusPlus.setBackgroundResource(SkinCompatResources.getTargetResId(mContext, minusPlusBackgroundDisableResId));
            }
        }
    }

    /*
    * 设置加减号按钮背景
    * */
    public void setMinusPlusBackgroundResId(int minusPlusBackgroundResId, int minusPlusBackgroundDisableResId) {
        // Only stores the ids; the backgrounds change on the next setMinusPlusBackground call.
        this.minusPlusBackgroundResId = minusPlusBackgroundResId;
        this.minusPlusBackgroundDisableResId = minusPlusBackgroundDisableResId;
    }

    /**
     * Set through setOnValueChangeListener and protected, so subclasses can reach it.
     */
    protected ValueChangeListener mValueChangeListener;

    /**
     * 获取输入框的具体值
     */
    public double getValue() {
        // Returns the cached mValue and does not parse the text in etInput.
        return mValue;
    }

}
