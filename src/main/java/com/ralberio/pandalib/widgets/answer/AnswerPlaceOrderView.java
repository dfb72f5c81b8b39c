/*
 * Builds an order ticket for one symbol and sends it as a new order or as a modification. The user
 * picks the order type, price, quantity, trigger and trailing settings, and time in force. The
 * non-static inner helpers OrderPriceCalculator, OrderViewUpdater, OrderInputValidator and
 * OrderTypeHandler read and write the outer view's public fields, so prices, quantities, tracking
 * values and the expiry choice live in one shared set of fields. Views are looked up in
 * onAttachedToWindow, so setData must come after attachment; it fills the inputs, wires listeners,
 * requests a quote and trade info, and arms a five-minute timer that swaps in the overtime layout.
 * confirmOrder validates, copies the choices onto the PlaceOrderData, shows a confirm dialog (with
 * a risk warning first for market-priced types) and ends in submitOrder, which posts the map from
 * buildOrderParams and reports back through PlaceOrderListener.
 */
package com.ralberio.pandalib.widgets.answer;

import app.login.LocalizedStrings;

import ui.ButtonLocalizer;
import ui.StringBinder;
import ui.ToastHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.model2.JFResponse;

import api.BondApi;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.PlaceOrderData;
import com.ralberio.pandalib.http.data.sse.QuoteData;
import com.ralberio.pandalib.utils.AppConfig;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.utils.PageRouter;
import com.ralberio.pandalib.widgets.OrderDialogs;

import network.api.ApiClient;
import network.api.ResultCallback;

import retrofit2.Call;


import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Most state is kept in public fields rather than passed between methods. The inner helpers and
 * the static helpers below read and assign orderPrice, orderQuantity, triggerPrice, trackingValue
 * and the rest directly, so a change made along one path is seen by the others.
 */
public class AnswerPlaceOrderView extends FrameLayout {
    
    public static final int DEFAULT_INDEX = 0;
    
    // UI组件
    public ViewGroup normalLayout;
    public ViewGroup overtimeLayout;
    public TextView titleText;
    public TextView accountText;
    public Button confirmButton;
    public EditText priceInput;
    public EditText quantityInput;
    public ImageView flagImage;
    public TextView priceNowConfirmText;
    public TextView maxTipText;
    public TextView maxValueText;
    public TextView orderTypeText;
    public ImageView orderTypeArrow;
    public LinearLayout expireSelector;
    public TextView expireTypeText;
    public ImageView expireArrow;
    public View priceView;
    public View priceDivider;
    public TextView costText;
    
    // 条件单相关组件
    public LinearLayout conditionalContainer;
    public LinearLayout triggerPriceContainer;
    public LinearLayout triggerPriceRow;
    public EditText triggerPriceInput;
    public ImageView triggerPriceDown;
    public ImageView triggerPriceUp;
    public TextView directionText;
    public TextView limitOrderTab;
    public TextView marketOrderTab;
    public TextView triggerConditionText;
    public TextView conditionalDescText;
    public LinearLayout conditionalTypeContainer;
    
    // 跟踪类型选择
    public FrameLayout trackingTypeContainer;
    public LinearLayout trackingValueContainer;
    public TextView trackingAmountText;
    public TextView trackingPercentText;
    public TextView trackingValueLabel;
    public EditText trackingValueInput;
    public ImageView trackingValueUp;
    public ImageView trackingValueDown;
    
    // 市价差价输入
    public FrameLayout marketDiffContainer;
    public EditText priceDifferenceInput;
    
    // 核心依赖组件
    public OrderPriceCalculator priceCalculator;
    /**
     * Besides holding the view helper, a non-null value marks that onAttachedToWindow has already
     * done its one-time setup, so re-attaching the view does not look up views or build helpers
     * again.
     */
    public OrderViewUpdater viewUpdater;
    public OrderInputValidator inputValidator;
    public OrderTypeHandler orderTypeHandler;
    
    // 数据和状态
    public PlaceOrderData currentOrder;
    public PlaceOrderListener placeOrderListener;
    
    // 对话框引用
    public AlertDialog confirmDialog;
    /**
     * Dialog references are kept so dismissDialogs can close whichever is showing when the quote
     * expires; each is reassigned the next time that dialog is shown.
     */
    public AlertDialog orderTypeDialog;
    public AlertDialog riskWarningDialog;
    public AlertDialog confirmOrderDialog;
    public AlertDialog expireTypeDialog;
    public AlertDialog expireDateDialog;
    
    // 条件单类型标识
    public String conditionalOrderTypeLabel = "";
    /**
     * Set to conditional_buy or conditional_sell by setupOrderType and the order type dialog;
     * updateOrderType compares it with other kind names when choosing the trailing trigger text.
     */
    public String conditionalOrderKind = "";
    
    // 防重复点击
    public long lastOrderTypeClickTime = 0L;
    public long lastActionTime = 0L;
    
    // 核心订单参数
    public int lotSize = 100;  // 每手股数
    /**
     * Quantity in shares as parsed from the quantity box. Together with the effective price it
     * gives orderAmount, and validateOrder requires it to be a positive multiple of lotSize.
     */
    public long orderQuantity = 100L;  // 订单数量
    public double orderPrice = 0.0;  // 当前委托价格
    /**
     * originalPrice keeps the price the order arrived with, while orderPrice follows the box and
     * the buttons. Limit types and applyOrderTypeDefaults go back to it after a market-priced type
     * has replaced orderPrice.
     */
    public double originalPrice = 0.0;  // 订单原始价格
    public double orderAmount = 0.0;  // 订单金额
    public double triggerPrice = 0.0;  // 触发价格
    public double trackingValue = 0.0;  // 跟踪值
    /**
     * Either AMOUNT or PERCENT. It decides how the tracking box is formatted, which step the
     * tracking buttons use, which trailing key buildOrderParams sends and whether
     * syncTrailingOrderType picks TSLPAMT or TSLPPCT.
     */
    public String trackingType = "AMOUNT";  // 跟踪类型: AMOUNT or PERCENT
    /**
     * Signed offset added to marketPrice for trailing orders in getEffectivePrice and sent as
     * limit_offset; the offset text watcher allows a leading minus sign.
     */
    public double priceOffset = 0.0;  // 市价差价
    
    // 有效期设置
    public String timeInForce = "Day";  // 有效期类型
    /**
     * Meaningful only while timeInForce is GTD. setGtdExpire writes it as year-month-day with a
     * two-digit month and day, and the Day, GTC and forced-Day paths clear it to empty.
     */
    public String expireDate = "";  // 到期日期
    
    // 市场数据
    public double marketPrice = 0.0;
    /**
     * Recomputed as buyingPower divided by the effective price whenever a buy-side price changes,
     * and checked by validateOrder as the upper bound for a buy quantity.
     */
    public int maxBuyQuantity = 0;  // 最大可买
    public int maxSellQuantity = 0;  // 最大可卖
    /**
     * Money available for buying. calculateMaxQuantity divides it by the price, so a zero value
     * makes the maximum zero and the max label shows the insufficient-cash text.
     */
    public double buyingPower = 0.0;  // 可用于买入的资金
    public double holdingAvgPrice = 0.0;  // 持仓均价
    public int holdingQuantity = 0;  // 持仓数量
    
