package com.melritec.android.mdtrade.export.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the order page is opened with and edits: the counter, the side (orderAction 1 buy, 2 sell),
 * the order type and the prices typed so far.
 */
public class DealInfoBean implements Parcelable, Cloneable {
    public String counterId;
    public String stockName;
    public int orderAction = 1;
    public String dealType;
    public int additionType;
    /** The attached orders: take-profit / stop-loss trigger prices, the order type they go as once triggered
     * (LIT with the submit prices below, MIT at market), the session they are watched in. */
    public String profit_trigger_price;
    public String loss_trigger_price;
    public String activate_order_type;
    public String profit_taker_submit_price;
    public String stop_loss_submit_price;
    public String activate_rth;
    /** The side the order closes or opens a position on, when the opener gives it. */
    public String orderOperateDirection;
    public String triggerPrice;
    /** The price sent when the quantity is typed as an amount of money. */
    public String submitted_price;
    /** The currency the counter is quoted in, and the one the order is settled in. */
    public String currency;
    public String tradeCurrency;
    public String tailingAmount;
    public String tailingPercent;
    public String limitOffset;
    /** The order-book level the limit price follows (GridDealInfoBean.SELL_1 ...); 0 = the typed offset from the market. */
    public int limit_depth_level;
    /** The trading session the order may fill in (CommonConst.RTH_*). */
    public String force_only_rth;
    /** How long the order works (DealCalcHelper.TIME_IN_FORCE_*); expire_time ends a dated one. */
    public int time_in_force;
    public String expire_time;
    /** The same for the attached (take-profit / stop-loss) orders. */
    public int addition_time_in_force;
    public String addition_expire_time;
    /** The price a conditional order watches before it is triggered. */
    public String monitorPrice;
    /** The counter's price tiers (tick size per price range). */
    public java.util.List<BidSize> bid_sizes;
    public GridDealInfoBean gridDealInfoBean;
    public OptionStrategyLeg optionStrategyLeg;
    /** Price and quantity handed in by the page that opened the order page; used once to fill the inputs. */
    public String inputPrice;
    public String inputQty;
    /** The page the order is placed from (CommonConst.PageTags). */
    public String pageTag;
    /** The account's holding of the counter it may sell, and the counter's board lot (from its stock info). */
    public double holdCanSellNum;
    public String lot_size;
    /** Shares one option contract stands for (its stock info's contract multiplier); 0 until known. */
    public int optionUnitNum;
    /** The quote as the page last had it: last price, bid 1 / ask 1, the day's price limits and the tick at the price. */
    public String price;
    public String buyOnePrice;
    public String sellOnePrice;
    public String upper_limit;
    public String lower_limit;
    public String priceStep;
    /** The price a limit order follows: 1 the price typed, 2 last, 3 bid, 4 ask, 5 middle (CommonConst.PriceTraceType). */
    public int dealPriceTraceType = 1;
    /** The fee coupon picked for the order (null: none). */
    public String coupon_id;
    /** The counter the default deduction cards were last set for ("" : set them again), and whether the member changed the card. */
    public String lastSetDefaultCardsCounterId;
    public boolean deductions_card_changed;
    /** The order book depth shown (index of the depth choices); -1 until set. */
    public int depthIndex = -1;

    public DealInfoBean() {
    }

    public DealInfoBean(String counterId, String stockName, int orderAction) {
        this.counterId = counterId;
        this.stockName = stockName;
        this.orderAction = orderAction;
    }

    /** Points the bean at another counter; what was typed for the old one is dropped. */
    public void switchCounterId(String counterId, String stockName, String direction) {
        this.counterId = counterId;
        this.stockName = stockName;
        try {
            this.orderAction = Integer.parseInt(direction);
        } catch (NumberFormatException e) {
            this.orderAction = 1;
        }
        triggerPrice = null;
        tailingAmount = null;
        tailingPercent = null;
        limitOffset = null;
        gridDealInfoBean = null;
        optionStrategyLeg = null;
    }

    /** Sets the order book depth to the one last picked in the counter's market, once: true when it was set now. */
    public boolean setDepthToDefault(String subMarket) {
        if (depthIndex >= 0) {
            return false;
        }
        depthIndex = guide.NightGuideManager.getDepthIndex(com.melritec.common.quoteCenter.QuoteUtils.getMarket(counterId));
        return true;
    }

    /** The quantity's step for +/-: the counter's board lot (1 when it has none). */
    public double getQtyStepByOrderType() {
        try {
            double lot = Double.parseDouble(lot_size);
            return lot > 0 ? lot : 1;
        } catch (NullPointerException | NumberFormatException e) {
            return 1;
        }
    }

    /**
     * The coupon the member picked on the fee page: 1 none picked (the coupon is not used), 2 one
     * picked, 3 the page offered none.
     */
    public int resetCoupon(com.melritec.common.global.entity.js.JsTradeCouponSelected coupon) {
        coupon_id = coupon == null ? null : coupon.getId();
        if (coupon == null) {
            return 3;
        }
        return coupon_id == null || coupon_id.isEmpty() ? 1 : 2;
    }

    @Override
    public DealInfoBean clone() {
        try {
            return (DealInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TradeParcels.write(this, dest);
    }

    public static final Creator<DealInfoBean> CREATOR = TradeParcels.creator(DealInfoBean.class);

    /** What the account may trade of the counter at the price (OrderApi.getMaxQty), once asked; null before. */
    public BuyLimit buyLimit;
    /** The order changed is a conditional order whose condition has already been met. */
    public boolean isTriggered;
    /** The change is to the order's attached take-profit / stop-loss order, not to the order. */
    public boolean isModifyAddition;

    /** How many times the grid strategy the order is opened with may trigger; null without one. */
    public String getTrigger_count() {
        return gridDealInfoBean == null ? null : gridDealInfoBean.trigger_count;
    }
}
