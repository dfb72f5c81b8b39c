package events;

/** The user saved another set of market shortcuts (MarketConfig3's shortcut JSON holds them). */
public class ShortCutChangedEvent {
}
