package event;

/** The stock detail page's drawer opened or closed (EventBus). */
public class DrawerStateEvent {

    private final boolean open;

    public DrawerStateEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
