package accountevents;

/**
 * Pushed over the websocket when a capital account's state changes (e.g. it opened); the account
 * is named by its channel.
 */
public class AccountStatusEvent {

    private String channel;
    private State state;

    public String getChannel() {
        return channel;
    }

    public State getState() {
        return state;
    }

    /** A push without a channel or a state carries nothing to act on. */
    public boolean isValid() {
        return channel != null && state != null;
    }

    public static class State {
        private boolean changed;

        public boolean isChanged() {
            return changed;
        }
    }
}
