package event;

/** A page of two synced tab bars changed to position (the depth detail page and the stock page's depth book; EventBus). */
public class TabChangeEvent {

    private final int position;

    public TabChangeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
