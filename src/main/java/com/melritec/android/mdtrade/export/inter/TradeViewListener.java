package com.melritec.android.mdtrade.export.inter;

import androidx.annotation.ColorInt;

import com.melritec.android.mdtrade.export.entity.OrderStockInfo;
import com.melritec.common.global.entity.StockBidAskDepths;

import java.util.List;

import entry.KlinePoint;
import lb.quote.gateway.MarketClearOuterClass;
import lb.quote.gateway.MarketTimeOuterClass;

import org.jetbrains.annotations.Nullable;

/**
 * trade listener
 */
public interface TradeViewListener {

    /**
     * onActivityFinish
     */
    default void onActivityFinish() {
    }

    /**
     * onChartGestureStart
     */
    default void onChartGestureStart() {
    }

    /**
     * onChartGestureEnd
     */
    default void onChartGestureEnd() {
    }

    /**
     * onKlineDrag
     */
    default void onKlineDrag() {
    }

    /**
     * onKlineTypeChange
     *
     * @param index Kline index
     */
    default void onKlineTypeChange(int index) {
    }

    /**
     * onActionMoveKline
     *
     * @param index index
     */
    default void onActionMoveKline(String index) {
    }

    /**
     * onKlineHighlight
     *
     * @param last    last point
     * @param current current point
     */
    default void onKlineHighlight(KlinePoint last, KlinePoint current) {
    }

    /**
     * onCancelKlineHighlight
     */
    default void onCancelKlineHighlight() {
    }

    /**
     * onFetchStockDetail
     */
    default void onFetchStockDetail() {
    }

    /**
     * onFetchOrderInfo
     *
     * @param stockInfo data
     */
    default void onFetchOrderInfo(@Nullable OrderStockInfo stockInfo) {
    }

    /**
     * onMarketTimeWS
     *
     * @param message data
     */
    default void onMarketTimeWS(MarketTimeOuterClass.MarketTime message) {
    }

    /**
     * onMarketClearWS
     *
     * @param message data
     */
    default void onMarketClearWS(MarketClearOuterClass.MarketClear message) {
    }

    /**
     * onDetailWS
     */
    default void onDetailWS() {
    }

    /**
     * onDrawStatusChange
     *
     * @param status status
     */
    default void onDrawStatusChange(int status) {
    }

    /**
     * onLineUpDownColor
     *
     * @param color     color
     * @param isUpColor market color status
     */
    default void onLineUpDownColor(@ColorInt int color, boolean isUpColor) {
    }

    /**
     * switchCounterId
     *
     * @param counterId counterId
     */
    default void switchCounterId(String counterId) {
    }

    /**
     * onRefreshDepth
     *
     * @param asks depth asks
     * @param bids depth bids
     */
    default void onRefreshDepth(List<StockBidAskDepths> asks, List<StockBidAskDepths> bids) {
    }

    /**
     * onRefresh
     */
    default void onRefresh() {
    }

    /**
     * onDrawerChange
     *
     * @param index index
     */
    default void onDrawerChange(int index) {
    }

    /**
     * onShowTypeChange
     *
     * @param position type
     */
    default void onShowTypeChange(int position) {
    }

    /**
     * onHideSoftInput
     */
    default void onHideSoftInput() {
    }

    /**
     * getTradeBoardHeight
     */
    default int getTradeBoardHeight() {
        // Returns 0 unless overridden. Every other callback here is an empty no-op by default;
        // only this and isTradeOpen hand callers a fixed value, so an implementer that skips it
        // reports a zero-height trade board.
        return 0;
    }

    /**
     * onClickPrice
     */
    default void onClickPrice(String type) {
    }

    /**
     * onDealPriceModify
     */
    default void onDealPriceModify(String price) {

    }

    /***
     * onDealTypeChange
     */
    default void onDealTypeChange(String dealType) {

    }

    /**
     * onOrderSubmitSuccess
     */
    default void onOrderSubmitSuccess() {
    }

    /**
     * hideSoftKeyBoard
     */
    default void hideSoftKeyBoard() {

    }

    /**
     * showSoftKeyBoard
     */
    default void showSoftKeyBoard() {
    }

    /**
     * onTradeBoardVisibleChange
     */
    default void onTradeBoardVisibleChange(int status, int height, boolean openBoard) {
    }

    /**
     * onOrderBookVisibleChange
     */
    default void onOrderBookVisibleChange(int status) {
    }

    /**
     * usBeforeAfterBarVisibleChange
     */
    default void usBeforeAfterBarVisibleChange(int status) {
    }

    /**
     * usBeforeAfterMinuteDialogShow
     */
    default void usBeforeAfterMinuteDialogShow(boolean show) {
    }

    /**
     * onWealthSummaryDataUpdate
     */
    default void onWealthSummaryDataUpdate(boolean setDecimal) {
    }

    /**
     * onTradeBoardHeightChange
     */
    default void onTradeBoardHeightChange(int height) {
    }

    /**
     * onLiveOnlineNumber
     */
    default void onLiveOnlineNumber() {
    }

    /**
     * onLineToTrade
     */
    default void onLineToTrade(String counterId, String stockName) {
    }

    /**
     * isTradeOpen
     */
    default boolean isTradeOpen() {
        // Defaults to false, so an implementation that does not override this reports the trade
        // board as not open.
        return false;
    }
}
