package marketevent;

/** Posted when a popup window opens over the chart, so the chart takes its highlight away. */
public class PopupWindowEvent {
}
