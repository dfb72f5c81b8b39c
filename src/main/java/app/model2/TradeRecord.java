/*
 * Gson-mapped single trade record holding price, quantity, time and status as strings, plus a
 * message. getStatusDescription turns the status code into readable text through
 * OrderStatus.fromCode.
 */
package app.model2;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ralberio.pandalib.http.data.sse.OrderStatus;

public class TradeRecord {

    @SerializedName("price")
    private String price;

    @SerializedName("quantity")
    private String quantity;

    @SerializedName("time")
    private String time;

    @SerializedName("status")
    private String status;

    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDescription(Context context) {
        // Any exception thrown by fromCode or getDescription yields an empty string instead of
        // propagating. Callers therefore cannot tell a failed lookup from an empty description.
        try {
            OrderStatus orderStatus = OrderStatus.fromCode(this.status);
            return orderStatus.getDescription();
        } catch (Exception e) {
            return "";
        }
    }

    public String getTime() {
        return time;
    }
}
