package events

/** The landscape watchlist now shows this group (EventBus). */
data class GroupSelectedEvent(val groupId: String?)
