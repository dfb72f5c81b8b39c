package events

/** A change to a comment, handed to the comment service by CommentEventReceiver ([data] as the sender made it). */
class CommentUpdateEvent(val data: Any?)