    /**
     * Inflates the ticket layout into this frame. View lookups wait until onAttachedToWindow, so
     * fields such as normalLayout stay null until then.
     */
    public AnswerPlaceOrderView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_jf_answer_place_order, this);
    }

    /**
     * Runs the one-time setup the first time the view is attached. setData depends on it, because
     * it uses viewUpdater and the looked-up views.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewUpdater != null) {
            return;
        }
        
        // 初始化视图引用
        initViews();
        
        // 初始化核心组件
        initCoreComponents();
    }
    
    /**
     * Looks up each child view once and stores it in the public fields. The inner helpers use most
     * of these fields without null checks, so the layout must contain the ids looked up here.
     */
    private void initViews() {
        normalLayout = findViewById(R.id.jf_ly_answer_place_order_normal);
        overtimeLayout = findViewById(R.id.jf_ly_answer_place_order_overtime);
        titleText = findViewById(R.id.jf_tv_place_order_title);
        accountText = findViewById(R.id.jf_tv_place_order_account);
        confirmButton = findViewById(R.id.jf_btn_place_order_confirm);
        priceInput = findViewById(R.id.jf_tv_place_order_price_action_now);
        quantityInput = findViewById(R.id.jf_tv_place_order_price_num_now);
        flagImage = findViewById(R.id.jf_iv_place_order_flag);
        priceNowConfirmText = findViewById(R.id.jf_tv_place_order_price_now_confirm);
        maxTipText = findViewById(R.id.jf_tv_action_max_tip);
        maxValueText = findViewById(R.id.jf_tv_action_max_value);
        orderTypeText = findViewById(R.id.jf_tv_place_order_type);
        orderTypeArrow = findViewById(R.id.jf_iv_place_order_type_arrow);
        expireSelector = findViewById(R.id.jf_ly_order_expire_selector);
        expireTypeText = findViewById(R.id.jf_tv_order_expire_type);
        expireArrow = findViewById(R.id.jf_iv_order_expire_arrow);
        priceView = findViewById(R.id.jf_ly_place_order_price_view);
        priceDivider = findViewById(R.id.jf_view_price_section_divider);
        costText = findViewById(R.id.jf_tv_place_order_price_now_confirm_tip);
        
        // 条件单相关
        conditionalContainer = findViewById(R.id.jf_ly_conditional_order_container);
        triggerPriceContainer = findViewById(R.id.jf_ly_trigger_price_container);
        triggerPriceRow = findViewById(R.id.jf_ly_trigger_price_input);
        triggerPriceInput = findViewById(R.id.jf_et_conditional_trigger_price);
        triggerPriceDown = findViewById(R.id.jf_iv_conditional_trigger_price_down);
        triggerPriceUp = findViewById(R.id.jf_iv_conditional_trigger_price_up);
        directionText = findViewById(R.id.jf_tv_conditional_direction);
        limitOrderTab = findViewById(R.id.jf_tv_conditional_order_type_limit);
        // The limit tab starts selected, so a conditional order defaults to LIT until the market
        // tab is tapped. switchConditionalPriceType and the order type dialog read this selection
        // to choose between LIT and MIT.
        limitOrderTab.setSelected(true);
        marketOrderTab = findViewById(R.id.jf_tv_conditional_order_type_market);
        triggerConditionText = findViewById(R.id.jf_tv_trigger_condition_description);
        conditionalDescText = findViewById(R.id.jf_tv_conditional_description);
        conditionalTypeContainer = findViewById(R.id.jf_ly_conditional_order_type_container);
        
        // 跟踪类型
        trackingTypeContainer = findViewById(R.id.jf_ly_tracking_type_container);
        trackingValueContainer = findViewById(R.id.jf_ly_tracking_value_container);
        trackingAmountText = findViewById(R.id.jf_tv_tracking_amount);
        trackingPercentText = findViewById(R.id.jf_tv_tracking_percent);
        trackingValueLabel = findViewById(R.id.jf_tv_tracking_value_label);
        trackingValueInput = findViewById(R.id.jf_et_tracking_value);
        trackingValueUp = findViewById(R.id.jf_iv_tracking_value_up);
        trackingValueDown = findViewById(R.id.jf_iv_tracking_value_down);
        
        // 市价差价
        marketDiffContainer = findViewById(R.id.jf_ly_market_price_difference_container);
        priceDifferenceInput = findViewById(R.id.jf_et_price_difference);
        
        // 初始化跟踪类型默认选中状态（金额）
        trackingAmountText.setSelected(true);
        // Matches the AMOUNT default of trackingType, so the highlighted tab agrees with the field
        // before any order is loaded.
        trackingPercentText.setSelected(false);
        
        // 绑定字符串资源到视图
        bindStringResourcesToViews();
    }
    
    /**
     * 将编程方式初始化的字符串绑定到视图
     */
    private void bindStringResourcesToViews() {
        // 绑定"价格"标签
        TextView tvPriceLabel = findViewById(R.id.jf_tv_price_place_order);
        // Text is bound by key through StringBinder. The first three labels and the overtime tip
        // are bound without a null check; the later labels are bound only when found.
        StringBinder.bind("jf_string_price", tvPriceLabel);
        
        // 绑定"数量"标签
        TextView tvNumLabel = findViewById(R.id.jf_tv_num_place_order);
        StringBinder.bind("jf_string_num", tvNumLabel);
        
        // 绑定底部标题
        TextView tvAuthLabel = findViewById(R.id.jf_tv_answer_place_order_bottom_title);
        StringBinder.bind("jf_string_trading_floor", tvAuthLabel);
        
        // 绑定"触发条件"标签
        TextView tvTriggerConditionTitle = findViewById(R.id.jf_tv_trigger_condition_title);
        if (tvTriggerConditionTitle != null) {
            StringBinder.bind("jf_string_trigger_condition", tvTriggerConditionTitle);
        }
        
        // 绑定"当价格到达触发价时"标签
        TextView tvTriggerWhenPrice = findViewById(R.id.jf_tv_trigger_condition_description);
        if (tvTriggerWhenPrice != null) {
            StringBinder.bind("jf_string_trigger_when_price_reach", tvTriggerWhenPrice);
        }
        
        // 绑定"市价单到达时"标签
        TextView tvCondDesc = findViewById(R.id.jf_tv_conditional_description);
        if (tvCondDesc != null) {
            StringBinder.bind("jf_string_conditional_market_arrival", tvCondDesc);
        }
        
        // 绑定"跟踪类型"标签
        TextView tvTrackTypeLabel = findViewById(R.id.jf_tv_tracking_type_label);
        if (tvTrackTypeLabel != null) {
            StringBinder.bind("jf_string_conditional_tracking_type", tvTrackTypeLabel);
        }
        
        // 绑定"跟踪金额"按钮
        if (trackingAmountText != null) {
            StringBinder.bind("jf_string_tracking_rise_amount", trackingAmountText);
        }
        
        // 绑定"跟踪百分比"按钮
        if (trackingPercentText != null) {
            StringBinder.bind("jf_string_tracking_rise_percent", trackingPercentText);
        }
        
        // 绑定"追踪值"标签
        TextView tvTrackingValueLabel = findViewById(R.id.jf_tv_tracking_value_label);
        if (tvTrackingValueLabel != null) {
            // The tracking value label starts with the amount text to match the AMOUNT default;
            // OrderViewUpdater.setTrackingValue rebinds it later by side and tracking type.
            StringBinder.bind("jf_string_tracking_rise_amount", tvTrackingValueLabel); // 默认金额
        }
        
        // 绑定"委托单"标题
        TextView tvDelegateTitle = findViewById(R.id.jf_tv_delegate_order_title);
        if (tvDelegateTitle != null) {
            StringBinder.bind("jf_string_delegate_order", tvDelegateTitle);
        }
        
        // 绑定"方向"标签
        TextView tvDirectionLabel = findViewById(R.id.jf_tv_direction_label);
        if (tvDirectionLabel != null) {
            StringBinder.bind("jf_string_direction", tvDirectionLabel);
        }
        
        // 绑定"委托类型"标签
        TextView tvDelegateTypeLabel = findViewById(R.id.jf_tv_delegate_type_label);
        if (tvDelegateTypeLabel != null) {
            StringBinder.bind("jf_string_delegate_type", tvDelegateTypeLabel);
        }
        
        // 绑定"限价"按钮
        if (limitOrderTab != null) {
            StringBinder.bind("jf_string_order_type_xianjia", limitOrderTab);
        }
        
        // 绑定"市价"按钮
        if (marketOrderTab != null) {
            StringBinder.bind("jf_string_order_type_shijia", marketOrderTab);
        }
        
        // 绑定"市场价格"标签
        TextView tvMarketPriceLabel = findViewById(R.id.jf_tv_market_price);
        if (tvMarketPriceLabel != null) {
            StringBinder.bind("jf_string_market_price", tvMarketPriceLabel);
        }
        
        // 绑定"有效期"标签
        TextView tvExpDateLabel = findViewById(R.id.jf_tv_num_place_order_exp_date);
        if (tvExpDateLabel != null) {
            StringBinder.bind("jf_string_e_data", tvExpDateLabel);
        }
        
        // 绑定"当日"标签（有效期类型）
        TextView tvOrderExpireType = findViewById(R.id.jf_tv_order_expire_type);
        if (tvOrderExpireType != null) {
            // Starts as the Day label to match the default timeInForce; updateExpireTypeText and
            // updateExpireSelector replace it later.
            StringBinder.bind("jf_string_e_today", tvOrderExpireType);
        }
        StringBinder.bind("jf_string_time_over_desc", findViewById(R.id.jf_tv_answer_place_order_overtime_tip)); // 报价过期提示
    }
    
    /**
     * Creates the inner helpers. They are non-static, so each is tied to this view instance and
     * works on its fields.
     */
    private void initCoreComponents() {
        priceCalculator = new OrderPriceCalculator();
        viewUpdater = new OrderViewUpdater();
        inputValidator = new OrderInputValidator();
        orderTypeHandler = new OrderTypeHandler();
    }

    /**
     * Entry point for showing an order. It stores the order, stops early if the quote has already
     * expired, then seeds fields and inputs, wires listeners and starts network loads. Call it
     * after attachment, because the steps after the overtime check use the views and helpers built
     * in onAttachedToWindow.
     */
    public void setData(PlaceOrderData order) {
        this.currentOrder = order;
        
        // 检查超时
        if (checkOvertime(order)) {
            // An expired order gets the overtime layout and nothing else; no inputs, listeners or
            // requests are set up for it.
            return;
        }

        // 初始化基本数据
        orderQuantity = order.getQuantityValue();
        orderPrice = order.getPriceValue();
        originalPrice = order.getPriceValue();
        // The initial amount is price times quantity, e.g. 2.5 × 400 = 1000.0. Later refreshes use
        // getEffectivePrice instead, so market-priced types then show an amount based on
        // marketPrice.
        orderAmount = orderPrice * orderQuantity;
        
        // 初始化输入框
        setupInputFields(order);
        
        // 设置按钮事件
        setupButtonClickListeners(order);
        
        // 订阅行情
        String symbol = order.getSymbol();
        // Requests a quote for the symbol; the response goes to PriceQuoteCallback, which is given
        // this view and the order.
        ApiClient.createService(BondApi.class)
                .getQuote(symbol)
                .enqueue(new PriceQuoteCallback(this, order));
        
        // 设置订单类型
        setupOrderType(order);
        
        // 设置账号和按钮文本
        setupAccountAndButtonText(order);
        
        // 底部交易订单入口
        setupTradeOrderEntry();
        
        // 加载交易信息
        ApiClient.createService(BondApi.class)
                .getTradeInfo(order.getSymbol())
                .enqueue(new PlaceOrderCallback(this, order));
        
        // 更新有效期选择器
        updateExpireSelector(order.getOrderType(), !order.getEnabled());
    }
    
    /**
     * Fills each input from the current fields and then attaches its watcher. The quantity and
     * tracking watchers are added right after their text is set, so the initial text does not pass
     * through them.
     */
    private void setupInputFields(PlaceOrderData order) {
        // 设置价格输入
        viewUpdater.setPrice(orderPrice);
        // setupPriceTextWatcher attaches its listener after a 100 ms delay, so only later edits
        // are reformatted by it.
        setupPriceTextWatcher(order);
        
        // 设置数量输入
        viewUpdater.setQuantity(orderQuantity);
        setupQuantityTextWatcher(order);
        
        // 设置条件单触发价格
        if (order.getTriggerPrice() != null && !order.getTriggerPrice().isEmpty() 
                && !order.getTriggerPrice().equals("0")) {
            // A stored trigger other than null, empty or the literal "0" is parsed. Anything else
            // falls back to the order's price, e.g. an empty trigger on a 3.20 order starts the
            // trigger box at 3.20.
            triggerPrice = Double.parseDouble(order.getTriggerPrice());
        } else {
            // 如果没有触发价，使用委托单的价格作为默认值
            triggerPrice = originalPrice;
        }
        viewUpdater.setTriggerPrice(triggerPrice);
        setupTriggerPriceTextWatcher(order);
        
        // 设置跟踪值
        trackingValue = 1;
        // The trailing value starts at 1 in the current trackingType, shown through
        // setTrackingValue with side-specific labels and hint.
        viewUpdater.setTrackingValue(trackingValue, order.getSide());
        setupTrackingValueTextWatcher(order);
        
        // 设置市价差价
        priceOffset = 0;
        // The offset starts at 0 and its box is left empty; only typing into it changes
        // priceOffset.
        setupPriceDifferenceTextWatcher(order);
        viewUpdater.setAmount(orderAmount);
    }
    
    /**
     * Wires the step buttons and tabs. Each handler writes the shared field first and then pushes
     * it to the view, so the field holds the value and the text watchers only see text the updater
     * has already formatted.
     */
    private void setupButtonClickListeners(PlaceOrderData order) {
        // 价格加减
        findViewById(R.id.jf_iv_place_order_up).setOnClickListener(v -> {
            // Moves the price one tick up using the band of the current price, then recomputes the
            // amount, max buy and cost from the effective price.
            orderPrice = priceCalculator.adjustPrice(orderPrice, true);
            viewUpdater.setPrice(orderPrice);
            refreshOrderAmount(order);
        });
        
        findViewById(R.id.jf_iv_place_order_d).setOnClickListener(v -> {
            orderPrice = priceCalculator.adjustPrice(orderPrice, false);
            viewUpdater.setPrice(orderPrice);
            refreshOrderAmount(order);
        });
        
        // 触发价加减
        triggerPriceUp.setOnClickListener(v -> {
            // Trigger steps use the same tick table as the price but leave the amount alone,
            // because the trigger is not part of getEffectivePrice.
            triggerPrice = priceCalculator.adjustPrice(triggerPrice, true);
            viewUpdater.setTriggerPrice(triggerPrice);
        });
        
        triggerPriceDown.setOnClickListener(v -> {
            triggerPrice = priceCalculator.adjustPrice(triggerPrice, false);
            viewUpdater.setTriggerPrice(triggerPrice);
        });
        
        // 委托类型切换
        limitOrderTab.setOnClickListener(v -> {
            limitOrderTab.setSelected(true);
            marketOrderTab.setSelected(false);
            // The tabs are toggled before the call because switchConditionalPriceType reads
            // limitOrderTab.isSelected() to choose LIT or MIT.
            switchConditionalPriceType("LIMIT", order);
        });
        
        marketOrderTab.setOnClickListener(v -> {
            limitOrderTab.setSelected(false);
            marketOrderTab.setSelected(true);
            switchConditionalPriceType("MARKET", order);
        });
        
        // 跟踪类型切换
        trackingAmountText.setOnClickListener(v -> {
            // Switching tracking type keeps the number and redisplays it in the new format, then
            // renames a trailing order between TSLPAMT and TSLPPCT to match.
            trackingAmountText.setSelected(true);
            trackingPercentText.setSelected(false);
            trackingType = "AMOUNT";
            viewUpdater.setTrackingValue(trackingValue, order.getSide());
            syncTrailingOrderType(order);
        });
        
        trackingPercentText.setOnClickListener(v -> {
            trackingAmountText.setSelected(false);
            trackingPercentText.setSelected(true);
            trackingType = "PERCENT";
            viewUpdater.setTrackingValue(trackingValue, order.getSide());
            syncTrailingOrderType(order);
        });
        
        // 跟踪值加减
        trackingValueUp.setOnClickListener(v -> {
            if ("PERCENT".equals(trackingType)) {
                // Percent steps by 0.01 and is clamped to the range 0.01 to 99.99, e.g. 99.99 up
                // stays 99.99 and 0.01 down stays 0.01. Amount steps by the price tick instead.
                trackingValue = Math.min(trackingValue + 0.01, 99.99);
            } else {
                trackingValue = priceCalculator.adjustPrice(trackingValue, true);
            }
            viewUpdater.setTrackingValue(trackingValue, order.getSide());
        });
        
        trackingValueDown.setOnClickListener(v -> {
            if ("PERCENT".equals(trackingType)) {
                trackingValue = Math.max(trackingValue - 0.01, 0.01);
            } else {
                trackingValue = priceCalculator.adjustPrice(trackingValue, false);
            }
            viewUpdater.setTrackingValue(trackingValue, order.getSide());
        });
        
        // 到期日类型选择
        expireSelector.setOnClickListener(v -> showExpireTypeDialog());
    }
    
    private void setupPriceTextWatcher(PlaceOrderData order) {
        // The listener is added 100 ms later on the view's message queue, so the setText done just
        // before in setupInputFields is already applied and never reformatted.
        priceInput.postDelayed(() -> {
            priceInput.addTextChangedListener(new TextWatcher() {
                public String lastText = "";
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Writing the formatted text back fires onTextChanged again. That nested call
                    // finds its own text in lastText and returns, which stops the loop.
                    if (s.toString().equals(lastText)) {
                        return;
                    }
                    // Cleans the entry to digits and one dot, with at most 7 integer and 4 decimal
                    // digits, before any field is updated.
                    String formatted = inputValidator.formatPriceInput(s.toString());
                    lastText = formatted;
                    Editable editable = priceInput.getEditableText();
                    editable.replace(0, editable.length(), formatted);
                    // The amount here uses the typed orderPrice rather than getEffectivePrice, so
                    // the label matches what was typed; an empty box parses to 0.0.
                    orderPrice = inputValidator.parsePrice(formatted);
                    orderAmount = orderPrice * orderQuantity;
                    viewUpdater.setAmount(orderAmount);
                    if (order.getSide().equals("Buy")) {
                        // For buys the max quantity is recomputed at the typed price, e.g.
                        // buyingPower 10000 at 3.3 truncates to 3030; a price of 0 gives 0.
                        maxBuyQuantity = priceCalculator.calculateMaxQuantity(buyingPower, orderPrice);
                        viewUpdater.updateMaxQuantity(order.getSide(), maxBuyQuantity);
                    }
                    // refreshCost goes through getEffectivePrice, which floors prices at 0.2,
                    // while the amount above uses the raw typed price.
                    refreshCost(AnswerPlaceOrderView.this, order.getSide());
                }
                
                @Override
                public void afterTextChanged(Editable s) {}
            });
        }, 100);
    }
    
    /**
     * Added without delay but after setQuantity has filled the box, so only later edits reach it.
     */
    private void setupQuantityTextWatcher(PlaceOrderData order) {
        quantityInput.addTextChangedListener(new TextWatcher() {
            public String lastText = "";
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(lastText)) {
                    return;
                }
                // 只允许数字，最多10位
                String text = s.toString();
                String formatted = "";
                if (text != null) {
                    // Keeps digits only, at most 10 of them, e.g. "12a345678901" becomes
                    // "1234567890"; ten digits fit a long.
                    formatted = text.replaceAll("[^0-9]", "");
                    if (formatted.length() > 10) {
                        formatted = formatted.substring(0, 10);
                    }
                }
                lastText = formatted;
                Editable editable = quantityInput.getEditableText();
                editable.replace(0, editable.length(), formatted);
                orderQuantity = inputValidator.parseQuantity(formatted);
                // Unlike the price watcher, this amount uses getEffectivePrice, so for MO, AO, MIT
                // and trailing types it is the quantity times the market-based price.
                orderAmount = orderQuantity * getEffectivePrice(order.getOrderType());
                viewUpdater.setAmount(orderAmount);
                // 数量改变时更新操作成本
                refreshCost(AnswerPlaceOrderView.this, order.getSide());
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
    
    private void setupTriggerPriceTextWatcher(PlaceOrderData order) {
        // Delayed by 100 ms like the price watcher. It only stores triggerPrice and touches
        // neither amount nor cost.
        triggerPriceInput.postDelayed(() -> {
            triggerPriceInput.addTextChangedListener(new TextWatcher() {
                public String lastText = "";
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().equals(lastText)) {
                        return;
                    }
                    String formatted = inputValidator.formatPriceInput(s.toString());
                    lastText = formatted;
                    Editable editable = triggerPriceInput.getEditableText();
                    editable.replace(0, editable.length(), formatted);
                    triggerPrice = inputValidator.parsePrice(formatted);
                }
                
                @Override
                public void afterTextChanged(Editable s) {}
            });
        }, 100);
    }
    
    private void setupTrackingValueTextWatcher(PlaceOrderData order) {
        trackingValueInput.addTextChangedListener(new TextWatcher() {
            public String lastText = "";
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(lastText)) {
                    return;
                }
                String text = s.toString();
                String formatted = "";
                if (text != null) {
                    // Formatting follows trackingType at the moment of typing. Percent allows 4
                    // integer and 2 decimal digits, e.g. "123456.789" becomes "1234.78"; amount
                    // uses the price limits of 7 and 4.
                    if ("PERCENT".equals(trackingType)) {
                        // 百分比：最多4位整数，2位小数
                        formatted = text.replaceAll("[^0-9.]", "");
                        int dotIndex = formatted.indexOf('.');
                        if (dotIndex != -1) {
                            String integerPart = formatted.substring(0, dotIndex);
                            String decimalPart = formatted.substring(dotIndex + 1);
                            formatted = (integerPart.length() > 4 ? integerPart.substring(0, 4) : integerPart) + "."
                                    + (decimalPart.length() > 2 ? decimalPart.substring(0, 2) : decimalPart);
                        } else if (formatted.length() > 4) {
                            formatted = formatted.substring(0, 4);
                        }
                    } else {
                        formatted = inputValidator.formatPriceInput(text);
                    }
                }
                lastText = formatted;
                Editable editable = trackingValueInput.getEditableText();
                editable.replace(0, editable.length(), formatted);
                // Both modes parse with parsePrice, so a percent is held as the plain number
                // shown, e.g. 5.5 for five and a half percent.
                trackingValue = inputValidator.parsePrice(formatted);
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
    
    private void setupPriceDifferenceTextWatcher(PlaceOrderData order) {
        priceDifferenceInput.addTextChangedListener(new TextWatcher() {
            public String lastText = "";
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(lastText)) {
                    return;
                }
                // 最多7位整数，4位小数，支持负数
                String text = s.toString();
                String formatted = "";
                if (text != null) {
                    // Keeps digits, dots and minus signs. When the text starts with a minus, it is
                    // split off, any later minus signs are dropped, and it is put back only if
                    // something remains, e.g. "-12.345678" becomes "-12.3456" and "-" alone
                    // becomes empty.
                    formatted = text.replaceAll("[^0-9.-]", "");
                    boolean isNegative = formatted.startsWith("-");
                    if (isNegative) {
                        formatted = formatted.substring(1).replaceAll("-", "");
                    }
                    int dotIndex = formatted.indexOf('.');
                    if (dotIndex != -1) {
                        String integerPart = formatted.substring(0, dotIndex);
                        String decimalPart = formatted.substring(dotIndex + 1);
                        formatted = (integerPart.length() > 7 ? integerPart.substring(0, 7) : integerPart) + "."
                                + (decimalPart.length() > 4 ? decimalPart.substring(0, 4) : decimalPart);
                    } else if (formatted.length() > 7) {
                        formatted = formatted.substring(0, 7);
                    }
                    if (isNegative && !formatted.isEmpty()) {
                        formatted = "-" + formatted;
                    }
                }
                lastText = formatted;
                Editable editable = priceDifferenceInput.getEditableText();
                editable.replace(0, editable.length(), formatted);
                priceOffset = inputValidator.parsePrice(formatted);
                // Only trailing orders use priceOffset in getEffectivePrice, so only they refresh
                // the amount when it changes.
                if (isTrailingStopOrder(order.getOrderType())) {
                    refreshOrderAmount(order);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
    
    /**
     * Labels conditional types by side, turns LO into ELO, switches the panels, then enables or
     * disables type selection according to order.getEnabled().
     */
    private void setupOrderType(PlaceOrderData order) {
        // 条件单初始化标签
        if (isConditionalOrder(order.getOrderType())) {
            String orderType = order.getOrderType();
            String side = order.getSide();
            
            // LIT and MIT get a buy or sell label and kind from the side, where any side other
            // than Buy counts as sell. Trailing types are conditional but get no label here.
            if ("LIT".equals(orderType) || "MIT".equals(orderType)) {
                if ("Buy".equals(side)) {
                    conditionalOrderTypeLabel = LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_buy");
                    conditionalOrderKind = "conditional_buy";
                } else {
                    conditionalOrderTypeLabel = LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_sell");
                    conditionalOrderKind = "conditional_sell";
                }
            }
        }
        
        // 将"LO"统一转换为"ELO"（增强限价单）
        if ("LO".equals(order.getOrderType())) {
            // The order object itself is changed, so an order that arrived as LO is shown and
            // later sent as ELO.
            order.setOrderType("ELO");
        }
        
        viewUpdater.updateOrderType(order.getOrderType());
        // This runs after updateOrderType has bound a type text, so the order's own label is what
        // stays visible.
        orderTypeText.setText(order.getOrderTypeLabel(getContext()));
        
        // 设置条件单方向
        if (isConditionalOrder(order.getOrderType())) {
            viewUpdater.updateDirection(order.getSide());
        }
        
        // 设置订单类型选择状态
        if (!order.getEnabled()) {
            // submitOrder treats a non-enabled order as a modification; here its type picker is
            // greyed and its click listeners removed so the type cannot change.
            orderTypeText.setEnabled(false);
            orderTypeArrow.setEnabled(false);
            orderTypeText.setAlpha(0.5f);
            orderTypeArrow.setAlpha(0.5f);
            orderTypeText.setOnClickListener(null);
            orderTypeArrow.setOnClickListener(null);
        } else {
            orderTypeText.setEnabled(true);
            orderTypeArrow.setEnabled(true);
            orderTypeText.setAlpha(1.0f);
            orderTypeArrow.setAlpha(1.0f);
            
            // Text and arrow share one timestamp, so a tap on either within 500 ms of the last
            // accepted tap is ignored.
            orderTypeText.setOnClickListener(v -> onOrderTypeClick(order));
            orderTypeArrow.setOnClickListener(v -> onOrderTypeArrowClick(order));
        }
    }
    
    /**
     * The account line is formatted from a localized pattern. Button text and the max caption are
     * bound by side, and a side other than Buy or Sell leaves both unbound.
     */
    private void setupAccountAndButtonText(PlaceOrderData order) {
        // 设置账号
        accountText.setText(String.format(LocalizedStrings.getInstance().getString("jf_string_account_type_panda"), order.getAccountNo()));
        
        // 设置按钮文本
        String side = order.getSide();
        if ("Buy".equals(side)) {
            ButtonLocalizer.bind("jf_string_place_order_buy", confirmButton);
            StringBinder.bind("jf_string_cash_buy_num", maxTipText);
        } else if ("Sell".equals(side)) {
            ButtonLocalizer.bind("jf_string_place_order_sell", confirmButton);
            StringBinder.bind("jf_string_stock_sell_num", maxTipText);
        }
        
        // 设置最大值显示
        maxValueText.setText(new StringBuilder("0")
            .append(LocalizedStrings.getInstance().getString("jf_string_shares"))
            .toString());
        
        // 设置按钮颜色
        int color = getSideColor(order.getSide());
        // The confirm button is tinted with the side colour from getSideColor, which follows the
        // stored colour-mode preference.
        confirmButton.setBackgroundTintList(ColorStateList.valueOf(color));
    }
    
    /**
     * Fallback label for a conditional type that has none yet: LIT is labelled conditional buy and
     * MIT conditional sell whatever the side, and other types leave the label unchanged.
     */
    private void setDefaultOrderTypeText(String orderType) {
        if ("LIT".equals(orderType)) {
            conditionalOrderTypeLabel = LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_buy");
            return;
        }
        if ("MIT".equals(orderType)) {
            conditionalOrderTypeLabel = LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_sell");
        }
    }

    /**
     * Both submit callbacks call this listener on success, so it has to be set before an order can
     * be confirmed.
     */
    public void setPlaceOrderActionListener(PlaceOrderListener listener) {
        this.placeOrderListener = listener;
    }
    
    /**
     * 按当前订单类型刷新操作成本
     */
    public static void refreshCost(AnswerPlaceOrderView view, String side) {
        // With no current order the cost is worked out as for ELO, that is from orderPrice floored
        // at 0.2.
        PlaceOrderData order = view.currentOrder;
        view.updateCost(side, view.getEffectivePrice(order != null ? order.getOrderType() : "ELO"));
    }
    
    public static void applyDefaultOrderTypeText(AnswerPlaceOrderView view, String orderType) {
        view.setDefaultOrderTypeText(orderType);
    }
    
    /**
     * 刷新订单金额与操作成本
     */
    public static void refreshAmountAndCost(AnswerPlaceOrderView view, PlaceOrderData order) {
        // Same steps as refreshOrderAmount, without the max-buy update.
        double effectivePrice = view.getEffectivePrice(order.getOrderType());
        view.orderAmount = view.orderQuantity * effectivePrice;
        view.viewUpdater.setAmount(view.orderAmount);
        view.updateCost(order.getSide(), effectivePrice);
    }
    
    /**
     * 切换订单类型并刷新相关界面
     */
    public static void changeOrderType(AnswerPlaceOrderView view, PlaceOrderData order, String orderType) {
        // Panels are switched first; then onOrderTypeSelected sets prices or starts the risk
        // warning; last, the expiry selector is enabled or reset for the new type.
        view.viewUpdater.updateOrderType(orderType);
        view.orderTypeHandler.onOrderTypeSelected(order, orderType);
        view.updateExpireSelector(orderType, !order.getEnabled());
    }
    
    /**
     * 关闭所有对话框
     */
    public final void dismissDialogs() {
        // A dialog is dismissed and its reference cleared only while it is showing; one already
        // hidden keeps its reference until it is reassigned.
        Dialog dialog = confirmDialog;
        if (dialog != null && dialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        Dialog dialog1 = orderTypeDialog;
        if (dialog1 != null && dialog1.isShowing()) {
            orderTypeDialog.dismiss();
            orderTypeDialog = null;
        }
        Dialog dialog2 = riskWarningDialog;
        if (dialog2 != null && dialog2.isShowing()) {
            riskWarningDialog.dismiss();
            riskWarningDialog = null;
        }
        Dialog dialog3 = confirmOrderDialog;
        if (dialog3 != null && dialog3.isShowing()) {
            confirmOrderDialog.dismiss();
            confirmOrderDialog = null;
        }
        Dialog dialog4 = expireTypeDialog;
        if (dialog4 != null && dialog4.isShowing()) {
            expireTypeDialog.dismiss();
            expireTypeDialog = null;
        }
        Dialog dialog5 = expireDateDialog;
        if (dialog5 != null && dialog5.isShowing()) {
            expireDateDialog.dismiss();
            expireDateDialog = null;
        }
    }
    
    /**
     * 检查订单是否超时（5分钟），未记录时间时开始计时
     */
    public final boolean checkOvertime(PlaceOrderData order) {
        // A createdAt of 0 or less means the quote is not stamped yet: it is stamped now and a
        // timer of 300000 ms, five minutes, is posted. A stamped quote older than that is expired
        // at once, and one still inside the window returns false without posting a timer.
        long createTime = order.getCreatedAt();
        long now = System.currentTimeMillis();
        if (createTime > 0L) {
            if (now - order.getCreatedAt() > 300000L) {
                // Dialogs are closed before the layouts switch, so no confirm or picker stays
                // usable over the overtime screen.
                dismissDialogs();
                normalLayout.setVisibility(View.GONE);
                overtimeLayout.setVisibility(View.VISIBLE);
                return true;
            }
        } else {
            order.setCreatedAt(now);
            // The timer is posted on this view, and onOvertime checks attachment because the view
            // may be detached when it fires.
            postDelayed(() -> onOvertime(), 300000L);
        }
        return false;
    }
    
    private void onOvertime() {
        // A detached view is left as it is and nothing is posted again.
        if (isAttachedToWindow()) {
            dismissDialogs();
            normalLayout.setVisibility(View.GONE);
            overtimeLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 跳转到交易订单页
     */
    public final void setupTradeOrderEntry() {
        findViewById(R.id.jf_layout_answer_place_order_bottom).setOnClickListener(v -> {
            // Tapping the bottom strip opens the trade order page from the current activity
            // through PageRouter.
            PageRouter.openRoute(AppUtils.getCurrentActivity(), "hkpanda://page/trade/order");
        });
    }
    
    /**
     * 校验并确认订单
     */
    public final void confirmOrder(PlaceOrderData order, long quantity, double price, String market) {
        // Checks run in order: price, quantity, lot and limits, then the GTD date, then trigger or
        // trailing values. The first failure shows a toast and returns before the order is
        // changed.
        if (!inputValidator.validateOrder(price, quantity, market, order.getSide(), 
                order.getOrderType(), lotSize, maxBuyQuantity, maxSellQuantity)) {
            return;
        }
        
        // 检查指定日期有效的委托是否选择了日期
        if ("GTD".equals(timeInForce) && TextUtils.isEmpty(expireDate)) {
            // A GTD choice without a picked date is refused here, so this path never submits GTD
            // with an empty expire_date.
            ToastHelper.show("jf_string_please_select_expire_date", getContext(), 0);
            return;
        }
        
        // 设置条件单触发价
        if (isConditionalOrder(order.getOrderType())) {
            String triggerPriceText;
            // Trailing types are tested first because they also pass isConditionalOrder. Both
            // branches write the trigger with four decimals, e.g. 3.2 becomes "3.2000".
            if (isTrailingStopOrder(order.getOrderType())) {
                // 追踪止损单 - 需要验证追踪模式
                if (!inputValidator.isValidTracking(triggerPrice, trackingValue, trackingType)) {
                    return;
                }
                // 追踪止损单也需要将触发价格传给后端
                triggerPriceText = String.format(Locale.CHINA, "%.4f", triggerPrice);
            } else {
                // 固定触发价 - 验证触发价是否有效
                if (!inputValidator.isValidTriggerPrice(triggerPrice)) {
                    return;
                }
                triggerPriceText = String.format(Locale.CHINA, "%.4f", triggerPrice);
            }
            order.setTriggerPrice(triggerPriceText);
        }
        
        // 设置追踪止损参数
        if (isTrailingStopOrder(order.getOrderType())) {
            // Trailing settings are copied onto the order: the value with two decimals, the type
            // word, and the offset through formatAmount.
            order.setTrackingValue(String.format(Locale.CHINA, "%.2f", trackingValue));
            order.setTrackingType(trackingType);
            order.setPriceOffset(viewUpdater.formatAmount(priceOffset));
        }
        
        // The confirm dialog is given the effective price, floored at 0.2, while the raw price
        // argument is what later gets submitted.
        double calculatedPrice = getEffectivePrice(order.getOrderType());
        
        // 设置有效期
        order.setTimeInForce(timeInForce);
        // GTD 需要发送 expire_date，其他情况发送空字符串
        String expire = ("GTD".equals(timeInForce) && expireDate != null && !expireDate.isEmpty()) ? expireDate : "";
        // The expiry is copied onto the order as well, with empty expire text for anything other
        // than a GTD that has a date.
        order.setExpireDate(expire);
        
        // 根据订单类型显示不同的确认对话框
        if (isMarketPriceOrder(order.getOrderType())) {
            // 市价单需要风险警告
            confirmOrderDialog = OrderDialogs.showMarketOrderRiskWarning(
                getContext(), null, () -> showConfirmDialog(order, quantity, calculatedPrice, price));
        } else {
            // 普通订单直接显示确认对话框
            confirmDialog = OrderDialogs.showPlaceOrderConfirm(
                order, quantity, calculatedPrice, 
                AppUtils.getCurrentActivity(), 
                v -> placeOrderDirect(order, quantity, price, v));
        }
    }
    
    /**
     * Second step after the market risk warning is accepted; it shows the same confirm dialog as
     * the non-market path.
     */
    private void showConfirmDialog(PlaceOrderData order, long quantity, double calculatedPrice, double price) {
        confirmDialog = OrderDialogs.showPlaceOrderConfirm(
            order, quantity, calculatedPrice, 
            AppUtils.getCurrentActivity(), 
            v -> confirmAndPlace(order, quantity, price, v));
    }
    
    /**
     * Both confirm paths end in submitOrder with the original quantity and price; the clicked view
     * is not used.
     */
    private void confirmAndPlace(PlaceOrderData order, long quantity, double price, View v) {
        // 直接提交订单
        submitOrder(order, quantity, price);
    }
    
    private void placeOrderDirect(PlaceOrderData order, long quantity, double price, View v) {
        // 直接提交订单
        submitOrder(order, quantity, price);
    }
    
    /**
     * 提交订单：可修改的订单为下单，否则为改单
     */
    public final void submitOrder(PlaceOrderData order, long quantity, double price) {
        // getEnabled() picks the request: true places a new order, false modifies the order whose
        // id is held in getMemo().
        if (order.getEnabled()) {
            // New orders send account, symbol, side, type and expiry; buildOrderParams adds the
            // type-specific price, trigger and trailing keys.
            Map<String, String> map = buildOrderParams(order, quantity, price, false);
            ApiClient.createService(BondApi.class).placeOrder(map).enqueue(new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The untyped JSON result arrives as a map, and "order_id" is read from it.
                    // placeOrderListener must be set.
                    String orderId = (String) ((LinkedTreeMap) result).get("order_id");
                    // Success is reported with the server's order_id as the listener's third
                    // argument.
                    ToastHelper.show("jf_string_place_order_success", AnswerPlaceOrderView.this.getContext(), 0);
                    placeOrderListener.onOrderPlaced(quantity, price, orderId);
                }

                @Override
                public void onFailure(Call call, Throwable throwable) {
                    // After the base handling, the error text is read as a JSON response. Its
                    // message is cut after the first ")", e.g. "(E1)bad price" shows "bad price",
                    // and text that contains "internal server error" is replaced by the localized
                    // generic error.
                    super.onFailure(call, throwable);
                    String message = throwable.getMessage();
                    if (message != null) {
                        try {
                            String msg = new Gson().fromJson(message, JFResponse.class).getMessage().toString();
                            String text = msg.substring(msg.indexOf(")") + 1);
                            (text.contains("internal server error")
                                    ? Toast.makeText(AnswerPlaceOrderView.this.getContext(),
                                    LocalizedStrings.getInstance().getString("jf_string_place_order_error"), Toast.LENGTH_SHORT)
                                    : Toast.makeText(AnswerPlaceOrderView.this.getContext(), text, Toast.LENGTH_SHORT)).show();
                            // Returning here skips the generic toast below; any failure while
                            // parsing falls through to it.
                            return;
                        } catch (Exception ignored) {
                        }
                    }
                    // Reached when the throwable has no message or its message cannot be read as a
                    // response.
                    ToastHelper.show("jf_string_place_order_error", AnswerPlaceOrderView.this.getContext(), 0);
                }
            });
            return;
        }
        // A modification sends price, quantity, the order id and the logged-in account, plus the
        // type-specific keys.
        Map<String, String> map = buildOrderParams(order, quantity, price, true);
        ApiClient.createService(BondApi.class).modifyOrder(map).enqueue(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                ToastHelper.show("jf_string_channel_edit_success", AnswerPlaceOrderView.this.getContext(), 0);
                // For a modification the listener gets the memo, which is also the order_id that
                // was sent.
                placeOrderListener.onOrderPlaced(quantity, price, order.getMemo());
            }

            @Override
            public void onFailure(Call<JFResponse<Object>> call, Throwable throwable) {
                String message = throwable.getMessage();
                if (message != null) {
                    try {
                        String msg = new Gson().fromJson(message, JFResponse.class).getMessage().toString();
                        // indexOf returns -1 when there is no ")", so substring(0) keeps the whole
                        // message.
                        String text = msg.substring(msg.indexOf(")") + 1);
                        Toast.makeText(AnswerPlaceOrderView.this.getContext(), text, Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception ignored) {
                    }
                }
                // Fallback when the message is missing or cannot be parsed; unlike placement,
                // there is no check for server-error text.
                ToastHelper.show("jf_string_modify_order_failed", AnswerPlaceOrderView.this.getContext(), 0);
            }
        });
    }
    
    /**
     * 组装下单/改单请求参数
     */
    public final Map<String, String> buildOrderParams(PlaceOrderData order, long quantity, double price, boolean isModify) {
        // Every value is a string. Numbers are formatted with Locale.CHINA, so the decimal
        // separator is a dot whatever the device locale.
        HashMap<String, String> map = new HashMap<>();
        Locale locale = Locale.CHINA;
        // price starts as the passed value with four decimals, e.g. 3.25 becomes "3.2500". Below
        // it is overwritten with an empty string for market-priced cases.
        map.put("price", String.format(locale, "%.4f", price));
        map.put("quantity", "" + quantity);
        if (isModify) {
            map.put("order_id", order.getMemo());
            // Modifications take the account from ApiClient.account rather than from the order.
            map.put("account_no", ApiClient.account.getAccountNo());
        } else {
            map.put("account_no", order.getAccountNo());
            map.put("symbol", order.getSymbol());
            map.put("side", order.getSide());
            map.put("order_type", order.getOrderType());
            map.put("time_in_force", timeInForce);
            // expire_date is sent with each new order, empty unless timeInForce is GTD.
            if ("GTD".equals(timeInForce)) {
                map.put("expire_date", expireDate);
            } else {
                map.put("expire_date", "");
            }
        }
        String orderType = order.getOrderType();
        // The type decides the tail. MO and AO skip to the end and get an empty price, and other
        // non-conditional types return as built. Trailing types add tracking keys. LIT and MIT add
        // trigger_price and keep the price unless the order is MIT with the market tab selected.
        if (!"MO".equals(orderType) && !"AO".equals(orderType)) {
            if (!isConditionalOrder(orderType)) {
                return map;
            }
            // Trailing orders send either trailing_percent or trailing_amount, plus the offset and
            // an empty price; trigger_price is added only for new orders.
            if (isTrailingStopOrder(orderType)) {
                String value;
                String key;
                // Percent uses two fixed decimals, e.g. 5 becomes "5.00"; amount uses
                // DecimalFormat with up to four decimals and no trailing zeros.
                if ("PERCENT".equals(trackingType)) {
                    value = String.format(locale, "%.2f", trackingValue);
                    key = "trailing_percent";
                } else {
                    value = new DecimalFormat("#.####").format(trackingValue);
                    key = "trailing_amount";
                }
                map.put(key, value);
                // formatAmount keeps the sign and up to seven decimals, and sends an exact zero as
                // "0".
                map.put("limit_offset", viewUpdater.formatAmount(priceOffset));
                map.put("price", "");
                if (!isModify) {
                    map.put("trigger_price", new DecimalFormat("#.####").format(triggerPrice));
                }
                return map;
            }
            map.put("trigger_price", new DecimalFormat("#.####").format(triggerPrice));
            // LIT, and MIT with the limit tab selected, keep the formatted price; MIT with the
            // market tab falls through and sends an empty price.
            if (!"MIT".equals(orderType) || limitOrderTab.isSelected()) {
                return map;
            }
        }
        // 市价类订单不传价格
        map.put("price", "");
        return map;
    }
    
    /**
     * 处理订单类型点击
     */
    private void onOrderTypeClick(PlaceOrderData order) {
        long t = System.currentTimeMillis();
        // Opens the picker only if more than 500 ms have passed since the last accepted tap on the
        // text or the arrow.
        if (t - lastOrderTypeClickTime > 500) {
            lastOrderTypeClickTime = t;
            showOrderTypeDialog(order);
        }
    }
    
    /**
     * 处理订单类型下拉按钮点击
     */
    private void onOrderTypeArrowClick(PlaceOrderData order) {
        long t = System.currentTimeMillis();
        if (t - lastOrderTypeClickTime > 500) {
            lastOrderTypeClickTime = t;
            showOrderTypeDialog(order);
        }
    }
    
    /**
     * 显示订单类型选择对话框
     */
    public final void showOrderTypeDialog(PlaceOrderData order) {
        // 添加箭头旋转动画
        orderTypeArrow.animate().rotation(orderTypeArrow.getRotation() == 0 ? 180 : 0).setDuration(200).start();
        final String market = order.getMarket();
        
        // The dialog calls back once per choice. Each callback does nothing when the order already
        // has that type; otherwise it runs changeOrderType and stores the type on the order.
        orderTypeDialog = OrderDialogs.showOrderTypeSelectDialog(AppUtils.getCurrentActivity(),
            new OrderDialogs.OrderTypeListener() {
                @Override
                public void onConditionalSell() {
                    conditionalOrderTypeLabel = LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_sell");
                    conditionalOrderKind = "conditional_sell";
                    // 获取当前选中的条件单类型(LIT或MIT)
                    String orderType = limitOrderTab.isSelected() ? "LIT" : "MIT";
                    // The conditional choice becomes LIT or MIT from the tabs. changeOrderType
                    // runs before setOrderType, so the risk warning captures the previous type to
                    // restore if the user cancels.
                    if (!orderType.equals(order.getOrderType())) {
                        changeOrderType(AnswerPlaceOrderView.this, order, orderType);
                        order.setOrderType(orderType);
                    }
                }
                
                @Override
                public void onEnhancedLimit() {
                    // For ELO and LO the order is set first; their branch in onOrderTypeSelected
                    // does not read the order's type, so the order of the two calls makes no
                    // difference there.
                    if (!"ELO".equals(order.getOrderType())) {
                        order.setOrderType("ELO");
                        changeOrderType(AnswerPlaceOrderView.this, order, "ELO");
                    }
                }
                
                @Override
                public void onLimit() {
                    if (!"LO".equals(order.getOrderType())) {
                        order.setOrderType("LO");
                        changeOrderType(AnswerPlaceOrderView.this, order, "LO");
                    }
                }
                
                @Override
                public void onMarket() {
                    if (!"MO".equals(order.getOrderType())) {
                        changeOrderType(AnswerPlaceOrderView.this, order, "MO");
                        order.setOrderType("MO");
                    }
                }
                
                @Override
                public void onConditionalBuy() {
                    conditionalOrderTypeLabel = LocalizedStrings.getInstance().getString("jf_string_order_type_conditional_buy");
                    conditionalOrderKind = "conditional_buy";
                    // 获取当前选中的条件单类型(LIT或MIT)
                    String orderType = limitOrderTab.isSelected() ? "LIT" : "MIT";
                    if (!orderType.equals(order.getOrderType())) {
                        changeOrderType(AnswerPlaceOrderView.this, order, orderType);
                        order.setOrderType(orderType);
                    }
                }
                
                @Override
                public void onAuctionLimit() {
                    if (!"ALO".equals(order.getOrderType())) {
                        changeOrderType(AnswerPlaceOrderView.this, order, "ALO");
                        order.setOrderType("ALO");
                    }
                }
                
                @Override
                public void onAuctionMarket() {
                    if (!"AO".equals(order.getOrderType())) {
                        changeOrderType(AnswerPlaceOrderView.this, order, "AO");
                        order.setOrderType("AO");
                    }
                }
                
                @Override
                public void onDismissed() {
                    // 对话框关闭时恢复箭头状态
                    orderTypeArrow.animate().rotation(0).setDuration(200).start();
                }
            }, order.getSide(), market);
    }
    
    /**
     * 判断订单类型是否为条件单
     */
    public final boolean isConditionalOrder(String orderType) {
        // Four types count as conditional: LIT, MIT and the two trailing-stop types TSLPAMT and
        // TSLPPCT.
        return "LIT".equals(orderType) || "MIT".equals(orderType) || 
               "TSLPAMT".equals(orderType) || "TSLPPCT".equals(orderType);
    }
    
    /**
     * 判断订单类型是否按市价成交
     */
    public final boolean isMarketPriceOrder(String orderType) {
        // MIT counts as market-priced whichever tab is selected, so getEffectivePrice prices it
        // from the quote and confirmOrder shows the market risk warning for it.
        return "MO".equals(orderType) || "AO".equals(orderType) || 
               "MIT".equals(orderType) || "TSLPAMT".equals(orderType) ||
               "TSLPPCT".equals(orderType);
    }
    
    /**
     * 判断订单类型是否为追踪止损单
     */
    public final boolean isTrailingStopOrder(String orderType) {
        return "TSLPAMT".equals(orderType) || "TSLPPCT".equals(orderType);
    }
    
    /**
     * 根据跟踪类型同步追踪止损单类型
     */
    public final void syncTrailingOrderType(PlaceOrderData order) {
        // Only trailing orders are renamed; for other types, switching the tracking type changes
        // the field alone.
        String orderType = order.getOrderType();
        if (isTrailingStopOrder(orderType)) {
            String newOrderType = "AMOUNT".equals(trackingType) ? "TSLPAMT" : "TSLPPCT";
            if (!newOrderType.equals(orderType)) {
                order.setOrderType(newOrderType);
            }
        }
    }
    
    /**
     * 计算订单金额
     */
    public final void refreshOrderAmount(PlaceOrderData order) {
        // The amount uses the effective price, e.g. 400 shares of an MO with marketPrice 2.5 gives
        // 1000.0; max buy is recomputed for buys only.
        final double effectivePrice = getEffectivePrice(order.getOrderType());
        orderAmount = orderQuantity * effectivePrice;
        viewUpdater.setAmount(orderAmount);
        if ("Buy".equals(order.getSide())) {
            maxBuyQuantity = priceCalculator.calculateMaxQuantity(buyingPower, effectivePrice);
            viewUpdater.updateMaxQuantity(order.getSide(), maxBuyQuantity);
        }
        
        // 更新操作成本
        updateCost(order.getSide(), effectivePrice);
    }
    
    /**
     * 条件单限价/市价切换
     */
    public final void switchConditionalPriceType(String priceType, PlaceOrderData order) {
        // Handles the limit/market tabs for conditional orders. LIT and MIT toggle the price row
        // and may switch type, trailing types force the market tab and show the price row, and
        // other types return with nothing changed.
        String orderType = order.getOrderType();
        if (!"TSLPAMT".equals(orderType) && !"TSLPPCT".equals(orderType)) {
            String newOrderType = "LIT";
            if (!"LIT".equals(orderType) && !"MIT".equals(orderType)) {
                return;
            }
            if ("LIMIT".equals(priceType)) {
                priceView.setVisibility(View.VISIBLE);
            } else if ("MARKET".equals(priceType)) {
                priceView.setVisibility(View.GONE);
                // Market mode sets the order price to the quote, floored at 0.2, so a missing
                // quote gives 0.2.
                orderPrice = Math.max(marketPrice, 0.2);
                viewUpdater.setPrice(orderPrice);
            }
            if (!limitOrderTab.isSelected()) {
                newOrderType = "MIT";
            }
            // When the type is already right, limit mode stops here, while market mode still
            // refreshes the amount for the price it just set.
            if (newOrderType.equals(orderType)) {
                if ("MARKET".equals(priceType)) {
                    refreshOrderAmount(order);
                }
                return;
            }
            order.setOrderType(newOrderType);
        } else {
            // Trailing orders offer no limit/market choice, so the tabs are reset to market and
            // the price row is shown.
            limitOrderTab.setSelected(false);
            marketOrderTab.setSelected(true);
            priceView.setVisibility(View.VISIBLE);
        }
        refreshOrderAmount(order);
    }
    
    /**
     * 更新有效期选择器状态
     */
    public final void updateExpireSelector(String orderType, boolean disabled) {
        // ELO, LO and conditional types let the user pick an expiry, greyed and not clickable when
        // disabled. Other types are forced back to Day with no date.
        if ("ELO".equals(orderType) || "LO".equals(orderType) || isConditionalOrder(orderType)) {
            expireArrow.setVisibility(View.VISIBLE);
            expireSelector.setClickable(!disabled);
            expireSelector.setFocusable(!disabled);
            expireSelector.setAlpha(disabled ? 0.5f : 1.0f);
            updateExpireTypeText();
        } else {
            expireArrow.setVisibility(View.GONE);
            expireSelector.setClickable(false);
            expireSelector.setFocusable(false);
            expireSelector.setAlpha(1.0f);
            // Because of this reset, switching a GTD limit order to MO drops the chosen date.
            timeInForce = "Day";
            expireDate = "";
            StringBinder.bind("jf_string_order_time_force_type_day", expireTypeText);
        }
    }
    
    /**
     * 更新操作成本
     */
    public final void updateCost(String side, double price) {
        double cost;
        if ("Buy".equals(side)) {
            // The cost label shows the average holding price after the order: buys blend the new
            // shares in and sells take them out, using the formulas in OrderPriceCalculator.
            cost = priceCalculator.calculateBuyAvgPrice(holdingAvgPrice, holdingQuantity, price, orderQuantity);
        } else {
            cost = priceCalculator.calculateSellAvgPrice(holdingAvgPrice, holdingQuantity, price, orderQuantity);
        }
        // The number is appended in Double's default string form, e.g. 11.0 rather than 11.00.
        String text = LocalizedStrings.getInstance().getString("jf_string_place_order_cost") + " " + cost;
        costText.setText(text);
    }
    
    /**
     * 获取设置的买卖颜色
     */
    public final int getSideColor(String side) {
        // Colour mode 0 gives buy and sell one pair of colours, and any other stored value swaps
        // them.
        int colorMode = AppConfig.preferences.getInt("key_setting_stock_tld", 0);
        boolean isBuy = "Buy".equals(side);
        if (colorMode == 0) {
            // 红涨绿跌
            return isBuy ? Color.parseColor("#FF5000") : Color.parseColor("#00B99A");
        } else {
            // 绿涨红跌
            return isBuy ? Color.parseColor("#00B99A") : Color.parseColor("#FF5000");
        }
    }

    private void setGtdExpire(int year, int month, int day) {
        timeInForce = "GTD";
        // Month and day are zero-padded, e.g. month 3 and day 7 appear as 03 and 07; the year is
        // printed as given.
        expireDate = String.format(Locale.CHINA, "%d-%02d-%02d", year, month, day);
        updateExpireTypeText();
    }

    private void selectGtcExpire(View view) {
        // The type dialog closes first and the long-term risk warning opens; GTC is set only if
        // that warning's confirm action runs.
        expireTypeDialog.dismiss();
        OrderDialogs.showLongTermRiskWarning(
                getContext(), null,
                () -> setGtcExpire()
        );
    }

    private void setGtcExpire() {
            timeInForce = "GTC";
            expireDate = "";
            updateExpireTypeText();
    }

    private void onDatePickerRequested() {
        showExpireDatePicker();
    }

    /**
     * Day needs no warning, so it is applied before the dialog closes.
     */
    private void setDayExpire(View view) {
            timeInForce = "Day";
            expireDate = "";
            updateExpireTypeText();
            expireTypeDialog.dismiss();
    }

    /**
     * GTD goes through the same long-term warning and then the date picker; timeInForce becomes
     * GTD only once a date is chosen.
     */
    private void selectGtdExpire(View view) {
            expireTypeDialog.dismiss();
            OrderDialogs.showLongTermRiskWarning(
                    getContext(), null,
                    () -> onDatePickerRequested()
            );
    }
    
    /**
     * 显示到期日期选择
     */
    public final void showExpireDatePicker() {
        // The picker reports year, month and day, which setGtdExpire stores and formats.
        expireDateDialog = OrderDialogs.showCustomDatePicker(getContext(), (year, month, day) -> setGtdExpire(year, month, day));
    }
    
    /**
     * 显示有效期类型选择对话框
     */
    public final void showExpireTypeDialog() {
        // 创建自定义对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.jf_CustomDialogStyle);
        // A fresh dialog view is inflated on each call, so the highlight set below reflects the
        // current timeInForce.
        View dialogView = inflate(getContext(), R.layout.dialog_jf_expire_type_select, null);
        builder.setView(dialogView);
        
        expireTypeDialog = builder.create();
        // The dialog is shown before its labels are bound and its window is positioned; the window
        // params are applied afterwards.
        expireTypeDialog.show();
        
        // 动态绑定对话框中的文字（Day, GTC, GTD）
        StringBinder.bind("jf_string_order_time_force_type_day", (TextView) dialogView.findViewById(R.id.jf_tv_expire_day));
        StringBinder.bind("jf_string_order_time_force_type_gtc", (TextView) dialogView.findViewById(R.id.jf_tv_expire_gtc));
        StringBinder.bind("jf_string_expire_type_gtd", (TextView) dialogView.findViewById(R.id.jf_tv_expire_gtd));
        
        // 设置选中状态
        TextView dayText = dialogView.findViewById(R.id.jf_tv_expire_day);
        TextView gtcText = dialogView.findViewById(R.id.jf_tv_expire_gtc);
        TextView gtdText = dialogView.findViewById(R.id.jf_tv_expire_gtd);
        FrameLayout dayContainer = dialogView.findViewById(R.id.jf_ly_expire_day);
        FrameLayout gtcContainer = dialogView.findViewById(R.id.jf_ly_expire_gtc);
        FrameLayout gtdContainer = dialogView.findViewById(R.id.jf_ly_expire_gtd);
        
        // 重置所有背景为透明
        dayContainer.setBackgroundResource(0);
        // Backgrounds and typefaces are reset first, so at most one row is highlighted; an unknown
        // timeInForce leaves none highlighted.
        gtcContainer.setBackgroundResource(0);
        gtdContainer.setBackgroundResource(0);
        
        // 重置所有文字为非粗体
        dayText.setTypeface(Typeface.DEFAULT);
        gtcText.setTypeface(Typeface.DEFAULT);
        gtdText.setTypeface(Typeface.DEFAULT);
        
        // 设置当前选中项
        switch (timeInForce) {
            case "Day":
                dayContainer.setBackgroundResource(R.drawable.jf_bg_expire_item_selected_top);
                dayText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case "GTC":
                gtcContainer.setBackgroundResource(R.drawable.jf_bg_expire_item_selected_middle);
                gtcText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case "GTD":
                gtdContainer.setBackgroundResource(R.drawable.jf_bg_expire_item_selected_bottom);
                gtdText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            default:
                break;
        }
        
        // 设置点击事件
        dialogView.findViewById(R.id.jf_ly_expire_day).setOnClickListener(v -> {
            setDayExpire(v);
        });
        
        dialogView.findViewById(R.id.jf_ly_expire_gtc).setOnClickListener(v -> {
            selectGtcExpire(v);
        });
        
        dialogView.findViewById(R.id.jf_ly_expire_gtd).setOnClickListener(v -> {
            selectGtdExpire(v);
        });
        
        // 设置对话框位置，距离原按钮右边16像素
        Window window = expireTypeDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            
            // 取消背景遮罩效果
            params.dimAmount = 0.0f;
            // A dimAmount of 0 with FLAG_DIM_BEHIND set keeps the dim flag but darkens nothing.
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            
            // 获取原按钮的位置
            int[] location = new int[2];
            expireSelector.getLocationOnScreen(location);
            
            // 对话框宽度约为108dp，距离按钮右边16像素
            int dialogWidth = (int) (108 * getResources().getDisplayMetrics().density);
            // The dialog width is 108 dp converted to pixels by density, while the right margin is
            // 16 raw pixels. For example, a selector at x 500 and 300 px wide on density 3 gives
            // 500 + 300 − 324 − 16 = 460.
            int rightMargin = 16;
            
            // x坐标 = 按钮左边x + 按钮宽度 - 对话框宽度 - 右边距
            params.x = location[0] + expireSelector.getWidth() - dialogWidth - rightMargin;
            
            // y坐标 = 按钮垂直中点
            params.y = location[1] + expireSelector.getHeight() / 2;
            
            // 设置重力为左上角
            params.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
            
            // With TOP|START gravity, x and y count from the top-left, so the dialog's top edge
            // sits at the selector's vertical middle.
            window.setAttributes(params);
        }
    }
    
    /**
     * 更新有效期标签
     */
    public final void updateExpireTypeText() {
        // A throwaway PlaceOrderData carries the expiry fields, and the symbol when known, so its
        // label method can build the text.
        PlaceOrderData tempData = new PlaceOrderData();
        tempData.setTimeInForce(timeInForce);
        tempData.setExpireDate(expireDate);
        if (currentOrder != null) {
            tempData.setSymbol(currentOrder.getSymbol());
        }
        expireTypeText.setText(tempData.getTimeInForceLabel(getContext()));
    }
    
    /**
     * 获取用于计算的有效价格
     */
    public final double getEffectivePrice(String orderType) {
        // Trailing types are checked first because isMarketPriceOrder also matches them; they use
        // the quote plus the offset. Each branch floors at 0.2, e.g. an MO with no quote gives
        // 0.2, and a trailing offset of −3 on a 2.5 quote also gives 0.2.
        if (isTrailingStopOrder(orderType)) {
            return Math.max(marketPrice + priceOffset, 0.2);
        }
        if (isMarketPriceOrder(orderType)) {
            return Math.max(marketPrice, 0.2);
        }
        return Math.max(orderPrice, 0.2);
    }

    /**
     * 订单类型处理部分逻辑
     */
    public class OrderTypeHandler {
        
        /**
         * 取消风险提示时恢复原始订单类型
         */
        private void confirmTypeChange(PlaceOrderData order, String originalOrderType, String originalOrderTypeText) {
            // 恢复到原始订单类型
            order.setOrderType(originalOrderType);
            // 恢复UI显示
            orderTypeText.setText(originalOrderTypeText);
            // Running onOrderTypeSelected again restores the price defaults of the old type. If
            // the old type is itself conditional, the warning shows again, because the flag is
            // still unset.
            onOrderTypeSelected(order, originalOrderType);
        }
        
        /**
         * 接受风险警告继续切换订单类型
         */
        private void acceptRiskWarning(PlaceOrderData order, String newOrderType) {
            // 保存标记
            AppConfig.putBoolean("key_conditional_order_risk_warning_shown", true);
            
            // 继续切换订单类型
            order.setOrderType(newOrderType);
            // With the flag stored, later conditional choices skip the warning and switch straight
            // away.
            applyOrderTypeDefaults(order);
        }
        
        /**
         * 按订单类型设置价格、触发价与跟踪值默认值
         */
        public final void applyOrderTypeDefaults(PlaceOrderData order) {
            String orderType = order.getOrderType();
            // 0.2 is the trigger default used when no market price is known.
            double defaultTrigger = 0.2;
            // Market-priced types take the quote; all others go back to originalPrice, undoing a
            // price set while a market type was active.
            if (isMarketPriceOrder(orderType)) {
                orderPrice = Math.max(marketPrice, 0.2);
                viewUpdater.setPrice(orderPrice);
                updateAmountAndCost(order.getSide());
            } else {
                orderPrice = originalPrice;
                viewUpdater.setPrice(orderPrice);
            }
            
            if (!"LIT".equals(orderType) && !"MIT".equals(orderType)) {
                // 仅在跟踪值为空时设置默认值
                if (("TSLPAMT".equals(orderType) || "TSLPPCT".equals(orderType))
                        && trackingValueInput.getText().toString().isEmpty()) {
                    // Trailing defaults apply only when the tracking box is empty: 5.0 for TSLPPCT
                    // and 1.0 for TSLPAMT.
                    double defaultTrack = "TSLPPCT".equals(orderType) ? 5.0 : 1.0;
                    viewUpdater.setTrackingValue(defaultTrack, order.getSide());
                    trackingValue = defaultTrack;
                }
            } else if (triggerPriceInput.getText().toString().isEmpty() || triggerPrice <= 0.0) {
                // 仅在触发价为空或无效时设置默认值
                if (marketPrice > 0.0) {
                    // For LIT and MIT, an empty or non-positive trigger is reset to the quote when
                    // one is known, and otherwise to 0.2.
                    defaultTrigger = Math.max(marketPrice, 0.2);
                }
                viewUpdater.setTriggerPrice(defaultTrigger);
                triggerPrice = defaultTrigger;
            }
            
            viewUpdater.updateDirection(order.getSide());
            updateAmountAndCost(order.getSide());
        }
        
        /**
         * 显示条件单风险警告
         */
        public final void showConditionalRiskWarning(PlaceOrderData order, String orderType) {
            // 检查是否已经显示过警告
            boolean hasShownWarning = AppConfig.preferences
                .getBoolean("key_conditional_order_risk_warning_shown", false);
            
            if (!hasShownWarning) {
                // 保存原始订单类型用于取消时恢复
                final String originalOrderType = order.getOrderType();
                // The current type and label are read before the dialog opens, so cancel can put
                // both back.
                final String originalOrderTypeText = orderTypeText.getText().toString();
                // 显示风险提示对话框
                riskWarningDialog = OrderDialogs.showConditionalRiskWarning(
                    getContext(),
                    () -> {
                        // 取消时恢复到原始订单类型
                        confirmTypeChange(order, originalOrderType, originalOrderTypeText);
                    },
                    () -> {
                        // 确认时保存标记并切换到条件单
                        acceptRiskWarning(order, orderType);
                    }
                );
                // The switch waits for the dialog; until confirm runs, the order keeps whatever
                // type the caller has set.
                return;
            }
            // 已显示过警告，直接切换
            order.setOrderType(orderType);
            applyOrderTypeDefaults(order);
        }
        
        /**
         * 刷新订单金额、最大可买与操作成本
         */
        public final void updateAmountAndCost(String side) {
            // Falls back to ELO pricing when no order is set, as refreshCost does.
            PlaceOrderData order = currentOrder;
            String orderType = order != null ? order.getOrderType() : "ELO";
            double effectivePrice = getEffectivePrice(orderType);
            orderAmount = orderQuantity * effectivePrice;
            viewUpdater.setAmount(orderAmount);
            // Same steps as refreshOrderAmount plus updateCost, done from the side alone so the
            // handler needs no order argument.
            if ("Buy".equals(side)) {
                maxBuyQuantity = priceCalculator.calculateMaxQuantity(buyingPower, effectivePrice);
                viewUpdater.updateMaxQuantity(side, maxBuyQuantity);
            }
            double cost;
            if ("Buy".equals(side)) {
                cost = priceCalculator.calculateBuyAvgPrice(holdingAvgPrice, holdingQuantity, effectivePrice, orderQuantity);
            } else {
                cost = priceCalculator.calculateSellAvgPrice(holdingAvgPrice, holdingQuantity, effectivePrice, orderQuantity);
            }
            String text = LocalizedStrings.getInstance().getString("jf_string_place_order_cost") + " " + cost;
            costText.setText(text);
        }
        
        /**
         * 处理订单类型选择
         */
        public void onOrderTypeSelected(PlaceOrderData order, String orderType) {
            // Any exception in the switch, including the NullPointerException a null orderType
            // raises, is swallowed and the method returns.
            try {
                switch (orderType) {
                    case "LO":
                    case "ELO": {
                        // 增强限价单：使用原始价格，无效时使用行情价
                        double newPrice = originalPrice;
                        // Limit types return to the order's original price; the quote is used only
                        // when that price is not positive, e.g. original 0 and quote 2.5 gives
                        // 2.5.
                        if (newPrice <= 0.0 && marketPrice > 0.0) {
                            newPrice = Math.max(marketPrice, 0.2);
                        }
                        viewUpdater.setPrice(newPrice);
                        updateAmountAndCost(order.getSide());
                        break;
                    }
                    // MO and AO set orderPrice directly, without updating the hidden price box.
                    case "MO":
                        // 市价单
                        orderPrice = Math.max(marketPrice, 0.2);
                        updateAmountAndCost(order.getSide());
                        return;
                    case "ALO": {
                        // 竞价限价单
                        double newPrice = originalPrice;
                        if (newPrice <= 0.0 && marketPrice > 0.0) {
                            newPrice = Math.max(marketPrice, 0.2);
                        }
                        viewUpdater.setPrice(newPrice);
                        updateAmountAndCost(order.getSide());
                        return;
                    }
                    case "AO":
                        // 竞价单
                        orderPrice = Math.max(marketPrice, 0.2);
                        updateAmountAndCost(order.getSide());
                        return;
                    // Conditional and trailing types go through the risk warning, which applies
                    // their defaults once it is accepted, or right away if it was accepted before.
                    case "LIT":
                    case "MIT":
                    case "TSLPAMT":
                    case "TSLPPCT":
                        // 条件单/追踪止损单：显示风险提示
                        showConditionalRiskWarning(order, orderType);
                        return;
                    default:
                        break;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 输入解析与校验
     */
    public class OrderInputValidator {
        
        /**
         * 解析价格字符串
         */
        public double parsePrice(String priceText) {
            double value = 0.0;
            // Null, empty or unparsable text becomes 0.0, which validateOrder refuses as a price
            // for non-market types.
            if (priceText != null && !priceText.isEmpty()) {
                try {
                    value = Double.parseDouble(priceText);
                } catch (NumberFormatException ignored) {
                }
            }
            return value;
        }
        
        /**
         * 检查触发价格是否有效
         */
        public boolean isValidTriggerPrice(double triggerPrice) {
            // A zero or negative trigger is refused with a toast.
            if (triggerPrice <= 0) {
                ToastHelper.show("jf_string_conditional_trigger_price_error", getContext(), Toast.LENGTH_SHORT);
                return false;
            }
            return true;
        }
        
        /**
         * 检查追踪止损单参数
         */
        public boolean isValidTracking(double triggerPrice, double trackingValue, String trackingType) {
            // Trailing orders need a positive trigger and a positive tracking value; percent mode
            // also needs at least 0.01.
            if (triggerPrice <= 0) {
                ToastHelper.show("jf_string_conditional_trigger_price_error", getContext(), Toast.LENGTH_SHORT);
                return false;
            }
            
            if (trackingValue <= 0) {
                ToastHelper.show("jf_string_conditional_tracking_value_error", getContext(), Toast.LENGTH_SHORT);
                return false;
            }
            
            // 百分比最小值验证
            if ("PERCENT".equals(trackingType) && trackingValue < 0.01) {
                ToastHelper.show("jf_string_conditional_tracking_percent_min_error", getContext(), Toast.LENGTH_SHORT);
                return false;
            }
            
            return true;
        }
        
        /**
         * 验证订单参数
         */
        public boolean validateOrder(double p, long q, String market, String side, String orderType, int unitQty, int buyMax, int sellMax) {
            // 市价单不需要验证价格
            if (!isMarketPriceOrder(orderType) && p <= 0) {
                // Market-priced types never reach this toast, since their price comes from the
                // quote.
                Toast.makeText(AppUtils.getCurrentActivity(), LocalizedStrings.getInstance().getString("jf_string_price_0_tip"), Toast.LENGTH_SHORT).show();
                return false;
            }
            
            // 验证数量
            if (q <= 0) {
                ToastHelper.show("jf_string_order_num_0_tip", getContext(), Toast.LENGTH_SHORT);
                return false;
            }
            
            // 验证每手股数
            if (q % unitQty != 0) {
                // 动态插入市场和每手股数
                String tipText = String.format(LocalizedStrings.getInstance().getString("jf_string_hk_trade_lot_size_hint"),
                    market, unitQty);
                // For example, 150 shares with a lot of 100 leaves a remainder of 50, so the order
                // is refused with a hint naming the market and the lot size.
                Toast.makeText(getContext(), tipText, Toast.LENGTH_SHORT).show();
                return false;
            }
            
            // 卖出时检查最大可卖
            if ("Sell".equals(side) && q > sellMax) {
                String tipText = String.format(LocalizedStrings.getInstance().getString("jf_string_max_sell_hint"),
                    sellMax) + LocalizedStrings.getInstance().getString("jf_string_shares");
                // The sell limit is maxSellQuantity as passed in by confirmOrder; the hint appends
                // the localized shares word.
                Toast.makeText(getContext(), tipText, Toast.LENGTH_SHORT).show();
                return false;
            }
            
            // 买入时检查最大可买
            if ("Buy".equals(side) && q > buyMax) {
                String tipText = String.format(LocalizedStrings.getInstance().getString("jf_string_max_buy_hint"),
                    buyMax) + LocalizedStrings.getInstance().getString("jf_string_shares");
                Toast.makeText(getContext(), tipText, Toast.LENGTH_SHORT).show();
                return false;
            }
            
            // Checks run in order: price, positive quantity, lot multiple, then the side's
            // maximum; the first failure toasts and returns false.
            return true;
        }
        
        /**
         * 解析数量字符串
         */
        public long parseQuantity(String qtyText) {
            // Null, empty or unparsable text gives 0, which validateOrder refuses.
            long value = 0L;
            if (qtyText != null && !qtyText.isEmpty()) {
                try {
                    value = Long.parseLong(qtyText);
                } catch (NumberFormatException ignored) {
                }
            }
            return value;
        }
        
        /**
         * 格式化价格输入（最多7位整数，4位小数）
         */
        public String formatPriceInput(String text) {
            if (text == null) return "";
            // Example: "12a3.45678" becomes "123.4567". Characters other than digits and dots are
            // removed, the integer part is cut to 7 digits and the decimal part to 4.
            String cleaned = text.replaceAll("[^0-9.]", "");
            int dotIndex = cleaned.indexOf('.');
            if (dotIndex != -1) {
                String integerPart = cleaned.substring(0, dotIndex);
                String decimalPart = cleaned.substring(dotIndex + 1);
                integerPart = integerPart.length() > 7 ? integerPart.substring(0, 7) : integerPart;
                decimalPart = decimalPart.length() > 4 ? decimalPart.substring(0, 4) : decimalPart;
                cleaned = integerPart + "." + decimalPart;
            } else {
                // Without a dot only the 7-digit limit applies, e.g. "123456789" becomes
                // "1234567".
                cleaned = cleaned.length() > 7 ? cleaned.substring(0, 7) : cleaned;
            }
            return cleaned;
        }
    }

    /**
     * 更新界面显示
     */
    public class OrderViewUpdater {
        
        /**
         * 格式化市价差价金额
         */
        public String formatAmount(double value) {
            // An exact zero returns "0". Other values have their magnitude formatted with up to
            // seven decimals, and the minus sign is added back by hand.
            if (value == 0.0) {
                return "0";
            }
            String text = new DecimalFormat("#.#######").format(Math.abs(value));
            return value < 0.0 ? "-" + text : text;
        }
        
        public void setPrice(double newPrice) {
            // A non-positive price is replaced by the quote, floored at 0.2, when a quote exists;
            // with no quote it is shown as given.
            if (newPrice <= 0 && marketPrice > 0) {
                newPrice = Math.max(marketPrice, 0.2);
            }
            priceInput.setText(AppUtils.formatPrice(newPrice));
            // Also updates orderPrice and the amount label, so callers need not set them; this
            // amount uses the given price, not getEffectivePrice.
            orderPrice = newPrice;
            orderAmount = orderPrice * orderQuantity;
            setAmount(orderAmount);
        }

        /**
         * 更新跟踪值，按跟踪类型设置显示值
         */
        public void setTrackingValue(double value, String side) {
            boolean isBuy = "Buy".equals(side);
            
            // Labels and hint follow the side, with rise texts for Buy and fall texts otherwise,
            // and follow trackingType; the tab highlight is reset to match trackingType.
            if ("PERCENT".equals(trackingType)) {
                // 百分比模式
                trackingAmountText.setSelected(false);
                trackingPercentText.setSelected(true);
                
                if (isBuy) {
                    StringBinder.bind("jf_string_tracking_rise_amount", trackingAmountText);
                    StringBinder.bind("jf_string_tracking_rise_percent", trackingPercentText);
                    StringBinder.bind("jf_string_tracking_rise_percent", trackingValueLabel);
                    trackingValueInput.setHint(LocalizedStrings.getInstance().getString("jf_string_tracking_rise_percent_hint"));
                } else {
                    StringBinder.bind("jf_string_tracking_fall_amount", trackingAmountText);
                    StringBinder.bind("jf_string_tracking_fall_percent", trackingPercentText);
                    StringBinder.bind("jf_string_tracking_fall_percent", trackingValueLabel);
                    trackingValueInput.setHint(LocalizedStrings.getInstance().getString("jf_string_tracking_fall_percent_hint"));
                }
                // Percent shows two fixed decimals, e.g. 5 as "5.00"; amount is formatted by
                // AppUtils.formatPrice.
                trackingValueInput.setText(String.format(Locale.CHINA, "%.2f", value));
            } else {
                // 金额模式
                trackingAmountText.setSelected(true);
                trackingPercentText.setSelected(false);
                
                if (isBuy) {
                    StringBinder.bind("jf_string_tracking_rise_amount", trackingAmountText);
                    StringBinder.bind("jf_string_tracking_rise_percent", trackingPercentText);
                    StringBinder.bind("jf_string_tracking_rise_amount", trackingValueLabel);
                    trackingValueInput.setHint(LocalizedStrings.getInstance().getString("jf_string_tracking_rise_amount_hint"));
                } else {
                    StringBinder.bind("jf_string_tracking_fall_amount", trackingAmountText);
                    StringBinder.bind("jf_string_tracking_fall_percent", trackingPercentText);
                    StringBinder.bind("jf_string_tracking_fall_amount", trackingValueLabel);
                    trackingValueInput.setHint(LocalizedStrings.getInstance().getString("jf_string_tracking_fall_amount_hint"));
                }
                trackingValueInput.setText(AppUtils.formatPrice(value));
            }
        }
        
        public void setQuantity(long quantity) {
            quantityInput.setText(String.valueOf(quantity));
        }

        /**
         * 更新行情显示
         */
        public void updateQuote(QuoteData data) {
            // A parse failure, such as a missing or non-numeric field, is swallowed before any
            // text is set, so the quote row stays as it was.
            try {
                double newPrice = Double.parseDouble(data.getLastDone());
                double priceRate = Double.parseDouble(data.getChangeRate());
                // The change is the last price minus the previous close, e.g. 10.5 after 10.0
                // gives 0.5. The colour follows the sign of the change rate and the colour mode,
                // with a zero rate getting its own fixed colour.
                double newChange = newPrice - Double.parseDouble(data.getPrevClose());
                
                // 内联颜色计算
                int colorResId;
                if (priceRate == 0) {
                    // 平盘
                    colorResId = Color.parseColor("#000000");
                } else {
                    int colorMode = AppConfig.preferences.getInt("key_setting_stock_tld", 0);
                    if (colorMode == 0) {
                        // 红涨绿跌
                        colorResId = priceRate > 0 ? Color.parseColor("#FF5000") : Color.parseColor("#00B99A");
                    } else {
                        // 绿涨红跌
                        colorResId = priceRate > 0 ? Color.parseColor("#00B99A") : Color.parseColor("#FF5000");
                    }
                }
                
                ((TextView) findViewById(R.id.jf_tv_place_order_price_now))
                    .setText(AppUtils.formatPrice(newPrice));
                ((TextView) findViewById(R.id.jf_tv_place_order_price_change))
                    .setText(AppUtils.formatPrice(newChange));
                ((TextView) findViewById(R.id.jf_tv_place_order_price_change_rate))
                    .setText(String.format(Locale.CHINA, "%s%%", data.getChangeRate()));
                ((TextView) findViewById(R.id.jf_tv_place_order_price_time))
                    .setText(data.getTimestamp());
                    
                ((TextView) findViewById(R.id.jf_tv_place_order_price_now))
                    .setTextColor(colorResId);
                ((TextView) findViewById(R.id.jf_tv_place_order_price_change))
                    .setTextColor(colorResId);
                ((TextView) findViewById(R.id.jf_tv_place_order_price_change_rate))
                    .setTextColor(colorResId);
            } catch (Exception ignored) {
            }
        }

        public void updateDirection(String side) {
            // 设置方向颜色
            int color = getSideColor(side);
            // Sides other than Buy and Sell leave the direction text unchanged.
            if ("Buy".equals(side)) {
                StringBinder.bind("jf_string_conditional_direction_buy", directionText);
                directionText.setTextColor(color);
            } else if ("Sell".equals(side)) {
                StringBinder.bind("jf_string_conditional_direction_sell", directionText);
                directionText.setTextColor(color);
            }
        }

        public void showCost(String orderType, double price) {
            String cost;
            // ELO and ALO show the given price; every other type shows the current marketPrice.
            if ("ELO".equals(orderType) || "ALO".equals(orderType)) {
                cost = LocalizedStrings.getInstance().getString("jf_string_place_order_cost") + " " + price;
            } else {
                cost = LocalizedStrings.getInstance().getString("jf_string_place_order_cost") + " " + marketPrice;
            }
            costText.setText(cost);
        }
        
        public void updateMaxQuantity(String side, int maxQty) {
            // A zero or negative maximum shows the insufficient-cash text for buys, and "0" plus
            // the shares word for sells.
            if (maxQty <= 0) {
                if ("Buy".equals(side)) {
                    StringBinder.bind("jf_string_cash_insufficient", maxValueText);
                } else {
                    maxValueText.setText(new StringBuilder("0")
                        .append(LocalizedStrings.getInstance().getString("jf_string_shares"))
                        .toString());
                }
            } else {
                maxValueText.setText(maxQty + LocalizedStrings.getInstance().getString("jf_string_shares"));
            }
            int color = getSideColor(side);
            maxValueText.setTextColor(color);
        }

        /**
         * 更新订单金额显示
         */
        public void setAmount(double amount) {
            priceNowConfirmText.setText(AppUtils.formatPrice(amount));
        }

        /**
         * 更新订单类型
         */
        public void updateOrderType(String orderType) {
            // 条件单标签未初始化时设置默认值
            if (conditionalOrderTypeLabel.isEmpty() && isConditionalOrder(orderType)) {
                // A conditional type without a label gets the default from setDefaultOrderTypeText
                // before the label is shown below.
                applyDefaultOrderTypeText(AnswerPlaceOrderView.this, orderType);
            }
            
            // 根据订单类型显示/隐藏相应面板
            if ("ELO".equals(orderType)) {
                // 增强限价单 - 显示价格输入、隐藏条件单和市价差价容器
                priceView.setVisibility(View.VISIBLE);
                marketDiffContainer.setVisibility(View.GONE);
                conditionalContainer.setVisibility(View.GONE);
                priceDivider.setVisibility(View.VISIBLE);
                StringBinder.bind("jf_string_order_type_enhanced_limit", orderTypeText);
            } else if ("LO".equals(orderType)) {
                // 限价单 - 显示价格输入、隐藏条件单和市价差价容器
                priceView.setVisibility(View.VISIBLE);
                marketDiffContainer.setVisibility(View.GONE);
                conditionalContainer.setVisibility(View.GONE);
                priceDivider.setVisibility(View.VISIBLE);
                StringBinder.bind("jf_string_order_type_xianjia", orderTypeText);
            } else if ("MO".equals(orderType)) {
                // 市价单 - 隐藏价格输入、隐藏条件单和市价差价容器
                priceView.setVisibility(View.GONE);
                marketDiffContainer.setVisibility(View.GONE);
                conditionalContainer.setVisibility(View.GONE);
                priceDivider.setVisibility(View.GONE);
                StringBinder.bind("jf_string_order_type_shijia", orderTypeText);
            } else if ("ALO".equals(orderType)) {
                // 竞价限价单 - 显示价格输入、隐藏条件单
                priceView.setVisibility(View.VISIBLE);
                conditionalContainer.setVisibility(View.GONE);
                marketDiffContainer.setVisibility(View.GONE);
                priceDivider.setVisibility(View.VISIBLE);
                StringBinder.bind("jf_string_order_type_auction_limit", orderTypeText);
            } else if ("AO".equals(orderType)) {
                // 竞价单 - 隐藏价格输入、隐藏条件单
                priceView.setVisibility(View.GONE);
                marketDiffContainer.setVisibility(View.GONE);
                conditionalContainer.setVisibility(View.GONE);
                priceDivider.setVisibility(View.GONE);
                StringBinder.bind("jf_string_order_type_auction_market", orderTypeText);
            } else if ("LIT".equals(orderType) || "MIT".equals(orderType)) {
                // 条件单 - 显示条件单输入框
                priceView.setVisibility(View.VISIBLE);
                conditionalContainer.setVisibility(View.VISIBLE);
                priceDivider.setVisibility(View.VISIBLE);
                // Conditional types show conditionalOrderTypeLabel as plain text instead of a
                // bound string key.
                orderTypeText.setText(conditionalOrderTypeLabel);
                
                // 显示触发价，隐藏跟踪相关容器
                triggerPriceContainer.setVisibility(View.VISIBLE);
                triggerPriceRow.setVisibility(View.VISIBLE);
                trackingTypeContainer.setVisibility(View.GONE);
                trackingValueContainer.setVisibility(View.GONE);
                // priceView is made visible here and then set again per LIT or MIT below, so it
                // ends visible for LIT and hidden for MIT.
                priceView.setVisibility(View.VISIBLE);
                conditionalTypeContainer.setVisibility(View.VISIBLE);
                marketDiffContainer.setVisibility(View.GONE);
                StringBinder.bind("jf_string_conditional_market_arrival", conditionalDescText);
                StringBinder.bind("jf_string_conditional_trigger_desc", triggerConditionText);
                
                // 订单不可修改时禁用限价/市价切换
                boolean isLongTermDisabled = (currentOrder != null && !currentOrder.getEnabled());
                
                // 根据订单类型选中对应按钮
                if ("LIT".equals(orderType)) {
                    // 限价条件单
                    limitOrderTab.setSelected(true);
                    marketOrderTab.setSelected(false);
                    priceView.setVisibility(View.VISIBLE);
                } else if ("MIT".equals(orderType)) {
                    // 市价条件单
                    limitOrderTab.setSelected(false);
                    marketOrderTab.setSelected(true);
                    priceView.setVisibility(View.GONE);  // 市价单隐藏委托价格输入框
                }
                
                // 根据订单可修改状态禁用Tab按钮
                if (isLongTermDisabled) {
                    // Disabled orders lock both tabs and grey them out.
                    limitOrderTab.setEnabled(false);
                    marketOrderTab.setEnabled(false);
                    limitOrderTab.setAlpha(0.5f);
                    marketOrderTab.setAlpha(0.5f);
                } else {
                    limitOrderTab.setEnabled(true);
                    marketOrderTab.setEnabled(true);
                    limitOrderTab.setAlpha(1.0f);
                    marketOrderTab.setAlpha(1.0f);
                }
            } else if ("TSLPAMT".equals(orderType) || "TSLPPCT".equals(orderType)) {
                // 追踪止损单 - 显示条件单输入框
                priceView.setVisibility(View.VISIBLE);
                conditionalContainer.setVisibility(View.VISIBLE);
                priceDivider.setVisibility(View.VISIBLE);
                orderTypeText.setText(conditionalOrderTypeLabel);
                
                // 显示触发价、跟踪与市价差价相关容器
                String side = currentOrder.getSide();
                // The side is read from currentOrder, so this branch needs setData to have stored
                // an order; it also chooses the offset icon below.
                triggerPriceContainer.setVisibility(View.VISIBLE);
                triggerPriceRow.setVisibility(View.VISIBLE);
                trackingTypeContainer.setVisibility(View.VISIBLE);
                trackingValueContainer.setVisibility(View.VISIBLE);
                marketDiffContainer.setVisibility(View.VISIBLE);
                
                // 隐藏不需要的容器
                priceView.setVisibility(View.GONE);  // 追踪止损单隐藏委托价格输入框
                // The limit/market tabs are hidden, since trailing orders have no such choice.
                conditionalTypeContainer.setVisibility(View.GONE);
                
                // 根据方向设置市价差价图标
                ImageView plusIcon = findViewById(R.id.jf_iv_price_difference_plus);
                if ("Buy".equals(side)) {
                    plusIcon.setImageResource(R.mipmap.jf_icon_plus);
                } else {
                    plusIcon.setImageResource(R.mipmap.jf_icon_down);
                }
                
                // 设置条件描述
                StringBinder.bind("jf_string_conditional_price_monitor", conditionalDescText);
                
                // 根据条件单类型设置触发条件描述
                if ("bounce_buy".equals(conditionalOrderKind)) {
                    // A kind stored in conditionalOrderKind picks the trigger text first;
                    // otherwise TSLPAMT gets the bounce text and TSLPPCT the pullback text.
                    StringBinder.bind("jf_string_conditional_bounce_trigger_desc", triggerConditionText);
                } else if ("pullback_sell".equals(conditionalOrderKind)) {
                    StringBinder.bind("jf_string_conditional_pullback_trigger_desc", triggerConditionText);
                } else {
                    // 按订单类型选择描述
                    if ("TSLPAMT".equals(orderType)) {
                        StringBinder.bind("jf_string_conditional_bounce_trigger_desc", triggerConditionText);
                    } else if ("TSLPPCT".equals(orderType)) {
                        StringBinder.bind("jf_string_conditional_pullback_trigger_desc", triggerConditionText);
                    }
                }
                
                // 默认设置跟踪类型和值
                if (trackingType == null || trackingType.isEmpty()) {
                    trackingType = "AMOUNT";
                }
                // The value is redrawn with the current trackingType; the lines after it then set
                // trackingType and the tabs to match the order type.
                viewUpdater.setTrackingValue(trackingValue, side);
                
                // 设置跟踪类型默认选中状态
                if ("TSLPAMT".equals(orderType)) {
                    trackingAmountText.setSelected(true);
                    trackingPercentText.setSelected(false);
                    trackingType = "AMOUNT";
                } else if ("TSLPPCT".equals(orderType)) {
                    trackingAmountText.setSelected(false);
                    trackingPercentText.setSelected(true);
                    trackingType = "PERCENT";
                }
            }
        }

        /**
         * 更新触发价
         */
        public void setTriggerPrice(double value) {
            // Same fallback as setPrice: a non-positive trigger becomes the quote, floored at 0.2,
            // when one is known.
            if (value <= 0 && marketPrice > 0) {
                value = Math.max(marketPrice, 0.2);
            }
            triggerPriceInput.setText(AppUtils.formatPrice(value));
            triggerPrice = value;
        }
    }
    
    /**
     * 价格与数量计算
     */
    public class OrderPriceCalculator {
        
        /**
         * 获取价格最小变动单位
         */
        public double getTickSize(double price) {
            // The tick depends on market and price. For US, prices under 1 step by 0.0001 and
            // prices from 1 up by 0.01.
            String market = currentOrder != null ? currentOrder.getMarket() : "";
            if ("US".equals(market)) {
                return price < 1.0 ? 0.0001 : 0.01;
            } else {
                // Other markets use the band table, e.g. 15 lies in the 10–20 band and steps 0.02,
                // and 150 steps 0.1. Prices below 0.01, or from 9995 up, get 0.2.
                if (price >= 0.01 && price < 0.25) return 0.001;
                else if (price >= 0.25 && price < 0.5) return 0.005;
                else if (price >= 0.5 && price < 10) return 0.01;
                else if (price >= 10 && price < 20) return 0.02;
                else if (price >= 20 && price < 100) return 0.05;
                else if (price >= 100 && price < 200) return 0.1;
                else if (price >= 200 && price < 500) return 0.2;
                else if (price >= 500 && price < 1000) return 0.5;
                else if (price >= 1000 && price < 2000) return 1.0;
                else if (price >= 2000 && price < 5000) return 2.0;
                else if (price >= 5000 && price < 9995) return 5.0;
                else return 0.2; // 默认值
            }
        }
        
        /**
         * 计算买入后的持仓均价
         */
        public double calculateBuyAvgPrice(double avgPrice, int quantity, double price, long orderQty) {
            // Weighted average of held and ordered shares, rounded to four decimals, e.g. 100 held
            // at 10 plus 100 bought at 12 gives (1200 + 1000) / 200 = 11.0; a total of zero or
            // less gives 0.
            long totalQty = quantity + orderQty;
            if (totalQty <= 0) return 0;

            double newAvgPrice = ((price * orderQty) + (avgPrice * quantity)) / totalQty;
            // Rounding goes through a Locale.CHINA string, so Double.parseDouble sees a dot as the
            // decimal separator.
            return Double.parseDouble(String.format(Locale.CHINA, "%.4f", newAvgPrice));
        }
        
        /**
         * 计算卖出后的持仓均价
         */
        public double calculateSellAvgPrice(double avgPrice, int quantity, double price, long orderQty) {
            // Selling as many shares as are held, or more, gives 0. Otherwise the sale value is
            // taken out of the held cost, e.g. 200 held at 10 selling 100 at 12 gives (2000 −
            // 1200) / 100 = 8.0.
            if (orderQty >= quantity) return 0;
            
            long remainingQty = quantity - orderQty;
            if (remainingQty <= 0) return 0;
            
            double newAvgPrice = ((avgPrice * quantity) - (price * orderQty)) / remainingQty;
            return Double.parseDouble(String.format(Locale.CHINA, "%.4f", newAvgPrice));
        }
        
        /**
         * 计算最大可买数量
         */
        public int calculateMaxQuantity(double count, double current) {
            if (current <= 0) return 0;
            
            // The cast truncates toward zero, e.g. 10000 / 3.3 = 3030.3 gives 3030; a non-positive
            // price returns 0 above.
            int maxAmount = (int) (count / current);
            return maxAmount;
        }
        
        /**
         * 按每手股数增减数量
         */
        public long adjustQuantity(long currentValue, int lotSize, boolean increment) {
            // Steps by one lot and never returns less than one lot. A result under one lot shows a
            // toast and is raised to lotSize, e.g. 100 minus 100 toasts and returns 100.
            long newValue = increment ? currentValue + lotSize : currentValue - lotSize;
            if (newValue < lotSize) {
                Toast.makeText(getContext(), 
                    String.format(LocalizedStrings.getInstance().getString("jf_string_quantity_below_lot_size"), lotSize), 
                    Toast.LENGTH_SHORT).show();
            }
            return Math.max(newValue, lotSize);
        }
        
        /**
         * 按最小变动单位增减价格
         */
        public double adjustPrice(double price, boolean increment) {
            // Snaps to the tick grid of the price's band. An off-grid price moves only to the
            // grid, e.g. 10.03 up with tick 0.02 gives 10.04, while an on-grid price moves one
            // full tick.
            double unit = getTickSize(price);
            double result;

            if (increment) {
                result = Math.ceil(price / unit) * unit;
                // 如果已经是整数倍，加一个单位
                if (Math.abs(result - price) < 0.0001) {
                    // An on-grid increment adds the tick of the new value's band, and the result
                    // is at least 0.2.
                    return Math.max(result + getTickSize(result), 0.2);
                }
                // 最低价格限制
                return Math.max(result, 0.2);
            } else {
                result = Math.floor(price / unit) * unit;
                // 如果已经是整数倍，减一个单位
                if (Math.abs(result - price) < 0.0001) {
                    // An on-grid decrement that crosses into a lower band steps by that band's
                    // tick: at 10.00 the tick is 0.02, but 9.98 lies in the 0.01 band, so the
                    // result is 9.99. At 0.2 the step down to 0.199 is raised back to 0.2.
                    double unitAtResult = getTickSize(result);
                    double lowered = result - unitAtResult;
                    double unitBelow = getTickSize(lowered);
                    // 跨价位档时按下一档的变动单位递减
                    return Math.max(Math.abs(unitBelow - unitAtResult) > 0.0001 ? result - unitBelow : lowered, 0.2);
                }
                // 最低价格限制
                return Math.max(result, 0.2);
            }
        }
    }
    
    /**
     * Told once an order is placed, with the quantity, the price and the order's memo or id.
     */
    public interface PlaceOrderListener {
        /**
         * Placing a new order passes the server's order_id; a modification passes the order's
         * memo.
         */
        void onOrderPlaced(long quantity, double price, String orderMemo);
    }
}
