package events;

/** Posted when a stock page is created. */
public class DetailCreateEvent {
}
