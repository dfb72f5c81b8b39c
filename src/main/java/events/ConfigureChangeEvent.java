package events;

/** Posted when the chart's display settings change, so the shown charts redraw with them. */
public class ConfigureChangeEvent {
}
