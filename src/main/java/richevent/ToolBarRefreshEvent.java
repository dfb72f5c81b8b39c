package richevent;

/** The editor page is ready (EventBus): the tool bar is filled, the bottom row shown or kept hidden. */
public class ToolBarRefreshEvent {
    private final boolean bottomVisible;

    public ToolBarRefreshEvent(boolean bottomVisible) {
        this.bottomVisible = bottomVisible;
    }

    public boolean isBottomVisible() {
        return bottomVisible;
    }
}
