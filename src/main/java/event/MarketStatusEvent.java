package event;

/**
 * Posted on EventBus when a US stock page's extended-hours card opens its detail: the session it shows
 * (2 pre-market, 3 post-market or overnight from the pre/after-hours card, 4 from the overnight card, 0 other).
 */
public class MarketStatusEvent {

    private final int status;

    public MarketStatusEvent(int status) {
        this.status = status;
    }
}
