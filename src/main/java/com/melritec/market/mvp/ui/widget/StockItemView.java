/*
 * Renders one row of a stock list: name, code, market tag, last price, a change figure, an
 * intraday minute chart, optional holding details and, for US stocks, a pre- or after-market
 * quote. setData is the entry point. It looks the counter up in QuoteDataCenter and falls back to
 * setNullPlaceholder or showPlaceholder when no quote is cached. Otherwise it fills every child
 * view, either from the passed row (when dynamicValue is set) or from the cached quote. Display
 * behaviour comes from flags set through the setters (rate type, colour type, format type, border,
 * animation, delay icon, pre/after), which only take effect on the next setData call. applySkin
 * refreshes the red and green gradient resources that the price flash uses.
 */
package com.melritec.market.mvp.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melritec.android.mdaccount.export.entity.WatchListHeaderData;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.BaseStock;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockHold;
import com.melritec.common.global.entity.StockMinutes;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.router.service.WealthDataService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.uiLib.chart.MinutesChartView;
import com.melritec.common.utils.ViewVisibilityUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.android.mdmarket.export.router.MarketConfigureService;
import com.melritec.common.kotlin.extends_.NumberTextExtKt;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig3;
import com.melritec.market.mvp.model.entity.StockShowRate;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils;
import com.melritec.watchlist.ui.widget.StockItemIconView;

import java.util.ArrayList;
import java.util.List;

import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * 股票列表中的Item视图
 */
public class StockItemView extends SkinCompatConstraintLayout implements SkinCompatSupportable {

    private final TextView counterIdTv;
    private final TextView nameTv;
    /**
     * Second icon strip, used instead of iconsView when the account shows the code first; in the
     * normal path setData fills one strip and empties the other.
     */
    private final StockItemIconView iconsView;
    private final StockItemIconView iconsViewTop;
    private final TextView priceTv;
    //涨跌幅或涨跌额
    public AppCompatTextView rateTv;
    private final TextView typeTv;
    private final TextView liteTypeTv;
    private final MinutesChartView chartView;
    private final View gradientView;
    /**
     * A single rounded background is reused on every bind. Only its colour changes: it is set to
     * the rise or fall colour when needRateBorder is on and the rate is non-zero.
     */
    private final GradientDrawable rateDrawable = new GradientDrawable();
    private boolean needRateBorder;
    private View baseLine;
    private final LinearLayout holdingInfoGroup;
    private final TextView holdingCostTv;
    private final TextView profitLossTv;
    private final TextView sharesHeldTv;
    public View rateLayout;
    private boolean needHideDiv;
    private final ImageView liveImage;
    //分时图占位色
    private final int placeholderColor;
    protected final AccountService accountService;
    private final TradeService tradeService;
    /**
     * Shown in all three holding fields when the account hides holdings.
     */
    private final String maskText = "******";
    private final WealthService wealthService;
    /**
     * Read once from the stock_item_watchlist XML attribute, defaulting to false. It decides the
     * code-first swap, whether the chart visibility follows MarketConfig3, the text width caps and
     * whether holding details may show.
     */
    private boolean inWatchList;
    /**
     * Fades gradientView from half to full opacity, then to transparent, once over 1200 ms.
     * setData cancels it first so that a reused row never keeps a flash from an earlier bind.
     */
    private final ObjectAnimator gradientAnimator;

    protected final TextView preAfterPriceTv;
    protected final TextView preAfterRateTv;
    protected final TextView preAfterStatusTv;

    /**
     * When true, US-market rows with a market price show that price, its change and the pre or
     * post status.
     */
    private boolean needPreAndAfter;

    // 涨跌幅，涨跌额，年初至今
    private int rateType;
    /**
     * Enables the price-change flash. The flash also needs the row to be visible on screen and the
     * quote's animated flag to be set.
     */
    private boolean needAnimated;

    /**
     * 0 computes a change rate, 1 a change amount and 2 a year-to-date rate; any other value gives
     * zero. It is used for the main rate only when dynamicValue is false, and it also picks amount
     * or rate for the pre/after line.
     */
    public void setRateType(int rateType) {
        this.rateType = rateType;
    }

    //是否动态改变值
    private boolean dynamicValue;

