package event;

/** The member finished a risk check (EventBus): pages reload what the check may have changed (order info, scores). */
public class RiskCheckEvent {
}
