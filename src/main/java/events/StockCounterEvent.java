package events;

/**
 * The stock page's orders card moved (EventBus): counterId's card now stands at position, its Y on the screen;
 * refresh asks the page to load again.
 */
public class StockCounterEvent {
    public String counterId;
    public boolean refresh;
    public int position;
}
