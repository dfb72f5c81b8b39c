package bookmark

/** Posted when an item (post, article ...) is bookmarked or no longer bookmarked. */
class BookmarkEvent(val targetType: String?, val targetId: String?, val bookmarked: Boolean) {

    /** Whether the event is about the item [type]/[id]. */
    fun matches(type: String?, id: String?): Boolean = targetType == type && targetId == id
}
