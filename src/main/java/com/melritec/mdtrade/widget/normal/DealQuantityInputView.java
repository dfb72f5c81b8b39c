/*
 * Quantity entry field for a trade order. refreshInfoData resets the maximum, the input filter and
 * the decimal count, and stops there when no counter is selected. Otherwise it wires the plus,
 * minus and operation buttons and attaches one text watcher. Typed text goes through
 * afterTextChangedOwner, which normalizes it, clamps it and passes it to the value listener. Plus
 * and minus compute a step from the order type and market settings, snap it to that step unless
 * fractional-shares mode is on, and write the result back. The operation button opens a four-entry
 * percentage popup whose choice goes to WarehousePercentSelectListener.
 */
package com.melritec.mdtrade.widget.normal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.mdmarket.export.adapter.PopupListAdapter2;
import com.melritec.android.mdmarket.export.entity.PopupListItemBean2;
import com.melritec.account.TradeSettingsManager;
import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.listener.RecyclerItemClickListener;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.trade.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.popup.RelativePopupWindow;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Describe: 数量输入View
 */
public class DealQuantityInputView extends DealBaseInputView {
    /**
     * Upper bound for a quantity; refreshInfoData copies it into mMaxValue and the input filter,
     * and afterTextChangedOwner and onPlusClick clamp to it.
     */
    private static final double MAX_VALUE_QUANTITY = 9999999999d;
    /**
     * Backing list for the percentage popup; it is refilled with four entries each time the popup
     * is shown and is read by position on item click.
     */
    private final List<PopupListItemBean2> popupItems = new ArrayList<>();
    protected RelativePopupWindow mWarehousePercentRelativePopupWindow;//仓位弹窗
    /**
     * Number of decimal places a quantity may have; it stays 0 unless fractional shares are
     * supported and the view model supplies a count.
     */
    protected int decimalCount = 0;
    private WarehousePercentSelectListener warehousePercentSelectListener;
    private PopupListAdapter2 popupAdapter;
    /**
     * Formatter used by getValueStr; refreshDecimalCount replaces it with one built for
     * decimalCount that rounds down.
     */
    private DecimalFormat decimalFormat = NumberFormatUtils.getDecimalFormat(0);
    private boolean supportFractionalShares = false; //是否支持碎股
    /**
     * Created once, so repeated refreshInfoData calls do not attach a second watcher to etInput.
     */
    private TextWatcher textWatcher = null;


    public DealQuantityInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshInfoData(DealInfoBean info) {
        super.refreshInfoData(info);

        // Limits and decimals are reset on every refresh before the counterId check, so they are
        // current even when no counter is selected.
        mMaxValue = MAX_VALUE_QUANTITY;
        etInput.setFilters(new InputFilter[]{new DecimalMaxInputFilter(MAX_VALUE_QUANTITY)});
        refreshDecimalCount();

        if (StringUtils.isEmpty(info.counterId)) { //未选择标的
            enableAllBtn(false);
            setMinusPlusBackground(false);
            return;
        }

        // The operation button is wired only once a counter is selected; without one, the early
        // return leaves all buttons disabled.
        ivDealOperation.setOnClickListener(view -> onWarehouseButtonClick(info, view));

        setEnable(true);
        enableAllBtn(true);
        setMinusPlusBackground(true);

        initView(info);

    }

