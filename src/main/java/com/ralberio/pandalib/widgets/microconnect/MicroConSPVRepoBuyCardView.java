/*
 * A collapsible order card for buying shares of a REPO product. The constructor inflates the
 * layout, onAttachedToWindow looks up the views, binds localized labels and wires the panel
 * toggles, ratio buttons, step buttons and share-count watcher, and bindProduct then fills the
 * card from a RepoInfo. The share count, unit price and total cost live in public fields that the
 * buttons, the watcher and confirmOrder all read and write. The buy button reports a step to the
 * listener or, when pendingAction is "ok", validates the order, asks for confirmation and posts it
 * through BondApi. bindProduct must run after the view is attached, because the view fields are
 * still null before then.
 */
package com.ralberio.pandalib.widgets.microconnect;

import app.login.LocalizedStrings;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.StringBinder;
import ui.ToastHelper;
import app.order.RepoInfo;
import api.BondApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.AppUtils;

import network.api.ApiClient;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * REPO - MICRO CONNECT 申购下单卡片
 */
public class MicroConSPVRepoBuyCardView extends FrameLayout {
    public TextView spvIdText;              // SPV ID
    public TextView companyText;            // 项目公司
    public TextView priceText;              // 均价
    public TextView accountTitleText;       // 账户显示文本
    public TextView totalPriceText;         // 数量*单价（总价）金额显示
    public TextView currencyText;           // 币种
    public TextView balanceText;            // 余额金额显示
    public TextView sellPriceValueText;     // 卖出价格
    public TextView lateShareValueText;     // 逾期违约金（份额）比例
    public TextView lateReportValueText;    // 逾期违约金（申报）比例
    public TextView urlValueText;           // 产品详情 url
    public TextView estimatedDurationValueText; // 持有期限
    public TextView isDirectValueText;      // 是否定向
    public TextView minDealValueText;       // 最小成交份额
    public TextView updateTimeValueText;    // 最新更新时间
    public TextView validUpdateTimeValueText; // 申购截止时间
    public TextView financeValueText;       // 融资金额
    public TextView maxSellValueText;       // 最大可卖份额
    public TextView repurchaseTypeValueText; // 触发方式
    public TextView repurchaseConditionValueText;  // 回购条件
    public TextView repurchaseRatioValueText;      // 回购比例
    public TextView estimatedFeeValueText;         // 预计费率
    public TextView amountText;                    // 申购份额