    //rate 的颜色规则
    private int colorType;
    /**
     * 0 shows the raw value string, 1 shows the value parsed as a rate and 2 formats it through
     * StockDetailTextUtils; only dynamic rows use it.
     */
    private int formatType;
    /**
     * With dynamicValue on, colorType 0 keeps the rate in the neutral style whatever its sign.
     */
    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    /**
     * When true, setData takes the last price, previous close, value, market price and minutes
     * from the passed Stock, and uses the cached quote only when data is a plain BaseStock.
     */
    public void setDynamicValue(boolean dynamicValue) {
        this.dynamicValue = dynamicValue;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    /**
     * Toggles the paint's synthetic bold on a text view; a null view is ignored.
     */
    private void applyFakeBold(TextView view, boolean fakeBold) {
        if (view == null)
            return;
        view.getPaint().setFakeBoldText(fakeBold);
    }


    /**
     * Inflates market_view_stock into this layout, reads the watch-list attribute, resolves the
     * child views and services, and prepares the rate background and the flash animator. The
     * services are fetched once here and kept for every later bind.
     */
    public StockItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tradeService = (TradeService) ServiceRouter.INSTANCE.tradeService();
        wealthService = (WealthService) ServiceRouter.INSTANCE.wealthService();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.market_view_stock, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StockItemView);
        inWatchList = ta.getBoolean(R.styleable.StockItemView_stock_item_watchlist, false);
        // The TypedArray is recycled right after the one attribute is read; the view references
        // are resolved afterwards.
        ta.recycle();
        nameTv = findViewById(R.id.market_tv_market_item_name);
        counterIdTv = findViewById(R.id.market_tv_market_item_counter_id);
        baseLine = findViewById(R.id.market_v_base_line);
        iconsView = findViewById(R.id.icons_view);
        iconsViewTop = findViewById(R.id.icons_view_top);
        priceTv = findViewById(R.id.market_tv_market_item_price);
        rateTv = findViewById(R.id.market_tv_market_item_rate);
        typeTv = findViewById(R.id.market_iv_market_item_type);
        liteTypeTv = findViewById(R.id.market_iv_market_lite_type);
        chartView = findViewById(R.id.market_chart_market_item);
        gradientView = findViewById(R.id.market_view_stock_gradient);
        holdingInfoGroup = findViewById(R.id.group_holding_info);
        holdingCostTv = findViewById(R.id.tv_holding_cost);
        profitLossTv = findViewById(R.id.tv_profit_and_loss_of_the_day);
        sharesHeldTv = findViewById(R.id.tv_number_of_shares_held);
        rateLayout = findViewById(R.id.market_rate_item);
        liveImage = findViewById(R.id.live);
        placeholderColor = ContextCompat.getColor(context, R.color.color_C8D0D6);
        accountService = (AccountService) ServiceRouter.INSTANCE.accountService();
        rateDrawable.setShape(GradientDrawable.RECTANGLE);
        rateDrawable.setGradientType(GradientDrawable.RECTANGLE);
        // A 2.5 dp corner radius gives the bordered rate chip its rounded shape.
        rateDrawable.setCornerRadius(DensityUtils.dp2px(2.5f));
        //渐变动画
        gradientAnimator = ObjectAnimator.ofPropertyValuesHolder(gradientView,
                PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f, 0f));
        gradientAnimator.setDuration(1200L);
        gradientAnimator.setRepeatCount(0);
        gradientAnimator.setInterpolator(new LinearInterpolator());

        preAfterPriceTv = findViewById(R.id.market_tv_market_item_pre_after_price);
        preAfterRateTv = findViewById(R.id.market_tv_market_item_pre_after_rate);
        preAfterStatusTv = findViewById(R.id.market_tv_market_item_pre_after);
        // Skin-aware drawable resource ids for the flash backgrounds. They are resolved here and
        // again in applySkin so that a skin switch picks up the matching drawables.
        gradientGreen = SkinCompatResources.getTargetResId(getContext(), R.drawable.market_stock_gradient_green);
        gradientRed = SkinCompatResources.getTargetResId(getContext(), R.drawable.market_stock_gradient_red);
        // The minute chart line is drawn 1.5 wide for every row.
        chartView.setLinePaintStrokeWidth(1.5f);
    }

    @Override
    public void applySkin() {
        // Clears the root background and re-resolves both gradient ids for the current skin. A
        // gradientView background that is already set keeps its old drawable until the next
        // setData.
        this.setBackgroundResource(0);
        gradientGreen = SkinCompatResources.getTargetResId(getContext(), R.drawable.market_stock_gradient_green);
        gradientRed = SkinCompatResources.getTargetResId(getContext(), R.drawable.market_stock_gradient_red);
    }

    public MinutesChartView getChartView() {
        return chartView;
    }

    /**
     * These hold resource ids, not drawables. They are declared below the constructor but assigned
     * inside it.
     */
    private int gradientGreen;
    private int gradientRed;

    public void setNeedPreAndAfter(boolean needPreAndAfter) {
        this.needPreAndAfter = needPreAndAfter;
    }

    public void setNeedRateBorder(boolean needBorder) {
        this.needRateBorder = needBorder;
    }

    public void setNeedDelay(boolean needDelay) {
        this.needDelay = needDelay;
    }

    public void setNeedAnimated(boolean need) {
        this.needAnimated = need;
    }

    private boolean needDelay;

    public void setNeedHideDiv(boolean needHide) {
        needHideDiv = needHide;
    }

    /**
     * Binds one row. The order matters. The running flash is cancelled and gradientView cleared
     * first, so a reused row starts clean. Then come holdings, name and code, width caps, price
     * and rate, pre/after quote and chart. Icons are collected into a list along the way and
     * pushed to a strip at the end.
     */
    public void setData(BaseStock data) {
        Stock stock = QuoteDataCenter.getInstance().getStock(data.getCounter_id());
        if (gradientAnimator.isRunning()) {
            gradientAnimator.cancel();
        }
        //重置 View
        gradientView.setBackgroundResource(0);
        // No cached quote: holdings and both icon strips are cleared and the text falls back
        // through setNullPlaceholder; nothing below runs.
        if (stock == null) {
            holdingInfoGroup.setVisibility(GONE);
            iconsView.removeAllViews();
            iconsViewTop.removeAllViews();
            setNullPlaceholder(data);
            return;
        }

        final String market = data.getMarket();
        //持仓信息
        StockHold stockHold = wealthService.findWealthStock(data.getCounter_id());
        boolean hasHold = stockHold != null;
        //持仓信息 隐藏
        holdingInfoGroup.setVisibility(GONE);

        List<StockItemIconView.IconType> icons = new ArrayList<>();
        // True means holdings are visible; false masks every holding field with asterisks.
        boolean positionMask = !accountService.isHoldingHidden();
        if (accountService.isLoggedIn() && hasHold) {
            // Only the holdings icon is added when the trade token is invalid on a trade account,
            // when hold detail is turned off, or outside the watch list. Otherwise the detail
            // group is shown instead of the icon.
            if ((!tradeService.isTradeTokenValid() && accountService.isTradeAccount()) || !accountService.isShowHoldDetail() || !inWatchList) {
                icons.add(StockItemIconView.IconType.ICON_HODLINGS);
            } else {
                holdingInfoGroup.setVisibility(VISIBLE);
                String holdCost = NumberTextExtKt.formatPrice(stockHold.getCost());
                final double profitAndLoss = NumberUtils2.parseDouble(stockHold.incomeToday);
                if (positionMask) {
                    sharesHeldTv.setText(stockHold.getQuantityShowContent());
                    holdingCostTv.setText(holdCost);
                    // The profit colour follows the sign of incomeToday: "12.5" gives the rise
                    // colour, "0" the flat colour and "-3" the fall colour.
                    if (profitAndLoss > 0) {
                        profitLossTv.setTextColor(accountService.getRiseColor());
                    } else if (profitAndLoss == 0) {
                        profitLossTv.setTextColor(accountService.getFlatColor());
                    } else {
                        profitLossTv.setTextColor(accountService.getFallColor());
                    }
                    WealthDataService service = (WealthDataService) ServiceRouter.INSTANCE.wealthDataService();
                    // The first tag from WealthDataService supplies the profit text, while the
                    // numeric incomeToday only drives the colour.
                    String[] mask = service.getStockTags(stockHold);
                    profitLossTv.setText(mask[0]);
                } else {
                    // In masked mode all three fields show asterisks in the neutral text colour,
                    // so the profit colour does not reveal its sign.
                    profitLossTv.setText(maskText);
                    holdingCostTv.setText(maskText);
                    sharesHeldTv.setText(maskText);
                    profitLossTv.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_1));
                    sharesHeldTv.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_1));
                    holdingCostTv.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_1));
                }
            }

        }

        String stockName = data.getName();
        TextView mNameTv;
        // Code-first watch lists swap the roles of the two text views: the name goes into
        // counterIdTv and the code into nameTv. An empty value shows the placeholder string.
        if (accountService.isCodeFirst() && inWatchList) {
            mNameTv = counterIdTv;
        } else {
            mNameTv = nameTv;
        }
        if (!TextUtils.isEmpty(stockName)) {
            mNameTv.setText(stockName);
        } else {
            mNameTv.setText(R.string.market_text_placeholder);
        }
        // The number font is applied to all three views whichever roles they hold after the swap.
        TextViewUtils.setNumberFont(nameTv);
        TextViewUtils.setNumberFont(counterIdTv);
        TextViewUtils.setNumberFont(typeTv);
        //股票代码
        String stockId = data.getCode();
        TextView mCounterTv;
        if (accountService.isCodeFirst() && inWatchList) {
            mCounterTv = nameTv;
        } else {
            mCounterTv = counterIdTv;
        }
        if (!TextUtils.isEmpty(stockId)) {
            mCounterTv.setText(stockId);
        } else {
            mCounterTv.setText(R.string.market_text_placeholder);
        }
        if (inWatchList) {
            // In the watch list the chart follows MarketConfig3 and uses INVISIBLE rather than
            // GONE, so the layout keeps its space; elsewhere the chart keeps its current
            // visibility.
            chartView.setVisibility(MarketConfig3.isShowMinuteChart() ? View.VISIBLE : View.INVISIBLE);
        }
        if (inWatchList) {
            // With the chart shown the name is capped at 123 dp, and without it at 210 dp. The
            // code is capped at 85 dp (115 dp for wide-code markets) only when the code is shown
            // first and the chart is on; in every other watch-list case it is capped at 180 dp.
            nameTv.setMaxWidth(DensityUtils.dp2px((!MarketConfig3.isShowMinuteChart() || !inWatchList) ? 210f : 123f));
            counterIdTv.setMaxWidth(DensityUtils.dp2px(accountService.isCodeFirst() && MarketConfig3.isShowMinuteChart() ?
                    (QuoteUtils.isWideCodeMarket(market) ? 115f : 85f) : 180f));
        } else {
            // Outside the watch list the caps are fixed at 123 dp and 85 dp.
            nameTv.setMaxWidth(DensityUtils.dp2px(123f));
            counterIdTv.setMaxWidth(DensityUtils.dp2px(85f));
        }

        if (stock.isLive()) {
            icons.add(StockItemIconView.IconType.ICON_LIVE);
        }
        final String counterId = data.getCounter_id();
        QuoteUtils.setMarketTag(typeTv, market);
        // The small type label is hidden for wide-code markets.
        liteTypeTv.setVisibility(QuoteUtils.isWideCodeMarket(market) ? GONE : VISIBLE);
        // A dynamic row reuses the quote fetched above; otherwise the quote is fetched again by
        // counter id. A null result sends the row to showPlaceholder.
        Stock stockData = dynamicValue ? stock : QuoteDataCenter.getInstance()
                .getStock(counterId);
        if (stockData != null) {
            // A Stock passed in a dynamic row supplies its own last price. The same rule picks the
            // previous close, value, market price and minutes further down.
            final String last = dynamicValue
                    ? (data instanceof Stock ? ((Stock) data).getLast_done() :
                    stock.getLast_done())
                    : stockData.getLast_done();
            final int tradeStatus = NumberUtils2.toInt(stockData.getTrade_status());
            // The delay icon is added only when needDelay is set and the quote reports latency.
            if (needDelay) {
                if (stockData.isLatency()) {
                    icons.add(StockItemIconView.IconType.ICON_DELAY_QUOTE);
                }
            }

            final int increaseColor = accountService.getRiseColor();
            final int decreaseColor = accountService.getFallColor();

            String preClose = dynamicValue
                    ? (data instanceof Stock ? ((Stock) data).getPrev_close() :
                    stock.getPrev_close())
                    : stockData.getPrev_close();
            // A rate is parsed from the value up front only for dynamic rows with formatType 1. In
            // every other case it starts at zero and, for a non-dynamic row, is computed below.
            double rate = dynamicValue && formatType == 1 ?
                    (data instanceof Stock ? NumberUtils2.parseDouble(((Stock) data).getValue()) :
                            NumberUtils2.parseDouble(stock.getValue())) : 0d;
            if (!TextUtils.isEmpty(last)) {
                priceTv.setText(last);
                if (!dynamicValue) {
                    if (rateType == 0) {
                        //涨跌幅
                        rate = QuoteUtils.calcChangeRate(preClose, last, 6);
                    } else if (rateType == 1) {
                        //涨跌值
                        rate = NumberUtils.subtract(last, preClose);
                    } else if (rateType == 2) {
                        //年初至今
                        String yClose = stockData.getPrev_year_close();
                        if (NumberUtils2.parseDouble(yClose) == 0) {
                            // A zero year close would divide by zero, so -1 is stored as a marker
                            // that later swaps the text for the placeholder.
                            rate = -1;
                        } else {
                            // Last price minus the year's close, divided by the absolute year
                            // close with precision 5. For example, last 12 and year close 10 give
                            // 2 / 10 = 0.2.
                            rate = NumberUtils2.parseDouble(NumberUtils.divide(NumberUtils.subtract(last,
                                    yClose), Math.abs(NumberUtils2.parseDouble(yClose)), 5));

                        }
                    } else {
                        rate = 0;
                    }
                }

                // When the trade status has a display text and the row is not dynamic, that text
                // from MarketConfigureService replaces the rate and uses the neutral style.
                if (QuoteUtils.isShowStatusText(tradeStatus) && !dynamicValue) {
                    resetRateStyle();
                    rateTv.setText(ServiceRouter.INSTANCE.service(MarketConfigureService.class).getTradeStatusText(getContext(), tradeStatus, 0));
                } else {
                    // A halted quote shows a zero rate in the neutral style, except in
                    // year-to-date mode, which keeps its computed value and colour. A halted quote
                    // never flashes.
                    if (QuoteUtils.isHalted(tradeStatus) && rateType != 2) {
                        resetRateStyle();
                        rate = 0;
                    } else {
                        // Zero rates, and dynamic rows with colorType 0, stay neutral. Otherwise
                        // the sign picks the rise or fall colour, used as the chip background in
                        // bordered mode or as the text colour in plain mode. The sizes match
                        // resetRateStyle.
                        if (rate == 0 || (dynamicValue && colorType == 0)) {
                            resetRateStyle();
                        } else {
                            boolean rateIncrease = rate > 0;
                            if (needRateBorder) {
                                rateTv.setTextSize(14f);
                                rateTv.setGravity(Gravity.CENTER);
                                rateDrawable.setColor(rateIncrease ? increaseColor : decreaseColor);
                                rateTv.setBackground(rateDrawable);
                            } else {
                                rateTv.setTextSize(16);
                                rateTv.setGravity(Gravity.END);
                                rateTv.setBackgroundResource(0);
                                rateTv.setTextColor(rateIncrease ? increaseColor : decreaseColor);
                            }
                        }

                        //刷新涨幅背景变色动画
                        if (needAnimated) {
                            // The animated flag is cleared after the flash starts, so rebinding
                            // the same quote does not flash again. With the red-up convention a
                            // rising price flashes red; otherwise a rising price flashes green.
                            if (ViewVisibilityUtils.isVisibleOnScreen(this) && stockData.isAnimated()) {
                                if (accountService.isRedUp()) {
                                    gradientView.setBackgroundResource(stockData.isPriceUp() ? gradientRed : gradientGreen);
                                } else {
                                    gradientView.setBackgroundResource(!stockData.isPriceUp() ? gradientRed : gradientGreen);
                                }
                                //View 可见的刷新动画
                                gradientAnimator.start();
                                stockData.setAnimated(false);
                            }
                        }
                    }

                    if (dynamicValue) {
                        if (data instanceof Stock) {
                            updateRateText((Stock) data, rate);
                        } else {
                            updateRateText(stockData, rate);
                        }
                    } else {
                        // Types 0 and 2 format the value as a rate and type 1 as a change with the
                        // counter's price precision. An expirable counter with status 1007 shows
                        // the expired text instead of the rate.
                        switch (rateType) {
                            case 0:
                            case 2:
                                if (QuoteUtils.isExpirable(counterId) && tradeStatus == 1007) {
                                    rateTv.setText(R.string.common_order_status_expired_status2);
                                } else {
                                    rateTv.setText(QuoteUtils.formatRate(rate));
                                }
                                break;
                            case 1:
                                int pricePrecision = QuoteUtils.getPricePrecision(counterId, last);
                                rateTv.setText(QuoteUtils.formatChange(rate, pricePrecision));
                                break;
                        }
                        // Year-to-date rows marked -1 above show the placeholder instead of a
                        // formatted -1.
                        if (rateType == 2 && rate == -1) {
                            rateTv.setText(R.string.market_text_placeholder);
                        }
                    }

                }

                final String marketPrice = dynamicValue
                        ? (data instanceof Stock ? ((Stock) data).getMarket_price() :
                        stock.getMarket_price())
                        : stockData.getMarket_price();
                // The base price comes from QuoteUtils.getPrevClose using the status, the
                // pre-trade close and the last price. In change-value mode during pre- or
                // post-market, the line shows the market price minus that base; otherwise it shows
                // a rate.
                if (QuoteUtils.isUSMarket(market) && !TextUtils.isEmpty(marketPrice) && needPreAndAfter) {
                    TextViewUtils.setText(preAfterPriceTv, marketPrice);
                    String tmpPre = QuoteUtils.getPrevClose(tradeStatus, stockData.getPretrade_close(), stockData.getLast_done());
                    double afRate = QuoteUtils.calcChangeRate(tmpPre, marketPrice, 6);
                    if (rateType == StockShowRate.CHANGEVALUE.ordinal() && (QuoteUtils.isPreMarket(tradeStatus) || QuoteUtils.isPostMarket(tradeStatus))) {
                        double preValue = TextUtils.isEmpty(stockData.getMarket_price()) ? 0f : NumberUtils.subtract(stockData.getMarket_price(), tmpPre);
                        int pricePrecision = QuoteUtils.getPricePrecision(counterId, last);
                        TextViewUtils.setText(preAfterRateTv, QuoteUtils.formatChange(preValue, pricePrecision));
                    } else {
                        TextViewUtils.setText(preAfterRateTv, QuoteUtils.formatRate(afRate));
                    }

                    preAfterPriceTv.setVisibility(VISIBLE);
                    preAfterRateTv.setVisibility(VISIBLE);
                    preAfterStatusTv.setVisibility(VISIBLE);
                    // The views are made visible first and hidden again if the status is neither
                    // pre- nor post-market, so only those two statuses leave the line showing.
                    if (QuoteUtils.isPreMarket(tradeStatus)) {
                        preAfterStatusTv.setText(R.string.market_list_trade_status_pre);
                    } else if (QuoteUtils.isPostMarket(tradeStatus)) {
                        preAfterStatusTv.setText(R.string.market_list_trade_status_after);
                    } else {
                        preAfterStatusTv.setVisibility(GONE);
                        preAfterPriceTv.setVisibility(GONE);
                        preAfterRateTv.setVisibility(GONE);
                    }
                } else {
                    preAfterStatusTv.setVisibility(GONE);
                    preAfterPriceTv.setVisibility(GONE);
                    preAfterRateTv.setVisibility(GONE);
                }
                // Hook for subclasses, reached only after a non-empty last price has been bound.
                setOverNightDataIfSupport(stockData);
            } else {
                // No last price: the pre/after line is hidden and the price shows the placeholder.
                preAfterPriceTv.setVisibility(GONE);
                preAfterRateTv.setVisibility(GONE);
                preAfterStatusTv.setVisibility(GONE);
                priceTv.setText(R.string.market_text_placeholder);

                // Dynamic rows still show their value text. Cached rows end up with the
                // trade-status text, or the expired text for an expirable counter with status
                // 1007.
                if (dynamicValue) {
                    if (data instanceof Stock) {
                        updateRateText((Stock) data, rate);
                    } else {
                        updateRateText(stockData, rate);
                    }
                } else {
                    int rateId = QuoteUtils.isUnlisted(counterId) ? R.string.market_text_unlisted : R.string.market_text_placeholder;
                    rateTv.setText(rateId);
                    rateTv.setText(ServiceRouter.INSTANCE.service(MarketConfigureService.class).getTradeStatusText(getContext(), tradeStatus, 0));
                    if (QuoteUtils.isExpirable(counterId) && tradeStatus == 1007) {
                        rateTv.setText(R.string.common_order_status_expired_status2);
                    }
                }
                // The neutral style is applied in this branch whatever text was set.
                resetRateStyle();
            }

            // 画分时图
            List<StockMinutes> minutes = dynamicValue ? (data instanceof Stock ? JsonUtils.fromJsonList(((Stock) data).getMinutes(), StockMinutes.class) : JsonUtils.fromJsonList(stock.getMinutes(), StockMinutes.class)) : QuoteDataCenter.getInstance().getMinutes(counterId);
            // Halted quotes ask for the default minute count with the loading flag set.
            boolean shouldShowLoading = QuoteUtils.isHalted(tradeStatus);
            if (!CollectionUtils.isEmpty(minutes)) {
                final String finalClose = last;
                // The line colour compares the last price with the previous close. Last 10.2
                // against 10 gives 0.2, which is at least zero, so the rise colour is used; equal
                // prices also use the rise colour.
                final double finalLastDone = NumberUtils.subtract(finalClose, preClose);
                boolean preClosePrice = finalLastDone >= 0f;
                final long minutesStartTime = stockData.getTimestamp();
                boolean isMutuaMarket = QuoteUtils.isTradingStatus(tradeStatus);
                // The x-axis length is the larger of the points received and the reported
                // minutes_count: 120 points and a count of 390 give 390. A count of 0 or less uses
                // the market's default count instead.
                int totalMinutesCount = data instanceof Stock ? NumberUtils2.toInt(((Stock) data).getMinutes_count()) : NumberUtils2.toInt(stockData.getMinutes_count());
                int maxMinutesCount = Math.max(minutes.size(), totalMinutesCount);
                chartView.setData(minutes,
                        NumberUtils2.parseFloat(preClose),
                        NumberUtils2.parseFloat(finalClose),
                        minutesStartTime,
                        isMutuaMarket,
                        preClosePrice ? increaseColor : decreaseColor,
                        totalMinutesCount <= 0 ? QuoteUtils.getDefaultMinuteCount(market, shouldShowLoading) : maxMinutesCount);
            } else {
                // Without minute data the chart is cleared and drawn in the grey placeholder
                // colour.
                chartView.setData(null,
                        0, 0, 0,
                        false, placeholderColor,
                        QuoteUtils.getDefaultMinuteCount(market, shouldShowLoading));
            }
        }else{
            showPlaceholder(counterId, market);
        }

        // Accounts that show the code first put the icons in the top strip, and other accounts in
        // the lower strip. The unused strip is emptied so that a reused row keeps no old icons.
        if (accountService.isCodeFirst()) {
            iconsViewTop.showIcons(icons.toArray(new StockItemIconView.IconType[0]));
            iconsView.removeAllViews();
            return;
        }
        iconsView.showIcons(icons.toArray(new StockItemIconView.IconType[0]));
        iconsViewTop.removeAllViews();
    }

    /**
     * Used when the second quote lookup returns null. It hides the pre/after line, clears the
     * code's compound drawables, shows placeholders (or the unlisted text for an unlisted counter)
     * and draws an empty chart sized with the market default, without the loading flag.
     */
    private void showPlaceholder(String counterId, String market){
        preAfterPriceTv.setVisibility(GONE);
        preAfterRateTv.setVisibility(GONE);
        preAfterStatusTv.setVisibility(GONE);
        //清除小图标
        counterIdTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        priceTv.setText(R.string.market_text_placeholder);
        int rateId = QuoteUtils.isUnlisted(counterId) ? R.string.market_text_unlisted : R.string.market_text_placeholder;
        rateTv.setText(rateId);
        resetRateStyle();
        chartView.setData(null, 0, 0, 0, false, placeholderColor, QuoteUtils.getDefaultMinuteCount(market, false));
    }

    /**
     * Formats a dynamic value. An empty value shows the placeholder. formatType 0 shows the raw
     * string, 1 shows rate_value as a rate (setData parsed it from the same value) and 2 uses
     * StockDetailTextUtils. Other format types leave the text as it was, and a null Stock changes
     * nothing.
     */
    private void updateRateText(Stock data, double rate_value) {
        if (data != null) {
            if (TextUtils.isEmpty(data.getValue())) {
                rateTv.setText(R.string.market_text_placeholder);
            } else {
                if (formatType == 0) {
                    rateTv.setText(data.getValue());
                } else if (formatType == 1) {
                    rateTv.setText(QuoteUtils.formatRate(rate_value));
                } else if (formatType == 2) {
                    rateTv.setText(StockDetailTextUtils.formatValue(getContext(), data.getValue(), false));
                }
            }
        }
    }

    /**
     * 重置rate 样式和颜色
     */
    private void resetRateStyle() {
        // Bordered mode gives a 14 sp centred chip on the neutral drawable. Plain mode uses 16 sp,
        // end gravity, no background and the skin's primary text colour.
        if (needRateBorder) {
            rateTv.setTextSize(14f);
            rateTv.setGravity(Gravity.CENTER);
            rateTv.setBackgroundResource(R.drawable.market_item_rate_normal);
        } else {
            rateTv.setTextSize(16);
            rateTv.setGravity(Gravity.END);
            rateTv.setBackgroundResource(0);
            rateTv.setTextColor(SkinCompatResources.getColor(rateTv.getContext(), R.color.text_color_1));
        }

    }

    /**
     * Applies the same name and code swap as setData. When the market is empty, the tag falls back
     * to the placeholder with no background and the secondary colour. The rate shows the
     * quote-change header's default placeholder, and the chart uses the default count for an empty
     * market.
     */
    private void setNullPlaceholder(BaseStock data) {
        String stockName = data.getName();
        TextView mNameTv = null;
        if (accountService.isCodeFirst() && inWatchList) {
            mNameTv = counterIdTv;
        } else {
            mNameTv = nameTv;
        }
        if (!TextUtils.isEmpty(stockName)) {
            mNameTv.setText(stockName);
        } else {
            mNameTv.setText(R.string.market_text_placeholder);
        }
        //股票代码
        String stockId = data.getCode();
        TextView mCounterTv = null;
        if (accountService.isCodeFirst() && inWatchList) {
            mCounterTv = nameTv;
        } else {
            mCounterTv = counterIdTv;
        }
        if (!TextUtils.isEmpty(stockId)) {
            mCounterTv.setText(stockId);
        } else {
            mCounterTv.setText(R.string.market_text_placeholder);
        }
        if (!TextUtils.isEmpty(data.getMarket())) {
            QuoteUtils.setMarketTag(typeTv, data.getMarket());
        } else {
            typeTv.setBackgroundResource(0);
            typeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_2));
            typeTv.setText(R.string.market_text_placeholder);
        }
        priceTv.setText(R.string.market_text_placeholder);
        rateTv.setText(WatchListHeaderData.HEADER_DATA_QUOTE_CHANGE.getDefaultPlaceHolder());
        resetRateStyle();
        chartView.setData(null, 0, 0, 0, false, placeholderColor, QuoteUtils.getDefaultMinuteCount("", false));
        counterIdTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        preAfterPriceTv.setVisibility(GONE);
        preAfterRateTv.setVisibility(GONE);
        preAfterStatusTv.setVisibility(GONE);
    }

    protected void setOverNightDataIfSupport(Stock stockData) {
        // 子类可以做夜盘数据
    }

    /**
     * Showing the chart caps the name at 123 dp and the code at 85 dp, or 115 dp for wide-code
     * markets. Hiding it caps them at 195 dp and 180 dp and removes the chart with GONE, unlike
     * the INVISIBLE that setData uses.
     */
    public void toggleMinuteChart(boolean show, String market) {
        nameTv.setMaxWidth(DensityUtils.dp2px(show ? 123f : 195f));
        counterIdTv.setMaxWidth(DensityUtils.dp2px(show ? (QuoteUtils.isWideCodeMarket(market) ? 115f : 85f) : 180f));
        chartView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTextFakeBold(boolean isFakeBold) {
    }
}
