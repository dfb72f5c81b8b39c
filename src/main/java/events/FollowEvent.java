package events;

/** The member followed or unfollowed a stock (EventBus): follow states and counts are to be reloaded. */
public class FollowEvent {
}
