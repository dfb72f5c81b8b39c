package chartevent;

import nativeevent.NativeTransactionEvent;

/** A click inside the OpenGL chart (a button it draws): its action and data (JSON). */
public class LbChartClickEvent extends NativeTransactionEvent {
}