    private void initView(DealInfoBean info) {
        if (ibPlus != null) {
            ibPlus.setOnClickListener(view -> onPlusClick(info, view));
        }
        if (ibMinus != null) {
            ibMinus.setOnClickListener(view -> onMinusClick(info, view));
        }

        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    afterTextChangedOwner(s);
                }
            };
            etInput.addTextChangedListener(textWatcher);
        }
    }

    protected void onTextValueChanged(String text) {

    }


    /**
     * Normalizes the typed text and publishes the value. Each setText here re-enters this method
     * through the watcher with the rewritten text, so the steps run again on the corrected string.
     */
    public void afterTextChangedOwner(Editable s) {
        String str = s.toString();
        mValue = NumberUtils2.parseDouble(str);
        if (StringUtils.isEmpty(str)) {
            enableMinus(false);
        } else {
            enableMinus(true);
        }
        // A leading dot clears the field, so ".5" becomes empty.
        if (str.startsWith(".")) {
            etInput.setText("");
            return;
        }
        // Drops one leading zero from values of at least 1, so "05" becomes "5". The cursor is
        // moved to the end because setText resets it.
        if (mValue >= 1 && str.startsWith("0")) {
            etInput.setText(str.substring(1));
            etInput.setSelection(etInput.length());
        }

        // Collapses leading zeros when there is no dot, so "00" becomes "0", while "0.5" is left
        // alone.
        if (mValue == 0 && str.startsWith("0") && str.length() > 1 && !str.contains(".")) {
            etInput.setText(str.substring(1));
            etInput.setSelection(etInput.length());
        }

        // Counts the digits after the dot: "1.234" gives 5 - 1 - 1 = 3. With decimalCount 2, the
        // text is rewritten through QuoteUtils.limitDecimalStr.
        if (decimalCount > 0 && str.contains(".")) {
            if (!str.contains(".")) {
                return;
            }
            int decimalCountInput = str.length() - str.indexOf(".") - 1;
            if (decimalCountInput > decimalCount) {
                etInput.setText(QuoteUtils.limitDecimalStr(str, decimalCount));
                etInput.setSelection(etInput.length());
            }
        }

        if (mValue < 0) {
            mValue = 0;
        }
        // Above the maximum, the value is clamped and the text is replaced by the maximum, limited
        // to decimalCount places.
        if (mValue > mMaxValue) {
            mValue = mMaxValue;
            str = mValue + "";
            etInput.setText(QuoteUtils.limitDecimalStr(str, decimalCount));
            etInput.setSelection(etInput.length());
        }
        // The listener gets the formatted value from getValueStr, not the raw text.
        if (mValueChangeListener != null) {
            mValueChangeListener.onValueChange(getValueStr());
        }
        if (etInput.getText() != null) {
            onTextValueChanged(etInput.getText().toString());
        }
        // Re-evaluated from the final field text, because the earlier setText calls may have
        // changed it.
        enableMinus(etInput.getText() != null && !StringUtils.isEmpty(etInput.getText().toString()));
    }

    public void dismissWarehousePopupWindow() {
        if (mWarehousePercentRelativePopupWindow != null) {
            mWarehousePercentRelativePopupWindow.dismiss();
        }
    }

    /**
     * Formats mValue with the rounding-down formatter, so digits beyond decimalCount are cut
     * rather than rounded up.
     */
    public String getValueStr() {
        return NumberFormatUtils.format(mValue, decimalFormat);
    }

    public void setValue(double value) {
        this.mValue = value;
        etInput.setText(getValueStr());
        etInput.setSelection(etInput.length());
    }

    /**
     * Writes the value without trailing zeros: 300.0 goes through BigDecimal.valueOf and
     * stripTrailingZeros, and toPlainString gives "300" rather than "3E+2".
     */
    public void setValueStripTrailingZeros(double value) {
        this.mValue = value;
        BigDecimal oldValue = BigDecimal.valueOf(mValue);
        BigDecimal bigDecimal = oldValue.stripTrailingZeros();
        etInput.setText(bigDecimal.toPlainString());
        etInput.setSelection(etInput.length());
    }

    /**
     * Fetched stock info can change the quantity decimal count, so the formatter and the decimal
     * permission are rebuilt afterwards.
     */
    @Override
    public void onFetchOrderStockInfo() {
        super.onFetchOrderStockInfo();
        refreshDecimalCount();
    }

    protected void refreshDecimalCount() {
        decimalCount = getDecimalCount();
        decimalFormat = NumberFormatUtils.getDecimalFormat(decimalCount);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Decimal input in the field is allowed only when at least one decimal place is permitted.
        setEditAllowDecimal(decimalCount > 0);
    }

    public int getDecimalCount() {
        int res = 0;
        // Returns 0 unless a stock interface and view model exist and
        // setSupportFractionalShares(true) has been called.
        if (iDealStockInterface != null && supportFractionalShares && iDealStockInterface.getDealViewModel() != null) {
            res = iDealStockInterface.getDealViewModel().getQuantityDecimalCount(false);
        }
        return res;
    }

    @SensorsDataInstrumented
    private void onPlusClick(DealInfoBean info, View view) {
        addStep(info);
        if (mValue > mMaxValue) {
            mValue = mMaxValue;
        }
        setValueStripTrailingZeros(mValue);
        if (mWatcher != null) {
            mWatcher.trackEvent("增加数量");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onMinusClick(DealInfoBean info, View view) {
        // At zero or below nothing changes, but the click is still reported to trackViewOnClick.
        if (mValue <= 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        subStep(info);
        if (mValue < 0) {
            mValue = 0;
        }
        setValueStripTrailingZeros(mValue);
        if (mWatcher != null) {
            mWatcher.trackEvent("降低数量");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void subStep(DealInfoBean info) {
        // The step is the order-type step multiplied by the per-market value from
        // TradeSettingsManager.
        double step = info.getQtyStepByOrderType() * TradeSettingsManager.getInstance().getDefaultSubtractType(QuoteUtils.getMarket(info.counterId));
        if (iDealStockInterface == null || iDealStockInterface.getDealViewModel() == null
                || !iDealStockInterface.getDealViewModel().isFractionalSharesMode()) {
            // Outside fractional-shares mode the value snaps down to the previous multiple of
            // step. With step 100, 250 gives count 2 and becomes 200. 300 gives count 3, equals 3
            // × 100, and also becomes 200.
            long count = (long) NumberUtils.parseDouble(NumberUtils.divide(mValue + "", step + ""));
            if (NumberUtils.parseDouble(NumberUtils.multiply(step + "", count + "")) == mValue) {
                mValue = NumberUtils.parseDouble(NumberUtils.multiply(step + "", count - 1 + ""));
            } else {
                mValue = NumberUtils.parseDouble(NumberUtils.multiply(step + "", count + ""));
            }
        } else {
            // In fractional-shares mode the step is subtracted directly and the result is floored
            // at 0.
            mValue = NumberUtils.subtract(mValue + "", step + "");
            if (mValue < 0) {
                mValue = 0;
            }
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("click_type", "-");
        LbTrackerManager.trackElementClick("70000", 8, String.valueOf(mValue), param);
    }

    @SensorsDataInstrumented
    private void onWarehouseButtonClick(DealInfoBean info, View view) {
        // 收起键盘
        if (getContext() instanceof Activity) {
            KeyboardUtils.hideSoftInput((Activity) getContext());
        }
        showWarehouseSelectPopupWindow(info);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void addStep(DealInfoBean info) {
        // Uses the same step as subStep; maxQty is the sellable holding and is never negative.
        double inc = info.getQtyStepByOrderType() * TradeSettingsManager.getInstance().getDefaultSubtractType(QuoteUtils.getMarket(info.counterId));
        double maxQty = Math.max(info.holdCanSellNum, 0);
        long maxCount = (long) NumberUtils.parseDouble(NumberUtils.divide(maxQty, inc));
        long curCount = (long) NumberUtils.parseDouble(NumberUtils.divide(mValue, inc));
        // For counters that allow odd-lot sells, a value less than one step below the sellable
        // holding jumps to the full holding. With inc 100, holding 250 and value 210, both counts
        // are 2 and 40 < 100, so the value becomes 250. The counter id here is read from
        // mDealInfoBean, not info.
        if (!StringUtils.isEmpty(mDealInfoBean.counterId) && QuoteUtils.canSellOddLot(mDealInfoBean.counterId) && maxCount == curCount && mValue < maxQty && (maxQty - mValue) < inc) {
            mValue = maxQty;
        } else {
            if (iDealStockInterface == null || iDealStockInterface.getDealViewModel() == null
                    || !iDealStockInterface.getDealViewModel().isFractionalSharesMode()) {
                // Otherwise the value moves to the next multiple of inc: 250 with inc 100 has
                // curCount 2 and becomes 300. In fractional-shares mode, inc is simply added.
                mValue = NumberUtils.parseDouble(NumberUtils.multiply(inc, curCount + 1));
            } else {
                mValue = NumberUtils.add(mValue, inc);
            }
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("click_type", "+");
        LbTrackerManager.trackElementClick("70000", 8, String.valueOf(mValue), param);
    }

    /**
     * Builds a new popup window on every call and stores it in the field. Its four entries carry
     * values 1 to 4, which are later passed on as the percent.
     */
    protected void showWarehouseSelectPopupWindow(DealInfoBean info) {
        PopupListItemBean2 bean1 = new PopupListItemBean2(mContext.getString(CommonConst.WarehousePercent.getNameRes(1)), 1, false);
        PopupListItemBean2 bean2 = new PopupListItemBean2(mContext.getString(CommonConst.WarehousePercent.getNameRes(2)), 2, false);
        PopupListItemBean2 bean3 = new PopupListItemBean2(mContext.getString(CommonConst.WarehousePercent.getNameRes(3)), 3, false);
        PopupListItemBean2 bean4 = new PopupListItemBean2(mContext.getString(CommonConst.WarehousePercent.getNameRes(4)), 4, false);
        popupItems.clear();
        popupItems.add(bean1);
        popupItems.add(bean2);
        popupItems.add(bean3);
        popupItems.add(bean4);

        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.market_view_popup_list, null);
        mWarehousePercentRelativePopupWindow = new RelativePopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWarehousePercentRelativePopupWindow.setContentView(view);
        mWarehousePercentRelativePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        popupAdapter = new PopupListAdapter2(mContext, R.layout.market_item_grade_end, popupItems, Gravity.START);

        recyclerView.setAdapter(popupAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, recyclerView, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // The popup is dismissed before the lookup, so it closes even when the entry is
                // null.
                mWarehousePercentRelativePopupWindow.dismiss();
                PopupListItemBean2 bean = popupItems.get(position);
                if (bean == null) {
                    return;
                }
                if (warehousePercentSelectListener != null) {
                    // The entry value is cast to int and sent with its display text; without a
                    // registered listener the choice is dropped.
                    warehousePercentSelectListener.onItemSelected((int) bean.getValue(), bean.getDisplayStr());
                }
            }

            @Override
            public void onItemLongClick(View childView, int position) {
                // do nothing
            }
        }));

        mWarehousePercentRelativePopupWindow.showOnAnchor(ivDealOperation, 2,
                4,
                DensityUtils.dp2px(10.0F),
                0, true);
    }

    public void setWarehousePercentSelectListener(WarehousePercentSelectListener listener) {
        this.warehousePercentSelectListener = listener;
    }

    public void setSupportFractionalShares(boolean can) {
        supportFractionalShares = can;
    }

    public interface WarehousePercentSelectListener {
        /**
         * 选中某一条
         *
         * @param percent     百分比
         * @param displayText 显示内容
         */
        void onItemSelected(int percent, String displayText);
    }

}
