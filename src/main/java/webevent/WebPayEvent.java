package webevent;

/**
 * Posted (EventBus) when a web page asks to pay; type names what is bought (e.g. "course").
 */
public class WebPayEvent {

    private final String type;

    public WebPayEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
