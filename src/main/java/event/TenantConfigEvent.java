package event;

/** The tenant's display config changed (e.g. split screen switched); refresh = pages redraw. */
public class TenantConfigEvent {
    public final boolean refresh;

    public TenantConfigEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
