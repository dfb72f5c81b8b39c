package com.melritec.market.mvp.ui.widget.stockDetail.orderbook.depth;

import java.util.List;

import lb.quote.gateway.OrderBookResponseOuterClass.OrderBookResponse;

/**
 * The stock page's depth book (StockDetailDepthBookView): the parsed book of one counter, with the
 * volumes bid and asked over the levels the chosen grade shows (its buy/sell bar). refresh() parses
 * the last book again after the grade changed.
 */
public class DepthData extends OrderDepthData {

    protected int grade = 10;
    private volatile OrderBookResponse lastResponse;
    public volatile long buyVolume;
    public volatile long sellVolume;

    protected DepthData(String counterId) {
    }

    public static DepthData create(String counterId) {
        return new DepthData(counterId);
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    @Override
    public void parse(OrderBookResponse response) {
        lastResponse = response;
        super.parse(response);
        buyVolume = shownVolume(response.getBids().getOrdersList());
        sellVolume = shownVolume(response.getAsks().getOrdersList());
    }

    public void refresh() {
        OrderBookResponse response = lastResponse;
        if (response != null) {
            parse(response);
        }
    }

    private long shownVolume(List<OrderBookResponse.OrderItem> levels) {
        long sum = 0;
        for (int i = 0, size = Math.min(grade, levels.size()); i < size; i++) {
            sum += levels.get(i).getVolume();
        }
        return sum;
    }
}
