package events

/** Asks the stock page's posts drawer (TopicStockCommentFragment) to show its "views" tab. */
class TopicTabSwitchEvent
