package com.melritec.common.quoteCenter;

/**
 * Told when the quotes asked from {@link QuoteDataCenter#requestQuotes} have arrived.
 */
public interface IQuoteListDataWatcher {

    void onQuoteListChanged();
}
