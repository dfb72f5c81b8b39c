package guideevent;

/**
 * Posted on EventBus when the depth guide changes; the stock page's order book module
 * (StockDetailOrderBookView) subscribes to it.
 */
public class DepthGuideEvent {
}
