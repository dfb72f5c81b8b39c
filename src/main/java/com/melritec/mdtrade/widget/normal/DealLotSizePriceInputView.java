/*
 * A numeric field with plus and minus buttons that steps its value on a lot-size grid and shows it
 * with as many decimals as the lot size has. Each edit, typed or set by code, goes through one
 * TextWatcher: it parses the text into mValue, fixes a leading dot or zero, cuts extra decimals,
 * caps the value at mMaxValue, notifies the listener, updates the minus button and moves the
 * suffix label. The buttons change mValue with addLotSize or subLotSize and then write the text
 * back, so their result also passes through that watcher. refreshInfoData sets the cap and input
 * filter and enables the buttons only when the bean has a counterId.
 */
package com.melritec.mdtrade.widget.normal;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.android.mdtrade.export.util.DealCalcHelper;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.mdtrade.widget.view.DealTimesChangeView;
import com.melritec.trade.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * [输入数字+/-] 控件
 */
public class DealLotSizePriceInputView extends DealBaseInputView {
    private static final double MIN_DIFF_VALUE = 0.000000001;
    /**
     * Upper bound for the quantity; refreshInfoData makes it both mMaxValue and the limit of the
     * input filter.
     */
    private static final double MAX_VALUE_QUANTITY = 9.9999999999E06;
    /**
     * Step used by the buttons and the source of the decimal count for truncating and formatting;
     * it stays 1e-3 until setLotSize is called.
     */
    private double lotSize = 1e-3;
    /**
     * 记录小数位最多展示多少位
     */
    int preCountAfterPoint = 1;

