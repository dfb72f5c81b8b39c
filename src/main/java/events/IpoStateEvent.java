package events;

/**
 * Posted on EventBus by the stock page's IPO timeline: the offering's issue price and whether it has begun, and, once
 * the account's subscriptions are known, whether it holds one and whether it may subscribe.
 */
public class IpoStateEvent {
    private boolean hasOrder;
    private boolean canSubscribe;
    private String issuePrice;
    private boolean begin;

    public boolean isHasOrder() {
        return hasOrder;
    }

    public void setHasOrder(boolean hasOrder) {
        this.hasOrder = hasOrder;
    }

    public boolean isCanSubscribe() {
        return canSubscribe;
    }

    public void setCanSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public String getIssuePrice() {
        return issuePrice;
    }

    public void setIssuePrice(String issuePrice) {
        this.issuePrice = issuePrice;
    }

    public boolean isBegin() {
        return begin;
    }

    public void setBegin(boolean begin) {
        this.begin = begin;
    }
}
