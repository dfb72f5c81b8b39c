/*
 * Price entry field for a stop-loss. refreshInfoData sets the price maximum, a decimal number
 * keyboard and a max filter, then wires plus and minus. It also attaches one InputRuleWatcher
 * whose rules read the decimal count, maximum and minimum through lambdas, so each check sees the
 * current values. Typed text reaches onTextInput. Plus and minus move the price with
 * DealCalcHelper, clamp it, rewrite the field and notify the ConditionTriggerListener themselves.
 * Formatting rounds down to a decimal count derived from the counter, the current price and the
 * bid sizes.
 */
package com.melritec.mdtrade.widget.normal;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;

import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.android.mdtrade.export.util.DealCalcHelper;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import inputrule.ArticleClickListener;
import inputrule.DecimalCountRule;
import inputrule.InputRuleWatcher;
import inputrule.MarketConfigManager;
import inputrule.MaxValueRule;
import inputrule.MinValueRule;
import inputrule.StockTextUtils;

import java.math.RoundingMode;

public class DealStopLossPriceInputView extends DealBaseInputView {

    public static final double MAX_VALUE_PRICE = 9999999.9999d;
    /**
     * Tiny offset added before rounding down in getValueStr. A double stored slightly below its
     * decimal value, such as 1.2299999999 for 1.23, still shows as 1.23 with two places.
     */
    protected static final double DIFF_VALUE_QUANTITY = 0.000000001;
    private InputRuleWatcher inputWatcher;
    private ConditionTriggerListener conditionTriggerListener;
    /**
     * Lower bound for the minus button and the MinValueRule; it stays at 0.
     */
    private double minValue = 0.00;

    public DealStopLossPriceInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshInfoData(DealInfoBean info) {
        super.refreshInfoData(info);

        mMaxValue = MAX_VALUE_PRICE;
        etInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        etInput.setFilters(new InputFilter[]{new DecimalMaxInputFilter(MAX_VALUE_PRICE)});

        initView(info);
        enablePlus(true);
        enableMinus(true);
        setMinusPlusBackground(true);

    }

    @Override
    public void resetInit() {
        super.resetInit();
        etInput.setText("");
    }

    private void initView(DealInfoBean info) {
        if (ibPlus != null) {
            ibPlus.setOnClickListener(view -> onPlusClick(info, view));
        }

        if (ibMinus != null) {
            ibMinus.setOnClickListener(view -> onMinusClick(info, view));
        }

        // The watcher is created once; later refreshes only rebind the buttons.
        if (inputWatcher == null) {
            inputWatcher = new InputRuleWatcher(etInput, (str, value) -> onTextInput(str, value));
            inputWatcher.addRule(new ArticleClickListener());
            inputWatcher.addRule(new MarketConfigManager());
            inputWatcher.addRule(new StockTextUtils());
            inputWatcher.addRule(new DecimalCountRule(() -> getDecimalCount()));
            inputWatcher.addRule(new MaxValueRule(() -> getMaxValue()));
            inputWatcher.addRule(new MinValueRule(() -> getMinValue()));
            etInput.addTextChangedListener(inputWatcher);
        }
    }

    /**
     * Receives the text and value from the rule watcher after its rules have run.
     */
    private void onTextInput(String text, double value) {
        mValue = value;
        if (mValueChangeListener != null) {
            mValueChangeListener.onValueChange(getValueStr());
        }
        enableMinus(!TextUtils.isEmpty(text));
        // Changes that etInput.getIsSetText flags are not reported here; plus and minus send their
        // own notification after their setText.
        if (!this.etInput.getIsSetText() && conditionTriggerListener != null) {
            conditionTriggerListener.onValueChanged(String.valueOf(mValue));
        }
    }


    /**
     * These boxed getters feed the MaxValueRule and MinValueRule suppliers.
     */
    private Double getMaxValue() {
        return mMaxValue;
    }

    private Double getMinValue() {
        return minValue;
    }

    @SensorsDataInstrumented
    private void onPlusClick(DealInfoBean info, View view) {
        addStep(info);
        if (mValue > mMaxValue) {
            mValue = mMaxValue;
        }
        etInput.setText(getValueStr());
        getFocus();
        if (conditionTriggerListener != null) {
            conditionTriggerListener.onValueChanged(getValueStr());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onMinusClick(DealInfoBean info, View view) {
        subStep(info);
        // Floored at minValue, so the minus button never takes the price below 0.
        if (mValue < minValue) {
            mValue = minValue;
        }
        etInput.setText(getValueStr());
        getFocus();
        if (conditionTriggerListener != null) {
            conditionTriggerListener.onValueChanged(getValueStr());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void subStep(DealInfoBean info) {
        if (info == null) {
            return;
        }
        // DealCalcHelper derives the step from the counter and the bid sizes; a null info leaves
        // the value unchanged.
        mValue = DealCalcHelper.Companion.subtractPriceStep(mValue, info.counterId, info.bid_sizes, false, true);
    }

    protected void addStep(DealInfoBean info) {
        if (info == null) {
            return;
        }
        mValue = DealCalcHelper.Companion.addPriceStep(mValue, info.counterId, info.bid_sizes, false, true);
    }

    public int getDecimalCount() {
        DealInfoBean info;
        if (iDealStockInterface == null) {
            // Without a stock interface this falls back to mDealInfoBean; with no info at all the
            // count is 0.
            info = mDealInfoBean;
        } else {
            info = iDealStockInterface.getDealInfo();
        }

        if (info == null) {
            return 0;
        }
        // The count also depends on the current price, so it is recomputed each time the value is
        // formatted.
        return DealCalcHelper.Companion.getPriceDecimalCount(info.counterId, mValue, info.bid_sizes);
    }

    public String getValueStr() {
        // Adds DIFF_VALUE_QUANTITY, then rounds down to getDecimalCount places.
        return NumberFormatUtils.format(mValue + DIFF_VALUE_QUANTITY, DealCalcHelper.Companion.getDecimalFormat(getDecimalCount(), RoundingMode.DOWN));
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        enablePlus(enable);
        enableMinus(enable);
        setMinusPlusBackground(enable);
    }

    public void setShowConditionTriggerPopupWindowListener(ConditionTriggerListener listener) {
        conditionTriggerListener = listener;
    }

    /**
     * The text is parsed with NumberUtils2.parseDouble and then formatted back into the field.
     */
    public void setValue(String valueStr) {
        setValue(NumberUtils2.parseDouble(valueStr));
    }

    public void setValue(double value) {
        mValue = value;
        etInput.setText(getValueStr());
        etInput.setSelection(etInput.length());
    }

    public interface ConditionTriggerListener {
        void onValueChanged(String value);
    }

}
