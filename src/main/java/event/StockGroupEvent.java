package event;

import com.melritec.common.global.entity.StockGroup;

/** A watchlist group was saved (as a shared stock list): the saved group. */
public class StockGroupEvent {
    private final StockGroup group;

    public StockGroupEvent(StockGroup group) {
        this.group = group;
    }

    public StockGroup getGroup() {
        return group;
    }
}
