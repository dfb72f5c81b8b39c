package com.melritec.market.mvp.model.data;

import com.melritec.market.mvp.model.data.bean.FinancialDataResponse;

import com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp;
import com.melritec.common.global.entity.OrderPointsOpenGL;
import com.melritec.market.mvvm.entity.KlineMilestoneInfo;

import java.util.List;

/**
 * A chart that KLineDataCenter hands its data to (registerIKlineDataWatcher). Data arrive as the
 * server's JSON text for the watcher's counter, or for one of its overlays (another counter id).
 */
public interface IKlineDataWatcher {
    /** The counter the watcher shows. */
    String getCounterId();

    /** Intraday points of one trade session. */
    default void onSourceMinuteInit(String counterId, int tradeSession, String sourceData, boolean isLandscape) {
    }

    /** Five days of intraday points. */
    default void onSourceFiveDayInit(String counterId, String originData, boolean updateOnly) {
    }

    /** K-line bars of a type ({@code targetKlineType}); the data stay in {@code sourceKlineCache}. */
    default void onSourceKlineInit(String counterId, String originData, int targetKlineType, boolean updateOnly) {
    }

    /** Older bars, loaded when the chart reaches its left edge. */
    default void onSourceKlineLoadMoreInit(String counterId, String originData, boolean updateOnly) {
    }

    default void onSourceOverlayKlineLoadMoreInit(String counterId, String overlayKlineData, boolean isLandscape, int overlayKlineType) {
    }

    default void onOverlaySourceKlineInit(String counterId, String originData) {
    }

    /** The bars' extra rows (e.g. capital flow). */
    default void onSourceKlineExtraInit(String counterId, String originData) {
    }

    default void onSourceKlineExtraLoadMoreInit(String counterId, String originData) {
    }

    /** The member's buy and sell points on the chart. */
    default void onSourceBuySellInit(String counterId, OrderPointsOpenGL info, int klineType, boolean cached) {
    }

    /** The member's drawn shapes for a K-line type. */
    default void onSourceDrawShapeInit(String counterId, int klineType, String updateOnly) {
    }

    /** Chip distribution (CYQ) data are ready. */
    default void onCYQDataInit(String counterId, int startPos, long startPrice, String endPrice) {
    }

    /** The company's events on the K-line (dividends, splits, reports). */
    default void onStockActivityKlinesInit(List<KlineMilestoneWithTimestamp> milestones, KlineMilestoneInfo landscapeKlineScale, boolean isLandscape) {
    }

    /** The company's events on the K-line, v3 (financial data). */
    default void onKlineMileStoneV3Init(FinancialDataResponse info, boolean updateOnly) {
    }

    /** A quote push changed the counter's newest bar (kept by KLineCacheCenter). */
    default void onWSUpdate(int tradeStatus) {
    }

    /** The counter's bars of a K-line type as parsed (the live room's chart); then onKlineInitFinish when none came. */
    default void onKlineInit(int klineType, List<kline.KlinePoint> entries, int restorationType, boolean canLoadMore) {
    }

    default void onKlineInitFinish(int klineType, List<kline.KlinePoint> entries, int restorationType, boolean canLoadMore) {
    }

    /** Older bars than those shown. */
    default void onLeftLoadMore(int klineType, List<kline.KlinePoint> entries, boolean canLoadMore) {
    }

    default void onMinuteInit(List<kline.KlinePoint> entries, String minuteType, int tradeSession, boolean isMerge) {
    }

    default void onMinuteInitFinish() {
    }

    default void onFiveDayMinuteInit(com.melritec.market.mvp.model.entity.StockTimesSharesData fiveDayMinuteData, String minuteType) {
    }

    default void onFiveDayMinuteInitFinish() {
    }
}
