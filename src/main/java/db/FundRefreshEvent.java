package db;

/** Posted when the account's fund orders or holdings changed (an order withdrawn); counterId "" for any fund. */
public class FundRefreshEvent {
    private final String counterId;

    public FundRefreshEvent(String counterId) {
        this.counterId = counterId;
    }

    public String getCounterId() {
        return counterId;
    }
}
