package events

/** Posted when a hot ranking has loaded: the ranking's [key] and the server's time of the list, in seconds. */
class ChartViewIdManager(val key: String?, val time: Long)
