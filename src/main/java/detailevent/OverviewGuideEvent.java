package detailevent;

/**
 * Posted (AppUtils.postEvent) when the detail page's overview guide is to show or not.
 */
public class OverviewGuideEvent {
    public final boolean show;

    public OverviewGuideEvent(boolean show) {
        this.show = show;
    }

    /** Whether the guide is forced to show (StockDetailTopInfoView2 shows its wiki tip then). */
    public Boolean forceShow() {
        return show;
    }
}
