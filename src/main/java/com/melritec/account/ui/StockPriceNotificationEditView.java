package com.melritec.account.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.account.R;
import com.melritec.account.mvp.model.entity.StockPriceNotify;
import com.melritec.account.mvp.model.entity.StockPriceParam;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.libnews.ui.activity.WithdrawDepositActivity;

/**
 * One level of a stock's price alert (price up/down, change rate up/down): its title and input.
 * It keeps the alert as the server has it (id -1 when none) and tells the page of each edit.
 */
public class StockPriceNotificationEditView extends LinearLayout {

    /** Told on each edit, so the page can ask every input whether there is something to save. */
    public interface ValueInvalidListener {
        void checkValueInvalid();
    }

    private final TextView titleView;
    private final EditText editText;
    private final StockPriceParam param = new StockPriceParam();
    /** The level the server keeps ("" when none). */
    private String storedValue = "";
    /** The price the levels are checked against (the previous close for rate inputs). */
    private String lastDone;
    private ValueInvalidListener listener;

    public StockPriceNotificationEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(12);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setGravity(Gravity.END);
        addView(editText, new LayoutParams(DensityUtils.dp2px(120), LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.checkValueInvalid();
                }
            }
        });
    }

    /** direction 1 up, 2 down; type 1 price, 2 change rate. */
    public void initStockQuoteParam(int direction, int type, String counterId, String market) {
        param.direction = direction;
        param.type = type;
        param.counter_id = counterId;
        if (type == 2) {
            titleView.setText(direction == 2 ? R.string.account_price_alert_edit_rate_down : R.string.account_price_alert_edit_rate_up);
        } else {
            titleView.setText(direction == 2 ? R.string.account_price_alert_edit_price_down : R.string.account_price_alert_edit_price_up);
        }
    }

    public void setValueInvalidListener(ValueInvalidListener listener) {
        this.listener = listener;
    }

    public void setInputHint(String hint) {
        editText.setHint(hint);
    }

    /** At most that many digits before the point and after it. */
    public void setDecimalInputTypeAndNumber(int integers, int decimals) {
        editText.setFilters(new InputFilter[]{new WithdrawDepositActivity.DecimalInputFilter(integers, decimals)});
    }

    public void setStockLastDone(String lastDone) {
        this.lastDone = lastDone;
    }

    /** Shows the alert the server keeps for this level. */
    public void resetStockPriceParam(StockPriceNotify item) {
        param.id = item.id;
        param.frequency = item.frequency;
        storedValue = item.value == null ? "" : item.value;
        editText.setText(storedValue);
    }

    /** The alert with the level as typed. */
    public StockPriceParam getStockPriceParam() {
        param.value = getValue();
        return param;
    }

    /** True when the input holds a valid level that the server doesn't keep yet. */
    public boolean checkValueInvalid() {
        String value = getValue();
        return !TextUtils.isEmpty(value) && errorRes(value) == 0
                && NumberUtils2.parseDouble(value) != NumberUtils2.parseDouble(storedValue);
    }

    /** False, with the reason shown, when the typed level can't be an alert. */
    public boolean checkEnabled() {
        String value = getValue();
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        int error = errorRes(value);
        if (error != 0) {
            ToastUtils.showToast(error);
        }
        return error == 0;
    }

    /** A fall of 100% or more can't happen: false, with the reason shown. */
    public boolean checkRateDown() {
        if (param.type == 2 && param.direction == 2 && NumberUtils2.parseDouble(getValue()) >= 100) {
            ToastUtils.showToast(R.string.account_price_alert_rate_down_limit);
            return false;
        }
        return true;
    }

    public boolean isHasFocus() {
        return editText.hasFocus();
    }

    public void clearEditFocus() {
        editText.clearFocus();
    }

    private String getValue() {
        return editText.getText().toString().trim();
    }

    /** Why a level can't be an alert: a price up must be above the price, a price down below it; 0 when it can. */
    private int errorRes(String value) {
        double level = NumberUtils2.parseDouble(value);
        if (level <= 0) {
            return R.string.account_price_alert_level_invalid;
        }
        if (param.type == 1 && !TextUtils.isEmpty(lastDone)) {
            double price = NumberUtils2.parseDouble(lastDone);
            if (param.direction == 1 && level <= price) {
                return R.string.account_price_alert_above_price;
            }
            if (param.direction == 2 && level >= price) {
                return R.string.account_price_alert_below_price;
            }
        }
        return 0;
    }
}
