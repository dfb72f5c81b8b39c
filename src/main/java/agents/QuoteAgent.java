package agents;

/**
 * What the market service hands out for a counter (MarketQuoteService.createCounterAgent).
 */
public interface QuoteAgent {
}
