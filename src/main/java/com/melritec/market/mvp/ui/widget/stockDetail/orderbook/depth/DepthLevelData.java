package com.melritec.market.mvp.ui.widget.stockDetail.orderbook.depth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lb.quote.gateway.OrderBookResponseOuterClass.OrderBookResponse;

/**
 * The depth chart's data (StockDetailDepthPathView): for each side, the levels the grade shows, best
 * first, each with the volume queued at it and at every better price (the chart's steps).
 */
public class DepthLevelData extends DepthData {

    /** One step of a side: its price and the volume up to and including it. */
    public static final class Level {
        public final double price;
        public final long totalVolume;

        Level(double price, long totalVolume) {
            this.price = price;
            this.totalVolume = totalVolume;
        }
    }

    public volatile List<Level> bidLevels = Collections.emptyList();
    public volatile List<Level> askLevels = Collections.emptyList();

    private DepthLevelData(String counterId) {
        super(counterId);
    }

    public static DepthLevelData createLevels(String counterId) {
        return new DepthLevelData(counterId);
    }

    @Override
    public void parse(OrderBookResponse response) {
        super.parse(response);
        bidLevels = steps(response.getBids().getOrdersList());
        askLevels = steps(response.getAsks().getOrdersList());
    }

    /** The largest total of both sides (the chart's height). */
    public long maxTotalVolume() {
        return Math.max(lastTotal(bidLevels), lastTotal(askLevels));
    }

    private static long lastTotal(List<Level> side) {
        return side.isEmpty() ? 0 : side.get(side.size() - 1).totalVolume;
    }

    private List<Level> steps(List<OrderBookResponse.OrderItem> items) {
        List<Level> levels = new ArrayList<>();
        long total = 0;
        for (int i = 0, size = Math.min(grade, items.size()); i < size; i++) {
            OrderBookResponse.OrderItem item = items.get(i);
            double price;
            try {
                price = Double.parseDouble(item.getPrice());
            } catch (NumberFormatException e) {
                continue;
            }
            total += item.getVolume();
            levels.add(new Level(price, total));
        }
        return levels;
    }
}
