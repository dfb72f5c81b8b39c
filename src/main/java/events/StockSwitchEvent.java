package events;

/** The stock detail page swiped to another stock (EventBus). */
public class StockSwitchEvent {
}