    /**
     * Receives step changes from the buy button. The switch casts it to OrderStepListener, so the
     * object set here must also implement that type or the cast throws ClassCastException.
     */
    public OnRepoBuyListener repoBuyListener;

    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
    }

    /**
     * Each flag is flipped by its matching toggleItemPanel method. The panel is hidden while its
     * flag is true and shown while it is false.
     */
    public boolean panel1Expanded = true;
    public boolean panel2Expanded = true;
    public boolean panel3Expanded = true;
    public boolean panel4Expanded = true;
    public boolean panel5Expanded = true;
    public boolean panel6Expanded = true;

    /**
     * Spendable balance used to cap share counts. It starts at 0 and is not assigned anywhere in
     * this class. Until a caller sets it, every ratio button computes 0 shares and increaseShares
     * cannot go above 0.
     */
    public double availableFunds = 0.0;
    /**
     * Current share count. The ratio buttons, the up and down buttons, the text watcher and
     * bindProduct all write it, and confirmOrder and submitRepoOrder read it.
     */
    public int selectedShares = 0;
    public double unitPrice = 0.0;
    public double totalCost = 0.0;
    public String currencyCode = "";
    /**
     * Upper limit checked by confirmOrder. bindProduct fills it from the product's total shares.
     */
    public int maxSellableShares  = 0;

    /**
     * Chooses what the buy button does. The strings "0", "1" and "2" report that step number to
     * the listener, "ok" runs confirmOrder, and any other value does nothing.
     */
    public String pendingAction = "0";
    /**
     * Compared against the product's placement-account list when the product is a private
     * placement. With the default empty string, the check passes only if that list contains an
     * empty entry.
     */
    public String accountId = "";

    /**
     * The two-argument form is the one layout inflation calls. It delegates with a default style
     * attribute of 0.
     */
    public MicroConSPVRepoBuyCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroConSPVRepoBuyCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the card layout directly into this FrameLayout. The child views exist from here
        // on, but the fields are not looked up until the view is attached.
        View.inflate(context, R.layout.layout_jf_micro_con_spv_buy_card, this);
    }

    @Override
    public void onAttachedToWindow() {
        // All view lookups and listener wiring happen here rather than in the constructor. Any
        // field that holds a view stays null until the first attach, so calling bindProduct
        // earlier throws NullPointerException.
        super.onAttachedToWindow();

        spvIdText = findViewById(R.id.jf_tv_microcon_spv_buy_card_spvid);
        companyText = findViewById(R.id.jf_tv_microcon_spv_buy_card_company);
        priceText = findViewById(R.id.jf_tv_microcon_spv_buy_card_price);

        TextView avgPriceLabel = findViewById(R.id.jf_tv_microcon_spv_buy_card_avg_price_label);
        StringBinder.bind("jf_string_avg_price", avgPriceLabel);

        accountTitleText = findViewById(R.id.jf_tv_microcon_spv_buy_card_account_title);
        StringBinder.bind("jf_string_panda_account", accountTitleText);

        TextView quantityLabel = findViewById(R.id.jf_tv_microcon_spv_buy_card_quantity_label);
        StringBinder.bind("jf_string_quantity", quantityLabel);

        currencyText = findViewById(R.id.jf_tv_microcon_spv_buy_card_currency);
        balanceText = findViewById(R.id.jf_tv_microcon_spv_buy_card_balance);

        //用户交易条款
        TextView title1 = findViewById(R.id.jf_tv_microcon_spv_buy_item_title1);
        StringBinder.bind("jf_string_trading_terms", title1);

        TextView financeLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_finance_label);
        StringBinder.bind("jf_string_repo_sell_financing_amount", financeLabel);

        financeValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_finance_value);

        TextView maxSellLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_max_sell_label);
        StringBinder.bind("jf_string_max_sell_shares", maxSellLabel);

        maxSellValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_max_sell_value);

        TextView sellPriceLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_sell_price_label);
        StringBinder.bind("jf_string_sell_price", sellPriceLabel);

        sellPriceValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_sell_price_value);

        TextView isDirectLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_is_direct_label);
        StringBinder.bind("jf_string_need_direct_shares", isDirectLabel);

        isDirectValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_is_direct_value);

        //回购条款
        TextView title2 = findViewById(R.id.jf_tv_microcon_spv_buy_item_title2);
        StringBinder.bind("jf_string_repurchase_terms", title2);

        TextView repurchaseTypeLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_repurchase_type_label);
        StringBinder.bind("jf_string_repurchase_trigger_type", repurchaseTypeLabel);

        repurchaseTypeValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_repurchase_type_value);

        TextView repurchaseConditionLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_repurchase_condition_label);
        StringBinder.bind("jf_string_repurchase_condition", repurchaseConditionLabel);

        TextView repurchaseConditionDesc = findViewById(R.id.jf_tv_microcon_spv_buy_item_repurchase_condition_desc);
        StringBinder.bind("jf_string_annual_return", repurchaseConditionDesc);

        repurchaseConditionValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_repurchase_condition_value);

        TextView repurchaseRatioLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_repurchase_ratio_label);
        StringBinder.bind("jf_string_repurchase_ratio", repurchaseRatioLabel);

        repurchaseRatioValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_repurchase_ratio_value);

        TextView estimatedFeeLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_estimated_fee_label);
        StringBinder.bind("jf_string_estimated_fee_rate", estimatedFeeLabel);

        estimatedFeeValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_estimated_fee_value);

        TextView estimatedDurationLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_estimated_duration_label);
        StringBinder.bind("jf_string_estimated_duration", estimatedDurationLabel);

        estimatedDurationValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_estimated_duration_value);

        //预计收益
        TextView title3 = findViewById(R.id.jf_tv_microcon_spv_buy_item_title3);
        StringBinder.bind("jf_string_forecast_income", title3);

        TextView updateTimeLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_update_time_label);
        StringBinder.bind("jf_string_latest_update_time", updateTimeLabel);

        updateTimeValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_update_time_value);

        //交易有效期限
        TextView title4 = findViewById(R.id.jf_tv_microcon_spv_buy_item_title4);
        StringBinder.bind("jf_string_valid_terms", title4);

        TextView validUpdateTimeLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_valid_update_time_label);
        StringBinder.bind("jf_string_subscription_deadline", validUpdateTimeLabel);

        validUpdateTimeValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_valid_update_time_value);

        TextView minDealLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_min_deal_label);
        StringBinder.bind("jf_string_min_deal_shares", minDealLabel);

        minDealValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_min_deal_value);

        //违约条款
        TextView title5 = findViewById(R.id.jf_tv_microcon_spv_buy_item_title5);
        StringBinder.bind("jf_string_breach_terms", title5);

        TextView lateReportLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_late_report_label);
        StringBinder.bind("jf_string_late_report_penalty_ratio", lateReportLabel);

        lateReportValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_late_report_value);

        TextView lateShareLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_late_share_label);
        StringBinder.bind("jf_string_late_share_penalty_ratio", lateShareLabel);

        lateShareValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_late_share_value);

        //更多信息
        TextView title6 = findViewById(R.id.jf_tv_microcon_spv_buy_item_title6);
        StringBinder.bind("jf_string_more_info", title6);

        TextView urlLabel = findViewById(R.id.jf_tv_microcon_spv_buy_item_url_label);
        StringBinder.bind("jf_string_product_detail_url", urlLabel);

        urlValueText = findViewById(R.id.jf_tv_microcon_spv_buy_item_url_value);

        totalPriceText = findViewById(R.id.jf_tv_microcon_spv_buy_total_price);

        TextView amountLabel = findViewById(R.id.jf_tv_microcon_spv_buy_amount_label);
        StringBinder.bind("jf_string_subscription_amount", amountLabel);

        amountText = findViewById(R.id.jf_et_microcon_spv_buy_card_amount_value);

        //用户交易条款
        FrameLayout item1Title = findViewById(R.id.jf_ly_microcon_spv_buy_item_title1);
        LinearLayout item1 = findViewById(R.id.jf_ly_microcon_spv_buy_item1);
        // Registering an empty listener makes the panel body clickable, so taps on it are consumed
        // there. The title row above it is what toggles the panel.
        item1.setOnClickListener(view -> { });
        ImageView item1Arrow = findViewById(R.id.jf_iv_microcon_spv_buy_item_arrow1);
        // Each title row toggles its own panel and arrow. The six sections repeat this same
        // pattern, each with its own flag.
        item1Title.setOnClickListener(mView -> toggleItemPanel1(item1Arrow, item1, mView));

        //回购条款
        FrameLayout item2Title = findViewById(R.id.jf_ly_microcon_spv_buy_item_title2);
        LinearLayout item2 = findViewById(R.id.jf_ly_microcon_spv_buy_item2);
        item2.setOnClickListener(view -> { });
        ImageView item2Arrow = findViewById(R.id.jf_iv_microcon_spv_buy_item_arrow2);
        item2Title.setOnClickListener(mView -> toggleItemPanel2(item2Arrow, item2, mView));

        //预计收益
        FrameLayout item3Title = findViewById(R.id.jf_ly_microcon_spv_buy_item_title3);
        LinearLayout item3 = findViewById(R.id.jf_ly_microcon_spv_buy_item3);
        item3.setOnClickListener(view -> { });
        ImageView item3Arrow = findViewById(R.id.jf_iv_microcon_spv_buy_item_arrow3);
        item3Title.setOnClickListener(mView -> toggleItemPanel3(item3Arrow, item3, mView));

        //交易有效期限
        FrameLayout item4Title = findViewById(R.id.jf_ly_microcon_spv_buy_item_title4);
        LinearLayout item4 = findViewById(R.id.jf_ly_microcon_spv_buy_item4);
        item4.setOnClickListener(view -> { });
        ImageView item4Arrow = findViewById(R.id.jf_iv_microcon_spv_buy_item_arrow4);
        item4Title.setOnClickListener(mView -> toggleItemPanel4(item4Arrow, item4, mView));

        //违约条款
        FrameLayout item5Title = findViewById(R.id.jf_ly_microcon_spv_buy_item_title5);
        LinearLayout item5 = findViewById(R.id.jf_ly_microcon_spv_buy_item5);
        item5.setOnClickListener(view -> { });
        ImageView item5Arrow = findViewById(R.id.jf_iv_microcon_spv_buy_item_arrow5);
        item5Title.setOnClickListener(mView -> toggleItemPanel5(item5Arrow, item5, mView));

        //更多信息
        FrameLayout item6Title = findViewById(R.id.jf_ly_microcon_spv_buy_item_title6);
        LinearLayout item6 = findViewById(R.id.jf_ly_microcon_spv_buy_item6);
        item6.setOnClickListener(view -> { });
        ImageView item6Arrow = findViewById(R.id.jf_iv_microcon_spv_buy_item_arrow6);
        item6Title.setOnClickListener(mView -> toggleItemPanel6(item6Arrow, item6, mView));

        // Fills the localized account-type template with the account number taken from the shared
        // ApiClient.account.
        accountTitleText.setText(String.format(
                app.login.LocalizedStrings.getInstance().getString("jf_string_account_type_panda"),
                ApiClient.account.getAccountNo()
        ));

        TextView oneQuarterBtn = findViewById(R.id.jf_tv_microcon_spv_buy_card_ratio_1_4);
        TextView oneThirdBtn = findViewById(R.id.jf_tv_microcon_spv_buy_card_ratio_1_3);
        TextView oneHalfBtn = findViewById(R.id.jf_tv_microcon_spv_buy_card_ratio_1_2);
        TextView allBtn = findViewById(R.id.jf_tv_microcon_spv_buy_card_ratio_all);
        StringBinder.bind("jf_string_full_position", allBtn);

        // The four ratio buttons spend a quarter, a third, a half or all of availableFunds at the
        // current unitPrice. The result is truncated to whole shares.
        oneQuarterBtn.setOnClickListener(this::setQuarterPosition);
        oneThirdBtn.setOnClickListener(this::setThirdPosition);
        oneHalfBtn.setOnClickListener(this::setHalfPosition);
        allBtn.setOnClickListener(this::setFullPosition);

        ImageView upBtn = findViewById(R.id.jf_iv_amount_up);
        ImageView downBtn = findViewById(R.id.jf_iv_amount_down);
        // The up button is capped by what availableFunds can pay for. The down button is floored
        // at 0.
        upBtn.setOnClickListener(this::increaseShares);
        downBtn.setOnClickListener(this::decreaseShares);

        amountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    selectedShares = Integer.parseInt(s.toString());
                    totalCost = selectedShares * unitPrice;
                    totalPriceText.setText(AppUtils.formatAmountWithUnit(totalCost, currencyCode));
                } catch (NumberFormatException e) {
                    selectedShares = 0;
                    totalCost = 0.0;
                    totalPriceText.setText(AppUtils.formatAmountWithUnit(totalCost, currencyCode));
                }
                if (s.toString().isEmpty()) {
                    selectedShares = 0;
                    totalCost = 0.0;
                    totalPriceText.setText(AppUtils.formatAmountWithUnit(totalCost, currencyCode));
                }
            }
        });
    }

    public void setOnRepoBuyListener(OnRepoBuyListener listener) {
        this.repoBuyListener = listener;
    }

    /**
     * The arrow turns to 180 when it rests at 0 and back to 0 otherwise. A tap during the 200 ms
     * animation, while the rotation is between the two, therefore sends it back to 0. The same
     * logic repeats in toggleItemPanel2 to toggleItemPanel6.
     */
    private void toggleItemPanel1(ImageView arrow, LinearLayout panel, View mView) {
        arrow.animate()
                .rotation(arrow.getRotation() == 0 ? 180 : 0)
                .setDuration(200)
                .start();

        panel1Expanded = !panel1Expanded;
        panel.setVisibility(panel1Expanded ? GONE : VISIBLE);
    }

    private void toggleItemPanel2(ImageView arrow, LinearLayout panel, View mView) {
        arrow.animate()
                .rotation(arrow.getRotation() == 0 ? 180 : 0)
                .setDuration(200)
                .start();

        panel2Expanded = !panel2Expanded;
        panel.setVisibility(panel2Expanded ? GONE : VISIBLE);
    }

    private void toggleItemPanel3(ImageView arrow, LinearLayout panel, View mView) {
        arrow.animate()
                .rotation(arrow.getRotation() == 0 ? 180 : 0)
                .setDuration(200)
                .start();

        panel3Expanded = !panel3Expanded;
        panel.setVisibility(panel3Expanded ? GONE : VISIBLE);
    }

    private void toggleItemPanel4(ImageView arrow, LinearLayout panel, View mView) {
        arrow.animate()
                .rotation(arrow.getRotation() == 0 ? 180 : 0)
                .setDuration(200)
                .start();

        panel4Expanded = !panel4Expanded;
        panel.setVisibility(panel4Expanded ? GONE : VISIBLE);
    }

    private void toggleItemPanel5(ImageView arrow, LinearLayout panel, View mView) {
        arrow.animate()
                .rotation(arrow.getRotation() == 0 ? 180 : 0)
                .setDuration(200)
                .start();

        panel5Expanded = !panel5Expanded;
        panel.setVisibility(panel5Expanded ? GONE : VISIBLE);
    }

    private void toggleItemPanel6(ImageView arrow, LinearLayout panel, View mView) {
        arrow.animate()
                .rotation(arrow.getRotation() == 0 ? 180 : 0)
                .setDuration(200)
                .start();

        panel6Expanded = !panel6Expanded;
        panel.setVisibility(panel6Expanded ? GONE : VISIBLE);
    }

    private void setQuarterPosition(View mView) {
        // Takes a quarter of the funds divided by the price and casts it to int. With funds of
        // 1000 and a price of 30, 250 / 30 = 8.33 gives 8 shares and a total of 240. If unitPrice
        // is 0, positive funds give Infinity, which casts to Integer.MAX_VALUE, and zero funds
        // give NaN, which casts to 0.
        int maxUnits = (int) (availableFunds * 0.25 / unitPrice);
        // setText fires the text watcher, which already sets selectedShares and totalCost. The
        // next lines then write the same values again.
        amountText.setText(String.valueOf(maxUnits));
        selectedShares = maxUnits;
        totalCost = selectedShares * unitPrice;
        totalPriceText.setText(AppUtils.formatAmountWithUnit(totalCost, currencyCode));
    }

    private void setThirdPosition(View mView) {
        // Same as the quarter case with a divisor of 3. Funds of 1000 at a price of 30 give 333.33
        // / 30 = 11.1, so 11 shares.
        int maxUnits = (int) (availableFunds / 3 / unitPrice);
        amountText.setText(String.valueOf(maxUnits));
        selectedShares = maxUnits;
        totalCost = selectedShares * unitPrice;
        totalPriceText.setText(AppUtils.formatAmountWithUnit(totalCost, currencyCode));
    }

    private void setHalfPosition(View mView) {
        int maxUnits = (int) (availableFunds * 0.5 / unitPrice);
        amountText.setText(String.valueOf(maxUnits));
        selectedShares = maxUnits;
        totalCost = selectedShares * unitPrice;
        totalPriceText.setText(AppUtils.formatAmountWithUnit(totalCost, currencyCode));
    }

    private void setFullPosition(View mView) {
        // This is the most whole shares the funds can pay for, with the same value as the cap used
        // by increaseShares and confirmOrder. Funds of 100 at a price of 30 give 3.
        int maxUnits = (int) (availableFunds / unitPrice);
        amountText.setText(String.valueOf(maxUnits));
        selectedShares = maxUnits;
        totalCost = selectedShares * unitPrice;
        totalPriceText.setText(AppUtils.formatAmountWithUnit(totalCost, currencyCode));
    }

    private void increaseShares(View mView) {
        // The count is incremented before the cap is checked. When it passes the cap, it is put
        // back to the cap and the text is left as it was. With a cap of 3 and 3 shares, a tap
        // tries 4 and restores 3.
        selectedShares++;
        int maxUnits = (int)(availableFunds / unitPrice);

        if (selectedShares > maxUnits) {
            selectedShares = maxUnits;
            return;
        }

        amountText.setText(String.valueOf(selectedShares));
        totalCost = selectedShares * unitPrice;
        totalPriceText.setText(AppUtils.formatAmountWithUnit(totalCost, currencyCode));
    }

    private void decreaseShares(View mView) {
        // Decrements first and shows the new value, then clamps. From 0, the text briefly becomes
        // "-1" and is then replaced with "0". The watcher then sets the count and the total back
        // to 0.
        selectedShares--;
        amountText.setText(String.valueOf(selectedShares));
        totalCost = selectedShares * unitPrice;
        totalPriceText.setText(AppUtils.formatAmountWithUnit(totalCost, currencyCode));

        if (selectedShares <= 0) {
            selectedShares = 0;
            amountText.setText("0");
        }
    }

    /**
     * The view argument is not used; it is only there to match the click-listener lambda.
     */
    private void copyText(String text, View mView) {
        AppUtils.copyToClipboard(getContext(), text);
    }

    /**
     * Called from bindProduct, so each bind replaces the click listener with one bound to the
     * newest RepoInfo. pendingAction is read when the button is clicked, not when the listener is
     * set.
     */
    private void setupBuyButtonClickListener(RepoInfo repoInfo) {
        TextView button = findViewById(R.id.jf_tv_microcon_spv_buy_button);
        StringBinder.bind("jf_string_buy", button);
        button.setOnClickListener(view -> {
            switch (pendingAction) {
                case "0" :
                    ((OrderStepListener)repoBuyListener).onStepChanged(0);
                    break;

                case "1" :
                    ((OrderStepListener)repoBuyListener).onStepChanged(1);
                    break;

                case "2" :
                    ((OrderStepListener)repoBuyListener).onStepChanged(2);
                    break;

                case "ok" :
                    confirmOrder(repoInfo, view, button);
                    break;

                default:
            }
        });
    }

    /**
     * The checks run in this order and the first failure stops: placement account, count above 0,
     * at least the minimum match, at most maxSellableShares, then the balance. Only a passing
     * order reaches the confirm dialog, and the order is sent only when that dialog reports
     * confirmation.
     */
    public final void confirmOrder(RepoInfo repoInfo, View view, TextView buyButton) {

        if (repoInfo.isPrivatePlacement()) {
            try {
                // The placement accounts arrive as a JSON array of strings. Gson returns null for
                // null input, which fails the null check below. Malformed JSON throws and is
                // caught, showing the same toast.
                String jsonArray = repoInfo.getPlacementAccounts();
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> accounts = new Gson().fromJson(jsonArray, listType);

                if (accounts != null && !accounts.isEmpty() && accounts.contains(accountId)) {

                } else {
                    Toast.makeText(getContext(), "定向交易账户不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), "定向交易账户不存在", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (selectedShares <= 0) {
            ToastHelper.show("jf_string_order_num_0_tip", getContext(), 0);
            return;
        }

        if (selectedShares < repoInfo.getMinMatchShares()) {
            String message = "最小成交份额为：" + repoInfo.getMinMatchSharesText();
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedShares > maxSellableShares) {
            Toast.makeText(getContext(), "申购份额超过REPO可售份额", Toast.LENGTH_SHORT).show();
            return;
        }

        // A shortfall is detected when the stored totalCost is above the funds, or when the count
        // is above the whole shares the funds can pay for. For example, funds of 100 at a price of
        // 30 allow 3, so 4 shares open the balance dialog instead of the confirm dialog.
        int maxUnits = (int)(availableFunds / unitPrice);
        if (availableFunds < totalCost || selectedShares > maxUnits) {
            MicroconDialogs.showBalanceTipDialog(getContext(), availableFunds);
        } else {
            // Disables the clicked view while the dialog is up. The dismiss listener re-enables
            // buyButton; from setupBuyButtonClickListener, these are the same button.
            view.setEnabled(false);

            MicroconDialogs.showBuyConfirmDialog(getContext(), repoInfo, selectedShares, () -> {
                submitRepoOrder(repoInfo);
            }).setOnDismissListener(dialog1 -> buyButton.setEnabled(true));
        }
    }

    private void submitRepoOrder(RepoInfo repoInfo) {
        // The count is read once, so the shares field and the agreement text in the request
        // describe the same quantity.
        int count = selectedShares;

        HashMap<String, String> map = new HashMap<>();
        map.put("productCode", repoInfo.getOrderCode());
        map.put("shares", String.valueOf(count));
        map.put("agreementContent",
                repoInfo.getBuyArticle(getContext(), count));

        // The request is sent asynchronously. BuySuccessCallback receives this card and the
        // product to handle the result.
        ApiClient.createService(BondApi.class)
                .buyRepo(map)
                .enqueue(new BuySuccessCallback(this, repoInfo));
    }

    /**
     * unitPrice is set before amountText, because that setText runs the watcher, which multiplies
     * by unitPrice. The shares string is parsed as a double and truncated, so "12.9" becomes 12. A
     * non-numeric string throws NumberFormatException.
     */
    public final void bindProduct(RepoInfo repoInfo, String shares) {
        unitPrice = repoInfo.getPrice();
        selectedShares = (int) Double.parseDouble(shares);

        amountText.setText(String.valueOf(selectedShares));

        // currencyCode is updated only after the watcher has run with the previous code. The total
        // is rewritten below with this product's currency.
        currencyCode = repoInfo.getCurrency();

        maxSellableShares = repoInfo.getTotalShares();

        //基本信息
        spvIdText.setText(repoInfo.getSpvCode());
        companyText.setText(repoInfo.getDisplaySpvName());
        priceText.setText(AppUtils.formatPriceWithUnit(repoInfo.getPrice(), ""));
        currencyText.setText(repoInfo.getCurrency());

        // Overwrites the total that the watcher formatted with the old currencyCode, so this
        // product's currency is shown.
        totalPriceText.setText(AppUtils.formatAmountWithUnit(unitPrice * selectedShares, repoInfo.getCurrency()));

        financeValueText.setText(AppUtils.formatPriceWithUnit(repoInfo.getTotalAmount(), ""));
        maxSellValueText.setText(AppUtils.formatInt(maxSellableShares));
        sellPriceValueText.setText(AppUtils.formatPriceWithUnit(repoInfo.getPrice(), ""));
        isDirectValueText.setText(LocalizedStrings.getInstance().getString(repoInfo.isPrivatePlacement() ? "jf_string_yes" : "jf_string_no"));

        repurchaseTypeValueText.setText(repoInfo.getRepoTypeText());
        // Rates are stored as fractions and shown as percentages with two decimals, so 0.085 shows
        // as "8.50%".
        repurchaseConditionValueText.setText(String.format("%.2f%%", repoInfo.getInterestRate() * 100));
        // The repurchase ratio is truncated to a whole percent, so 0.875 gives 87.5, shown as
        // "87%".
        repurchaseRatioValueText.setText(String.format("%d%%", (int) (repoInfo.getBuyBackRate() * 100)));
        estimatedFeeValueText.setText(String.format("%.2f%%", repoInfo.getPlanFeeRate() * 100));
        estimatedDurationValueText.setText(repoInfo.getPlanFulfillmentDateLength() + "天");

        updateTimeValueText.setText(repoInfo.getUpdateTime());
        validUpdateTimeValueText.setText(repoInfo.getSubscribeEnd());
        minDealValueText.setText(repoInfo.getMinMatchSharesText());

        lateReportValueText.setText(String.format("%.2f%%", repoInfo.getDelayReportRatio() * 100));
        lateShareValueText.setText(String.format("%.2f%%", repoInfo.getDelaySharingRatio() * 100));

        String productUrl = repoInfo.getLink();
        urlValueText.setText(productUrl);
        // A link of "--" hides the copy icon. Any other value makes the icon copy that link to the
        // clipboard. A null link would throw NullPointerException at equals.
        if (productUrl.equals("--")) {
            findViewById(R.id.jf_iv_microcon_spv_buy_item_url_copy).setVisibility(GONE);
        } else {
            findViewById(R.id.jf_iv_microcon_spv_buy_item_url_copy).setOnClickListener(mView -> copyText(productUrl, mView));
        }

        setupBuyButtonClickListener(repoInfo);
    }

    /**
     * Callback for buy-button steps. The status is the step number 0, 1 or 2 chosen by
     * pendingAction.
     */
    public interface OnRepoBuyListener {
        void onStepChanged(int status);
    }
}
