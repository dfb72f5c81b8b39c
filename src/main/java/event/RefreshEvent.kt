package event

/** The market feed is refreshed: the list of [direction] loads again, unless [isIgnored]. */
class RefreshEvent(val direction: String, val isIgnored: Boolean = false)
