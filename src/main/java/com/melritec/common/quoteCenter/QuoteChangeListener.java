package com.melritec.common.quoteCenter;

import java.util.Set;

/**
 * Told when a quote kept by {@link QuoteDataCenter} changes. getSubQuoteList() null = every counter.
 */
public interface QuoteChangeListener {

    Set<String> getSubQuoteList();

    void onQuoteDataChanged(String counterId);

    default void onQuoteListChanged() {
    }

    default void onBmpMarketClear() {
    }
}