    public DealLotSizePriceInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflate(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_deal_lot_size_price_input_view, this, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (ibPlus != null) {
            ibPlus.setOnClickListener(v -> onPlusClick(v));
        }

        if (ibMinus != null) {
            ibMinus.setOnClickListener(v -> onMinusClick(v));
        }

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Read again on every edit, so a lot size changed with setLotSize applies from the
                // next keystroke on.
                preCountAfterPoint = DealCalcHelper.Companion.getDecimalCount(lotSize);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    mValue = 0;
                } else {
                    mValue = NumberUtils2.parseDouble(s.toString());
                }
                // A leading dot clears the field; that setText runs this watcher again with empty
                // text, which sets mValue to 0, so this pass returns early.
                if (s.toString().startsWith(".")) {
                    etInput.setText("");
                    return;
                }
                // Removes a redundant leading zero, e.g. "05" parses to 5 and becomes "5"; setText
                // runs the watcher again on the shortened text.
                if (mValue >= 1 && s.toString().startsWith("0")) {
                    etInput.setText(s.toString().substring(1));
                    etInput.setSelection(etInput.length());
                }
                // Handles zero typed after zero: "00" becomes "0", while "0" alone and "0.5" are
                // kept.
                if (mValue == 0 && s.toString().startsWith("0") && s.toString().length() > 1 && !s.toString().contains(".")) {
                    etInput.setText(s.toString().substring(1));
                    etInput.setSelection(etInput.length());
                }
                int digits = DealCalcHelper.Companion.getDecimalCount(lotSize);
                if (s.toString().contains(".")) {
                    // Digits after the point, e.g. "1.23456" gives 7 - 1 - 1 = 5; with a decimal
                    // count of 3 the text is cut to three decimals.
                    int countAfterPoint = s.toString().length() - s.toString().indexOf(".") - 1;
                    if (countAfterPoint > preCountAfterPoint) {
                        etInput.setText(QuoteUtils.limitDecimalStr(s.toString(), preCountAfterPoint));
                        etInput.setSelection(etInput.length());
                    }
                }
                if (mValue < 0) {
                    mValue = 0;
                }
                // Values over the cap are replaced by the cap, written with the lot size's decimal
                // count.
                if (mValue > mMaxValue) {
                    mValue = mMaxValue;
                    etInput.setText(QuoteUtils.limitDecimalStr(mValue + "", digits));
                    etInput.setSelection(etInput.length());
                }
                if (mValueChangeListener != null) {
                    mValueChangeListener.onValueChange(getValueStr());
                }
                // The minus button is off at zero, so the value cannot be stepped below 0 from
                // here.
                if (mValue <= 0) {
                    enableMinus(false);
                } else {
                    enableMinus(true);
                }
                if (null != etInput.getText()) {
                    onTextValueChanged(etInput.getText().toString());
                }
                reLayoutSuffix();
            }
        });
    }

    protected void onTextValueChanged(String text) {
        //子类覆写
    }

    /**
     * Snaps up to the next grid point: the quotient mValue / lotSize is truncated to an int, and
     * one is added. With lotSize 0.5 and mValue 1.2: 2.4 truncates to 2, so the result is 3 × 0.5
     * = 1.5. The string arithmetic in NumberUtils keeps binary rounding out of the quotient.
     */
    private void addLotSize() {
        double lotSizeValue = lotSize;
        int count = (int) NumberUtils.parseDouble(NumberUtils.divide(String.valueOf(this.mValue), String.valueOf(lotSizeValue)));
        this.mValue = NumberUtils.parseDouble(NumberUtils.multiply(String.valueOf(lotSizeValue), String.valueOf(count + 1)));
    }

    /**
     * On the grid it steps down one lot, e.g. 1.5 with lot 0.5 gives count 3, 3 × 0.5 equals 1.5,
     * so the result is 1.0. Off the grid it snaps down, e.g. 1.2 gives 2 × 0.5 = 1.0. From 0 it
     * yields -lotSize, which onMinusClick raises back to 0.
     */
    private void subLotSize() {
        double lotSizeValue = lotSize;
        int count = (int) NumberUtils.parseDouble(NumberUtils.divide(String.valueOf(this.mValue), String.valueOf(lotSizeValue)));
        if (NumberUtils.parseDouble(NumberUtils.multiply(String.valueOf(lotSizeValue), String.valueOf(count))) == this.mValue) {
            this.mValue = NumberUtils.parseDouble(NumberUtils.multiply(String.valueOf(lotSizeValue), String.valueOf(count - 1)));
        } else {
            this.mValue = NumberUtils.parseDouble(NumberUtils.multiply(String.valueOf(lotSizeValue), String.valueOf(count)));
        }
    }

    @SensorsDataInstrumented
    private void onPlusClick(View v) {
        addLotSize();
        // 不能超过最大值
        if (mValue > mMaxValue) {
            mValue = mMaxValue;
        }
        // Writing the text runs the watcher, which notifies the listener and repositions the
        // suffix.
        etInput.setText(getValueStr());
        getFocus();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @SensorsDataInstrumented
    private void onMinusClick(View view) {
        subLotSize();
        if (mValue < 0) {
            mValue = 0;
        }
        etInput.setText(getValueStr());
        getFocus();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public TextView getSuffixTextView() {
        return tvSuffix;
    }

    /**
     * Both branches post to etInput so that measured widths are available after layout.
     */
    public void reLayoutSuffix() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvSuffix.getLayoutParams();
        if (TextUtils.isEmpty(etInput.getText().toString())) {
            //没有输入的时候，把改变的宽度的自定义view移到输入框结束的地方
            etInput.post(() -> {
                // With no text, the suffix goes to the right end of the field: its left margin is
                // the field width minus the suffix text width minus 2dp.
                params.leftMargin = (int) (etInput.getMeasuredWidth() - tvSuffix.getPaint().measureText(tvSuffix.getText().toString()) - DensityUtils.dp2px(2f));//调整对齐位置
                tvSuffix.setLayoutParams(params);
            });
        } else {
            //移动到输入框文字的后面
            if (tvSuffix.getPaint() != null) {
                etInput.post(() -> {
                    // With text, the left margin is half the field width plus half the text width
                    // plus 4dp, which places the suffix just right of text centred in the field.
                    float textWidth = etInput.getPaint().measureText(etInput.getText().toString());
                    float centerLineWidth = etInput.getMeasuredWidth() / 2f;
                    // 获取字符串的一半宽度
                    params.leftMargin = (int) (textWidth / 2f + centerLineWidth + DensityUtils.dp2px(4f));
                    tvSuffix.setLayoutParams(params);
                });
            }
        }
    }

    /**
     * Does not reformat the current text; the new step applies to the next edit, button press or
     * getValueStr call.
     */
    public void setLotSize(double lotSize) {
        this.lotSize = lotSize;
    }

    public void setValue(double value) {
        this.mValue = value;
        etInput.setText(getValueStr());
        etInput.setSelection(etInput.length());
    }

    public void setValue(String value) {
        setValue(NumberUtils2.parseDouble(value));
    }

    public String getValueStr() {
        int digits = DealCalcHelper.Companion.getDecimalCount(lotSize);
        // 1e-9 is added before formatting to the lot size's decimal count, so tiny floating-point
        // shortfalls in mValue do not change the digits shown.
        return NumberFormatUtils.format(mValue + 1e-9, NumberFormatUtils.getPattern(digits));
    }

    @Override
    public void refreshInfoData(DealInfoBean infoBean) {
        // Sets the input type to decimal numbers and caps input through DecimalMaxInputFilter; the
        // plus, minus and background states all follow whether counterId is present.
        super.refreshInfoData(infoBean);
        mMaxValue = MAX_VALUE_QUANTITY;
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etInput.setFilters(new InputFilter[]{new DecimalMaxInputFilter(MAX_VALUE_QUANTITY)});
        if (StringUtils.isEmpty(infoBean.counterId)) {//如果未初始化，按钮均不可点击
            enablePlus(false);
            enableMinus(false);
            setMinusPlusBackground(false);
        } else {
            enablePlus(true);
            enableMinus(true);
            setMinusPlusBackground(true);
        }
        DealTimesChangeView dealTimesChangeView = findViewById(R.id.tv_times);
        if (dealTimesChangeView != null) {
            dealTimesChangeView.setDealInfo(infoBean, (TextView) findViewById(R.id.tv_times_tip),
                    null, isDisableAdditionMain());
        }
    }


    @Override
    public void resetInit() {
        super.resetInit();
        // Clearing the text runs the watcher, which resets mValue to 0 and disables minus.
        etInput.setText("");
    }

    @Override
    public void setEnable(boolean isEnable) {
        super.setEnable(isEnable);
        enablePlus(isEnable);
        enableMinus(isEnable);
        setMinusPlusBackground(isEnable);
    }
}
