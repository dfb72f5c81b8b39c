package events;

/** Posted on EventBus when the trades statistics are shown beside the intraday chart or hidden (showAtMinute). */
public class CommonStockViewModel {
    public final boolean showAtMinute;

    public CommonStockViewModel(boolean showAtMinute) {
        this.showAtMinute = showAtMinute;
    }
}
