package events;

/** The IPO's price, for the IPO base info card (EventBus). */
public class IpoDataInfoEvent {
    public String price;
}
