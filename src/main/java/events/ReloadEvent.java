package events;

/** The K-line view asks the history intraday chart to load again (EventBus). */
public class ReloadEvent {
    public boolean reload;
}
