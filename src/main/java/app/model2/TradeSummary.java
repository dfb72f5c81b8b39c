/*
 * Gson-mapped container for one trade event. It holds a nodeType and createDate number, plus
 * placed-order data, order details and a list of today's orders. Each object field stays null when
 * its key is missing, so any mix of them may be present.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;
import com.ralberio.pandalib.http.data.sse.OrderDetailsData;
import com.ralberio.pandalib.http.data.sse.OrderInfo;
import com.ralberio.pandalib.http.data.sse.PlaceOrderData;

import java.util.List;

public class TradeSummary {

    /**
     * The keys here are camelCase (nodeType, createDate), unlike the snake_case keys of the other
     * models, so annotation values must match exactly.
     */
    @SerializedName("nodeType")
    private int nodeType = 0;

    /**
     * A long, so values beyond the int range parse without overflow.
     */
    @SerializedName("createDate")
    private long createDate = 0;

    @SerializedName("trade")
    private PlaceOrderData trade;

    @SerializedName("order")
    private OrderDetailsData order;

    @SerializedName("todayOrder")
    private List<OrderInfo> todayOrder;

    public long getCreateDate() {
        return createDate;
    }

    public int getNodeType() {
        return nodeType;
    }

    public OrderDetailsData getOrder() {
        return order;
    }

    public List<OrderInfo> getTodayOrder() {
        return todayOrder;
    }

    public PlaceOrderData getTrade() {
        return trade;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public void setOrder(OrderDetailsData order) {
        this.order = order;
    }

    public void setTodayOrder(List<OrderInfo> todayOrder) {
        this.todayOrder = todayOrder;
    }

    public void setTrade(PlaceOrderData trade) {
        this.trade = trade;
    }
}
