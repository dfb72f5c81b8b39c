package commonevent;

/** Posted when a page shows a popup over the stock page. */
public class ShowPopupEvent {
}
