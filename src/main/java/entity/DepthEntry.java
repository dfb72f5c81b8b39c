package entity;

/**
 * One price level of the depth chart: type 0 is the bid side, any other type the ask side; the
 * amount and cost are summed from the best price outward.
 */
public class DepthEntry {

    private final int type;
    private final ValueEntry price;
    private final ValueEntry totalAmount;
    private final ValueEntry totalCost;

    public DepthEntry(int type, ValueEntry price, ValueEntry totalAmount, ValueEntry totalCost) {
        this.type = type;
        this.price = price;
        this.totalAmount = totalAmount;
        this.totalCost = totalCost;
    }

    public int getType() {
        return type;
    }

    public ValueEntry getPrice() {
        return price;
    }

    public ValueEntry getTotalAmount() {
        return totalAmount;
    }

    public ValueEntry getTotalCost() {
        return totalCost;
    }
}
