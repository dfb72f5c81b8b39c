package event;

/** The hot ETF page's ranking picked in its ranking list (ETFRankTypeBottomDialog): the tab to show. */
public class ETFRankTabChangeEvent {
    private final int tabIndex;

    public ETFRankTabChangeEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int tabIndex() {
        return tabIndex;
    }
}
