/*
 * Draws a rounded, initially hidden bar that summarizes trades at a chart point as a trade count
 * plus buy and/or sell text in the form "price × amount unit". Each side's text after its label is
 * colored with the account service's buy or sell color. setData takes OrderPoints with string
 * counts. setDataHighLight takes a HighLightInfo trade point with int counts and keeps a side only
 * when its amount string is non-empty. Both skip re-rendering when given an input equal to their
 * last one. Both hide the view when there is nothing to show.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ll.chart.compat.DrawableExtKt;
import com.melritec.common.global.entity.OrderPoints;
import com.melritec.common.global.entity.OrderTrade;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.lib.lbcharts.model.Buy;
import com.melritec.lib.lbcharts.model.HighLightInfo;
import com.melritec.lib.lbcharts.model.Sell;
import com.melritec.lib.lbcharts.model.TradePoint;
import com.melritec.market.R;
import com.melritec.market.R2;

import skin.support.widget.SkinCompatLinearLayout;

public class DealPointDetailView extends SkinCompatLinearLayout {

    @BindView(R2.id.tv_count)
    TextView tvCount;
    @BindView(R2.id.tv_content)
    TextView tvContent;
    private final AccountService accountService;

    /**
     * Last input to setData, compared with equals so an unchanged value renders nothing.
     */
    OrderPoints mPoints;

    /**
     * Last input to setDataHighLight; it is cached separately from mPoints, though both methods
     * write the same two text views.
     */
    HighLightInfo mHighLightInfo;

    public DealPointDetailView(Context context) {
        this(context, null);
    }

    public DealPointDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DealPointDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.accountService = (AccountService) ServiceRouter.INSTANCE.accountService();
        initView(context, attrs);
    }


    /**
     * Option symbols are checked first and get the option unit. Unitless symbols get an empty
     * string, leaving a trailing space after the amount. All others get the stock unit.
     */
    private String getUnitForSymbol(String symbol) {
        if (QuoteUtils.isOption(symbol)){
            return getContext().getString((R.string.option_unit));
        }
        if (QuoteUtils.isUnitless(symbol)){
            return "";
        }
        return getContext().getString(R.string.market_stock_unit);
    }

    /**
     * The inner layout can be overridden with the deal_point_layoutId attribute and otherwise
     * defaults to market_view_deal_point_detail. The TypedArray is recycled before inflation
     * because only the id is needed.
     */
    private void initView(Context context, AttributeSet attrs) {
        setVisibility(GONE);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding((int) DrawableExtKt.dpToPx(context, 16f), 0, (int) DrawableExtKt.dpToPx(context, 16f), 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DealPointDetailView);
        int layoutId = typedArray.getResourceId(R.styleable.DealPointDetailView_deal_point_layoutId, R.layout.market_view_deal_point_detail);
        typedArray.recycle();
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(layoutId, this, true));
        float radius = DensityUtils.dpToPx(8f);
        // Eight values, an x and y radius for each of the four corners, give an 8dp radius on
        // every corner.
        float[] ceils = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        Drawable d = DrawableUtils.INSTANCE.createDrawable(R.color.front_bg_color_1, ceils);
        setBackground(d);
    }

    /**
     * A side counts as present only when it is non-null and its amountStr is non-empty.
     */
    public boolean hasRequiredBuyFields(Buy buy) {
        return buy != null && !StringUtils.isEmpty(buy.amountStr);
    }

    public boolean hasRequiredSellFields(Sell sell) {
        return sell != null && !StringUtils.isEmpty(sell.amountStr);
    }

    /**
     * The cache is updated before the null check, so a null hides the view, and a later non-null
     * value is compared against null and renders. Both sides null still shows the view, with empty
     * text and a count of 0.
     */
    public void setData(String symbol, OrderPoints orderPoints, int type) {
        if (mPoints != null && mPoints.equals(orderPoints)) {
            return;
        }
        mPoints = orderPoints;
        if (orderPoints == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        OrderTrade orderBuy = orderPoints.getBuy();
        OrderTrade orderSell = orderPoints.getSell();
        String buySell = getResources().getString(R.string.common_buy);
        String sellSell = getResources().getString(R.string.common_sell);
        String unit = getUnitForSymbol(symbol);
        SpannableString content;
        // Sums both sides' parsed trade counts. Example: buy "3" and sell "2" give 5.
        int count = 0;
        if (orderBuy != null) {
            count = NumberUtils2.parseInt(orderBuy.getTrade_counts());
        }
        if (orderSell != null) {
            count = count + NumberUtils2.parseInt(orderSell.getTrade_counts());
        }

        if (orderBuy != null && orderSell == null) {
            String buyMessage = orderBuy.getAvg_price().concat(" × ").concat(orderBuy.getAmount().concat(" ").concat(unit));
            String message = buySell + " " + buyMessage;
            content = new SpannableString(message);
            // The span starts after the label and its space, so the label keeps the default color.
            // Example: "Buy" and "10.5 × 100 shares" give "Buy 10.5 × 100 shares", colored over
            // [4, 21).
            content.setSpan(new ForegroundColorSpan(accountService.getBuyColor()), (buySell + " ").length(),
                    (buySell + " " + buyMessage).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (orderBuy == null && orderSell != null) {
            String sellMessage = orderSell.getAvg_price().concat(" × ").concat(orderSell.getAmount().concat(" ").concat(unit));
            String message = sellSell + " " + sellMessage;
            content = new SpannableString(message);
            content.setSpan(new ForegroundColorSpan(accountService.getSellColor()), (sellSell + " ").length(),
                    (sellSell + " " + sellMessage).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (orderBuy != null && orderSell != null) {
            String buyMessage = orderBuy.getAvg_price().concat(" × ").concat(orderBuy.getAmount().concat(" ").concat(unit));
            String sellMessage = orderSell.getAvg_price().concat(" × ").concat(orderSell.getAmount().concat(" ").concat(unit));
            String message = buySell + " " + buyMessage + "    " + sellSell + " " + sellMessage;
            content = new SpannableString(message);
            content.setSpan(new ForegroundColorSpan(accountService.getBuyColor()), (buySell + " ").length(),
                    (buySell + " " + buyMessage).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The sell span starts after the buy part, the four-space separator, the sell label
            // and a space. Continuing the example with "Sell 10.6 × 50 shares", it covers [30,
            // 46).
            content.setSpan(new ForegroundColorSpan(accountService.getSellColor()), (buySell + " " + buyMessage + "    " + sellSell + " ").length(),
                    (buySell + " " + buyMessage + "    " + sellSell + " " + sellMessage).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            content = new SpannableString("");
        }
        tvContent.setText(content);
        tvCount.setText(getContext().getString(R.string.market_stock_a_stroke_s, String.valueOf(count)));
    }

    public void setDataHighLight(String symbol, HighLightInfo highLightInfo, int type) {
        if (mHighLightInfo != null && mHighLightInfo.equals(highLightInfo)) {
            return;
        }
        mHighLightInfo = highLightInfo;
        // A missing trade point hides the view just as a null info does, after the cache has
        // already been updated.
        if (highLightInfo == null || highLightInfo.trade_point == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        TradePoint tradePoint = highLightInfo.trade_point;
        Buy orderBuy = tradePoint.buy;
        Sell orderSell = tradePoint.sell;
        String buySell = getResources().getString(R.string.common_buy);
        String sellSell = getResources().getString(R.string.common_sell);
        String unit = getUnitForSymbol(symbol);
        SpannableString content;
        // Counts are added from both non-null sides, even a side whose text is dropped for lacking
        // an amount.
        int count = 0;

        if (orderBuy != null) {
            count = orderBuy.trade_counts;
        }
        if (orderSell != null) {
            count = count + orderSell.trade_counts;
        }
        // The branches use the field checks instead of null checks. A side with an empty amountStr
        // counts as absent for the text, and if both fail the content is empty while the count
        // still shows.
        if (hasRequiredBuyFields(orderBuy) && !hasRequiredSellFields(orderSell)) {
            String buyMessage = orderBuy.avgPriceStr.concat(" × ").concat(orderBuy.amountStr.concat(" ").concat(unit));
            String message = buySell + " " + buyMessage;
            content = new SpannableString(message);
            content.setSpan(new ForegroundColorSpan(accountService.getBuyColor()), (buySell + " ").length(),
                    (buySell + " " + buyMessage).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!hasRequiredBuyFields(orderBuy) && hasRequiredSellFields(orderSell)) {
            String sellMessage = orderSell.avgPriceStr.concat(" × ").concat(orderSell.amountStr.concat(" ").concat(unit));
            String message = sellSell + " " + sellMessage;
            content = new SpannableString(message);
            content.setSpan(new ForegroundColorSpan(accountService.getSellColor()), (sellSell + " ").length(),
                    (sellSell + " " + sellMessage).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (hasRequiredBuyFields(orderBuy) && hasRequiredSellFields(orderSell)) {
            String buyMessage = orderBuy.avgPriceStr.concat(" × ").concat(orderBuy.amountStr.concat(" ").concat(unit));
            String sellMessage = orderSell.avgPriceStr.concat(" × ").concat(orderSell.amountStr.concat(" ").concat(unit));
            String message = buySell + " " + buyMessage + "    " + sellSell + " " + sellMessage;
            content = new SpannableString(message);
            content.setSpan(new ForegroundColorSpan(accountService.getBuyColor()), (buySell + " ").length(),
                    (buySell + " " + buyMessage).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(accountService.getSellColor()), (buySell + " " + buyMessage + "    " + sellSell + " ").length(),
                    (buySell + " " + buyMessage + "    " + sellSell + " " + sellMessage).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            content = new SpannableString("");
        }
        tvContent.setText(content);
        tvCount.setText(getContext().getString(R.string.market_stock_a_stroke_s, String.valueOf(count)));
    }

}
