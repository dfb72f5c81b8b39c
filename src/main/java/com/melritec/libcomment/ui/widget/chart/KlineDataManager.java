package com.melritec.libcomment.ui.widget.chart;

import com.melritec.common.global.entity.StockKLine;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.libcomment.entity.OrderPointPayLoad;
import com.melritec.libcomment.util.CommentDialogHelper;

import java.util.ArrayList;
import java.util.List;

import kline.KlineCandle;
import kline.KlinePoint;

/**
 * The order cards' K-line data: a card's daily closes as chart candles, and from which day its chart starts.
 */
public class KlineDataManager {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final KlineDataManager INSTANCE = new KlineDataManager();

    /** Hears a card's candles once they are ready to draw. */
    public interface LoadCallback {
        void onLoaded(List<KlineCandle> candles);
    }

    public static KlineDataManager getInstance() {
        return INSTANCE;
    }

    /** [klines] as candles (times in milliseconds), in their order. */
    public List<KlinePoint> convertToPoints(List<StockKLine> klines, boolean daily) {
        List<KlinePoint> points = new ArrayList<>();
        if (klines == null) {
            return points;
        }
        for (StockKLine kline : klines) {
            if (kline != null) {
                points.add(new KlineCandle(NumberUtils2.toTimeMillis(kline.getTimestamp()),
                        NumberUtils2.parseDouble(kline.getClose())));
            }
        }
        return points;
    }

    /**
     * The first time (ms) a card's chart shows: the card's period ([monthIndex], CommentDialogHelper's periods)
     * back from [lastTime], moved earlier to the chart's first day [lineTimestamp] (0: none) and the first order.
     */
    public long getVisibleThreshold(int monthIndex, List<OrderPointPayLoad.Order> orders, long lineTimestamp, long lastTime) {
        int[] months = CommentDialogHelper.ORDER_PERIOD_MONTHS;
        long threshold = lastTime - months[Math.max(0, Math.min(monthIndex, months.length - 1))] * 30L * DAY_MILLIS;
        if (lineTimestamp > 0) {
            threshold = Math.min(threshold, lineTimestamp);
        }
        if (orders != null) {
            for (OrderPointPayLoad.Order order : orders) {
                long executed = NumberUtils2.parseLong(order.getExecuted_at()) * 1000L;
                if (executed > 0) {
                    threshold = Math.min(threshold, executed - DAY_MILLIS);
                }
            }
        }
        return threshold;
    }

    /** Hands [candles] of [counterId] to [callback] on the main thread. */
    public void loadData(String counterId, List<KlineCandle> candles, LoadCallback callback) {
        ThreadUtils.runOnUiThread(() -> callback.onLoaded(candles));
    }

    /** Cards keep no registration here (they load from their own payload): nothing to remove. */
    public void removeListener(KlineInitCallback callback) {
    }
}
