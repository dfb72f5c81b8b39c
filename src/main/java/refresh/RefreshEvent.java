package refresh;

/**
 * Posted on EventBus so the shown page reloads its data.
 */
public class RefreshEvent {
}
