package orderevent;

/**
 * Posted on EventBus to place an order again on the page that shows the counter: the trade panel
 * of the page tagged [pageTag] opens on the counter (or, with [extra], on the option strategy that
 * JSON holds) with the order's side, price, quantity and type filled in.
 */
public class RepeatOrderEvent {
    public String counterId;
    public String direction;
    /** An option strategy's legs (OptionStrategyLeg as JSON), or empty for one counter. */
    public String extra;
    public String pageTag;
    public String price;
    public String qty;
    public String dealType;
}
