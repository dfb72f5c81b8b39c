package richevent;

/** The editor page asks to insert a stock (EventBus): the editor opens the stock picker. */
public class StockRichEvent {
}
