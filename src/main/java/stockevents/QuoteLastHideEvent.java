package stockevents;

/** The quote tab's last price row went out of sight (hidden) or came back (EventBus). */
public class QuoteLastHideEvent {

    private final boolean hidden;

    public QuoteLastHideEvent(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
