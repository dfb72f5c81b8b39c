package com.melritec.common.quoteCenter;

import com.melritec.common.global.entity.Stock;
import com.melritec.common.manager.ConfigManager2;

/** Counter kinds and list rows for pages that start from a counter id. */
public final class QuoteCenterHelper {

    private QuoteCenterHelper() {
    }

    /** Futures: counter types in the server's "futures_types" list. */
    public static boolean isFuturesCounter(String counterId) {
        return ConfigManager2.getInstance().getList("futures_types").contains(QuoteUtils.getType(counterId));
    }

    public static boolean isOptionCounter(String counterId) {
        return QuoteUtils.isOptionCounter(counterId);
    }

    /** A row for the counter with the given name, filled from its id and the quote at hand. */
    public static Stock createStock(String counterId, String name) {
        Stock stock = new Stock();
        stock.counter_id = counterId;
        stock.name = name;
        QuoteUtils.initStock(stock);
        return stock;
    }
}
