package marketevent;

/** Posted when the member pulls the stock page down to reload it. */
public class PullRefreshEvent {
}
