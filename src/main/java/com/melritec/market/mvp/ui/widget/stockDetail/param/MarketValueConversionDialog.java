/*
 * Shows a market value in its own currency alongside three other currencies. The show methods
 * store currency, counter id, value and minimum value as arguments. onViewCreated then calls
 * readArguments, which falls back to the counter's currency and removes that currency from the
 * four options. initView fills row one with the original value and binds the first three remaining
 * options through bindRate.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.melritec.common.global.entity.Currency;
import com.melritec.common.manager.AppContext;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.uiLib.dialog.BaseDialog;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MarketValueConversionDialog extends BaseDialog {
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_MARKET_VALUE = "market_value";
    private static final String KEY_MIN_VALUE = "min_value";
    /**
     * Filled with four codes in preInit; readArguments removes the shown currency, and initView
     * reads indices 0 to 2.
     */
    private final List<String> currencyOptions = new ArrayList<>();
    private String currency;
    /**
     * Format applied to the exchange rate text in each converted row.
     */
    private DecimalFormat decimalFormat = NumberFormatUtils.getFormat(4);
    private static final String KEY_COUNTER_ID = "counterId";

    ImageView iconOne;
    ImageView iconTwo;
    ImageView iconThree;
    ImageView iconFour;
    TextView currencyOne;
    TextView currencyTwo;
    TextView currencyThree;
    TextView currencyFour;
    TextView marketValueOne;
    TextView marketValueTwo;
    TextView marketValueThree;
    TextView marketValueFour;
    TextView rateTwo;
    TextView rateThree;
    TextView rateFour;
    View backgroundView;
    private double marketValue;
    /**
     * Passed to StockDetailTextUtils.formatValue with each amount; show leaves it at 0.
     */
    private double minValue;

    @Override
    protected void preInit() {
        setTitle(R.string.common_multi_currency_market_value);
        setDismissRightBtn(R.string.common_i_know);
        currencyOptions.add("USD");
        currencyOptions.add("HKD");
        currencyOptions.add("CNY");
        currencyOptions.add("SGD");
    }

    /**
     * Fills one converted row and its rate caption. Example: for a USD value and target HKD, the
     * caption reads "1 HKD = <rate> USD".
     */
    private void bindRate(String target, TextView valueView, TextView rateView) {
        // The rate is one target unit in currency, so the row value is marketValue over the rate.
        // For example, 1000 at a rate of 0.5 shows 2000.
        BigDecimal rate = AppContext.getInstance().getExchangeRate(target, currency);
        setMarketValueText(valueView, NumberUtils.parseDouble(NumberUtils.divide(marketValue, rate.doubleValue())));
        rateView.setText("1 "
                .concat(target.toUpperCase()).concat(" = ")
                .concat(NumberFormatUtils.format(rate.doubleValue(), decimalFormat))
                .concat(" ").concat(currency));
    }

    /**
     * Zero or negative amounts, including 0 when no arguments were read, show the placeholder text
     * instead of a formatted value.
     */
    private void setMarketValueText(TextView textView, Double amount) {
        if (amount <= 0) {
            textView.setText(R.string.common_text_placeholder);
        } else {
            TextViewUtils.setText(textView, StockDetailTextUtils.formatValue(getContext(), String.valueOf(amount), String.valueOf(minValue)));
        }
    }

    /**
     * Same as showWithMinValue with a minimum value of 0.
     */
    public static void show(FragmentManager fragmentManager, String counterId, String currency, double marketValue) {
        showWithMinValue(fragmentManager, counterId, currency, marketValue, 0);
    }

    public static void showWithMinValue(FragmentManager fragmentManager, String counterId, String currency, double marketValue, double minValue) {
        MarketValueConversionDialog dialog = new MarketValueConversionDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CURRENCY, currency);
        bundle.putString(KEY_COUNTER_ID, counterId);
        bundle.putDouble(KEY_MARKET_VALUE, marketValue);
        bundle.putDouble(KEY_MIN_VALUE, minValue);
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, MarketValueConversionDialog.class.getSimpleName());
    }

    /**
     * If the currency is one of the four options, three remain. Example: HKD leaves USD, CNY and
     * SGD for rows two to four. Another code leaves all four, and only the first three are shown.
     */
    void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            currency = bundle.getString(KEY_CURRENCY);
            String counterId = bundle.getString(KEY_COUNTER_ID);
            if (StringUtils.isEmpty(currency)) {
                currency = QuoteUtils.getCurrencyByCounterId(counterId);
            }
            marketValue = bundle.getDouble(KEY_MARKET_VALUE);
            minValue = bundle.getDouble(KEY_MIN_VALUE);
            currencyOptions.remove(currency);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.market_dialog_conversion_market_value;
    }

    /**
     * Widens the content container to 8dp side margins and gives row one a background with 8dp
     * rounded corners.
     */
    void initView(View view) {
        ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMarginStart(DensityUtils.dp2px(8));
            marginLayoutParams.setMarginEnd(DensityUtils.dp2px(8));
        }
        backgroundView = view.findViewById(R.id.view_one_bg);
        iconOne = view.findViewById(R.id.iv_icon_one);
        iconTwo = view.findViewById(R.id.iv_icon_two);
        iconThree = view.findViewById(R.id.iv_icon_three);
        iconFour = view.findViewById(R.id.iv_icon_four);
        currencyOne = view.findViewById(R.id.tv_currency_one);
        currencyTwo = view.findViewById(R.id.tv_currency_two);
        currencyThree = view.findViewById(R.id.tv_currency_three);
        currencyFour = view.findViewById(R.id.tv_currency_four);
        marketValueOne = view.findViewById(R.id.tv_market_value_one);
        marketValueTwo = view.findViewById(R.id.tv_market_value_two);
        marketValueThree = view.findViewById(R.id.tv_market_value_three);
        marketValueFour = view.findViewById(R.id.tv_market_value_four);
        rateTwo = view.findViewById(R.id.tv_rate_two);
        rateThree = view.findViewById(R.id.tv_rate_three);
        rateFour = view.findViewById(R.id.tv_rate_four);
        float r = DensityUtils.dp2px(8);
        Drawable drawable = DrawableUtils.INSTANCE.createDrawable(R.color.tag_bg_color,
                new float[]{r, r, r, r, r, r, r, r});
        backgroundView.setBackground(drawable);
        // Without a currency only the background is styled and no row text is set.
        if (StringUtils.isEmpty(currency)) {
            return;
        }
        Currency currencyOneBySign = AppContext.getInstance().getCurrency(currency);
        Currency currencyTwoBySign = AppContext.getInstance().getCurrency(currencyOptions.get(0));
        Currency currencyThreeBySign = AppContext.getInstance().getCurrency(currencyOptions.get(1));
        Currency currencyFourBySign = AppContext.getInstance().getCurrency(currencyOptions.get(2));
        iconOne.setImageResource(QuoteUtils.getMarketFlagRes(QuoteUtils.getMarketByCurrency(currency)));
        iconTwo.setImageResource(QuoteUtils.getMarketFlagRes(QuoteUtils.getMarketByCurrency(currencyOptions.get(0))));
        iconThree.setImageResource(QuoteUtils.getMarketFlagRes(QuoteUtils.getMarketByCurrency(currencyOptions.get(1))));
        iconFour.setImageResource(QuoteUtils.getMarketFlagRes(QuoteUtils.getMarketByCurrency(currencyOptions.get(2))));
        // A currency unknown to AppContext shows the placeholder in place of its name.
        currencyOne.setText(currencyOneBySign != null ? currencyOneBySign.getName() : getString(R.string.common_text_placeholder));
        currencyTwo.setText(currencyTwoBySign != null ? currencyTwoBySign.getName() : getString(R.string.common_text_placeholder));
        currencyThree.setText(currencyThreeBySign != null ? currencyThreeBySign.getName() : getString(R.string.common_text_placeholder));
        currencyFour.setText(currencyFourBySign != null ? currencyFourBySign.getName() : getString(R.string.common_text_placeholder));
        setMarketValueText(marketValueOne, marketValue);
        bindRate(currencyOptions.get(0), marketValueTwo, rateTwo);
        bindRate(currencyOptions.get(1), marketValueThree, rateThree);
        bindRate(currencyOptions.get(2), marketValueFour, rateFour);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside taps do not close the dialog.
        setCancelable(false);
        readArguments();
        initView(view);
    }
}
