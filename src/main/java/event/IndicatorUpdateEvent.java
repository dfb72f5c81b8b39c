package event;

/** Posted on EventBus when the chart's indicator list changes, so the selectors rebuild their chips. */
public class IndicatorUpdateEvent {
}
