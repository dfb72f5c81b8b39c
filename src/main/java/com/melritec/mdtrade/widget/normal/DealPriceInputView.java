/*
 * A price field with plus and minus buttons and an operation button that opens a menu of four
 * price trace types. Steps and decimal counts come from DealCalcHelper, using the counter id and
 * bid_sizes of the bean passed to refreshInfoData, and the display text comes from formatPrice
 * with mDealInfoBean. refreshInfoData must run first: depending on the counter it enables or
 * disables the buttons and then calls initView. initView wires the plus and minus clicks, the
 * input filter and a single TextWatcher that parses, trims and caps the typed text. Any button
 * step or user edit reports trace type 1 through PriceTraceTypeListener, and a menu pick reports
 * the chosen type.
 */
package com.melritec.mdtrade.widget.normal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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
import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.android.mdtrade.export.util.DealCalcHelper;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.listener.RecyclerItemClickListener;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.trade.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import deal.DealWatcher;

import global.longbridge.libpierui.popup.RelativePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * [输入数字+/-] 控件
 */
public class DealPriceInputView extends DealBaseInputView {
    public static final double DIFF_VALUE_QUANTITY = 1e-09;
    /**
     * Price cap, applied both as mMaxValue in refreshInfoData and as the input filter limit in
     * initView.
     */
    protected static final double MAX_VALUE_PRICE = 9.9999999999E06;
    /**
     * Created on the first showing and reused; its content view is replaced each time the menu
     * opens.
     */
    protected RelativePopupWindow mPriceTraceTypeRelativePopupWindow;
    private PriceTraceTypeListener priceTraceTypeListener;
    /**
     * Kept so that repeated refreshInfoData calls attach only one watcher; later calls just swap
     * watcherInfoBean.
     */
    private TextWatcher textWatcher;
    /**
     * The bean the watcher reads counterId and bid_sizes from; it is updated on every initView and
     * is null before the first one.
     */
    private DealInfoBean watcherInfoBean;

    public DealPriceInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPriceTraceTypeSelectListener(PriceTraceTypeListener listener) {
        this.priceTraceTypeListener = listener;
    }

    /**
     * Computes the next price step from counterId and bid_sizes, then logs a click event carrying
     * the new value; with a null bean, nothing changes and nothing is logged.
     */
    protected void addStep(DealInfoBean infoBean) {
        if (infoBean == null) return;
        mValue = DealCalcHelper.Companion.addPriceStep(mValue, infoBean.counterId, infoBean.bid_sizes, enableWithPriceMultiple(), true);
        HashMap<String, String> map = new HashMap<>();
        map.put("click_type", "+");
        LbTrackerManager.trackClick("70000", 6,
                String.valueOf(mValue), map);
    }

    protected void subStep(DealInfoBean infoBean) {
        if (infoBean == null) return;
        mValue = DealCalcHelper.Companion.subtractPriceStep(mValue, infoBean.counterId, infoBean.bid_sizes, enableWithPriceMultiple(), true);
        HashMap<String, String> map = new HashMap<>();
        map.put("click_type", "-");
        LbTrackerManager.trackClick("70000", 6,
                String.valueOf(mValue), map);
    }

    //默认为true
    public boolean enableWithPriceMultiple() {
        return true;
    }

