package event;

/** A valuation card's rank was tapped on the detail page: the page's valuation rank tab at the measure [subtab]. */
public class DetailRankTabEvent {
    private final int subtab;

    public DetailRankTabEvent(int subtab) {
        this.subtab = subtab;
    }

    public int subtab() {
        return subtab;
    }
}
