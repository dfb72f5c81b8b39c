package events

/** The option chain's strategy changed: the page shows its strategy guide. */
class OptionStrategyEvent