    @SensorsDataInstrumented
    private void onPlusClick(DealInfoBean infoBean, View view) {
        if (priceTraceTypeListener != null) {
            priceTraceTypeListener.onPriceTraceTypeSelected(1, mContext.getString(R.string.market_deal_assign_price));
        }
        addStep(infoBean);
        // 不能超过最大值
        if (mValue > mMaxValue) {
            mValue = mMaxValue;
        }
        // Called before setText; the watcher's beforeTextChanged reads getIsSetText to decide
        // whether to report trace type 1 again.
        etInput.setIsSetTextFalseNextTime();
        etInput.setText(getValueStr());
        getFocus();
        DealWatcher watcher = mWatcher;
        if (null != watcher) {
            watcher.trackEvent("增加价格");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @SensorsDataInstrumented
    private void onMinusClick(DealInfoBean infoBean, View view) {
        if (priceTraceTypeListener != null) {
            priceTraceTypeListener.onPriceTraceTypeSelected(1, mContext.getString(R.string.market_deal_assign_price));
        }
        // With an empty field, minus only records the click and leaves mValue unchanged. Trace
        // type 1 has already been reported above.
        if (null == etInput.getText() || TextUtils.isEmpty(etInput.getText().toString())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        subStep(infoBean);
        if (mValue < 0) {
            mValue = 0;
        }
        etInput.setIsSetTextFalseNextTime();
        etInput.setText(getValueStr());
        getFocus();
        DealWatcher watcher = mWatcher;
        if (null != watcher) {
            watcher.trackEvent("降低价格");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onOperationClick(DealInfoBean infoBean, View view) {
        showPriceTraceTypePopupWindow(infoBean);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns the outline drawable for the enabled or disabled state; enableOperation resolves it
     * through the skin resources.
     */
    public int geOperationBackgroundResId(boolean isEnable) {
        if (isEnable) {
            return R.drawable.market_shape_deal_outline;
        } else {
            return R.drawable.market_shape_deal_outline_disable;
        }
    }

    @Override
    public void enableOperation(boolean enable) {
        super.enableOperation(enable);
        ivDealOperation.setBackgroundResource(SkinCompatResources.getTargetResId(mContext, geOperationBackgroundResId(enable)));
    }

    /**
     * The text comes from getValueStr, so the shown price follows formatPrice. The watcher then
     * parses it back into mValue, and the cursor moves to the end.
     */
    public void setValue(double value) {
        this.mValue = value;
        etInput.setText(getValueStr());
        etInput.setSelection(etInput.length());
    }

    public void setValue(String value) {
        setValue(NumberUtils2.parseDouble(value));
    }

    public String getValueStr() {
        // Depends on mDealInfoBean from the base class, not watcherInfoBean, for the price format.
        return DealCalcHelper.Companion.formatPrice(mValue, mDealInfoBean);
    }

    /**
     * The click lambdas keep the infoBean given here; each call replaces them, so steps always use
     * the latest bean passed to refreshInfoData.
     */
    protected void initView(DealInfoBean infoBean) {
        if (ibPlus != null) {
            ibPlus.setOnClickListener(v -> onPlusClick(infoBean, v));
        }

        if (ibMinus != null) {
            ibMinus.setOnClickListener(v -> onMinusClick(infoBean, v));
        }
        etInput.setFilters(new InputFilter[]{new DecimalMaxInputFilter(MAX_VALUE_PRICE)});
        watcherInfoBean = infoBean;
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Only edits not marked by the get/set flag on etInput report trace type 1,
                    // which ties typing a price to the assign-price type.
                    if (!etInput.getIsSetText()) {
                        if (priceTraceTypeListener != null) {
                            priceTraceTypeListener.onPriceTraceTypeSelected(1, mContext.getString(R.string.market_deal_assign_price));
                        }
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (StringUtils.isEmpty(s.toString())) {
                        // An empty field means a price of 0, and minus is disabled until something
                        // is typed.
                        mValue = 0;
                        enableMinus(false);
                    } else {
                        mValue = NumberUtils2.parseDouble(s.toString());
                    }
                    if (s.toString().startsWith(".")) {
                        etInput.setText("");
                        return;
                    }
                    if (mValue >= 1 && s.toString().startsWith("0")) {
                        etInput.setText(s.toString().substring(1));
                        etInput.setSelection(etInput.length());
                    }
                    if (mValue == 0 && s.toString().startsWith("0") && s.toString().length() > 1 && !s.toString().contains(".")) {
                        etInput.setText(s.toString().substring(1));
                        etInput.setSelection(etInput.length());
                    }
                    // The allowed decimals depend on the current price as well as the counter, so
                    // the limit can change as the value crosses price levels. For example,
                    // "12.3456" has four decimals; with a count of 2 it is cut by limitDecimalStr.
                    int digits = DealCalcHelper.Companion.getPriceDecimalCount(watcherInfoBean.counterId, mValue, watcherInfoBean.bid_sizes);
                    if (s.toString().contains(".")) {
                        int countAfterPoint = s.toString().length() - s.toString().indexOf(".") - 1;
                        if (countAfterPoint > digits) {
                            etInput.setText(QuoteUtils.limitDecimalStr(s.toString(), digits));
                            etInput.setSelection(etInput.length());
                        }
                    }
                    if (mValue < 0) {
                        mValue = 0;
                    }
                    // Prices above the cap are replaced by the cap, written with the same decimal
                    // count.
                    if (mValue > mMaxValue) {
                        mValue = mMaxValue;
                        etInput.setText(QuoteUtils.limitDecimalStr(mValue + "", digits));
                        etInput.setSelection(etInput.length());
                    }
                    if (mValueChangeListener != null) {
                        mValueChangeListener.onValueChange(getValueStr());
                    }
                    if (null != etInput.getText()) {
                        onTextValueChanged(etInput.getText().toString());
                    }
                    // Minus is enabled exactly when the field has text, which overrides the
                    // disabling done for an empty field earlier in this method.
                    enableMinus(etInput.getText() != null && !StringUtils.isEmpty(etInput.getText().toString()));
                }
            };
            etInput.addTextChangedListener(textWatcher);
        }
    }

    protected void onTextValueChanged(String text) {
    }

    @Override
    public void resetInit() {
        super.resetInit();
        etInput.setText("");
    }

    @Override
    public void refreshInfoData(DealInfoBean infoBean) {
        // The cap and decimal input type are applied before the counter checks, so they hold in
        // every branch.
        super.refreshInfoData(infoBean);
        mMaxValue = MAX_VALUE_PRICE;
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Without a counterId, every button is disabled and the method returns before initView, so
        // no click handlers or watcher are attached for this bean.
        if (StringUtils.isEmpty(infoBean.counterId)) {//如果未初始化，按钮均不可点击
            enableAllBtn(false);
            setMinusPlusBackground(false);
            return;
        } else {
            // Counters without trace support get no operation menu and an emptied field; plus is
            // re-enabled, and minus follows the text through the watcher.
            if (!QuoteUtils.isTraceSupported(infoBean.counterId)) {
                enableOperation(false);
                ivDealOperation.setOnClickListener(null);
                enablePlus(true);
                setMinusPlusBackground(true);
                etInput.setText("");
            } else {
                enableMinus(true);
                enablePlus(true);
                setMinusPlusBackground(true);
                // Trace-restricted counters lose the menu while the config disables trace;
                // otherwise the menu is wired to this bean and setEnable(true) turns on all
                // buttons.
                if (QuoteUtils.isTraceRestricted(infoBean.counterId) && ConfigManager.getInstance().isTraceDisabled()) {
                    enableOperation(false);
                    ivDealOperation.setOnClickListener(null);
                } else {
                    enableOperation(true);
                    ivDealOperation.setOnClickListener(v -> {
                        onOperationClick(infoBean, v);
                    });
                    setEnable(true);
                }
            }
        }
        initView(infoBean);
    }

    public void setOperationDisable() {
        enableOperation(false);
        ivDealOperation.setOnClickListener(null);
    }

    @Override
    public void setEnable(boolean isEnable) {
        super.setEnable(isEnable);
        enablePlus(isEnable);
        enableMinus(isEnable);
        setMinusPlusBackground(isEnable);
        if (isEnable) {
            if (mDealInfoBean != null && QuoteUtils.isTraceRestricted(mDealInfoBean.counterId)
                    && ConfigManager.getInstance().isTraceDisabled()) {
                enableOperation(false);
            } else {
                enableOperation(true);
            }
        } else {
            enableOperation(false);
        }
    }

    protected void showPriceTraceTypePopupWindow(DealInfoBean infoBean) {
        // Builds four items for trace types 1 to 4, named through CommonConst.PriceTraceType; an
        // item is marked selected when its type equals the bean's dealPriceTraceType.
        List<PopupListItemBean2> items = new ArrayList<>();
        PopupListItemBean2 item1 =
                new PopupListItemBean2(
                        mContext.getString(CommonConst.PriceTraceType.getNameResId(1)),
                        Integer.valueOf(1), 1 == infoBean.dealPriceTraceType);
        PopupListItemBean2 item2 =
                new PopupListItemBean2(
                        mContext.getString(CommonConst.PriceTraceType.getNameResId(2)),
                        Integer.valueOf(2), 2 == infoBean.dealPriceTraceType);
        PopupListItemBean2 item3 =
                new PopupListItemBean2(
                        mContext.getString(CommonConst.PriceTraceType.getNameResId(3)),
                        Integer.valueOf(3), 3 == infoBean.dealPriceTraceType);
        PopupListItemBean2 item4 =
                new PopupListItemBean2(
                        mContext.getString(CommonConst.PriceTraceType.getNameResId(4)),
                        Integer.valueOf(4), 4 == infoBean.dealPriceTraceType);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        // A fresh content view, adapter and item touch listener are created on every showing, so
        // the items always reflect the bean passed in.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.market_view_popup_list, null);
        if (null == mPriceTraceTypeRelativePopupWindow) {
            mPriceTraceTypeRelativePopupWindow = new RelativePopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPriceTraceTypeRelativePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        mPriceTraceTypeRelativePopupWindow.setContentView(contentView);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new PopupListAdapter2(mContext, R.layout.market_item_grade_end, items, Gravity.START));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, recyclerView, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dismisses first, then reports the tapped item's Integer value and display text.
                mPriceTraceTypeRelativePopupWindow.dismiss();
                PopupListItemBean2 bean = items.get(position);
                if (null != bean && priceTraceTypeListener != null) {
                    priceTraceTypeListener.onPriceTraceTypeSelected((Integer) bean.getValue(), bean.getDisplayStr());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        if (mPriceTraceTypeRelativePopupWindow != null) {
            // Shown anchored to the operation button, offset horizontally by 10dp.
            mPriceTraceTypeRelativePopupWindow.showOnAnchor(ivDealOperation,
                    2, 4,
                    DensityUtils.dp2px(10f), 0, true);
        }
    }

    /**
     * Receives the trace type and its label: 1 with the assign-price label after a button step or
     * a user edit, or the type picked from the menu.
     */
    public interface PriceTraceTypeListener {
        void onPriceTraceTypeSelected(int type, String displayTxt);
    }
}
