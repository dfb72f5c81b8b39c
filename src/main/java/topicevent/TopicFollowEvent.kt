package topicevent

/** Posted on EventBus once the members a stock page recommended were followed ([isFollowedAll]: every one of them). */
class TopicFollowEvent(val isFollowedAll: Boolean)
