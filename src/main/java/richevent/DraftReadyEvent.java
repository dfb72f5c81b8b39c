package richevent;

/** The editor page's draft content is ready (EventBus); data is what the page handed over. */
public class DraftReadyEvent {
    private final Object data;

    public DraftReadyEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
